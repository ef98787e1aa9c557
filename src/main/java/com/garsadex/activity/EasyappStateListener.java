package com.garsadex.activity;

import com.garsadex.ssl.vpn.common.lang.Texts;

class EasyappStateListener implements DialogListener {
    final EasyappUtil easyappUtil;

    EasyappStateListener(EasyappUtil easyappUtil2) {
        easyappUtil = easyappUtil2;
    }

    @Override
    public void onConfirm(int i) {
        // Only dialog ids 5 and 6 act on confirm. Without a pending login, access$4200 is called
        // with the launch address. Otherwise a progress dialog is shown first and access$4500 is
        // called with the login target.
        if (i == 5 || i == 6) {
            if (easyappUtil.pendingLogin == null) {
                EasyappUtil.access$4200(easyappUtil, easyappUtil.launchInfo.address);
                return;
            }
            easyappUtil.showProgressDialog(Texts.progressTitle, Texts.progressMessage);
            EasyappUtil.access$4500(easyappUtil, easyappUtil.loginTarget);
        }
    }

    @Override
    public void onDismiss(int i) {
        // Only ids 1, 4 and 6 lead to handleDialogClosed.
        if (i == 1 || i == 4 || i == 6) {
            easyappUtil.handleDialogClosed();
        }
    }
}
