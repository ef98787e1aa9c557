package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gesture lock: a pattern set under 我的 → 系统设置 → 安全设置 is asked for at the program's next
 * start; a wrong one is refused with the tries left, the right one opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureLockJobTest extends HostTest {
    @Test
    public void patternSetInSettingsIsCheckedAtNextStart() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 3);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.own_lv), "系统设置"));
        Activity settings = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click((AdapterView<?>) settings.findViewById(R.id.setListView), "安全设置"));
        Activity security = AppStart.follow(AppStart.settle(1000), null, null);
        security.findViewById(R.id.swLockPattern).performClick();
        Intent create = AppStart.settle(1000);
        Activity lock = AppStart.follow(create, null, null);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        AppStart.settle(500);

        // the user backs out of the program and starts it again from the launcher
        security.onBackPressed();
        settings.onBackPressed();
        main.onBackPressed();
        Application app = RuntimeEnvironment.getApplication();
        Activity check = AppStart.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "zhangsan", "111111");
        draw(check, 0, 1, 2, 4);
        AppStart.show(check);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[图案错误，还可以再试4次]") && !check.isFinishing());
        draw(check, 0, 1, 2, 5);
        Activity home = AppStart.follow(AppStart.settle(3000), null, null);
        assertEquals("com.quaralia.wuchang.actys.WC_MainActivity", home.getClass().getName());
    }

    /** Draws through the given dots (0-8, row by row) on the pattern screen's pattern view. */
    private static void draw(Activity activity, int... cells) {
        AppStart.draw(((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1), cells);
    }
}
