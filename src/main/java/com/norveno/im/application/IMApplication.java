/*
 * Sets up process-wide services when the app starts: onCreate initializes several SDK singletons
 * with the application context, then configures the shared image loader. The static options and
 * the getImageLoaderOptions helpers supply display settings for image requests, which only work
 * once initImageLoader has called the loader's init.
 */
package com.norveno.im.application;

import android.graphics.Bitmap;

import com.quaralia.frame.core.app.EpointBaseApplication;
import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BAStaticPath;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.utilites.BALog;

public class IMApplication extends EpointBaseApplication {

	/**
	 * imageloader配置参数
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.im_image_default).showImageForEmptyUri(R.drawable.im_image_default).showImageOnFail(R.drawable.im_image_default)
			//是否缓存到内存
			.resetViewBeforeLoading(false).delayBeforeLoading(200).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate() {
		super.onCreate();
		BAStaticPath.getInstance().init(this);
		//imsdk
		BAIM.getInstance().init(this);
		BALog.init(this);
		BALoginInfos.getInstance().init(this);

		// 初始化ImageLoader
		initImageLoader();
	}

	/**
	 * @param defaultImage
	 *            加载页面默认图片资源
	 */
	public static DisplayImageOptions getImageLoaderOptions(int defaultImage) {
		// Passes 0 as the loading resource, which the library treats as no placeholder, and caches
		// in memory only.
		return getImageLoaderOptions(0, defaultImage, true, false);
	}

	public static DisplayImageOptions getImageLoaderOptions(int loading, int defaultImage, boolean inMemory, boolean onDisk) {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(loading).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(inMemory).cacheOnDisk(onDisk) // 是否缓存到内存
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// Decoded bitmaps are capped at 480x800 in memory, and downloads run on 3 threads in FIFO
		// order at priority 3 (NORM_PRIORITY 5 minus 2). The memory LRU cache holds 2 MB
		// (2*1024*1024 = 2,097,152 bytes) with one size per image. The disk cache is limited to 50
		// MB and 100 files named by URI hash code.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).memoryCacheExtraOptions(480, 800) // maxwidth,
																																						// max
																																						// height
																																						// 即保存的每个缓存文件的最大长宽
				.threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载队列的执行顺序，先进先出
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // LruCache
																															// //
																															// 可用的最大容量
				.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024) // 可用磁盘空间
				.diskCacheFileCount(100) // 可用缓存图片的数量
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

		// Must run before any image is displayed, since the loader rejects requests until it has a
		// configuration.
		ImageLoader.getInstance().init(configuration);
	}
}
