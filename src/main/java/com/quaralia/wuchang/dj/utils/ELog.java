package com.quaralia.wuchang.dj.utils;

import android.util.Log;

/**
 * 签批模块的调试日志
 */
public class ELog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg == null ? "null" : msg);
	}
}
