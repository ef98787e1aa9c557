package com.garsadex.auth;

import android.content.Context;

import com.garsadex.activity.BaseAuthActivity;
import com.garsadex.activitylock.ActivityStackManager;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.easyapp.NetworkHookManager;
import com.garsadex.ssl.easyapp.VpnClient;
import com.garsadex.ssl.vpn.VpnCallback;
import com.garsadex.ssl.vpn.VpnController;
import com.garsadex.sso.LogoutCallback;
import com.garsadex.work.AuthCommonHelper;

import java.util.ArrayList;

/**
 * Runs the user's authentication against the VPN gateway through the process's VpnController and
 * tells the listeners how it went. The SSO rules loaded after a login go to the rule listener;
 * after a logout they are cleared.
 */
public class AuthManager implements VpnCallback {

    private static AuthManager instance;

    private final VpnClient vpnClient;
    private final ArrayList<AuthListener> listeners = new ArrayList<AuthListener>();
    private SsoRuleListener ssoRuleListener;
    private LogoutCallback logoutCallback;
    private String password;

    private AuthManager(Context context) {
        this.vpnClient = NetworkHookManager.getVpnClient();
        vpnClient.init(context, null);
        vpnClient.setCallback(this);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
    }

    public static synchronized AuthManager getInstance() {
        return instance;
    }

    public VpnController getVpnController() {
        return vpnClient;
    }

    /**
     * True unless an auth screen is already open.
     */
    public boolean canStartAuth() {
        return ActivityStackManager.getInstance().findTaskId(BaseAuthActivity.class) == -1;
    }

    /**
     * Task of the open auth screen, or -1.
     */
    public int getAuthTaskId() {
        return ActivityStackManager.getInstance().findTaskId(BaseAuthActivity.class);
    }

    /**
     * The password of the last login.
     */
    public String getPassword() {
        return password;
    }

    public synchronized void addAuthListener(AuthListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAuthListener(AuthListener listener) {
        listeners.remove(listener);
    }

    public void setSsoRuleListener(SsoRuleListener listener) {
        this.ssoRuleListener = listener;
    }

    public void setLogoutCallback(LogoutCallback callback) {
        this.logoutCallback = callback;
    }

    /**
     * Starts a login with the given user and password (and the random code, when the gateway asked
     * for one). False when it could not be started.
     */
    public boolean login(String user, String password, String randCode) {
        this.password = password;
        vpnClient.setLoginParam(user, VpnClient.PARAM_USER);
        vpnClient.setLoginParam(password, VpnClient.PARAM_PASSWORD);
        vpnClient.setLoginParam(randCode, VpnClient.PARAM_RAND_CODE);
        return vpnClient.vpnLogin(0);
    }

    /**
     * Tells the listeners that auth is not needed because the session is up. False when it is
     * not.
     */
    public boolean confirmOnline() {
        if (!isVpnOnline()) {
            return false;
        }
        for (AuthListener listener : snapshot()) {
            listener.onAuthSuccess(this);
        }
        return true;
    }

    public boolean isVpnOnline() {
        return vpnClient.isLoggedIn();
    }

    public boolean vpnLogout() {
        return vpnClient.vpnLogout();
    }

    public void clearLoginState() {
        vpnClient.vpnReset();
        password = null;
        if (ssoRuleListener != null) {
            ssoRuleListener.onSsoRulesCleared();
        }
    }

    private synchronized ArrayList<AuthListener> snapshot() {
        return new ArrayList<AuthListener>(listeners);
    }

    @Override
    public void onVpnEvent(int event, int code, String message) {
        Log.info("AuthManager", "vpn event " + event + " code " + code);
        switch (event) {
            case EVENT_LOGIN_SUCCESS:
                for (AuthListener listener : snapshot()) {
                    listener.onLoginSuccess(this);
                }
                for (AuthListener listener : snapshot()) {
                    listener.onAuthEnd(0, null, this);
                }
                AuthCommonHelper.notifyLoginStateChanged(true);
                break;
            case EVENT_LOGIN_FAILED:
                for (AuthListener listener : snapshot()) {
                    listener.onAuthFailed(code, message, this);
                }
                break;
            case EVENT_LOGOUT:
                if (ssoRuleListener != null) {
                    ssoRuleListener.onSsoRulesCleared();
                }
                AuthCommonHelper.notifyLoginStateChanged(false);
                LogoutCallback callback = logoutCallback;
                logoutCallback = null;
                if (callback != null) {
                    callback.onLogout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hands the SSO rules loaded after a login to the rule listener.
     */
    public void setSsoRules(ArrayList rules) {
        if (ssoRuleListener != null && rules != null) {
            ssoRuleListener.onSsoRulesReady(rules);
        }
    }
}
