/*
 * Drives the auto-login loop on the recorder's handler: while a login is pending it runs the login
 * steps, and reposts itself every 500 ms until they report success.
 */
package com.garsadex.sso;

class LoginPoller implements Runnable {

    final SsoRecorder monitor;

    LoginPoller(SsoRecorder monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if (!this.monitor.loginPending) {
            return;
        }
        boolean result = this.monitor.runLoginSteps();
        if (!result) {
            this.monitor.handler.postDelayed(this, 500L);
        }

    }
}
