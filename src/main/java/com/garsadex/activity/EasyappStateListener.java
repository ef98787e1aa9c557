package com.garsadex.activity;

import com.garsadex.ssl.vpn.common.lang.Texts;

class EasyappStateListener implements DialogListener {
    final EasyappUtil easyappUtil;

    EasyappStateListener(EasyappUtil easyappUtil) {
        this.easyappUtil = easyappUtil;
    }

    @Override
    public void onConfirm(int id) {
        // Only dialog ids 5 and 6 act on confirm. Without a pending login, selectLine is called
        // with the launch address. Otherwise a progress dialog is shown first and sendLogin is
        // called with the login target.
        if (id == 5 || id == 6) {
            if (easyappUtil.pendingLogin == null) {
                EasyappUtil.selectLine(easyappUtil, easyappUtil.launchInfo.address);
                return;
            }
            easyappUtil.showProgressDialog(Texts.progressTitle, Texts.progressMessage);
            EasyappUtil.sendLogin(easyappUtil, easyappUtil.loginTarget);
        }
    }

    @Override
    public void onDismiss(int id) {
        // Only ids 1, 4 and 6 lead to handleDialogClosed.
        if (id == 1 || id == 4 || id == 6) {
            easyappUtil.handleDialogClosed();
        }
    }
}
