package com.garsadex.sso;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garsadex.activity.view.NumberEditView;

/**
 * Puts the focus and the keyboard on the code field when the dialog shows.
 */
class ShowListener implements DialogInterface.OnShowListener {

    final NumberInputDialog dialog;
    final NumberEditView editView;

    ShowListener(NumberInputDialog dialog, NumberEditView editView) {
        this.dialog = dialog;
        this.editView = editView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        editView.requestFocus(View.FOCUS_DOWN);
        InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editView.findFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
