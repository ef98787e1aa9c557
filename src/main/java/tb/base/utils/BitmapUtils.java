package tb.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：方向、旋转、按尺寸采样解码、缩放、保存。
 */
public class BitmapUtils {

	/** 解码结果：图片、采样率、解码后和原始的宽高 */
	public static class BitmapInfo {
		public Bitmap bitmap;
		public int inSampleSize = 1;
		public int width;
		public int height;
		public int originalWidth;
		public int originalHeight;
	}

	/** 读取照片 EXIF 里的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 把图片旋转 degree 度 */
	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(degree, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** 解码图片文件，采样到不小于 reqWidth x reqHeight 的最小尺寸 */
	public static BitmapInfo decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapInfo info = new BitmapInfo();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		info.originalWidth = options.outWidth;
		info.originalHeight = options.outHeight;
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		info.inSampleSize = sample;
		info.bitmap = BitmapFactory.decodeFile(path, options);
		if (info.bitmap != null) {
			info.width = info.bitmap.getWidth();
			info.height = info.bitmap.getHeight();
		}
		return info;
	}

	/** 缩放到 width x height */
	public static Bitmap compressBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 以 JPEG 保存到 dir/name，成功返回 true */
	public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
		if (bitmap == null || dir == null || name == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
