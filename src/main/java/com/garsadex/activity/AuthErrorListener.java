/*
 * Reacts to the password-policy error dialog, ignoring the dialog id on both paths. Confirming
 * opens PasswordPolicyActivity with the error text, and that activity parses the code out of it.
 * Dismissing shows a logout progress dialog and logs the VPN out.
 */
package com.garsadex.activity;

import android.content.Context;
import android.content.Intent;

import com.garsadex.ssl.vpn.common.lang.Texts;

class AuthErrorListener implements DialogListener {
    final BaseAuthActivity activity;
    final Context context;
    final String errorMsg;

    AuthErrorListener(BaseAuthActivity baseAuthActivity, Context context, String errorMsg) {
        activity = baseAuthActivity;
        this.context = context;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onConfirm(int id) {
        Intent intent = new Intent(context, PasswordPolicyActivity.class);
        // The key must match the one PasswordPolicyActivity.onCreate reads.
        intent.putExtra("PASSWORD_POLICY_ERROR_MSG", errorMsg);
        activity.startActivity(intent);
    }

    @Override
    public void onDismiss(int id) {
        activity.showProgressDialog(Texts.progressTitle, Texts.logoutMessage);
        activity.vpnController.vpnLogout();
    }
}
