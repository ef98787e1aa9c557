// Stand-in for the SwipeMenuListView library's SwipeMenuItem (one button of a row's swipe menu).
package com.swipemenulistview;

import android.content.Context;

/**
 * One button of a swipe menu: the other API variant's button, with an icon above the title.
 */
public class SwipeMenuItem extends com.baoyz.swipemenulistview.SwipeMenuItem {

    private int icon;

    public SwipeMenuItem(Context context) {
        super(context);
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    @Override
    protected int getIcon() {
        return icon;
    }
}
