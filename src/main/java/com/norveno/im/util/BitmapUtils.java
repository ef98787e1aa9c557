package com.norveno.im.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 涂鸦、水印背景用到的图片工具
 */
public class BitmapUtils {

    /** 最近一次 saveBitmap 保存的文件 */
    private static String imagePath;

    /** 按目标尺寸缩小采样后读取图片 */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 从相册返回的数据中读取图片 */
    public static Bitmap getBitmapPathFromData(Intent data, Context context) {
        String path = BAFileUtil.getConvertFilePath(context, data.getData());
        return decodeSampledBitmapFromResource(path, 720, 720);
    }

    /**
     * 保存图片到图片目录
     *
     * @param name 文件名前缀
     * @param send 为 true 时每次存一个带时间的新文件（已发出的图不被覆盖），否则覆盖 name.png
     */
    public static void saveBitmap(Bitmap bitmap, String name, Context context, boolean send) {
        if (bitmap == null) {
            return;
        }
        String folder = BAStaticPath.PHOTO_FOLDER != null ? BAStaticPath.PHOTO_FOLDER
                : context.getFilesDir().getAbsolutePath() + "/";
        new File(folder).mkdirs();
        String fileName = send ? name + "_" + System.currentTimeMillis() + ".png" : name + ".png";
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            BAUtil.closeQuietly(out);
        }
    }

    public static String getImagePath() {
        return imagePath;
    }

    /** 以 bgColor 为底、斜排浅色文字 text 的平铺水印背景 */
    public static Drawable drawTextToBitmap(Context context, String text, int bgColor) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (160 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.argb(40, 0, 0, 0));
            paint.setTextSize(16 * density);
            canvas.rotate(-30, size / 2f, size / 2f);
            float width = paint.measureText(text);
            canvas.drawText(text, (size - width) / 2f, size / 2f, paint);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
        return drawable;
    }
}
