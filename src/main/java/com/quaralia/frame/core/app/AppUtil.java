package com.quaralia.frame.core.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

/**
 * 应用级工具：全局Context与存储目录
 */
public class AppUtil {

    /**
     * 获取Application上下文
     */
    public static Context getApplicationContext() {
        try {
            return EpointBaseApplication.getInstance();
        } catch (IllegalStateException e) {
            // 框架Application未启动时（例如宿主为普通Application），取当前进程的Application
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                return (Application) app;
            } catch (Exception ex) {
                throw e;
            }
        }
    }

    /**
     * 获取应用的文件存储根目录
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + getApplicationContext().getPackageName();
    }
}
