package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAIntroActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.InputStream;

/**
 * 引导页：首次打开(每个版本)时显示
 */
public class MOAIntroAction {

    /**
     * The flag is kept per app version, so a new version shows the intro once again.
     */
    private static String getOpenedKey() {
        return "MOAConfigKeys_INTRO_OPENED:" + MOABaseInfo.getAppVersionInfo();
    }

    public static boolean isFirstOpenApp() {
        return !"1".equals(FrmDBService.getConfigValue(getOpenedKey()));
    }

    public static void setOpend() {
        FrmDBService.setConfigValue(getOpenedKey(), "1");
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
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
