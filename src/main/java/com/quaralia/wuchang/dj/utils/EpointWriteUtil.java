package com.quaralia.wuchang.dj.utils;

import android.content.Context;
import android.graphics.Color;

import com.quaralia.wuchang.utils.SystemUtil;
import com.dianju.showpdf.DJContentView;

/**
 * 签批笔的设置：保存笔宽、颜色并应用到签批控件
 */
public class EpointWriteUtil {

	/** 带手写笔的平板型号，签批工具栏显示全部笔型和颜色 */
	private static final String[] PEN_DEVICES = { "CMR-AL19", "CMR-W19", "HUAWEI M2-A01L" };

	/**
	 * 是否带手写笔的平板
	 */
	public static boolean isERENEBEN() {
		String model = SystemUtil.getSystemModel();
		for (String device : PEN_DEVICES) {
			if (device.equals(model)) {
				return true;
			}
		}
		return false;
	}

	public static void setPenWidth(Context context, DJContentView view, int width) {
		ClfUtil.addSP(context, "penWidth", width);
		if (view != null) {
			view.setPenAttr(width, ClfUtil.getSPInt(context, "penColor", Color.BLACK));
		}
	}

	public static void setPenColor(Context context, DJContentView view, int color) {
		ClfUtil.addSP(context, "penColor", color);
		if (view != null) {
			view.setPenAttr(ClfUtil.getSPInt(context, "penWidth", 15), color);
		}
	}
}
