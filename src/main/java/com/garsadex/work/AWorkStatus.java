package com.garsadex.work;

import android.os.Bundle;

/**
 * Login state of the companion app (aWork), from its "get_login_info" answer.
 */
public class AWorkStatus {

    /** The companion app is absent or serves another gateway. */
    public static final AWorkStatus UNAVAILABLE = new AWorkStatus();

    public final boolean available;
    public final boolean loggedIn;
    public final boolean abnormalLogout;

    private AWorkStatus() {
        available = false;
        loggedIn = false;
        abnormalLogout = false;
    }

    public AWorkStatus(Bundle bundle) {
        available = true;
        loggedIn = bundle.getBoolean("key.boolean.vpn_logined", false);
        abnormalLogout = bundle.getBoolean("key.boolean.abnormal_logout", false);
    }

    @Override
    public String toString() {
        return "AWorkStatus{available=" + available + ", loggedIn=" + loggedIn + ", abnormalLogout=" + abnormalLogout + "}";
    }
}
