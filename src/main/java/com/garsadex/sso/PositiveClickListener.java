package com.garsadex.sso;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final PromptDialog dialog;

    PositiveClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.notifyResult(true);
    }
}
