/*
 * Binds the chooser activity's seven view fields to views in the activity's layout by resource id,
 * and clears them again. inject looks up each id through the Finder. The quoted string names the
 * field in the error that findRequiredView raises when the view is missing. castView then checks
 * the view against the field's type before assignment. reset nulls every field.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAChoosePersonActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAChoosePersonActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each field takes the same two steps. It looks up the required view by id, then casts it, and
    // a failure at either step reports the field's name.
    view = finder.findRequiredView(source, R.id.moa_chooseperson_back_tv, "field 'backTv'");
    view = finder.castView(view, R.id.moa_chooseperson_back_tv, "field 'backTv'");
    target.backTv = (TextView)view;
    view = finder.findRequiredView(source, R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
    view = finder.castView(view, R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
    target.checkAllTv = (TextView)view;
    view = finder.findRequiredView(source, R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
    view = finder.castView(view, R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
    target.clearTv = (TextView)view;
    view = finder.findRequiredView(source, R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'");
    view = finder.castView(view, R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'");
    target.operatorIv = (ImageView)view;
    view = finder.findRequiredView(source, R.id.moa_chooseperson_listview, "field 'listView'");
    view = finder.castView(view, R.id.moa_chooseperson_listview, "field 'listView'");
    target.listView = (ListView)view;
    // The field is typed as a plain View, so no castView step is needed before assigning it.
    view = finder.findRequiredView(source, R.id.moa_chooseperson_line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.moa_chooseperson_bar, "field 'topBar'");
    view = finder.castView(view, R.id.moa_chooseperson_bar, "field 'topBar'");
    target.topBar = (LinearLayout)view;
  }

  /**
   * Sets every bound field back to null, so the activity holds none of the inflated views after an
   * unbind.
   */
  @Override public void reset(T target) {
    target.backTv = null;
    target.checkAllTv = null;
    target.clearTv = null;
    target.operatorIv = null;
    target.listView = null;
    target.line = null;
    target.topBar = null;
  }
}
