package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAScheduleActivity;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The schedule job from the program's start: 应用 → 日程 lists the day's entries, 新增 opens the edit
 * screen, which refuses an entry without a place and saves one to the OA stand-in; 后一天 moves to
 * tomorrow, where a second entry is saved; each day then lists its own entry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleJobTest extends HostTest {
    @Test
    public void scheduleModuleSavesEntriesThatTheirDaysShow() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertTrue(AppStart.click(apps, "日程"));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals(MOAScheduleActivity.class, list.getClass());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        assertEquals(today, ((TextView) list.findViewById(R.id.tvDate)).getText().toString());

        add(list, "部门例会", "三楼会议室");
        list.findViewById(R.id.tvNextDay).performClick();
        AppStart.settle(1500);
        assertEquals(tomorrow, ((TextView) list.findViewById(R.id.tvDate)).getText().toString());
        add(list, "项目评审", "五楼会议室");
        AppStart.show(list);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[" + tomorrow + "]") && screen.contains("[项目评审] [五楼会议室] [" + tomorrow + " 09:00 - " + tomorrow + " 10:00]"));
        assertTrue(String.valueOf(servers.oa.calls).contains("\"Subject\":\"项目评审\",\"Location\":\"五楼会议室\",\"FromDateTime\":\"" + tomorrow + " 09:00\""));

        list.findViewById(R.id.tvPrevDay).performClick();
        AppStart.settle(1500);
        AppStart.show(list);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[" + today + "]") && screen.contains("[部门例会] [三楼会议室]") && !screen.contains("项目评审"));
    }

    /** 新增 on the day shown: a first 保存 without the place is refused, the second saves and the list reloads. */
    private static void add(Activity list, String subject, String location) throws Exception {
        ((MOAScheduleActivity) list).onNBRight();
        Activity edit = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) edit.findViewById(R.id.etSubject)).setText(subject);
        ((MOAScheduleEditActivity) edit).onNBRight();
        AppStart.settle(300);
        assertEquals("请输入地点!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etLocation)).setText(location);
        ((MOAScheduleEditActivity) edit).onNBRight();
        AppStart.settle(3000);
        assertTrue(edit.isFinishing());
    }
}
