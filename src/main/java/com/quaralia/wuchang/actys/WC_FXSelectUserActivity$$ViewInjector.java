/*
 * Looks up the list view with id moa_chooseperson_listview in the given source, casts it to the
 * field's type and stores it in the activity's listView field. reset sets that field back to null.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_FXSelectUserActivity$$ViewInjector<T extends WC_FXSelectUserActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moa_chooseperson_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.moa_chooseperson_listview, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
