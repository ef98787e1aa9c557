package com.quaralia.frame.core.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.io.IOHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照与相册选图：拍照结果存入 dirPath，相册选图返回图片的本地路径
 */
public class PhotoSelector {

    private String dirPath;
    private String cameraPath;

    public PhotoSelector() {
        dirPath = AppUtil.getStoragePath() + "/photo/";
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    private Intent cameraIntent() {
        IOHelp.FoldCreate(dirPath);
        cameraPath = new File(dirPath, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        return intent;
    }

    private Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    public void requestSysCamera(Activity activity, int requestCode) {
        activity.startActivityForResult(cameraIntent(), requestCode);
    }

    public void requestSysCamera(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(cameraIntent(), requestCode);
    }

    public void requestPhotoPick(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(), requestCode);
    }

    public void requestPhotoPick(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(pickIntent(), requestCode);
    }

    /**
     * 拍照返回后取照片路径，照片不存在时返回""
     */
    public String handleCamera() {
        if (cameraPath != null && new File(cameraPath).exists()) {
            return cameraPath;
        }
        return "";
    }

    /**
     * 相册返回后取图片路径：能查到本地文件时直接返回，否则复制到 dirPath 后返回
     */
    public String handlePick(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return "";
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        return path;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        IOHelp.FoldCreate(dirPath);
        File target = new File(dirPath, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
