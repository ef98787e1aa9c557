package com.quaralia.frame.core.res;

import android.content.Context;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 按名称取资源id
 */
public class ResManager {

    public static int getDrawableInt(String name) {
        return getResId(name, "drawable");
    }

    public static int getStringInt(String name) {
        return getResId(name, "string");
    }

    public static int getColorInt(String name) {
        return getResId(name, "color");
    }

    static int getResId(String name, String type) {
        Context context = AppUtil.getApplicationContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
