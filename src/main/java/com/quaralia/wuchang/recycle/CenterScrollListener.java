/*
 * Snaps a RecyclerView laid out by OverFlyingLayoutManager so that, once scrolling stops, the
 * nearest item is centred. It also forwards each scroll state, and the selected page, to the
 * layout manager's OnPageChangeListener. mAutoSet records that the listener has started its own
 * snap scroll.
 */
package com.quaralia.wuchang.recycle;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

/**
 * 在静止停下来时，如果有偏移会自动设置到中间位置
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Set when a snap scroll starts; cleared by any dragging or settling state and after the next
     * idle report.
     */
    private boolean mAutoSet = false;

    public CenterScrollListener(){

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The RecyclerView must use OverFlyingLayoutManager; any other layout manager makes this
        // cast throw ClassCastException.
        OverFlyingLayoutManager layoutManager = (OverFlyingLayoutManager) recyclerView.getLayoutManager();
        OverFlyingLayoutManager.OnPageChangeListener listener = layoutManager.onPageChangeListener;
        if(listener != null){
            // Every state is forwarded before any snapping is decided.
            listener.onPageScrollStateChanged(newState);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if(mAutoSet){
                if(listener != null){
                    listener.onPageSelected(layoutManager.getCurrentPosition());
                }
                mAutoSet = false;
            }else {
                int dx = layoutManager.getOffsetToCenter();//获得到中间position距离中心的偏移量
                // A non-zero offset starts a smooth scroll by that amount along the layout's axis;
                // an offset of 0 means the item is already centred, so the page is reported at
                // once.
                if (dx != 0) {
                    if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
                        recyclerView.smoothScrollBy(0, dx);
                    } else {
                        recyclerView.smoothScrollBy(dx, 0);
                    }
                    mAutoSet = true;
                }else {
                    if(listener != null){
                        listener.onPageSelected(layoutManager.getCurrentPosition());
                    }
                    mAutoSet = false;
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mAutoSet = false;
        }else if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mAutoSet = false;
        }
    }
}
