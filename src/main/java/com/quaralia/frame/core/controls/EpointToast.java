package com.quaralia.frame.core.controls;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一提示
 */
public class EpointToast {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
