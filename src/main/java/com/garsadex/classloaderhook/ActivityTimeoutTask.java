/*
 * Fallback runnable that logs a timeout and then calls the given activity's
 * onEnterAnimationComplete itself, so the activity moves on even if the system never sends that
 * callback.
 */
package com.garsadex.classloaderhook;

import android.annotation.TargetApi;

import com.garsadex.bugreport.logger.Log;

class ActivityTimeoutTask implements Runnable {

    final HookedActivity activity;

    ActivityTimeoutTask(HookedActivity activity) {
        this.activity = activity;
    }

    @TargetApi(21)
    @Override
    public void run() {
        Log.info("HookeActivity", "timeout");
        this.activity.onEnterAnimationComplete();
    }
}
