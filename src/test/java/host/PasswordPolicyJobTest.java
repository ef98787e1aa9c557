package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * With inject.json's auth screen set to NextPassAuthActivity and the gateway enforcing its password
 * policy, a password that breaks the policy is refused with the offer to change it; the password policy
 * screen lists the broken rules, refuses a new password that breaks them too, and changes it at the
 * gateway to one that keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PasswordPolicyJobTest.App.class)
public class PasswordPolicyJobTest extends HostTest {
    public static class App extends AppStart.Switched {
        public App() {
            super("authActivity=com.garsadex.activity.NextPassAuthActivity");
        }
    }

    @Test
    public void passwordBreakingThePolicyIsChangedOnThePolicyScreen() throws Exception {
        servers.vpn.enforcePasswordPolicy(true);
        Activity auth = AppStart.run(null, null);
        assertEquals("com.garsadex.activity.NextPassAuthActivity", auth.getClass().getName());
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(form, "zhangsan", "111111");
        AppStart.find(form, "登录").performClick();
        AppStart.settle(5000);
        AppStart.show(auth);
        String offer = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(offer, offer.contains("[当前密码不符合安全策略，是否立即修改密码？]"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity policy = AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("com.garsadex.activity.PasswordPolicyActivity", policy.getClass().getName());
        View screen = policy.getWindow().getDecorView();
        type(screen, "abcdefgh", "abcdefgh");
        AppStart.find(screen, "修改密码").performClick();
        AppStart.settle(3000);
        AppStart.show(policy);
        String refused = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(refused, refused.contains("1. 密码必须包含数字") && refused.contains("2. 密码必须包含特殊字符"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        type(screen, "Quaralia#2024", "Quaralia#2024");
        AppStart.find(screen, "修改密码").performClick();
        AppStart.settle(3000);
        assertTrue(servers.oa.signsIn("zhangsan", "Quaralia#2024"));
        assertTrue(policy.isFinishing());
    }

    /** Types the texts into the first text fields under view, in order. */
    private static void type(View view, String... texts) {
        List<EditText> fields = new ArrayList<EditText>();
        collect(view, fields);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    private static void collect(View v, List<EditText> fields) {
        if (v instanceof EditText) {
            fields.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), fields);
        }
    }
}
