package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garsadex.classloaderhook.HookedApplication;
import com.quaralia.frame.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start as the launcher runs it: HookedApplication starts and hands over to FrmApplication;
 * the security SDK sends the launch of MOAInitActivity to its gateway sign-in, which refuses a wrong
 * password and lets MOAInitActivity open after the right one; it leads to the app's sign-in screen, which
 * refuses a wrong password too, and the stand-in user then signs in to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends HostTest {
    @Test
    public void launcherLeadsToSignInWhichRefusesWrongPasswordAndOpensMainScreen() throws Exception {
        assertEquals(HookedApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity gate = AppStart.run(null, null);
        assertTrue(HookedApplication.getInstance().getApplicationContext() instanceof FrmApplication);
        assertTrue(AppStart.shown.get(0), AppStart.shown.get(0).startsWith("com.quaralia.mobileoa.actys.MOAInitActivity:"));
        assertEquals("com.garsadex.classloaderhook.HookedActivity", AppStart.shown.get(1).split(":")[0]);
        assertEquals("com.garsadex.activity.EasyappUtil", gate.getClass().getName());

        assertNull(AppStart.gatewaySignIn(gate, "zhangsan", "123456"));
        String refused = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(refused, refused.contains("[用户名或密码错误]"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity login = AppStart.follow(AppStart.gatewaySignIn(gate, "zhangsan", "111111"), null, null);
        String opened = AppStart.shown.get(AppStart.shown.size() - 2);
        assertTrue(opened, opened.startsWith("com.quaralia.mobileoa.actys.MOAInitActivity:"));
        assertEquals("com.quaralia.mobileoa.actys.MOALoginActivity", login.getClass().getName());

        assertNull(AppStart.signIn(login, "zhangsan", "123456"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        Activity main = AppStart.follow(AppStart.signIn(login, "zhangsan", "111111"), null, null);
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());
        assertEquals("zhangsan", servers.im.received.get(0).getProp("account"));
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[微消息] [应用] [通讯录] [我的]"));
    }
}
