package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * With inject.json's SSO switch on and SSO rules for the app at the gateway, the SDK loads the rules
 * after the gateway sign-in and signs in on the app's sign-in screen by itself, with the account of the
 * companion app's work area: the user types nothing there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = SsoJobTest.App.class)
public class SsoJobTest extends HostTest {
    public static class App extends AppStart.Switched {
        public App() {
            super("ssoEnabled");
        }
    }

    @Test
    public void appSignInIsFilledAndSubmittedBySso() throws Exception {
        servers.companion.serve("https://vpn.quaralia.example", "");
        servers.companion.login("zhangsan", "111111");
        servers.vpn.setSsoRules("quaralia.oa", "[{\"id\":\"MOALoginActivity\",\"controls\":["
                + control("edittext", R.id.etLoginId, "1", "{username}") + ","
                + control("edittext", R.id.etPsw, "2", "{password}") + ","
                + control("button", R.id.btLogin, "", "") + "]}]");

        Activity gate = AppStart.run(null, null);
        Activity main = AppStart.follow(AppStart.gatewaySignIn(gate, "zhangsan", "111111"), null, null);
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", main.getClass().getName());
        String login = AppStart.shown.get(AppStart.shown.size() - 2);
        assertTrue(login, login.startsWith("com.quaralia.mobileoa.actys.MOALoginActivity:"));
        assertEquals("zhangsan", servers.im.received.get(0).getProp("account"));
    }

    /** One control of a page rule: found by its view id, filled with value (value_type 0-2) or clicked. */
    private static String control(String type, int id, String valueType, String value) {
        return "{\"type\":\"" + type + "\",\"delay\":0,\"match\":[{\"enable\":\"1\",\"type\":\"id\",\"value\":\"" + id
                + "\"}],\"value_type\":\"" + valueType + "\",\"value\":\"" + value + "\"}";
    }
}
