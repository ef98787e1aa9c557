/*
 * Binds the detail screen's views into a WC_tododetilActivity. inject looks up each view by
 * resource id in the source and stores it in the matching field, cast to that field's type. reset
 * clears the same eleven fields to null.
 */
package com.quaralia.wuchang.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_tododetilActivity$$ViewInjector<T extends WC_tododetilActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout without one of these ids fails here
   * instead of leaving the field null. The quoted text names the field in that failure's message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.rb_bl, "field 'rb_bl'");
    target.rb_bl = finder.castView(view, R.id.rb_bl, "field 'rb_bl'");
    view = finder.findRequiredView(source, R.id.rb_fj, "field 'rb_fj'");
    target.rb_fj = finder.castView(view, R.id.rb_fj, "field 'rb_fj'");
    view = finder.findRequiredView(source, R.id.rb_bz, "field 'rb_bz'");
    target.rb_bz = finder.castView(view, R.id.rb_bz, "field 'rb_bz'");
    // The field is named fl_container but the id is R.id.fl_contain, the same id the activity adds
    // its fragments to.
    view = finder.findRequiredView(source, R.id.fl_contain, "field 'fl_container'");
    target.fl_container = finder.castView(view, R.id.fl_contain, "field 'fl_container'");
    view = finder.findRequiredView(source, R.id.rb_zw, "field 'rb_zw'");
    target.rb_zw = finder.castView(view, R.id.rb_zw, "field 'rb_zw'");
    // v_bl, v_zw, v_fj and v_bz are declared as plain View, so the found view is stored directly
    // without castView.
    view = finder.findRequiredView(source, R.id.v_bl, "field 'v_bl'");
    target.v_bl = view;
    view = finder.findRequiredView(source, R.id.v_zw, "field 'v_zw'");
    target.v_zw = view;
    view = finder.findRequiredView(source, R.id.v_fj, "field 'v_fj'");
    target.v_fj = view;
    view = finder.findRequiredView(source, R.id.v_bz, "field 'v_bz'");
    target.v_bz = view;
    view = finder.findRequiredView(source, R.id.ll_zw, "field 'll_zw'");
    target.ll_zw = finder.castView(view, R.id.ll_zw, "field 'll_zw'");
  }

  /**
   * Undoes inject by nulling every field it set, in the same order, and touches nothing else on
   * the target.
   */
  @Override public void reset(T target) {
    target.radioGroup = null;
    target.rb_bl = null;
    target.rb_fj = null;
    target.rb_bz = null;
    target.fl_container = null;
    target.rb_zw = null;
    target.v_bl = null;
    target.v_zw = null;
    target.v_fj = null;
    target.v_bz = null;
    target.ll_zw = null;
  }
}
