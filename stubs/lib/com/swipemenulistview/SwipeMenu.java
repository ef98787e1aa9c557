// Stand-in for the SwipeMenuListView library's SwipeMenu (the buttons behind one list row).
package com.swipemenulistview;

/**
 * The buttons of one row's swipe menu, made by the SwipeMenuCreator: the other API variant's
 * menu, which this one's items can be added to, and which can be emptied.
 */
public class SwipeMenu extends com.baoyz.swipemenulistview.SwipeMenu {

    SwipeMenu(int viewType) {
        super(viewType);
    }

    public void removeAllItem() {
        getMenuItems().clear();
    }
}
