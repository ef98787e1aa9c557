/*
 * Binds the activity's swipe-refresh layout and swipe-menu list from its layout by id into the
 * target's package-visible fields. findRequiredView fails when a view is absent, naming the field
 * in its message; reset nulls both fields.
 */
package com.quaralia.mobileoa.actys;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAMailListActivity$$ViewInjector<T extends MOAMailListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
        target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
        view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
        target.listView = (SwipeMenuListView) finder.castView(view, R.id.lv, "field 'listView'");
    }

    @Override public void reset(T target) {
        target.mSwipeLayout = null;
        target.listView = null;
    }
}
