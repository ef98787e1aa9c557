package com.garsadex.hook;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.garsadex.auth.AuthManager;
import com.garsadex.bugreport.logger.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends activity launches through the hook activity until the VPN session is up. An activity of
 * the app that is created while enabled and offline is replaced by the hook activity, which gets
 * the activity's intent; ignored activities (and their subclasses) and the hook activity pass.
 */
public final class ActivityHookRegistry implements Application.ActivityLifecycleCallbacks {

    /** Class name of the activity that a redirected launch was meant for. */
    public static final String EXTRA_TARGET_ACTIVITY = "EasyApp.TargetActivity";

    private static ActivityHookRegistry instance;

    private String hookActivity;
    private final Set<String> ignored = new HashSet<String>();
    private boolean enabled;
    private boolean registered;

    private ActivityHookRegistry() {
    }

    public static synchronized ActivityHookRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityHookRegistry();
        }
        return instance;
    }

    public void setHookActivity(String className) {
        hookActivity = className;
    }

    public void addIgnoredActivity(String className) {
        ignored.add(className);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Application app = ApplicationHolder.getInstance().getApplication();
        if (enabled && !registered && app != null) {
            app.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    private boolean isPassed(Class<?> cls) {
        if (cls.getName().equals(hookActivity)) {
            return true;
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (ignored.contains(c.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!enabled || hookActivity == null || isPassed(activity.getClass())) {
            return;
        }
        AuthManager auth = AuthManager.getInstance();
        if (auth == null || auth.isVpnOnline()) {
            return;
        }
        Log.info("ActivityHookRegistry", "redirect " + activity.getClass().getName() + " to " + hookActivity);
        Intent intent = new Intent(activity.getIntent());
        // The auth screen starts the original activity from this extra once the session is up.
        intent.putExtra(EXTRA_TARGET_ACTIVITY, activity.getClass().getName());
        intent.setComponent(new ComponentName(activity, hookActivity));
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
