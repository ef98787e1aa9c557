package com.norveno.im.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * IM 使用的本地目录。init 之后各目录以 "/" 结尾，可直接拼接文件名。
 */
public class BAStaticPath {

    /** 根目录 */
    public static String ROOT_FOLDER;
    /** 聊天附件 */
    public static String ATTACH_FOLDER;
    /** 下载的文件 */
    public static String DOWNLOAD_FOLDER;
    /** 图片缓存（应用图标等） */
    public static String IMAGE_FOLDER;
    /** 拍照和发送的图片 */
    public static String PHOTO_FOLDER;
    /** 语音 */
    public static String RECORDER_FOLDER;
    /** 草稿等数据 */
    public static String DATA_FOLDER;

    private static BAStaticPath instance;

    public static synchronized BAStaticPath getInstance() {
        if (instance == null) {
            instance = new BAStaticPath();
        }
        return instance;
    }

    private BAStaticPath() {
    }

    public void init(Context context) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        ROOT_FOLDER = new File(base, "im").getAbsolutePath() + "/";
        ATTACH_FOLDER = makeDir("attach");
        DOWNLOAD_FOLDER = makeDir("download");
        IMAGE_FOLDER = makeDir("image");
        PHOTO_FOLDER = makeDir("photo");
        RECORDER_FOLDER = makeDir("recorder");
        DATA_FOLDER = makeDir("data");
    }

    private static String makeDir(String name) {
        File dir = new File(ROOT_FOLDER + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
