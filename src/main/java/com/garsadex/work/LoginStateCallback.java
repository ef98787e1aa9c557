package com.garsadex.work;

import com.garsadex.auth.AuthStateListener;

/**
 * Waits for the logout that WorkLoginActivity started; once the session is down, the screen goes
 * on as if no logout had been needed.
 */
class LoginStateCallback implements AuthStateListener {

    final WorkLoginActivity activity;

    LoginStateCallback(WorkLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginStateChanged(boolean online) {
        if (online || !activity.logoutInProgress) {
            return;
        }
        AuthCommonHelper.unregisterLoginStateCallback(this);
        activity.logoutInProgress = false;
        activity.hideProgressDialog();
        activity.launchEasyAppAndFinish();
    }
}
