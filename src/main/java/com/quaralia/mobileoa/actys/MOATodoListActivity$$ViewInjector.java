package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Binds mlistview to R.id.lv. The view is required, so a layout without it fails at inject;
 * reset clears it.
 */
public class MOATodoListActivity$$ViewInjector<T extends MOATodoListActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv, "field 'mlistview'");
    target.mlistview = (ListView) finder.castView(view, R.id.lv, "field 'mlistview'");
  }

  @Override public void reset(T target) {
    target.mlistview = null;
  }
}
