package com.dorraria.ant.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Content area of the drawer panel: single and double taps go to the callback, while touch events
 * still reach the children as usual.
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
