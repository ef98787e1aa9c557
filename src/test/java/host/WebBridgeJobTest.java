package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.norveno.im.ui.view.BAMainActivity;
import com.norveno.im.util.BAStaticPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An official account's article page, served by the IM web stand-in, calls the app's JS bridge
 * (IMClient.function) from its script; each call is made as the page's script makes it, and the native
 * side acts: the user's account comes back to the page, 分享 offers the page's address to copy, the
 * account's detail and 我的公众号 open (listing the followed account, not the other one), 首页 goes to
 * the IM's main screen, 附件 opens the article's PDF and 关闭 closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeJobTest extends HostTest {
    @Test
    public void servedPageCallsTheBridgeAndTheAppActs() throws Exception {
        // zhangsan follows 公司公告, not 工会之家
        Activity official = OfficialJobTest.openAccount("公司公告");
        Activity page = OfficialJobTest.openArticle(official, "年会通知");
        WebView web = OfficialJobTest.webView(page);
        Map<String, String> calls = bridgeCalls(OfficialJobTest.read(shadowOf(web).getLastLoadedUrl()));
        Object bridge = shadowOf(web).getJavascriptInterface("IMClient");

        // on load: the user's account comes back to the page's callback, also when 分享 is tapped before it comes
        call(bridge, calls.get("getUserInfo"));
        call(bridge, calls.get("startShareMenu"));
        AppStart.settle(300);
        String back = shadowOf(web).getLastLoadedUrl();
        assertTrue(back, back.startsWith("javascript:showUser(") && back.contains("zhangsan"));

        // 分享 → 复制链接: the page's address is on the clipboard
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.norveno.im.R.id.official_web_right_copy).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("article_id="));

        // 公众号资料: the account's detail
        call(bridge, calls.get("showServiceAccDetail"));
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("BAOfficialDetailActivity") && OfficialJobTest.screen().contains("[公司公告]") && OfficialJobTest.screen().contains("[进入公众号]"));
        detail.finish();
        AppStart.settle(500);

        // 我的公众号: the followed account only
        call(bridge, calls.get("startGzh"));
        Activity mine = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        AppStart.show(mine);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("[我的公众号]") && OfficialJobTest.screen().contains("[公司公告]"));
        assertFalse(OfficialJobTest.screen(), OfficialJobTest.screen().contains("工会之家"));
        mine.finish();
        AppStart.settle(500);

        // 附件: the PDF opens in a new window, which downloads it and shows it
        call(bridge, calls.get("openInNewWindow"));
        Activity viewer = AppStart.follow(AppStart.settle(3000), null, null);
        AppStart.show(viewer);
        assertTrue(OfficialJobTest.screen(), OfficialJobTest.screen().contains("BAPdfActivity: [agenda.pdf]"));
        byte[] pdf = java.nio.file.Files.readAllBytes(new java.io.File(BAStaticPath.DOWNLOAD_FOLDER, "agenda.pdf").toPath());
        assertTrue(new String(pdf, "UTF-8"), new String(pdf, "UTF-8").startsWith("%PDF-"));
        viewer.finish();
        AppStart.settle(500);

        // 首页 asks for the IM's main screen; 关闭 closes the page
        call(bridge, calls.get("popToRootWindow"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BAMainActivity.class.getName(), home.getComponent().getClassName());
        call(bridge, calls.get("closeWindow"));
        AppStart.settle(300);
        assertTrue(page.isFinishing());
    }

    /** The bridge calls of the page's script, by the function they call, as the script passes them. */
    private static Map<String, String> bridgeCalls(String html) {
        Map<String, String> calls = new LinkedHashMap<String, String>();
        Matcher m = Pattern.compile("IMClient\\.function\\('((?:[^'\\\\]|\\\\.)*)'\\)").matcher(html);
        while (m.find()) {
            String json = m.group(1).replaceAll("\\\\(.)", "$1");
            Matcher fun = Pattern.compile("\"fun\":\"(\\w+)\"").matcher(json);
            fun.find();
            calls.put(fun.group(1), json);
        }
        return calls;
    }

    private static void call(Object bridge, String json) {
        ReflectionHelpers.callInstanceMethod(bridge, "function", ReflectionHelpers.ClassParameter.from(String.class, json));
    }
}
