package com.quaralia.frame.core.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 设备信息与通知栏
 */
public class PhoneUtil {

    /**
     * 设备标识（ANDROID_ID），取不到时返回""
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void cancelAllNotify(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * 取消一条聊天通知。通知id为会话id与会话类型（均为数字）之和，会话id不是数字时为1。
     */
    public static void cancelNotify(String chatId, String chatType, Context context) {
        int id = 1;
        try {
            id = Integer.parseInt(chatId);
            id = id + Integer.parseInt(chatType);
        } catch (NumberFormatException ignored) {
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
