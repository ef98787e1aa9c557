package com.garsadex.activity;

/**
 * Told how a dialog of BaseAuthActivity.showDialog ended. onConfirm comes from the confirm button
 * of a question dialog (ids 5 and 6); every other way out of a dialog gives onDismiss.
 */
public interface DialogListener {
    void onConfirm(int id);

    void onDismiss(int id);
}
