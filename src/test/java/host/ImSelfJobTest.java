package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** 我 on the IM's own main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImSelfJobTest extends ImGroupTest {
    @Test
    public void profileSettingsAndQrCard() throws Exception {
        AppStart.run("zhangsan", "111111");
        Activity im = AppStart.follow(new Intent(RuntimeEnvironment.getApplication(), com.norveno.im.ui.view.BASplashActivity.class), null, null);
        assertEquals("com.norveno.im.ui.view.BAMainActivity", im.getClass().getName());
        im.findViewById(com.norveno.im.R.id.rl_nav_self).performClick();
        AppStart.settle(500);
        System.out.println(screen(im));
        im.findViewById(com.norveno.im.R.id.view_self_infos).performClick();
        Activity detail = AppStart.follow(AppStart.settle(1000), null, null);
        detail.onBackPressed();
        AppStart.settle(300);
        im.findViewById(com.norveno.im.R.id.view_self_settings).performClick();
        Activity settings = AppStart.follow(AppStart.settle(1000), null, null);
    }
}
