package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.norveno.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用 on the IM's own main screen: its page, served by the IM web stand-in with the token the app
 * fetched, lists the IM's apps; tapping one makes the link's bridge call (IMClient.function's
 * openInNewWindow), and the app's page opens in a new window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImAppsJobTest extends ImShellTest {
    @Test
    public void appTabListsTheAppsAndOneOpens() throws Exception {
        Activity im = openImTab(R.id.rl_nav_app);
        AppStart.settle(1000);
        WebView web = AppStart.find(im.getWindow().getDecorView(), WebView.class);
        String page = OfficialJobTest.read(shadowOf(web).getLastLoadedUrl());

        // the links of the page, as the browser shows them: the two apps
        Matcher m = Pattern.compile("<a onclick=\"IMClient\\.function\\('([^']*)'\\)\">([^<]*)</a>").matcher(page);
        List<String> names = new ArrayList<String>(), calls = new ArrayList<String>();
        while (m.find()) {
            calls.add(m.group(1).replace("&quot;", "\""));
            names.add(m.group(2));
        }
        assertEquals(page, "[通知公告, 投票]", names.toString());

        // 投票: the link's bridge call opens its page in a new window
        Object bridge = shadowOf(web).getJavascriptInterface("IMClient");
        ReflectionHelpers.callInstanceMethod(bridge, "function", ReflectionHelpers.ClassParameter.from(String.class, calls.get(1)));
        Activity app = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        String shown = OfficialJobTest.read(shadowOf(OfficialJobTest.webView(app)).getLastLoadedUrl());
        assertTrue(shown, shown.contains("<h1>投票</h1>"));
    }
}
