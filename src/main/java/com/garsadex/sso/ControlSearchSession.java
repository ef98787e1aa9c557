/*
 * Groups the ControlMatchers recorded for one activity, identified by the activity class's simple
 * name, and walks them with a cursor through reset, current and advance. The constructor derives
 * two flags from the matchers' states at that moment, and later changes to the matchers do not
 * update them. markUsed and isAvailable form a 180-second cooldown timed with System.nanoTime.
 */
package com.garsadex.sso;

import android.app.Activity;

import com.garsadex.bugreport.logger.Log;

import java.util.ArrayList;

public class ControlSearchSession {
    
    public ControlSearchSession(String activity, ArrayList controls) {
        this.activityName = activity;
        this.controls = controls;
        // allFinished becomes true as soon as any one matcher is finished. hasWebControl reflects
        // all matchers in the list.
        for (ControlMatcher c : (ArrayList<ControlMatcher>)controls) {
            if (c.isWebView()) {
                hasWebControl = true;
            }
            if (c.isFinished()) {
                allFinished = true;
            }
        }
    }


    public static String getActivityName(Activity activity) {
        if (activity == null) {
            return "";
        }
        return activity.getClass().getSimpleName();
    }


    public ArrayList getControls() {
        return controls;
    }


    public boolean hasWebControl()
    {
        return hasWebControl;
    }
    
    public void reset() {
        index = 0;
    }

    public void advance() {
        ++index;
    }

    public ControlMatcher current() {
        // Returns null once the cursor has passed the last matcher, or at once for an empty list.
        if (index < controls.size()) {
            return (ControlMatcher) controls.get(index);
        }
        return null;
    }

    public boolean isOnActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = getActivityName(activity);
        // Compares simple class names only, so two activities with the same name in different
        // packages count as the same.
        return name.equals(activityName);
    }

    public void markUsed() {
        lastUsedNanos = System.nanoTime();
    }

    public boolean isAvailable() {
        Log.info(
                TAG,
                String.format("cur:%d,last:%d,interval:%d", System.nanoTime(), lastUsedNanos,
                        (System.nanoTime() - lastUsedNanos)));
        // Zero means markUsed was never called, so a fresh session is available immediately.
        if (lastUsedNanos == 0) {
            return true;
        }
        // 180 秒
        if ((System.nanoTime() - lastUsedNanos) > 1000L * 1000 * 1000 * 180) {
            Log.info(TAG, "available");
            return true;
        }
        Log.info(TAG, "not available");
        return false;
    }

    public boolean isAllFinished() {
        return allFinished;
    }

    /**
     * Only finished matchers need a stored value, looked up by the matcher's toString form. A list
     * with no finished matchers returns true.
     */
    public boolean allCustomValuesPresent() {
        for (ControlMatcher m : (ArrayList<ControlMatcher>)controls) {
            if (m.isFinished()) {
                String key = m.toString();
                if (CustomValue.getInstance().getValue(key) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private ArrayList controls;
    private int index = 0;
    private String activityName;
    private long lastUsedNanos = 0;
    private boolean allFinished = false;
    private boolean hasWebControl = false;
    
    private static final String TAG = "j";

}
