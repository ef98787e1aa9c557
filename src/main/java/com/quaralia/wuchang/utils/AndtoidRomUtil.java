package com.quaralia.wuchang.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机系统（ROM）
 */
public class AndtoidRomUtil {

	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

	/**
	 * 是否华为EMUI系统
	 */
	public static boolean isEMUI(Context context) {
		if (!TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION))) {
			return true;
		}
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Throwable e) {
			return null;
		}
	}
}
