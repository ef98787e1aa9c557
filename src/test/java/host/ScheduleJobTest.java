package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOAScheduleActivity;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The schedule job from the program's start: 应用 → 日程 lists the day's entries, 新增 opens the edit
 * screen, which saves an entry to the OA stand-in, and the day's list then shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleJobTest extends HostTest {
    @Test
    public void scheduleModuleSavesAnEntryThatTheDayListShows() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        AdapterView<?> apps = (AdapterView<?>) main.findViewById(R.id.gvApps);
        assertTrue(AppStart.click(apps, "日程"));
        Activity list = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals(MOAScheduleActivity.class, list.getClass());

        ((MOAScheduleActivity) list).onNBRight();
        Activity edit = AppStart.follow(AppStart.settle(1000), null, null);
        ((EditText) edit.findViewById(R.id.etSubject)).setText("部门例会");
        ((EditText) edit.findViewById(R.id.etLocation)).setText("三楼会议室");
        ((MOAScheduleEditActivity) edit).onNBRight();
        AppStart.settle(3000);
        assertTrue(edit.isFinishing());

        assertTrue(AppStart.click(apps, "日程"));
        AppStart.follow(AppStart.settle(3000), null, null);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[日程]") && screen.contains("[部门例会] [三楼会议室]"));
    }
}
