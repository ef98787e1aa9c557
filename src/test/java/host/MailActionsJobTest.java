package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAFeedBackActivity;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOAMailListActivity;
import com.quaralia.mobileoa.actys.MOAMailSignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The mail detail's actions from the program's start: a feedback (refused while empty) joins the
 * mail's feedback list, 转任务邮件 makes it a task mail, 添加收件人 adds 李四 to its receivers; in the
 * outbox, 签收 on a sent mail lists its receivers' signing, and 收回 takes it back from 李四.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailActionsJobTest extends HostTest {
    @Test
    public void detailActionsAndSignListReachTheStandIn() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "邮件"));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        assertTrue(AppStart.click(lv, "关于年终总结的通知"));
        MOAMailDetailActivity detail = (MOAMailDetailActivity) AppStart.follow(AppStart.settle(1000), null, null);

        // 反馈: empty is refused; the text sent shows in the detail's feedback list
        detail.onItemClick(2);
        Activity feedback = AppStart.follow(AppStart.settle(1000), null, null);
        ((MOAFeedBackActivity) feedback).onNBRight();
        AppStart.settle(300);
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("已阅，周五前提交。");
        ((MOAFeedBackActivity) feedback).onNBRight();
        AppStart.settle(2000);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        String page = shadowOf((WebView) detail.findViewById(R.id.mail_detail_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("模板见附件。") && page.contains("已阅，周五前提交。") && page.contains("张三"));

        // 转任务邮件, then 添加收件人 李四
        detail.onItemClick(4);
        AppStart.settle(2000);
        assertEquals("已转为任务邮件！", ShadowToast.getTextOfLatestToast());
        detail.onItemClick(3);
        AppStart.choose(AppStart.follow(AppStart.settle(1000), null, null), "本单位", "办公室", "李四");
        AppStart.settle(2000);
        assertEquals("添加收件人成功！", ShadowToast.getTextOfLatestToast());
        AppStart.find(detail.getWindow().getDecorView(), "显示详情").performClick();
        AppStart.settle(300);
        AppStart.show(detail);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[张三;李四]"));

        // the task mail list holds it now
        detail.finish();
        AppStart.settle(500);
        ((MOAMailListActivity) list).onNBRight();
        AppStart.settle(300);
        assertTrue(AppStart.click((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "任务邮件"));
        AppStart.settle(1500);
        AppStart.show(list);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[任务邮件]") && screen.contains("[关于年终总结的通知]") && !screen.contains("[周例会安排]"));

        // 发件箱: 签收 on the sent mail lists 李四 unsigned; 收回 takes the mail back from him
        ((MOAMailListActivity) list).onNBRight();
        AppStart.settle(300);
        assertTrue(AppStart.click((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发件箱"));
        AppStart.settle(1500);
        Activity sign = AppStart.follow(AppStart.swipe(lv, "项目进度汇报", "签收"), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[签收信息] [李四] [未签收]"));
        ((CheckBox) AppStart.row((ListView) sign.findViewById(R.id.lv), "李四").findViewById(R.id.cbCheck)).setChecked(true);
        ((MOAMailSignActivity) sign).onNBRight();
        AppStart.settle(300);
        ((View) AppStart.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收回").getParent()).performClick();
        AppStart.settle(2000);
        assertEquals("收回成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());
        AppStart.follow(AppStart.swipe(lv, "项目进度汇报", "签收"), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[签收信息]") && !screen.contains("李四"));
    }
}
