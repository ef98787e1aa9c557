// Stand-in for the SwipeMenuListView library's BaseSwipListAdapter (an adapter that can turn swiping off per row).
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /** Whether the row at position can be swiped open; every row can by default. */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
