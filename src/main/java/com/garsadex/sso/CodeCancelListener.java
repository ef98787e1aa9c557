package com.garsadex.sso;

import android.content.DialogInterface;

class CodeCancelListener implements DialogInterface.OnClickListener {

    final NumberInputDialog dialog;

    CodeCancelListener(NumberInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.notifyResult(false);
    }
}
