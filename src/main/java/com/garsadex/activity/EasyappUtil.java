package com.garsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsadex.activity.auth.AuthEventListener;
import com.garsadex.activity.view.BaseAuthDlgViewImpl;
import com.garsadex.auth.AuthListenerAdapter;
import com.garsadex.auth.AuthManager;
import com.garsadex.hook.ActivityHookRegistry;
import com.garsadex.plugin.InjectManager;
import com.garsadex.ssl.vpn.common.LoginInfoStore;
import com.garsadex.ssl.vpn.common.VpnCommonUtil;
import com.garsadex.ssl.vpn.common.lang.Texts;
import com.garsadex.ssl.vpn.line.LineListener;
import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;
import com.garsadex.sso.SsoConfig;
import com.garsadex.sso.SsoInfoTask;

import java.util.ArrayList;

/**
 * The VPN login screen. It selects a line of the configured gateway, shows the login dialog
 * (prefilled from the remembered login), logs in, loads the SSO rules when SSO is on, and then
 * starts the activity the user was going to.
 * <p>
 * Dialog ids: 1 cannot start (closes the screen), 6 line selection or login request failed
 * (confirm retries, cancel closes), 0 login refused (back to the login dialog).
 */
public class EasyappUtil extends BaseAuthActivity implements LineListener, AuthEventListener {

    /** Where the login goes: the gateway address to select a line for. */
    static class LaunchInfo {
        String address;
    }

    final LaunchInfo launchInfo = new LaunchInfo();
    AuthDialog mainDialog;
    BaseAuthDlgViewImpl contentView;
    ArrayList loadedList;
    boolean loadFinished = false;
    /** User and password of the login being made, null before the first one. */
    String[] pendingLogin;
    /** The random code typed for the pending login, when the gateway asked for one. */
    String pendingRandCode;
    /** The selected line that logins go to. */
    String loginTarget;
    private boolean rememberPassword;
    private boolean autoLogin;

