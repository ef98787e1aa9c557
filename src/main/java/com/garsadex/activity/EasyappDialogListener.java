package com.garsadex.activity;

class EasyappDialogListener extends DialogListenerAdapter {
    final EasyappUtil easyappUtil;

    EasyappDialogListener(EasyappUtil easyappUtil2) {
        easyappUtil = easyappUtil2;
    }

    @Override
    public void onDismiss(int i) {
        // Whenever this dialog is dismissed, the main dialog is shown again.
        easyappUtil.mainDialog.show();
    }
}
