/*
 * Turns AuthManager results into NextPassAuthActivity actions. Each callback first hides the
 * progress dialog. The success paths notify the VPN controller and close the activity. Failures
 * are sorted by parseErrorType into a captcha screen, an error dialog or password-policy handling.
 */
package com.garsadex.activity;

import android.content.Intent;

import com.garsadex.auth.AuthListenerAdapter;
import com.garsadex.auth.AuthManager;
import com.garsadex.ssl.vpn.common.ErrorReporter;
import com.garsadex.ssl.vpn.common.lang.Texts;

class NextPassAuthCallback extends AuthListenerAdapter {
    final NextPassAuthActivity activity;

    NextPassAuthCallback(NextPassAuthActivity nextPassAuthActivity) {
        activity = nextPassAuthActivity;
    }

    @Override
    public boolean onAuthSuccess(AuthManager authManager) {
        activity.hideProgressDialog();
        activity.vpnController.notifyAuthSuccess();
        activity.onCancel();
        return true;
    }

    @Override
    public boolean onLoginSuccess(AuthManager authManager) {
        activity.hideProgressDialog();
        activity.vpnController.notifyAuthSuccess();
        activity.onCancel();
        return true;
    }

    @Override
    public boolean onAuthFailed(int errcode, String errmsg, AuthManager authManager) {
        activity.hideProgressDialog();
        // Cases fall through in source order. Type 2 opens RandCodeActivity once. A repeated type
        // 2 falls into type 1, which reports error 6911 and then falls into default, showing the
        // controller's error text. Type 4 goes to handleAuthError alone.
        switch (activity.parseErrorType(errmsg)) {
            case 2:
                // randCodeRequested lets the captcha screen open only on the first type-2 failure.
                // Its result returns to the activity under REQUEST_RAND_CODE.
                if (!activity.randCodeRequested) {
                    activity.randCodeRequested = true;
                    Intent it = new Intent(activity, RandCodeActivity.class);
                    activity.startActivityForResult(it, NextPassAuthActivity.REQUEST_RAND_CODE);
                    return true;
                }
                activity.randCodeRequested = true;

            case 1:
                activity.randCodeRequested = true;
                ErrorReporter.report(6911, "evil login detected");

            default:
                activity.showDialog(0,
                        Texts.authFailedTitle,
                        activity.vpnController.vpnGeterr(), null);
                return true;

            case 4:
                activity.handleAuthError(errmsg);
        }

        return true;
    }

    @Override
    public boolean onAuthEnd(int authtype, String errmsg, AuthManager authManager) {
        activity.hideProgressDialog();
        activity.onCancel();
        return false;
    }
}
