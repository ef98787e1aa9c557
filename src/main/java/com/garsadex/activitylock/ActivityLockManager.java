package com.garsadex.activitylock;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsadex.ssl.vpn.common.ResourceUtil;
import com.garsadex.work.LockInfo;
import com.garsadex.work.WorkConfig;

import haibison.android.lockpattern.LockPatternView;

import java.util.List;

/**
 * Tracks the app's activities for ActivityStackManager through the Application's lifecycle
 * callbacks, and locks the work area: when the app goes to the background the companion app is
 * told the time (WorkConfig.updateLastHiddenTime); when it comes back after being hidden too long
 * and the companion holds a lock password, a pattern lock covers the activity in front. The drawn
 * pattern is checked by the companion; a wrong one is counted there, and when no try is left every
 * activity is closed.
 */
public final class ActivityLockManager implements Application.ActivityLifecycleCallbacks {

    private static ActivityLockManager instance;

    private int startedCount;
    private boolean hidden;
    private Dialog lockDialog;
    private Activity lockedActivity;
    private boolean relock;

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
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStackManager.getInstance().setResumed(activity);
        if (relock) {
            relock = false;
            lock(activity);
        }
        if (!hidden) {
            return;
        }
        hidden = false;
        WorkConfig workConfig = WorkConfig.getInstance();
        if (lockDialog == null && workConfig.isHiddenTooLong()) {
            LockInfo lockInfo = workConfig.getLockInfo();
            if (lockInfo != null && lockInfo.password.length() > 0) {
                lock(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStackManager.getInstance().setResumed(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            hidden = true;
            WorkConfig.getInstance().updateLastHiddenTime();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackManager.getInstance().remove(activity);
        if (lockDialog != null && lockedActivity == activity) {
            lockDialog.dismiss();
            lockDialog = null;
            lockedActivity = null;
            relock = true;
        }
    }

    /**
     * Covers the activity with the pattern lock until the companion accepts a drawn pattern.
     */
    private void lock(Activity activity) {
        WorkConfig.getInstance().requestPatternLock();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        final TextView message = new TextView(activity);
        message.setGravity(Gravity.CENTER);
        message.setText(ResourceUtil.Strings.lockMessage);
        layout.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        final LockPatternView patternView = new LockPatternView(activity);
        layout.addView(patternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<Integer> pattern) {
                StringBuilder password = new StringBuilder();
                for (Integer cell : pattern) {
                    password.append(cell);
                }
                onPattern(password.toString(), message, patternView);
            }
        });
        lockedActivity = activity;
        lockDialog = new Dialog(activity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        lockDialog.setCancelable(false);
        lockDialog.setContentView(layout);
        lockDialog.show();
    }

    void onPattern(String password, TextView message, LockPatternView patternView) {
        WorkConfig workConfig = WorkConfig.getInstance();
        if (workConfig.tryUnlockPattern(password)) {
            workConfig.resetUnlockWrongTimes();
            lockDialog.dismiss();
            lockDialog = null;
            return;
        }
        workConfig.incUnlockWrongTimes();
        LockInfo lockInfo = workConfig.getLockInfo();
        int left = lockInfo == null ? 0 : lockInfo.maxWrongTimes - lockInfo.wrongTimes;
        if (left <= 0) {
            lockDialog.dismiss();
            lockDialog = null;
            ActivityStackManager.getInstance().finishAllActivities();
            return;
        }
        message.setText(String.format(ResourceUtil.Strings.lockWrongPattern, left));
        patternView.clearPattern(true);
    }
}
