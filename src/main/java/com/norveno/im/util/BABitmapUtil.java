package com.norveno.im.util;

import android.graphics.Bitmap;

/**
 * 读取缩略图
 */
public class BABitmapUtil {

    /** 按宽高缩小采样读取图片，失败返回 null */
    public static Bitmap getBitmap(String path, int width, int height) {
        return BitmapUtils.decodeSampledBitmapFromResource(path, width, height);
    }
}
