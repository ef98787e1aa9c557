package host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.ui.fragment.BAWebFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.im.IMOfficial;

/**
 * The official account that zhangsan follows has pushed two articles: after sign-in 微消息 shows the
 * account's row, which opens both articles with the account's menu; an article opens as the account's page; the account's
 * detail shows its history with both. Tapping 取消关注 by mistake stops the next push reaching him,
 * and 关注 brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfficialJobTest extends HostTest {
    @Test
    public void pushedArticlesListOpenAndShowInHistory() throws Exception {
        IMOfficial.Account account = servers.imWeb.official.accounts.get("7");
        Activity official = openAccount("公司公告");
        assertTrue(screen(), screen().contains("[公司公告]") && screen().contains("[年会通知]") && screen().contains("[放假安排]")
                && screen().contains("[办事大厅]"));

        // an article opens as the account's page, which the web side serves
        Activity web = openArticle(official, "放假安排");
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        assertFalse(url, url.contains("//index.php"));
        assertTrue(read(url), read(url).contains("元旦放假三天。"));
        web.finish();
        AppStart.settle(500);

        // the account's detail and its history
        official.findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        Activity detail = AppStart.follow(AppStart.settle(3000), null, null);
        assertTrue(screen(), screen().contains("[公司公告]") && screen().contains("[办公室]") && screen().contains("[进入公众号]"));
        detail.findViewById(com.norveno.im.R.id.view_official_msg_history).performClick();
        Activity history = AppStart.follow(AppStart.settle(3000), null, null);
        assertTrue(screen(), screen().contains("[年会通知]") && screen().contains("[放假安排]"));
        history.finish();
        AppStart.settle(1500);

        // 取消关注 by mistake: the next article does not reach him; 关注 again
        detail.findViewById(com.norveno.im.R.id.official_detail_btn2).performClick();
        AppStart.settle(1500);
        assertFalse(account.followers.contains("1"));
        servers.imWeb.official.push(servers.im, "7", "停车须知", "地下车库周末关闭。");
        AppStart.settle(1500);
        detail.findViewById(com.norveno.im.R.id.official_detail_btn1).performClick();
        AppStart.settle(1500);
        AppStart.show(detail);
        assertTrue(account.followers.contains("1"));
        assertTrue(screen(), screen().contains("[进入公众号]"));
        AppStart.show(official);
        assertFalse(screen(), screen().contains("停车须知"));
    }

    /** Signs zhangsan in and opens the account's row of 微消息. */
    static Activity openAccount(String name) throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 0);
        AppStart.settle(2000);
        ListView recent = ((PullToRefreshListView) FrmMainTabbarFragment.tabModels[0].fragment.getView()
                .findViewById(com.norveno.im.R.id.recent_list_view)).getRefreshableView();
        assertTrue(AppStart.click(recent, name));
        return AppStart.follow(AppStart.settle(3000), null, null);
    }

    /** Taps the article titled title on the account's screen; the page that opens. */
    static Activity openArticle(Activity official, String title) throws Exception {
        View article = AppStart.find(official.getWindow().getDecorView(), title);
        while (!article.hasOnClickListeners()) {
            article = (View) article.getParent();
        }
        article.performClick();
        return AppStart.follow(AppStart.settle(2000), null, null);
    }

    static WebView webView(Activity page) {
        return ((BAWebFragment) ReflectionHelpers.getField(page, "webFragment")).getWebView();
    }

    /** The page or answer at url, as the JVM's routing fetches it. */
    static String read(String url) throws Exception {
        return new String(fetch(url), "UTF-8");
    }

    static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            got.write(b);
        }
        return got.toByteArray();
    }

    /** The texts of the last screen shown. */
    static String screen() {
        return AppStart.shown.get(AppStart.shown.size() - 1);
    }
}
