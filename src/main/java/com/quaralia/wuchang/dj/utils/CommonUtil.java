package com.quaralia.wuchang.dj.utils;

import android.content.Context;
import android.graphics.Color;

import com.dianju.showpdf.DJContentView;

/**
 * 签批控件的登录与画笔设置
 */
public class CommonUtil {

	/**
	 * 以签章用户登录签批引擎，成功返回 "ok"，否则返回提示文字
	 */
	public static String login(Context context, DJContentView view, String userId) {
		String result = String.valueOf(view.login(userId, 2, ""));
		if ("ok".equalsIgnoreCase(result) || isPositive(result)) {
			return "ok";
		}
		return "签章用户登录失败（" + result + "）";
	}

	private static boolean isPositive(String result) {
		try {
			return Integer.parseInt(result.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 按保存的设置设定笔宽、颜色，以及是否允许手指书写
	 */
	public static void initSetting(Context context, DJContentView view) {
		int penWidth = ClfUtil.getSPInt(context, "penWidth", 15);
		int penColor = ClfUtil.getSPInt(context, "penColor", Color.BLACK);
		view.setPenAttr(penWidth, penColor);
		view.setUseFingerWrite("true".equals(ClfUtil.getSPString(context, "isHandWrite", "true")));
	}
}
