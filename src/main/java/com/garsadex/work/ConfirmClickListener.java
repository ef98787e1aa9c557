package com.garsadex.work;

import android.view.View;

/**
 * "Log in" on the work-login dialog opens the companion app's login; the dialog stays until the
 * login state changes.
 */
class ConfirmClickListener implements View.OnClickListener {

    final WorkLoginActivity activity;

    ConfirmClickListener(WorkLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WorkConfig.loginAWork(activity);
    }
}
