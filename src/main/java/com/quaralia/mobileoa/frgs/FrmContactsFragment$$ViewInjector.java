/*
 * Binds the two list views of FrmContactsFragment for ButterKnife and clears them again. inject
 * fills the fields, and reset nulls the same two fields.
 */
package com.quaralia.mobileoa.frgs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmContactsFragment$$ViewInjector<T extends FrmContactsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required and cast to the field's type. The quoted field name only
   * labels the error when the lookup or cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (ListView) finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
  }

  /**
   * This nulls exactly the fields that inject set, so the fragment holds no stale views.
   */
  @Override public void reset(T target) {
    target.lv = null;
    target.mSwipeLayout = null;
  }
}
