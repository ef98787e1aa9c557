/*
 * Binds the manager activity's list view, tab layout and tab indicator by id into the target's
 * fields, failing inside inject if any id is absent; reset sets the same three fields back to
 * null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAChooseAttachManagerActivity$$ViewInjector<T extends MOAChooseAttachManagerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each cast view is stored in its field before the shared local is reused for the next id.
    view = finder.findRequiredView(source, R.id.moa_attach_manager_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.moa_attach_manager_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.moa_attach_manager_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'");
    target.tabLayoutLine = finder.castView(view, R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'");
  }

  @Override public void reset(T target) {
    target.listView = null;
    target.tabLayout = null;
    target.tabLayoutLine = null;
  }
}
