/*
 * Reacts to activity lifecycle callbacks for an SsoRecorder. It keeps the recorder's
 * current-activity reference up to date, and on each resume it either attempts a login or shows
 * one of two dialogs. A dialog is shown only when runMode is 2, errorState is non-zero and capture
 * is enabled: errorState 1 opens a NumberInputDialog and errorState 2 a PromptDialog. Pause clears
 * the reference, cancels the login check and fills custom values. Destroy dismisses the open
 * dialog only if it belongs to the destroyed activity. Splash activities are skipped on resume and
 * pause.
 */
package com.garsadex.sso;

import android.app.Activity;
import android.os.Bundle;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.lifecycle.ActivityLifecycleListener;

import java.lang.ref.WeakReference;

class ActivityLifecycleWatcher implements ActivityLifecycleListener {
	final SsoRecorder sso;

	ActivityLifecycleWatcher(SsoRecorder sso) {
		this.sso = sso;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (sso.isSplashActivity(activity)) {
			return;
		}
		Log.c(SsoRecorder.LOG_TAG, "activity:" + activity.getClass().getName());
		// Stored weakly so the recorder does not keep a finished activity in memory.
		sso.activityRef = new WeakReference<Activity>(activity);
		if (sso.runMode != 2 || sso.errorState == 0
				|| !sso.captureEnabled) {
			sso.tryLogin();
			return;
		}
		// Clearing the flag before the dialog is built stops later resumes from stacking a second
		// dialog. Only onActivityDestroyed sets the flag back to true.
		sso.captureEnabled = false;
		// Remembers which activity owns the dialog, so a later destroy of some other activity
		// leaves the dialog open.
		sso.dialogActivityRef = sso.activityRef;
		switch (sso.errorState) {
		case 1:
			sso.retryDialog = new NumberInputDialog(activity, sso);
			sso.retryDialog.show();
			break;
		case 2:
			sso.failDialog = new PromptDialog(activity, sso);
			sso.failDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (sso.isSplashActivity(activity)) {
			return;
		}
		Log.c(SsoRecorder.LOG_TAG, "activity:" + activity.getClass().getName());
		// An empty reference is used instead of null, so activityRef itself stays non-null after a
		// pause.
		sso.activityRef = new WeakReference<Activity>(null);
		sso.cancelLoginCheck();
		sso.fillCustomValues(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Unlike resume and pause, this does not check isSplashActivity. It re-enables capture, so
		// the dialog can appear again on the next qualifying resume.
		// An open dialog is left alone unless it belongs to the activity being destroyed.
		Activity dialogActivity = (Activity) sso.dialogActivityRef.get();
		// When the owner reference has been cleared or collected, get() returns null and cleanup
		// still runs.
		if (dialogActivity != null && dialogActivity != activity) {
			return;
		}
		if (sso.errorState != 0) {
			switch (sso.errorState) {
			case 1:
				if (sso.retryDialog != null) {
					sso.retryDialog.dismiss();
					sso.retryDialog = null;
				}
				break;
			case 2:
				if (sso.failDialog != null) {
					sso.failDialog.dismiss();
					sso.failDialog = null;
				}
				break;
			default:
				break;
			}
			sso.captureEnabled = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
	}
}
