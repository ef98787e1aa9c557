package com.dorraria.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.tb.confmodulelibs.R;

import renmelio.base.ui.BasePopupWindows;

/**
 * 会议界面顶部的网络状况提示条。
 */
public class TbPopwndNotificaition extends BasePopupWindows {
	private int mnWidth;
	private int mnHeight;

	public TbPopwndNotificaition(Context context) {
		super(context);
		setContentView(R.layout.popwnd_notification);
	}

	@Override
	public void onViewCreate(View view) {
	}

	/** 以 width x height 显示在 parent 顶部 */
	public void showWnd(View parent, int width, int height) {
		mnWidth = width;
		mnHeight = height;
		showWnd(parent);
	}

	@Override
	public void onShow(View parent) {
		mwndPop.setWidth(mnWidth);
		mwndPop.setHeight(mnHeight);
		mwndPop.setFocusable(false);
		mwndPop.setOutsideTouchable(false);
		mwndPop.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	@Override
	public void onDismiss() {
	}
}
