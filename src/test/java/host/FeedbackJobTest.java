package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.wuchang.actys.WC_FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback job from the program's start: 我的 → 意见反馈 lists the app's feedback kept by the
 * platform stand-in (lisi's, with its answer); 新增 refuses an empty text, a text of blanks goes as any
 * feedback does, then zhangsan's, and the list then shows it first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackJobTest extends HostTest {
    @Test
    public void feedbackListShowsKeptFeedbackAndAddsOne() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 3);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.own_lv), "意见反馈"));
        Activity list = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[反馈列表] [新增] [通讯录能否按拼音排序？\n\n解答：已在新版本中支持。] [u-lisi] [2026-12-10 10:20:00]"));

        ((WC_FeedbackActivity) list).onNBRight();
        Activity input = AppStart.follow(AppStart.settle(1000), null, null);
        ((FrmInputActivity) input).onNBRight();
        AppStart.settle(300);
        assertEquals("意见为空", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.inputItem)).setText("  ");
        ((FrmInputActivity) input).onNBRight();
        AppStart.settle(3000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        ((WC_FeedbackActivity) list).onNBRight();
        input = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) input.findViewById(R.id.inputItem)).setText("希望待办能按时间筛选");
        ((FrmInputActivity) input).onNBRight();
        AppStart.settle(3000);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isFinishing());
        AppStart.show(list);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.matches("(?s).*\\[希望待办能按时间筛选\n\n解答：\\] \\[u-zhangsan\\] \\[[-0-9 :]+\\] \\[  \n\n解答：\\] .*\\[通讯录能否按拼音排序？.*"));
    }
}
