package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAIntroActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 引导页：首次打开时显示
 */
public class MOAIntroAction {

    private static final String KEY_INTRO_OPENED = "MOAConfigKeys_INTRO_OPENED";

    public static boolean isFirstOpenApp() {
        return !"1".equals(FrmDBService.getConfigValue(KEY_INTRO_OPENED));
    }

    public static void setOpend() {
        FrmDBService.setConfigValue(KEY_INTRO_OPENED, "1");
    }

    public static void openIntroPage(Context context) {
        context.startActivity(new Intent(context, MOAIntroActivity.class));
    }

    /**
     * 以省内存的方式读取图片资源
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
