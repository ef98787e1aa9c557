package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bellelin.basdk.client.BACmdCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaralia.frame.R;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * In the person chat with lisi: a message is revoked on either side and the other sees the notice;
 * lisi's message is forwarded to 我的电脑, whose self chat then holds it; on 微消息 a swipe puts 李四
 * on top and deletes the row of 我的电脑.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImRevokeForwardJobTest extends ImChatTest {
    @Test
    public void revokedOnEitherSideShowsTheNoticeAndLisisMessageGoesToMyPc() throws Exception {
        Activity chat = openChatWithLisi();
        ((EditText) chat.findViewById(com.norveno.im.R.id.et_chat_input)).setText("稍后再说");
        chat.findViewById(com.norveno.im.R.id.btn_chat_send).performClick();
        AppStart.settle(1000);
        String id = lisi.readUntil(BACmdCode.RCM).getProp("msgID");
        ListView list = ((PullToRefreshListView) chat.findViewById(com.norveno.im.R.id.chat_list_view)).getRefreshableView();
        menu(shown(list, "稍后再说"), "撤回");
        AppStart.settle(1500);
        assertEquals(id, lisi.readUntil(BACmdCode.NTE_FUN).getProp("msgID"));
        assertNotNull(shown(list, "你撤回了一条消息"));

        lisi.sendText("l-r", "1", "说错了");
        AppStart.settle(1000);
        assertNotNull(shown(list, "说错了"));
        lisi.revoke("l-r");
        AppStart.settle(1500);
        assertNotNull(shown(list, "李四撤回了一条消息"));
        AppStart.show(chat);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, !screen.contains("[说错了]"));

        // 转发 → 我的电脑: the self chat, reached from 微消息's "+" menu, holds lisi's message
        menu(shown(list, "你好"), "转发");
        Activity share = AppStart.follow(AppStart.settle(1000), null, null);
        View myPc = AppStart.find(share.getWindow().getDecorView(), "我的电脑");
        while (!myPc.hasOnClickListeners()) {
            myPc = (View) myPc.getParent();
        }
        myPc.performClick();
        AppStart.settle(1500);
        chat.onBackPressed();
        AppStart.settle(1000);
        FrmMainTabbarFragment.tabModels[0].fragment.getView().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.norveno.im.R.id.lin_popup_recent_my_pc).performClick();
        Activity self = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[我的电脑]") && screen.contains("[你好]"));
        assertEquals("1", self.getIntent().getStringExtra("contactID"));

        // back on 微消息: a swipe on a row offers 置顶 and 删除
        self.onBackPressed();
        AppStart.settle(1000);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.find(recent.getChildAt(1), "我的电脑") != null);
        AppStart.swipe(recent, "李四", "置顶");
        assertTrue(AppStart.find(recent.getChildAt(1), "李四") != null);
        AppStart.swipe(recent, "我的电脑", "删除");
        assertEquals(null, AppStart.row(recent, "我的电脑"));
        // 李四 and the official account 公司公告 stay
        assertEquals(2, recent.getAdapter().getCount() - 1);
    }
}
