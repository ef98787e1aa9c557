package com.quaralia.wuchang.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

/**
 * 按页滑动的列表布局：记下离中心最近的一项，CenterScrollListener 据此把它滚到中间并通知翻页
 */
public class OverFlyingLayoutManager extends LinearLayoutManager {

	/**
	 * 翻页回调
	 */
	public interface OnPageChangeListener {
		void onPageScrollStateChanged(int state);

		void onPageSelected(int position);
	}

	public OnPageChangeListener onPageChangeListener;

	public OverFlyingLayoutManager(Context context, int orientation) {
		super(context, orientation, false);
	}

	/**
	 * 离中心最近的一项的位置，没有子项时为-1
	 */
	public int getCurrentPosition() {
		View child = getCenterChild();
		return child == null ? -1 : getPosition(child);
	}

	/**
	 * 离中心最近的一项的中心到列表中心的距离（像素），即把它滚到中间要滚动的量
	 */
	public int getOffsetToCenter() {
		View child = getCenterChild();
		if (child == null) {
			return 0;
		}
		return childCenter(child) - parentCenter();
	}

	private View getCenterChild() {
		View closest = null;
		int minDistance = Integer.MAX_VALUE;
		int center = parentCenter();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs(childCenter(child) - center);
			if (distance < minDistance) {
				minDistance = distance;
				closest = child;
			}
		}
		return closest;
	}

	private int parentCenter() {
		if (getOrientation() == OrientationHelper.VERTICAL) {
			return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		}
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
	}

	private int childCenter(View child) {
		if (getOrientation() == OrientationHelper.VERTICAL) {
			return (getDecoratedTop(child) + getDecoratedBottom(child)) / 2;
		}
		return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
	}
}
