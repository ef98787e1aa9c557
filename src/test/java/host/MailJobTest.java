package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The mail job from the program's start: 应用 → 邮件 lists the signed-in user's inbox from the OA
 * stand-in, newest first and without the mails the user sent; opening an unread mail shows its detail
 * and marks it read in the stand-in's store; a reply to it is sent to its sender, and the mail is kept
 * among the user's favourites.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailJobTest extends HostTest {
    @Test
    public void mailModuleListsInboxAndOpensMailWhichIsThenRead() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertTrue(AppStart.click(apps, "邮件"));
        Intent openList = AppStart.settle(3000);
        Activity list = AppStart.follow(openList, null, null);
        assertEquals("com.quaralia.mobileoa.actys.MOAMailListActivity", list.getClass().getName());
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[李四] [2026-12-16 09:30:00] [关于年终总结的通知] [李四] [2026-12-15 14:00:00] [周例会安排]"));
        assertFalse(screen, screen.contains("项目进度汇报"));
        ListView lv = (ListView) list.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, AppStart.row(lv, "关于年终总结的通知").findViewById(R.id.ivRead).getVisibility());

        assertTrue(AppStart.click(lv, "关于年终总结的通知"));
        Intent open = AppStart.settle(1000);
        assertEquals("m-1", open.getStringExtra("MAILGUID"));
        Activity detail = AppStart.follow(open, null, null);
        assertEquals("com.quaralia.mobileoa.actys.MOAMailDetailActivity", detail.getClass().getName());
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[关于年终总结的通知] [发件人：] [李四]") && screen.contains("[2026-12-16 09:30:00] [1]"));
        String page = shadowOf((WebView) detail.findViewById(R.id.mail_detail_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("请各位于本周五前提交年终总结。") && page.contains("模板见附件。"));

        // replying: the edit screen is addressed to the sender; 发送 sends it through the stand-in
        ((MOAMailDetailActivity) detail).onItemClick(0);
        Activity edit = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[李四") && screen.contains("[回复:关于年终总结的通知]"));
        ((EditText) edit.findViewById(R.id.etContent)).setText("已收到");
        ((MOAMailEditActivity) edit).onNBRight();
        AppStart.settle(3000);
        assertEquals("邮件发送成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        String sent = String.valueOf(servers.oa.calls);
        assertTrue(sent, sent.contains("Mail_Send_V6 ") && sent.contains("\"ToUserGuidList\":\"u-lisi;\""));

        // a favourite: the detail's star adds the mail and the detail hears of it; 我的 → 我的收藏 lists it
        detail.findViewById(R.id.ivMiddle).performClick();
        AppStart.follow(AppStart.settle(1000), null, null);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        AppStart.tab(main, 3);
        assertTrue(AppStart.click(listHolding(main.getWindow().getDecorView(), "我的收藏"), "我的收藏"));
        AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[我的收藏] [关于年终总结的通知] [邮件]"));

        // the stand-in now lists the mail as read
        list = AppStart.follow(openList, null, null);
        lv = (ListView) list.findViewById(R.id.lv);
        assertEquals(View.INVISIBLE, AppStart.row(lv, "关于年终总结的通知").findViewById(R.id.ivRead).getVisibility());
    }

    /** The list under v with a shown row holding text, or null. */
    private static AdapterView<?> listHolding(View v, String text) {
        if (v instanceof AdapterView && AppStart.row((AdapterView<?>) v, text) != null) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = listHolding(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
