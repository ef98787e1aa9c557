package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The plain web screens from the program's start: 应用 → 办事指南 shows the module's page under its title;
 * 应用 → 云盘附件 shows the module's list of cloud files, whose link hands the file to the app's download
 * manager; after 工作圈's web page has been open and closed, and with the file's server answering before the
 * manager opens, the manager opens with no crash and lists the file under 已下载 → 云盘文件.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLoaderScreensJobTest extends HostTest {
    @Test
    public void webScreensLoadTheirModulesPages() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertTrue(AppStart.click(grid, "办事指南"));
        Activity guide = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[办事指南]"));
        String url = shadowOf((WebView) guide.findViewById(R.id.wb)).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:8008/MobileService8.5/web/guide.html", url);
        assertTrue(WebPage.read(url).contains("请假须提前一天在系统中提交申请。"));
        guide.onBackPressed();
        AppStart.settle(500);

        assertTrue(AppStart.click(grid, "工作圈"));
        AppStart.follow(AppStart.settle(1000), null, null).onBackPressed();
        AppStart.settle(500);
        assertTrue(AppStart.click(grid, "云盘附件"));
        Activity files = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[云盘附件]"));
        WebView wv = (WebView) files.findViewById(R.id.wv);
        List<String[]> links = WebPage.androidLinks(shadowOf(wv).getLastLoadedUrl());
        assertEquals(1, links.size());
        WebPage.tapAndroid(wv, links.get(0));
        Intent next = AppStart.settle(1000);
        // the file's server answers before the manager opens
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        Activity manager = AppStart.follow(next, null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[附件管理]"));
        manager.findViewById(R.id.moa_attach_manager_finish_tab).performClick();
        AppStart.settle(500);
        assertTrue(AppStart.click((ListView) manager.findViewById(R.id.moa_attach_manager_listview), "云盘文件"));
        AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[年度预算.xlsx]"));
    }
}
