/*
 * Binds the attachment fragment's list view by id and forwards its item clicks to the fragment's
 * onItemClick; reset clears only the field and leaves the listener on the view.
 */
package com.quaralia.wuchang.frgs;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_FuJianFragment$$ViewInjector<T extends com.quaralia.wuchang.frgs.WC_FuJianFragment> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The cast on the listener line requires the view with this id to be an AdapterView.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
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
