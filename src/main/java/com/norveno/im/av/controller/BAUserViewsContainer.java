package com.norveno.im.av.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.norveno.im.av.view.BAUserView;

import java.util.ArrayList;

/**
 * 通话/直播的视频区：远端视频格子和本地视频格子。
 * 分屏方式 mVideoSplitType：1 一路铺满，2 两路（横屏时本地小窗浮在远端上，竖屏时上下各半）。
 * 全屏时只显示全屏的那一路；小窗模式时只显示第一路。
 */
public class BAUserViewsContainer extends FrameLayout {

	public int mVideoSplitType = 1;

	private final ArrayList<BAUserView> mRemoteViews = new ArrayList<BAUserView>();
	private BAUserView mLocalView = null;
	private View mFullScreenView = null;
	private boolean mbSmallWindow = false;

	public BAUserViewsContainer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void clearRes() {
		removeAllViews();
		mRemoteViews.clear();
		mLocalView = null;
		mFullScreenView = null;
		mbSmallWindow = false;
		mVideoSplitType = 1;
	}

	public void clearFullScreenView() {
		if (mFullScreenView != null) {
			mFullScreenView = null;
			requestLayout();
		}
	}

	/** 小窗模式：只显示第一路视频 */
	public void changeToSmallWindowShow(boolean small) {
		mbSmallWindow = small;
		requestLayout();
	}

	public BAUserView addUserView(short uid, BAUserView.GestureCallback callback) {
		BAUserView view = new BAUserView(getContext());
		view.setUid(uid);
		view.setGestureCallback(callback);
		addView(view);
		mRemoteViews.add(view);
		if (mLocalView != null) {
			bringChildToFront(mLocalView);
		}
		return view;
	}

	public BAUserView addLocalVideoView(BAUserView.GestureCallback callback) {
		if (mLocalView == null) {
			mLocalView = new BAUserView(getContext());
			mLocalView.setGestureCallback(callback);
		}
		if (indexOfChild(mLocalView) == -1) {
			addView(mLocalView);
		}
		bringChildToFront(mLocalView);
		return mLocalView;
	}

	public BAUserView findVideoByUid(short uid) {
		for (BAUserView view : mRemoteViews) {
			if (view.getUid() == uid) {
				return view;
			}
		}
		return null;
	}

	public boolean removeUserView(short uid) {
		BAUserView view = findVideoByUid(uid);
		if (view == null) {
			return false;
		}
		mRemoteViews.remove(view);
		removeView(view);
		if (mFullScreenView == view) {
			mFullScreenView = null;
		}
		return true;
	}

	public void removeLocalVideoView() {
		if (mLocalView == null) {
			return;
		}
		removeView(mLocalView);
		if (mFullScreenView == mLocalView) {
			mFullScreenView = null;
		}
		mLocalView = null;
	}

	public BAUserView getLocalVideoView() {
		return mLocalView;
	}

	public View getFullScreenView() {
		return mFullScreenView;
	}

	public boolean isFullScreenShow() {
		return mFullScreenView != null;
	}

	/** 双击：进入或退出某一路的全屏 */
	public void OnDoubleTap(View child, boolean fullScreen) {
		mFullScreenView = fullScreen ? child : null;
		requestLayout();
	}

	/** 当前唯一显示的视图；没有时为 null（按分屏方式排列） */
	private View _soleView() {
		if (mFullScreenView != null) {
			return mFullScreenView;
		}
		if (mbSmallWindow && getChildCount() > 0) {
			return mRemoteViews.isEmpty() ? getChildAt(0) : mRemoteViews.get(0);
		}
		if (getChildCount() == 1) {
			return getChildAt(0);
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		View sole = _soleView();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw;
			int ch;
			if (sole != null) {
				cw = child == sole ? w : 0;
				ch = child == sole ? h : 0;
			} else if (child == mLocalView && h <= w) {
				cw = w / 4;
				ch = cw * 3 / 4;
			} else if (h <= w) {
				cw = w;
				ch = h;
			} else {
				cw = w;
				ch = h / 2;
			}
			child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		View sole = _soleView();
		int remoteIndex = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (sole != null) {
				if (child == sole) {
					child.layout(0, 0, w, h);
				} else {
					child.layout(0, 0, 0, 0);
				}
			} else if (child == mLocalView) {
				if (h <= w) {
					child.layout(0, h - child.getMeasuredHeight(), child.getMeasuredWidth(), h);
				} else {
					child.layout(0, h / 2, w, h);
				}
			} else {
				int top = h <= w ? 0 : (remoteIndex == 0 ? 0 : h / 2);
				child.layout(0, top, w, top + child.getMeasuredHeight());
				remoteIndex++;
			}
		}
	}
}
