package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Binds mlistview to R.id.lv; a layout without that id makes findRequiredView throw.
 */
public class WC_FeedbackActivity$$ViewInjector<T extends WC_FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv, "field 'mlistview'");
    target.mlistview = finder.castView(view, R.id.lv, "field 'mlistview'");
  }

  /**
   * Drops the view reference when the binding is reset.
   */
  @Override public void reset(T target) {
    target.mlistview = null;
  }
}
