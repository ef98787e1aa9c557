package com.garsadex.sso;

import com.garsadex.auth.AuthManager;

/**
 * Runs once the logout that SsoRecorder started has finished: the progress goes away and the
 * login screen comes back.
 */
public class LogoutCallback {

    final SsoRecorder recorder;
    final AuthManager authManager;

    LogoutCallback(SsoRecorder recorder, AuthManager authManager) {
        this.recorder = recorder;
        this.authManager = authManager;
    }

    public void onLogout() {
        recorder.dismissProgress();
        recorder.showLoginReason();
    }
}
