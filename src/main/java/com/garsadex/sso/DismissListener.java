package com.garsadex.sso;

import android.content.DialogInterface;

/**
 * A cancelled prompt counts as giving up.
 */
class DismissListener implements DialogInterface.OnCancelListener {

    final PromptDialog dialog;

    DismissListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.notifyResult(false);
    }
}
