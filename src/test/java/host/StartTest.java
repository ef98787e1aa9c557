package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start as the launcher runs it: MOAInitActivity leads to the sign-in screen, a wrong
 * password is refused there, and the stand-in user then signs in to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private AppStart.Servers servers;

    @Before
    public void setUp() throws Exception {
        servers = AppStart.Servers.start();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void launcherLeadsToSignInWhichRefusesWrongPasswordAndOpensMainScreen() throws Exception {
        Activity login = AppStart.run(null, null);
        assertTrue(AppStart.shown.get(0), AppStart.shown.get(0).startsWith("com.quaralia.mobileoa.actys.MOAInitActivity:"));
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
