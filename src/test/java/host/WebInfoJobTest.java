package host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The information module from the program's start: 应用 → 信息 lists the top categories of the OA
 * stand-in's tree; 工作动态 opens its sub-category and back returns to the top; 通知公告 lists its two
 * infos, one of which opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebInfoJobTest extends HostTest {
    @Test
    public void categoriesListAndDetailOfTheInformationModule() throws Exception {
        Activity main = AppStart.run("zhangsan", "111111");
        AppStart.tab(main, 1);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.gvApps), "信息"));
        Activity categories = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        AppStart.show(categories);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[通知公告] [工作动态]") && !screen.contains("[部门动态]"));

        ListView lv = (ListView) categories.findViewById(R.id.lv);
        assertTrue(AppStart.click(lv, "工作动态"));
        AppStart.settle(300);
        AppStart.show(categories);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[部门动态]") && !screen.contains("[通知公告]"));
        categories.onBackPressed();
        AppStart.settle(300);
        AppStart.show(categories);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[通知公告] [工作动态]") && !categories.isFinishing());

        assertTrue(AppStart.click(lv, "通知公告"));
        Activity list = AppStart.follow(AppStart.settle(1000), null, null);
        AppStart.settle(1000);
        AppStart.show(list);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[关于元旦放假的通知]") && screen.contains("[办公楼停电检修通知]") && !screen.contains("[办公室完成年度档案整理]"));
        assertTrue(AppStart.click((ListView) list.findViewById(R.id.lv), "办公楼停电检修通知"));
        AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[信息详情]") && screen.contains("[办公楼停电检修通知]") && screen.contains("[张三  2026-12-14]"));
    }
}
