// Stand-in for the SwipeMenuListView library's SwipeMenuListView (a ListView whose rows swipe open a menu).
package com.swipemenulistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The other API variant's list, as this variant's callers use it: the creator and the listener
 * get this variant's SwipeMenu, a tapped button always closes the menu, and while a row is being
 * swiped the given SwipeRefreshLayout does not react.
 */
public class SwipeMenuListView extends com.baoyz.swipemenulistview.SwipeMenuListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(final SwipeMenuCreator menuCreator) {
        super.setMenuCreator(menuCreator == null ? null : new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                menuCreator.create((SwipeMenu) menu);
            }
        });
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener == null ? null
                : new com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                listener.onMenuItemClick(position, (SwipeMenu) menu, index);
                return false;
            }
        });
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected SwipeMenu newMenu(int viewType) {
        return new SwipeMenu(viewType);
    }

    @Override
    protected void onSwiping(boolean swiping) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(!swiping);
        }
    }
}
