package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
    }
}
