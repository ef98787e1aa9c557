package com.quaralia.wuchang.dj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 签批设置（笔宽、颜色、登录名等）的本地存取，以及屏幕尺寸
 */
public class ClfUtil {

	private static final String SP_NAME = "dj_sign_setting";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static int getSPInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void addSP(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static String getSPString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	/**
	 * 把 #rrggbb 颜色的透明度换成 alpha（0～255）
	 */
	public static int getTransparentColor(String color, int alpha) {
		return (alpha & 0xff) << 24 | (Color.parseColor(color) & 0xffffff);
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static Point getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
