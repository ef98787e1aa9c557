package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelin.basdk.cmd.request.BARequestIF;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;
import com.norveno.im.ui.view.BALoginActivity;
import com.norveno.im.ui.view.BASplashActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A host test of the IM's own main screen (BAMainActivity), opened by the IM part's start BASplashActivity. */
public abstract class ImShellTest extends HostTest {
    /**
     * The IM part's own start, BASplashActivity (past the gateway's sign-in), opens its sign-in screen,
     * where 登录 fails on the preset server, and signs zhangsan in once 网络设置 names the IM server: its
     * main screen, on the tab tabId.
     */
    protected static Activity openImTab(int tabId) throws Exception {
        AppStart.prepare();
        AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), BASplashActivity.class), "zhangsan", "111111");
        Activity login = AppStart.front();
        assertEquals(BALoginActivity.class, login.getClass());
        type(login, R.id.act_account, "zhangsan");
        type(login, R.id.act_password, "111111");
        login.findViewById(R.id.btn_login).performClick();
        AppStart.settle(3000);
        assertEquals(null, AppStart.front().getClass() == BALoginActivity.class ? null : AppStart.front());
        Activity server = open(login, R.id.tv_network_setting);
        type(server, R.id.act_ssid, "wcxtbg");
        type(server, R.id.act_address, "203.0.113.250");
        type(server, R.id.act_port, "6661");
        server.findViewById(R.id.tv_title_right_fun1).performClick();
        AppStart.settle(300);
        Activity im = open(login, R.id.btn_login);
        if (im == null || im.isFinishing()) {
            im = AppStart.follow(AppStart.settle(3000), null, null);
        }
        assertEquals("com.norveno.im.ui.view.BAMainActivity", im.getClass().getName());
        im.findViewById(tabId).performClick();
        AppStart.settle(1500);
        return im;
    }

    /** lisi invites zhangsan; 消息, shown again, has 新的朋友, which lists the invitation with its message: the screen that answers it. */
    protected static Activity openInvitation(Activity im, ImPeer lisi) throws Exception {
        lisi.write(new BARequestIF("l-inv", "1", "张三", "", "我是李四"));
        AppStart.settle(2000);
        im.findViewById(R.id.rl_nav_contacts).performClick();
        AppStart.settle(300);
        im.findViewById(R.id.rl_nav_message).performClick();
        AppStart.settle(500);
        ListView recent = ((PullToRefreshListView) im.findViewById(R.id.recent_list_view)).getRefreshableView();
        assertTrue(screen(im), AppStart.click(recent, "新的朋友"));
        return pickInvitation(AppStart.follow(AppStart.settle(1000), null, null));
    }

    /** 新的朋友 lists lisi's invitation with its message; the screen that answers it. */
    protected static Activity pickInvitation(Activity invitations) throws Exception {
        ListView list = ((PullToRefreshListView) invitations.findViewById(R.id.invite_list_view)).getRefreshableView();
        String screen = screen(invitations);
        assertTrue(screen, screen.contains("[李四] [验证信息: 我是李四]"));
        assertTrue(AppStart.click(list, "李四"));
        return AppStart.follow(AppStart.settle(1000), null, null);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps view id of activity and follows the screen it opens. */
    protected static Activity open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return AppStart.follow(AppStart.settle(1000), null, null);
    }

    /** Types text into the edit field of the dialog in front and confirms it. */
    protected static void typeInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText(text);
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the activity shows now. */
    protected static String screen(Activity activity) throws Exception {
        AppStart.show(activity);
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }
}
