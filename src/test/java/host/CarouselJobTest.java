package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quaralia.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The carousel from the program's start: lisi has it on, so 应用 shows the two infos with a picture, the first one's dot lit,
 * above the modules (the pictures the OA stand-in serves), and a picture opens its detail; 我的 → 系统设置 → 首页设置 turns it off at the OA
 * stand-in, and back on 应用 it is gone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselJobTest extends HostTest {
    @Test
    public void carouselShowsHeadNewsUntilItsSettingTurnsItOff() throws Exception {
        Activity main = AppStart.run("lisi", "222222");
        AppStart.tab(main, 1);
        AppStart.settle(1000);
        View slideShow = main.findViewById(R.id.slideShow);
        assertEquals(View.VISIBLE, slideShow.getVisibility());
        ViewPager pager = (ViewPager) slideShow.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        View dot = ((ViewGroup) slideShow.findViewById(R.id.dotLayout)).getChildAt(0);
        assertNotNull(dot.getBackground());
        assertEquals(R.drawable.dot_focus, shadowOf(dot.getBackground()).getCreatedFromResId());
        AppStart.show(main);
        String screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[关于元旦放假的通知]") && !screen.contains("[办公楼停电检修通知]"));
        Drawable picture = ((ImageView) pager.getChildAt(0)).getDrawable();
        int colour = ((BitmapDrawable) picture).getBitmap().getPixel(picture.getIntrinsicWidth() / 2, picture.getIntrinsicHeight() / 2);
        assertTrue(Integer.toHexString(colour), Color.blue(colour) > 0xB0 && Color.red(colour) < 0x50);
        pager.getChildAt(0).performClick();
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[信息详情]") && screen.contains("[关于元旦放假的通知]") && screen.contains("[李四  2026-12-15]"));
        detail.onBackPressed();
        AppStart.settle(500);

        AppStart.tab(main, 3);
        assertTrue(AppStart.click((AdapterView<?>) main.findViewById(R.id.own_lv), "系统设置"));
        Activity settings = AppStart.follow(AppStart.settle(1000), null, null);
        assertTrue(AppStart.click((AdapterView<?>) settings.findViewById(R.id.setListView), "首页设置"));
        Activity home = AppStart.follow(AppStart.settle(1000), null, null);
        screen = AppStart.shown.get(AppStart.shown.size() - 1);
        assertTrue(screen, screen.contains("[显示轮播图]"));
        home.findViewById(R.id.swLockPattern).performClick();
        AppStart.settle(1000);
        String set = "";
        for (String call : servers.oa.calls) {
            set = call.startsWith("HeadPhotoShow_V6 ") ? call : set;
        }
        assertTrue(set, set.contains("\"Right\":\"0\"") && set.contains("\"ConfigName\":\"IsCarousel\""));
        home.onBackPressed();
        settings.onBackPressed();
        AppStart.settle(500);
        AppStart.tab(main, 1);
        assertEquals(View.GONE, slideShow.getVisibility());
    }
}