    private final Handler mainHandler = new EasyappMainHandler(this);
    private final Handler messageHandler = new EasyappMessageHandler(this);
    private final Handler refreshHandler = new EasyappRefreshHandler(this);
    private final LoginListener loginListener = new LoginListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        contentView = new BaseAuthDlgViewImpl(this, Texts.authDialogTitle);
        contentView.setAuthEventListener(this);
        mainDialog = new AuthDialog(this, contentView);
        authManager.addAuthListener(loginListener);
        if (authManager.confirmOnline()) {
            return;
        }
        InjectManager.getInstance().init(getApplicationContext());
        launchInfo.address = VpnCommonUtil.normalizeUrl(InjectManager.getInstance().getAppConfig().vpnUrl);
        if (TextUtils.isEmpty(launchInfo.address)) {
            mainHandler.sendEmptyMessage(2);
        } else {
            mainHandler.sendEmptyMessage(1);
        }
    }

    void handleStartMessage() {
        selectLine(this, launchInfo.address);
    }

    /**
     * Shows dialog id with the texts; its end goes to EasyappStateListener.
     */
    static void showAlert(EasyappUtil util, int id, String title, String message) {
        util.showDialog(id, title, message, new EasyappStateListener(util));
    }

    /**
     * Selects a line of the address on a worker thread; the result comes to onContent/onError.
     */
    static void selectLine(EasyappUtil util, String address) {
        util.showProgressDialog(Texts.progressTitle, Texts.lineSelectingMessage);
        new Thread(new UrlSelectTask(util, address), "EasyappLineSelect").start();
    }

    @Override
    public void onContent(String address) {
        loginTarget = address;
        onSelectResult(0);
    }

    @Override
    public void onError(int code) {
        onSelectResult(code);
    }

    /**
     * May be called on any thread; the result is handled on the main thread (onLineSelected).
     */
    void onSelectResult(int result) {
        messageHandler.obtainMessage(42, result, 0).sendToTarget();
    }

    /**
     * Line selection ended: 0 opens the login dialog, anything else offers a retry.
     */
    static void onLineSelected(EasyappUtil util, int result) {
        util.hideProgressDialog();
        if (util.isFinishing()) {
            return;
        }
        if (result == 0) {
            util.vpnController.setServer(util.loginTarget);
            util.refreshHandler.sendEmptyMessage(291);
            util.mainDialog.show();
            util.contentView.performAutoLogin();
        } else {
            showAlert(util, 6, Texts.alertTitle, Texts.lineSelectFailed + " (" + result + ")");
        }
    }

    @Override
    public void onLogin(String userName, String password, boolean rememberPassword, boolean autoLogin) {
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, Texts.emptyUserNameTip, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingLogin = new String[] {userName, password};
        pendingRandCode = null;
        this.rememberPassword = rememberPassword;
        this.autoLogin = autoLogin;
        mainDialog.hide();
        showProgressDialog(Texts.progressTitle, Texts.progressMessage);
        sendLogin(this, loginTarget);
    }

    /**
     * Sends the pending login to the target line.
     */
    static void sendLogin(EasyappUtil util, String target) {
        util.vpnController.setServer(target);
        if (!util.authManager.login(util.pendingLogin[0], util.pendingLogin[1], util.pendingRandCode)) {
            util.hideProgressDialog();
            showAlert(util, 6, Texts.alertTitle, Texts.loginNetworkFailed);
        }
    }

    void onLoginSucceeded() {
        hideProgressDialog();
        if (pendingLogin != null) {
            LoginInfoStore.saveLoginInfo(this, pendingLogin[0], rememberPassword ? pendingLogin[1] : null, autoLogin);
        }
        vpnController.notifyAuthSuccess();
        loadFinished = false;
        if (SsoConfig.isSsoEnabled()) {
            showProgressDialog(Texts.progressTitle, Texts.progressMessage);
            new SsoInfoTask(SSLHttpRequest.getServerUrl(), SSLHttpRequest.getTwfid(), new EasyappLoadCallback(this)).execute();
        } else {
            loadFinished = true;
            onDataLoaded();
        }
    }

    void onLoginFailed(int code, String message) {
        hideProgressDialog();
        if (code == -1) {
            showAlert(this, 6, Texts.alertTitle, Texts.loginNetworkFailed);
        } else if (NextPassAuthActivity.parseErrorType(message) == 2) {
            startActivityForResult(new Intent(this, RandCodeActivity.class), NextPassAuthActivity.REQUEST_RAND_CODE);
        } else {
            showDialog(0, Texts.authFailedTitle, message, new EasyappDialogListener(this));
        }
    }

    /**
     * The random code screen ended: a typed code goes with the pending login, a cancel goes back to
     * the login dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != NextPassAuthActivity.REQUEST_RAND_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            pendingRandCode = data.getStringExtra("randcode");
            showProgressDialog(Texts.progressTitle, Texts.progressMessage);
            sendLogin(this, loginTarget);
        } else {
            mainDialog.show();
        }
    }

    /**
     * The SSO rules are in (or SSO is off): they go to the AuthManager, and the app goes on.
     */
    void onDataLoaded() {
        hideProgressDialog();
        authManager.setSsoRules(loadedList);
        launchTarget();
    }

    /**
     * Starts the activity whose launch was sent here, with its own intent, and closes this screen.
     */
    void launchTarget() {
        Intent intent = getIntent();
        String target = intent == null ? null : intent.getStringExtra(ActivityHookRegistry.EXTRA_TARGET_ACTIVITY);
        if (target != null) {
            Intent next = new Intent(intent);
            next.removeExtra(ActivityHookRegistry.EXTRA_TARGET_ACTIVITY);
            next.removeExtra("EasyApp.ShowMeReason");
            next.setClassName(this, target);
            startActivity(next);
        }
        finish();
    }

    /**
     * The user gave up (or the screen cannot work): the screen closes.
     */
    void handleDialogClosed() {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleDialogClosed();
    }

    @Override
    protected void onDestroy() {
        authManager.removeAuthListener(loginListener);
        if (mainDialog != null) {
            mainDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Passes the outcome of the logins to the screen.
     */
    static class LoginListener extends AuthListenerAdapter {

        final EasyappUtil util;

        LoginListener(EasyappUtil util) {
            this.util = util;
        }

        @Override
        public boolean onAuthSuccess(AuthManager authManager) {
            util.launchTarget();
            return true;
        }

        @Override
        public boolean onLoginSuccess(AuthManager authManager) {
            util.onLoginSucceeded();
            return true;
        }

        @Override
        public boolean onAuthFailed(int errcode, String errmsg, AuthManager authManager) {
            util.onLoginFailed(errcode, errmsg);
            return true;
        }
    }
}
