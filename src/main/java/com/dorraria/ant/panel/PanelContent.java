package com.dorraria.ant.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 抽屉面板的内容区：把单击、双击交给回调，同时照常把触摸事件分发给子控件。
 */
public class PanelContent extends LinearLayout {

	public interface GestureCallback {
		boolean onSingleTapConfirmed(MotionEvent e, View view);

		boolean onDoubleTap(MotionEvent e, View view);
	}

	private GestureCallback mCallback = null;
	private final GestureDetector mDetector;

	public PanelContent(Context context) {
		this(context, null);
	}

	public PanelContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mCallback != null && mCallback.onSingleTapConfirmed(e, PanelContent.this);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mCallback != null && mCallback.onDoubleTap(e, PanelContent.this);
			}
		});
	}

	public void setGestureCallback(GestureCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
