// Stand-in for the Hyphenate (Easemob) chat SDK's EMLog (debug log).
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
