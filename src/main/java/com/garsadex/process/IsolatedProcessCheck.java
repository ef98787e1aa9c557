package com.garsadex.process;

import android.os.Build;
import android.os.Process;

/**
 * Tells whether this process runs as an isolated process (no access to the app's data).
 */
public final class IsolatedProcessCheck {

    private IsolatedProcessCheck() {
    }

    public static boolean isIsolated() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Process.isIsolated();
        }
        // Isolated uids lie in 99000..99999 within each user range.
        int appId = Process.myUid() % 100000;
        return appId >= 99000 && appId <= 99999;
    }
}
