package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Module management from the program's start: 应用 → 管理 files the stand-in's modules by the group of
 * their names; hiding 待办 and dragging 日程 before 邮件 (a drag onto the empty slot after a group moves
 * nothing) and 完成 give a grid without 待办 and with 日程 first, while management still offers 待办.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModuleManageJobTest extends HostTest {
    @Test
    public void managementHidesAndReordersModulesAndTheGridFollows() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertEquals("信息 群公告 待办 邮件 日程 常用应用 云盘 网盘新建文件夹 工作圈 办事指南 云盘附件", names(apps));

        AppStart.find(main.getWindow().getDecorView(), "管理").performClick();
        Activity manage = AppStart.follow(AppStart.settle(1000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[公文办理] [待办] [办公应用] [邮件] [日程]"));
        assertTrue(screen, !screen.contains("[领导驾驶舱]"));

        RecyclerView office = (RecyclerView) manage.findViewById(R.id.rv_bgyy);
        drag(office, office.getChildAt(1), office.getChildAt(0));
        assertEquals("日程", text(office.getChildAt(0)));
        drag(office, office.getChildAt(1), office.getChildAt(2));
        assertEquals("日程", text(office.getChildAt(0)));
        RecyclerView documents = (RecyclerView) manage.findViewById(R.id.rv_gwbl);
        documents.getChildAt(0).findViewById(R.id.iv_btn).performClick();
        AppStart.settle(300);

        AppStart.find(manage.getWindow().getDecorView(), "完成").performClick();
        AppStart.settle(1000);
        assertTrue(manage.isFinishing());
        assertEquals("信息 群公告 日程 邮件 常用应用 云盘 网盘新建文件夹 工作圈 办事指南 云盘附件", names(apps));

        AppStart.find(main.getWindow().getDecorView(), "管理").performClick();
        AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[公文办理] [待办] [办公应用] [日程] [邮件]"));
    }

    private static String names(AdapterView<?> grid) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(text(grid.getChildAt(i)));
        }
        return sb.toString();
    }

    private static String text(View item) {
        View title = item.findViewById(R.id.tv_title);
        return String.valueOf(((TextView) (title != null ? title : item.findViewById(R.id.tvAppName))).getText());
    }

    /** A long press on from, moved in steps onto to, and released. */
    private static void drag(RecyclerView rv, View from, View to) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        // a little past the target's centre, as a finger does that pushes it aside
        float tx = to.getX() + to.getWidth() / 2f + (to.getX() - from.getX()) / 4, ty = to.getY() + to.getHeight() / 2f + (to.getY() - from.getY()) / 4;
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        AppStart.settle(800);
    }
}
