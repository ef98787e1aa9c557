/*
 * Sends every click on the attached dialog to ImportCertActivity.handleDialogClick, ignoring which
 * button was pressed.
 */
package com.garsadex.activity;

import android.content.DialogInterface;

class ImportCertClickListener implements DialogInterface.OnClickListener {
    final ImportCertActivity activity;

    ImportCertClickListener(ImportCertActivity importCertActivity) {
        activity = importCertActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        activity.handleDialogClick();
    }
}
