/*
 * Fills three fields of an EJSFragment with views found by id in the source, and clears them
 * again. inject looks up each view and casts it to the field's type. reset nulls the same three
 * fields.
 */
package com.quaralia.webloader.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class EJSFragment$$ViewInjector<T extends EJSFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout lacking any of the three ids fails here
   * instead of leaving a field null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = (LinearLayout) finder.castView(view, R.id.llContent, "field 'llContent'");
    view = (View) finder.findRequiredView(source, R.id.wv, "field 'wv'");
    target.wv = (EJSWebView) finder.castView(view, R.id.wv, "field 'wv'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.llContent = null;
    target.wv = null;
    target.swipeRefreshLayout = null;
  }
}
