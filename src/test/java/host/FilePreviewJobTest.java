package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;


/**
 * The file preview from the program's start: a to-do's attachment (待办 → detail → 附件) opens 文件预览,
 * which loads the preview service's page for it; that page, as the browser fetches it, shows the file the
 * OA stand-in holds, also for an attachment whose name is Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilePreviewJobTest extends HostTest {
    @Test
    public void attachmentPreviewShowsTheFile() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        Activity detail = AppGrid.openRow(main, "待办", "关于召开年度工作会议的通知");
        detail.findViewById(R.id.rb_fj).performClick();
        AppStart.settle(500);
        AppStart.show(detail);
        ListView attachments = (ListView) detail.findViewById(R.id.lv);
        assertTrue(AppStart.click(attachments, "会议议程.docx"));
        Activity preview = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[文件预览]") && screen.contains("[下载]"));
        String url = shadowOf((WebView) preview.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("http://10.100.0.204:8088?furl=attach/ma-1", url);
        // the page as a browser asks for it: an address without a path asks for "/"
        String page = WebPage.read(url.replace(":8088?", ":8088/?"));
        assertTrue(page, page.contains("一、总结全年工作"));

        preview.finish();
        detail.finish();
        detail = AppGrid.openRow(main, "待办", "年度预算签批单");
        detail.findViewById(R.id.rb_fj).performClick();
        AppStart.settle(500);
        assertTrue(AppStart.click((ListView) detail.findViewById(R.id.lv), "编制说明.doc"));
        preview = AppStart.follow(AppStart.settle(1000), null, null);
        url = shadowOf((WebView) preview.findViewById(R.id.web)).getLastLoadedUrl();
        // the browser sends the name percent-encoded
        page = WebPage.read(new URI(url.replace(":8088?", ":8088/?")).toASCIIString());
        assertTrue(page, page.contains("<pre>编制说明.doc"));
    }
}
