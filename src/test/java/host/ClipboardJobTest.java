package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.EditText;

import com.garsadex.sec.clipboard.hook.ClipboardHookInstaller;
import com.quaralia.frame.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * With the secure switch of inject.json on, the SDK keeps what the app copies: on the sign-in screen the
 * device id (tap on the head image, 复制) goes to the SDK's clipboard store, not to the system clipboard,
 * and pasting in the app gives it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ClipboardJobTest.App.class)
public class ClipboardJobTest extends HostTest {
    public static class App extends AppStart.Switched {
        public App() {
            super("secureEnabled");
        }
    }

    /** Robolectric resets the framework's service fetchers after a test: the clipboard one is handed back first. */
    @After
    public void restoreClipboardFetcher() {
        Map<String, Object> fetchers = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.app.SystemServiceRegistry"), "SYSTEM_SERVICE_FETCHERS");
        fetchers.put(Context.CLIPBOARD_SERVICE, ReflectionHelpers.getStaticField(ClipboardHookInstaller.class, "originalFetcher"));
    }

    @Test
    public void copiedDeviceIdStaysInTheSdkStore() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e");
        Activity gate = AppStart.run(null, null);
        Activity login = AppStart.follow(AppStart.gatewaySignIn(gate, "zhangsan", "111111"), null, null);
        login.findViewById(R.id.headImageView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(300);

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("5f3a9c1e", ClipboardHookInstaller.getStore().getClip(pkg).getItemAt(0).getText().toString());
        assertNull(ReflectionHelpers.getStaticField(ShadowClipboardManager.class, "clip"));
        EditText id = (EditText) login.findViewById(R.id.etLoginId);
        id.setText("");
        id.onTextContextMenuItem(android.R.id.paste);
        assertEquals("5f3a9c1e", id.getText().toString());
    }
}
