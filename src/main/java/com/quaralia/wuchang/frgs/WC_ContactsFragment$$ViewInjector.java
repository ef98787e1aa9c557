/*
 * Binds the contacts fragment's list view and swipe-refresh layout by id, casting each to its
 * field's type, and clears both fields again on reset.
 */
package com.quaralia.wuchang.frgs;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_ContactsFragment$$ViewInjector<T extends com.quaralia.wuchang.frgs.WC_ContactsFragment> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the source view has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
  }

  @Override public void reset(T target) {
    target.lv = null;
    target.mSwipeLayout = null;
  }
}
