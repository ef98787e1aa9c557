package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.quaralia.frame.R;
import com.quaralia.webloader.view.EJSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cloud disk from the program's start: 应用 → 云盘 signs the user in at the cloud disk's sign-in
 * stand-in and opens the module's page with the token it handed out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudDiskJobTest extends HostTest {
    @Test
    public void cloudDiskSignsInAndOpensItsPageWithTheToken() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "云盘"));
        Activity disk = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(2000);
        assertEquals(1, servers.cloudDisk.tokens.size());
        String token = servers.cloudDisk.tokens.keySet().iterator().next();
        assertEquals("yp-1", servers.cloudDisk.tokens.get(token));
        EJSFragment page = (EJSFragment) disk.getFragmentManager().findFragmentById(R.id.frgContent);
        WebView wv = page.wv;
        assertEquals("http://10.100.0.203:9998/yunpan/index.html?tokenid=" + token + "&userid=yp-1", shadowOf(wv).getLastLoadedUrl());
    }
}
