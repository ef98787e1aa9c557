package com.garsadex.activitylock;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The app's live activities in creation order; ActivityLockManager keeps it up to date.
 */
public final class ActivityStackManager {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final ArrayList<Activity> activities = new ArrayList<Activity>();
    private Activity resumed;

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return instance;
    }

    synchronized void add(Activity activity) {
        activities.add(activity);
    }

    synchronized void remove(Activity activity) {
        activities.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }

    synchronized void setResumed(Activity activity) {
        resumed = activity;
    }

    /**
     * The activity in the foreground, or null while the app is in the background.
     */
    public synchronized Activity getTopActivity() {
        return resumed;
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        resumed = null;
    }

    /**
     * Task id of the newest live activity of the given class or its subclasses, or -1.
     */
    public synchronized int findTaskId(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return activity.getTaskId();
            }
        }
        return -1;
    }
}
