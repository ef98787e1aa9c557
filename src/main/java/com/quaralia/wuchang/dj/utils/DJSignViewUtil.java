package com.quaralia.wuchang.dj.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianju.showpdf.DJContentView;

/**
 * 创建签批控件并打开要签批的文件（pdf / aip）
 */
public class DJSignViewUtil {

	private final Context context;
	private final DJContentView writeView;

	public DJSignViewUtil(Context context, String filePath) {
		this.context = context;
		writeView = new DJContentView(context);
		if (!TextUtils.isEmpty(filePath)) {
			writeView.openFile(filePath);
		}
	}

	public DJContentView getWriteView() {
		return writeView;
	}

	/**
	 * 按保存的设置设定笔宽、颜色和是否手指书写
	 */
	public void initSetting() {
		CommonUtil.initSetting(context, writeView);
	}
}
