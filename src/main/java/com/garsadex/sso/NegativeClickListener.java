package com.garsadex.sso;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    final PromptDialog dialog;

    NegativeClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.notifyResult(false);
    }
}
