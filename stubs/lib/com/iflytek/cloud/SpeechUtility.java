// Stand-in for the iFlytek speech SDK's SpeechUtility (SDK start-up; no speech engine here).
package com.iflytek.cloud;

import android.content.Context;

/**
 * Holds the one utility the app creates at start; there is no speech service behind it.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
