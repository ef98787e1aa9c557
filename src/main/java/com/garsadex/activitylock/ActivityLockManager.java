package com.garsadex.activitylock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app's activities for ActivityStackManager through the Application's lifecycle
 * callbacks.
 */
public final class ActivityLockManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityLockManager instance;

    private ActivityLockManager() {
    }

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new ActivityLockManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStackManager.getInstance().add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStackManager.getInstance().setResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStackManager.getInstance().setResumed(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackManager.getInstance().remove(activity);
    }
}
