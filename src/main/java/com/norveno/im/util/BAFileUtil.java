package com.norveno.im.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.norveno.im.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件相关的工具：大小显示、类型图标、打开文件、由 Uri 取路径
 */
public class BAFileUtil {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        file.delete();
    }

    public static String changFileSizeToString(long size) {
        return changFileSizeToString(String.valueOf(size));
    }

    /** 字节数（字符串）转为 B/KB/MB/GB 显示 */
    public static String changFileSizeToString(String size) {
        long bytes;
        try {
            bytes = Long.parseLong(size.trim());
        } catch (Exception e) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.getDefault());
    }

    /** 按扩展名取文件图标 */
    public static int getFileIconByName(Context context, String name) {
        String ext = extension(name);
        String type;
        if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps")) {
            type = "doc";
        } else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("et")) {
            type = "xls";
        } else if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps")) {
            type = "ppt";
        } else if (ext.equals("pdf")) {
            type = "pdf";
        } else if (ext.equals("txt") || ext.equals("log")) {
            type = "txt";
        } else if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z") || ext.equals("gz")) {
            type = "zip";
        } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
            type = "img";
        } else if (ext.equals("mp3") || ext.equals("amr") || ext.equals("wav") || ext.equals("aac")) {
            type = "audio";
        } else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mov")) {
            type = "video";
        } else {
            type = "other";
        }
        int id = BAR.getDrawableRes(context, "im_file_icon_" + type);
        return id != 0 ? id : R.drawable.im_file_icon_other;
    }

    /** 用系统中能处理该类型的应用打开文件 */
    public static void openFile(Context context, String path) {
        if (!isFileExist(path)) {
            BAUtil.showToast(context, R.string.im_file_not_download_or_not_exist);
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            BAUtil.showToast(context, R.string.im_unsupported_open_folder);
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BAUtil.showToast(context, R.string.im_open_file_with_other_app);
        }
    }

    /** content:// 或 file:// 的 Uri 转为文件路径 */
    public static String getConvertFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return documentPath(context, uri);
        }
        return getDataColumn(context, uri, null, null);
    }

    public static String handleImageOnKitKat(Context context, Intent data) {
        return data == null ? null : getConvertFilePath(context, data.getData());
    }

    public static String handleImageBeforeKitKat(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String documentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split.length > 1 ? split[1] : ""});
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
