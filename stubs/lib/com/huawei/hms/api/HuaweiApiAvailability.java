// Stand-in for the Huawei Mobile Services SDK's HuaweiApiAvailability (whether a connection error can be fixed by the user).
package com.huawei.hms.api;

import android.app.Activity;

/**
 * The stand-in's connections do not fail, so no error is one the user can resolve.
 */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
