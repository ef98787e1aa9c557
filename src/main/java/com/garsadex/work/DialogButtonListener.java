package com.garsadex.work;

import android.content.DialogInterface;

/**
 * Button listener given to the builder of the work-login dialog. The buttons get their own click
 * listeners once the dialog shows (so that it stays open), so this one does nothing.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {

    final WorkLoginActivity activity;

    DialogButtonListener(WorkLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
