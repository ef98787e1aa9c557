package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Groups from 微消息's "+" menu, with lisi on a second IM client: a group with lisi is created (an
 * empty name is refused first), messages go both ways, it is renamed, lisi is removed and added back,
 * and it is dismissed, lisi getting each notice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImGroupJobTest extends HostTest {
    @Test
    public void groupWithLisiIsCreatedUsedRenamedChangedAndDismissed() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        ImPeer lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.View) AppStart.find(menu.getContentView(), "创建群组").getParent()).performClick();
        Activity groups = AppStart.follow(AppStart.settle(1000), null, null);
        groups.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity create = AppStart.follow(AppStart.settle(1000), null, null);
        // no name: refused
        create.findViewById(com.norveno.im.R.id.btn_next_step).performClick();
        assertEquals(null, AppStart.settle(300));
        AppStart.show(create);
        ((EditText) create.findViewById(com.norveno.im.R.id.et_group_name_input)).setText("项目组");
        create.findViewById(com.norveno.im.R.id.btn_next_step).performClick();
        Intent opened = AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        Activity chat = AppStart.follow(opened != null ? opened : AppStart.settle(3000), null, null);
        assertEquals("com.norveno.im.ui.view.BAChatToGroupActivity", chat.getClass().getName());
        BAResponse added = lisi.readUntil(BACmdCode.NTE_GADD);
        assertEquals("项目组", added.getProp("name"));
        String groupID = added.getProp("groupID");

        // messages both ways
        ((EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input)).setText("大家好");
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        assertEquals("大家好", IMBTFManager.parse(lisi.readUntil(BACmdCode.GRM).getContent()).get(0).getContent());
        lisi.sendGroupText("lg-1", groupID, "收到");
        AppStart.settle(1500);
        ListView list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        assertNotNull(AppStart.find(list, "收到"));

        // 群名称: an empty name is refused, then it is renamed
        chat.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity settings = AppStart.follow(AppStart.settle(1000), null, null);
        settings.findViewById(com.norveno.im.R.id.view_group_name).performClick();
        Activity rename = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) rename.findViewById(com.norveno.im.R.id.et_group_name)).setText("");
        rename.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        assertEquals("群名称过长", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(com.norveno.im.R.id.et_group_name)).setText("项目一组");
        rename.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        assertEquals("项目一组", lisi.readUntil(BACmdCode.NTE_GUPD).getProp("name"));

        // lisi removed (the delete entry after the members and the add entry), then added back
        ViewGroup photos = (ViewGroup) settings.findViewById(com.norveno.im.R.id.ll_group_member_photos);
        photos.getChildAt(3).performClick();
        Activity members = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click((ListView) members.findViewById(com.norveno.im.R.id.lv_member_list), "李四"));
        members.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        BAResponse removed = lisi.readUntil(BACmdCode.NTE_GREM);
        assertEquals(lisi.id, removed.getProp("userIDs"));
        photos = (ViewGroup) settings.findViewById(com.norveno.im.R.id.ll_group_member_photos);
        photos.getChildAt(1).performClick();
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        added = lisi.readUntil(BACmdCode.NTE_GADD);
        assertEquals(lisi.id, added.getProp("userIDs"));
        assertEquals("项目一组", added.getProp("name"));

        // 解散: the group ends for lisi too
        settings.findViewById(com.norveno.im.R.id.tv_exit_group).performClick();
        AppStart.settle(300);
        AppStart.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "解散").performClick();
        AppStart.settle(1500);
        assertEquals(groupID, lisi.readUntil(BACmdCode.NTE_GEXIT).getProp("groupID"));
        assertTrue(servers.imStore.groups.isEmpty());
    }
}
