package com.garsadex.classloaderhook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garsadex.activity.EasyappUtil;
import com.garsadex.auth.AuthManager;
import com.garsadex.hook.ActivityHookRegistry;
import com.garsadex.hook.ApplicationHolder;
import com.garsadex.inject.InjectManager;
import com.garsadex.test.ProcessActivity;
import com.garsadex.work.WorkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launch gate: while the VPN session is down, a launch of the app goes through HookedActivity
 * to the auth screen of the inject configuration, which learns the activity that was meant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HookedActivityTest {

    @After
    public void disable() {
        ActivityHookRegistry.getInstance().setEnabled(false);
    }

    @Test
    public void launchWhileOfflineGoesThroughTheHookToTheAuthScreen() {
        Application app = RuntimeEnvironment.getApplication();
        InjectManager.getInstance().init(app);
        WorkConfig.setApplicationContext2(app);
        AuthManager.init(app);
        AuthManager.getInstance().clearLoginState();
        ApplicationHolder.getInstance().setApplication(app);
        ActivityHookRegistry registry = ActivityHookRegistry.getInstance();
        registry.setHookActivity(HookedActivity.class.getName());
        registry.addIgnoredActivity("com.garsadex.activity.BaseAuthActivity");
        registry.setEnabled(true);

        Intent launch = new Intent(Intent.ACTION_MAIN);
        Activity target = Robolectric.buildActivity(ProcessActivity.class, launch).create().get();
        assertTrue(target.isFinishing());
        Intent toHook = shadowOf(target).getNextStartedActivity();
        assertEquals(HookedActivity.class.getName(), toHook.getComponent().getClassName());

        Activity hook = Robolectric.buildActivity(HookedActivity.class, toHook).setup().get();
        Intent toAuth = shadowOf(hook).getNextStartedActivity();
        assertEquals(EasyappUtil.class.getName(), toAuth.getComponent().getClassName());
        assertEquals(ProcessActivity.class.getName(), toAuth.getStringExtra(ActivityHookRegistry.EXTRA_TARGET_ACTIVITY));
        assertTrue(hook.isFinishing());
    }
}
