package com.norveno.im.av.view;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norveno.im.R;

/**
 * 通话/直播中一个人的视频格子：没有视频时显示默认图，单击、双击交给回调。
 */
public class BAUserView extends FrameLayout {

	public interface GestureCallback {
		boolean onSingleTapConfirmed(MotionEvent e, View v);

		boolean onDoubleTap(MotionEvent e, View v);
	}

	private short mnUid = 0;
	private GestureCallback mCallback = null;
	private final ImageView mDefaultImage;
	private final GestureDetector mDetector;

	public BAUserView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		mDefaultImage = new ImageView(context);
		mDefaultImage.setImageResource(R.drawable.tb_video_default);
		mDefaultImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(mDefaultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mCallback != null && mCallback.onSingleTapConfirmed(e, BAUserView.this);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mCallback != null && mCallback.onDoubleTap(e, BAUserView.this);
			}
		});
	}

	public void setUid(short uid) {
		mnUid = uid;
	}

	public short getUid() {
		return mnUid;
	}

	public void setGestureCallback(GestureCallback callback) {
		mCallback = callback;
	}

	public void showDefault() {
		mDefaultImage.setVisibility(View.VISIBLE);
		mDefaultImage.bringToFront();
	}

	public void hideDefault() {
		mDefaultImage.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		return true;
	}
}
