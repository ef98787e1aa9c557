package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.oa.AccountMethods;

/**
 * The device binding job from the program's start: wangwu, whose device the OA stand-in has not bound,
 * signs in and is asked to bind it first; the code texted to his mobile binds it (an empty or wrong
 * code is refused), with the reason chosen and the device named by the app's version, and the sign-in goes
 * on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceBindJobTest extends HostTest {
    @Test
    public void unboundDeviceIsBoundByTextedCodeBeforeSignInGoesOn() throws Exception {
        Activity login = AppStart.run("wangwu", "333333");
        assertEquals("com.quaralia.mobileoa.actys.MOALoginActivity", login.getClass().getName());
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("dialog [设备绑定] [该账号尚未绑定本设备，请先绑定设备]"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity bind = AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("wangwu", ((EditText) bind.findViewById(R.id.etLoginId)).getText().toString());

        bind.findViewById(R.id.btn_submit).performClick();
        AppStart.settle(300);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.btn_getcode).performClick();
        AppStart.settle(1500);
        String text = AccountMethods.TEXTS.get(AccountMethods.TEXTS.size() - 1);
        assertTrue(text, text.startsWith("13700000003: "));
        String code = text.substring(text.length() - 6);
        bind.findViewById(R.id.rb2).performClick();
        ((EditText) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_submit).performClick();
        AppStart.settle(2000);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_code)).setText(code);
        bind.findViewById(R.id.btn_submit).performClick();
        Activity main = AppStart.follow(AppStart.settle(15000), null, null);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());
        String calls = servers.oa.calls.toString();
        assertTrue(calls, calls.matches("(?s).*BindDeviceNum_V6 \\{\"LoginID\":\"wangwu\",\"DeviceNum\":\"[^\"]*\",\"CheckNum\":\"" + code + "\",\"Reason\":\"手机丢失\",\"OUGuid\":\"ou-office\",\"DeviceName\":\"android_Phone_6\\.0\\.0\\(.*"));
    }
}
