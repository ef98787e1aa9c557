package com.dorraria.video;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tb.confmodulelibs.R;

/**
 * 一个参会人的视频格子：没有视频时显示默认图，底部显示名字；单击、双击、右滑交给回调，
 * 触摸事件交给触摸监听（本地视频拖动用）。
 */
public class UserView extends FrameLayout {

	public interface GestureCallback {
		boolean onSingleTapConfirmed(MotionEvent e, View v);

		boolean onDoubleTap(MotionEvent e, View v);

		boolean onFlingRight(UserView userView);
	}

	public interface onTouchEvent {
		void onTouch(View view, MotionEvent event);
	}

	/** 右滑的最小水平距离（像素） */
	private static final int FLING_MIN_DISTANCE = 100;

	private short mnUid = 0;
	private boolean mbIsBind = false;
	private GestureCallback mGestureCallback = null;
	private onTouchEvent mTouchListener = null;
	private final ImageView mDefaultImage;
	private final TextView mDisplayName;
	private final GestureDetector mDetector;

	public UserView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		mDefaultImage = new ImageView(context);
		mDefaultImage.setImageResource(R.drawable.tb_video_default);
		mDefaultImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		super.addView(mDefaultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDisplayName = new TextView(context);
		mDisplayName.setTextColor(Color.WHITE);
		super.addView(mDisplayName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM));
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mGestureCallback != null && mGestureCallback.onSingleTapConfirmed(e, UserView.this);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mGestureCallback != null && mGestureCallback.onDoubleTap(e, UserView.this);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null || mGestureCallback == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (dx > FLING_MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
					return mGestureCallback.onFlingRight(UserView.this);
				}
				return false;
			}
		});
	}

	public void setUid(short uid) {
		mnUid = uid;
	}

	public short getUid() {
		return mnUid;
	}

	public void setDisplayName(String name) {
		mDisplayName.setText(name);
		mDisplayName.bringToFront();
	}

	public void setIsBind(boolean bind) {
		mbIsBind = bind;
	}

	public void setGestureCallback(GestureCallback callback) {
		mGestureCallback = callback;
	}

	public void setOnTouchEventListener(onTouchEvent listener) {
		mTouchListener = listener;
	}

	/** 显示默认图（没有视频） */
	public void showDefault() {
		mDefaultImage.setVisibility(View.VISIBLE);
		mDefaultImage.bringToFront();
		mDisplayName.bringToFront();
	}

	/** 隐藏默认图（视频已绑定） */
	public void hideDefault() {
		mDefaultImage.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchListener != null) {
			mTouchListener.onTouch(this, event);
		}
		mDetector.onTouchEvent(event);
		return true;
	}
}
