package com.quaralia.frame.core.log;

import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "EpointFrame";

    /**
     * 框架日志
     */
    public static void frm_log(Class<?> cls, String msg) {
        Log.i(TAG, cls.getSimpleName() + ": " + msg);
    }

    /**
     * 写入存储目录下 log/yyyy-MM-dd.txt
     */
    public static synchronized void Log2Storage(String msg) {
        Date now = new Date();
        File dir = new File(AppUtil.getStoragePath() + "/log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".txt");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            String line = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now) + " " + msg + "\n";
            out.write(line.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "Log2Storage", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
