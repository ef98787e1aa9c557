package com.garsadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garsadex.activity.view.LoginCallback;
import com.garsadex.ssl.vpn.common.lang.Texts;

/**
 * Auth screen with the secondary login dialog. A login that the gateway answers with a random
 * code request goes through RandCodeActivity once; a password policy error offers the password
 * change.
 */
public class NextPassAuthActivity extends BaseAuthActivity implements LoginCallback {

    /** Request code of RandCodeActivity. */
    static final int REQUEST_RAND_CODE = 2;

    boolean randCodeRequested = false;
    private NextPassAuthCallback callback;
    private NextPassAuthDialog dialog;
    private String userName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        callback = new NextPassAuthCallback(this);
        authManager.addAuthListener(callback);
        if (authManager.confirmOnline()) {
            return;
        }
        dialog = new NextPassAuthDialog(this, this);
        dialog.show();
    }

    @Override
    public void login(String userName, String password, boolean rememberPassword, boolean autoLogin, boolean silent) {
        this.userName = userName;
        this.password = password;
        startLogin(null);
    }

    private void startLogin(String randCode) {
        showProgressDialog(Texts.progressTitle, Texts.progressMessage);
        if (!authManager.login(userName, password, randCode)) {
            hideProgressDialog();
            showDialog(0, Texts.authFailedTitle, "无法连接VPN服务器", null);
        }
    }

    /**
     * Kind of a login failure from the gateway's text: 4 password policy, 1 wrong random code,
     * 2 random code needed, 0 anything else.
     */
    static int parseErrorType(String errmsg) {
        if (errmsg == null) {
            return 0;
        }
        if (errmsg.contains("pwp_errorcode=")) {
            return 4;
        }
        if (errmsg.contains("randcode_error")) {
            return 1;
        }
        if (errmsg.contains("randcode")) {
            return 2;
        }
        return 0;
    }

    /**
     * The password no longer meets the policy: offer to change it.
     */
    void handleAuthError(String errmsg) {
        showDialog(FIRST_QUESTION_ID, Texts.pwdPolicyTitle, Texts.pwdPolicyMessage,
                new AuthErrorListener(this, this, errmsg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RAND_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            startLogin(data.getStringExtra("randcode"));
        }
    }

    /**
     * Ends this auth screen.
     */
    void onCancel() {
        authManager.removeAuthListener(callback);
        if (dialog != null && dialog.isShowing()) {
            dialog.onCancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        authManager.removeAuthListener(callback);
        super.onDestroy();
    }
}
