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

import java.util.List;

/**
 * A web module with the JS bridge from the program's start: 应用 → 工作圈 loads the page the OA stand-in
 * serves; its 分享到微博 asks the bridge for a method the app lacks and is refused, its 分享到微消息 opens
 * 发送给 with the post, which 我的电脑 then holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageJobTest extends HostTest {
    @Test
    public void webModulesPageCallsTheBridge() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "工作圈"));
        Activity web = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[工作圈]"));
        WebView wv = ((EJSFragment) web.getFragmentManager().findFragmentById(R.id.frgContent)).wv;
        String url = shadowOf(wv).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:8008/MobileService8.5/web/circle.html", url);

        List<String> calls = WebPage.buttons(url);
        assertEquals(2, calls.size());
        String refused = WebPage.tap(wv, calls.get(1));
        assertTrue(refused, refused.contains("未找到方法：shareToWeibo"));
        assertTrue(WebPage.tap(wv, calls.get(0)).contains("\"code\":1"));
        Activity share = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[发送给]") && screen.contains("[本周工作已按计划完成。]"));
        share.findViewById(R.id.rl_wddn).performClick();
        AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[我的电脑]") && screen.contains("[本周工作已按计划完成。]"));
    }
}
