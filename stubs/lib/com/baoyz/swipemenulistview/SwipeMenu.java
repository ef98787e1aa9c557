// Stand-in for the SwipeMenuListView library's SwipeMenu (the buttons behind one list row).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, made by the SwipeMenuCreator for the row's view type.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
    private final int mViewType;

    protected SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public int getViewType() {
        return mViewType;
    }

    protected List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
