package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The framework's sign-in (FrmLoginActivity, declared in the manifest; nothing in the app opens it, so
 * the test opens it once the program has started): its CheckLogin goes to the platform stand-in, which
 * refuses a wrong password and lets the right one through to the framework's main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameLoginJobTest extends HostTest {
    @Test
    public void checkLoginRefusesWrongPasswordAndPassesRightOne() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        Activity login = AppStart.follow(new Intent(main, FrmLoginActivity.class), null, null);
        assertEquals(FrmLoginActivity.class, login.getClass());

        type(login, "lisi", "");
        assertNull(AppStart.settle(500));
        assertEquals("请输入用户名或密码", ShadowToast.getTextOfLatestToast());

        type(login, "lisi", "111111");
        assertNull(AppStart.settle(3000));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        type(login, "lisi", "222222");
        Intent next = AppStart.settle(3000);
        assertEquals("com.quaralia.frame.actys.FrmMainContentActivity", next.getComponent().getClassName());
    }

    private static void type(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.etLoginId)).setText(id);
        ((EditText) login.findViewById(R.id.etPsw)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
    }
}
