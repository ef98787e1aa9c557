package com.garsadex.work;

import android.view.View;

/**
 * "Quit" on the work-login dialog closes the app.
 */
class CancelClickListener implements View.OnClickListener {

    final WorkLoginActivity activity;

    CancelClickListener(WorkLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logoutAndExit();
    }
}
