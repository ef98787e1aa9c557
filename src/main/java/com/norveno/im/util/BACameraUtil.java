package com.norveno.im.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 视频相关的图片工具
 */
public class BACameraUtil {

    private static BACameraUtil instance;

    public static synchronized BACameraUtil getInstance() {
        if (instance == null) {
            instance = new BACameraUtil();
        }
        return instance;
    }

    /** 视频第一帧的缩略图，失败返回 null */
    public Bitmap createVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
