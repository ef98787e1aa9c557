package tb.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * 图片内存缓存：按 key 缓存位图，并按文件路径读取并缓存本地图片。
 */
public class ImageDownLoader {
	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageDownLoader(Context context) {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/** 按路径取图片：先看缓存，没有则读文件并放入缓存 */
	public Bitmap showCacheBitmap(String path) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		if (path == null || !new File(path).exists()) {
			return null;
		}
		bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			mMemoryCache.remove(path);
			addBitmapToMemoryCache(path, bitmap);
		}
		return bitmap;
	}
}
