package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The gateway's random code: after three wrong passwords the gateway asks for the code of an image;
 * the SDK's random-code screen shows it, a wrong code is refused, and with the code the image showed
 * the right password lets the user in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RandCodeJobTest extends HostTest {
    @Test
    public void threeWrongPasswordsThenTheImageCodeLetsTheUserIn() throws Exception {
        Activity gate = AppStart.run(null, null);
        for (int i = 0; i < 3; i++) {
            assertNull(AppStart.gatewaySignIn(gate, "zhangsan", "123456"));
            confirm();
        }

        Activity code = AppStart.follow(AppStart.gatewaySignIn(gate, "zhangsan", "111111"), null, null);
        assertEquals("com.garsadex.activity.RandCodeActivity", code.getClass().getName());
        submit(code, "0000");
        assertNull(AppStart.settle(5000));
        AppStart.show(gate);
        String refused = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(refused, refused.contains("图形校验码错误"));
        confirm();

        code = AppStart.follow(AppStart.gatewaySignIn(gate, "zhangsan", "111111"), null, null);
        assertNotNull(AppStart.find(code.getWindow().getDecorView(), ImageView.class).getDrawable());
        submit(code, servers.vpn.getRandCode("127.0.0.1"));
        Activity main = AppStart.follow(AppStart.settle(5000), "zhangsan", "111111");
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());
    }

    /** Types the code on the random-code screen and taps 提交. */
    private static void submit(Activity screen, String text) {
        AppStart.find(screen.getWindow().getDecorView(), EditText.class).setText(text);
        AppStart.find(screen.getWindow().getDecorView(), "提交").performClick();
    }

    /** Taps 确定 on the gateway's message. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
