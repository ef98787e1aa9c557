package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.client.BACmdCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A host test of a group or discussion with lisi, who is on a second IM client. */
public abstract class ImGroupTest extends HostTest {
    protected ImPeer lisi;

    /** Signs in, lisi signs in too, and 微消息's "+" menu entry opens its list. */
    protected Activity openFromPlusMenu(String entry) throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        lisi = ImPeer.login(servers.im.getPort(), "lisi", "222222");
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) AppStart.find(menu.getContentView(), entry).getParent()).performClick();
        return AppStart.follow(AppStart.settle(1000), null, null);
    }

    /** Signs in as openFromPlusMenu does and makes the group name with lisi; its chat. */
    protected Activity createGroup(String name) throws Exception {
        openFromPlusMenu("创建群组").findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity create = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) create.findViewById(com.norveno.im.R.id.et_group_name_input)).setText(name);
        create.findViewById(com.norveno.im.R.id.btn_next_step).performClick();
        return chooseLisi(AppStart.follow(AppStart.settle(1000), null, null));
    }

    /** Picks lisi in the person picker; the chat that opens once the new group's info came. */
    protected static Activity chooseLisi(Activity picker) throws Exception {
        Intent opened = AppStart.choose(picker, "本单位", "办公室", "李四");
        Activity chat = AppStart.follow(opened != null ? opened : AppStart.settle(3000), null, null);
        assertEquals("com.norveno.im.ui.view.BAChatToGroupActivity", chat.getClass().getName());
        return chat;
    }

    /** zhangsan's text reaches lisi, and lisi's answer shows in the chat. */
    protected void talk(Activity chat, String groupID, String mine, String lisis) throws Exception {
        ((EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input)).setText(mine);
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        assertEquals(mine, IMBTFManager.parse(lisi.readUntil(BACmdCode.GRM).getContent()).get(0).getContent());
        lisi.sendGroupText("l-" + groupID, groupID, lisis);
        AppStart.settle(1500);
        ListView list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        assertNotNull(AppStart.find(list, lisis));
    }

    /** Opens the chat's settings, where an empty name is refused and then name is given, which lisi hears of; the settings. */
    protected Activity rename(Activity chat, String name) throws Exception {
        Activity settings = open(chat, com.norveno.im.R.id.tv_title_right_fun1);
        Activity rename = open(settings, com.norveno.im.R.id.view_group_name);
        ((EditText) rename.findViewById(com.norveno.im.R.id.et_group_name)).setText("");
        ShadowToast.reset();
        rename.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(300);
        assertEquals("名称须为1到20个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!rename.isFinishing());
        ((EditText) rename.findViewById(com.norveno.im.R.id.et_group_name)).setText(name);
        rename.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        AppStart.settle(1000);
        assertEquals(name, lisi.readUntil(BACmdCode.NTE_GUPD).getProp("name"));
        return settings;
    }

    /** Taps view id of activity and follows the screen it opens. */
    protected static Activity open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return AppStart.follow(AppStart.settle(1000), null, null);
    }

    /** Taps 退出/解散 on the settings and confirms with entry. */
    protected static void leave(Activity settings, String entry) throws Exception {
        settings.findViewById(com.norveno.im.R.id.tv_exit_group).performClick();
        AppStart.settle(300);
        AppStart.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry).performClick();
        AppStart.settle(1500);
    }

    /** The texts the activity shows now. */
    protected static String screen(Activity activity) throws Exception {
        AppStart.show(activity);
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }
}
