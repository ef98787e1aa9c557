/*
 * Connects MOAAttachListActivity to its swipe-menu list. inject finds lv, casts it to
 * SwipeMenuListView for the target field, and registers an item click listener that passes all
 * four arguments to the target's onItemClick.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

/**
 * Binds lv and routes its item clicks to onItemClick; findRequiredView fails if R.id.lv is
 * missing.
 */
public class MOAAttachListActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAttachListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    target.lv = (SwipeMenuListView) finder.castView(view, R.id.lv, "field 'lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void reset(T target) {
    target.lv = null;
  }
}
