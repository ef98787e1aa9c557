/*
 * When the watched dialog is dismissed, shows EasyappUtil's main dialog again, whatever the dialog
 * id.
 */
package com.garsadex.activity;

class EasyappDialogListener extends DialogListenerAdapter {
    final EasyappUtil easyappUtil;

    EasyappDialogListener(EasyappUtil easyappUtil) {
        this.easyappUtil = easyappUtil;
    }

    @Override
    public void onDismiss(int id) {
        easyappUtil.mainDialog.show();
    }
}
