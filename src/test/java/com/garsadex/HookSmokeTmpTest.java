package com.garsadex;

import android.app.Application;

import com.garsadex.classloaderhook.HookedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = HookedApplication.class)
public class HookSmokeTmpTest {
    public static class OrigApp extends Application {
        public static boolean created;
        @Override public void onCreate() { super.onCreate(); created = true; }
    }
    @Test
    public void smoke() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("SMOKE app=" + app + " pkg=[" + app.getPackageName() + "] pkg2=[" + app.getPackageName() + "] ctx=" + app.getApplicationContext()
            + " created=" + OrigApp.created);
        android.app.Activity a = Robolectric.buildActivity(com.garsadex.test.ProcessActivity.class).setup().get();
        System.out.println("SMOKE act app=" + a.getApplication() + " " + a.getApplicationContext());
    }
}
