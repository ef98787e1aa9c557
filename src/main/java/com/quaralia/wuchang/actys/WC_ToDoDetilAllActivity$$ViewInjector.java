/*
 * Binds fifteen views in an activity's layout to the target's fields of the same names, looked up
 * by resource id, and later clears those fields. inject runs findRequiredView and then castView
 * for each field in a fixed order, passing a description string that names the field. reset sets
 * the same fifteen fields to null. The target's fields must not be private, because they are
 * assigned directly here.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_ToDoDetilAllActivity$$ViewInjector<T extends WC_ToDoDetilAllActivity> implements ButterKnife.Injector<T> {

  /**
   * Every lookup goes through findRequiredView, so if the layout lacks one of these ids, injection
   * stops at that field and reports the description string. castView then checks the view's type,
   * so an id that points at a different widget class than the field declares also fails at that
   * field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each field and only carries one lookup result into the
    // cast that follows it.
    view = finder.findRequiredView(source, R.id.rg_dj, "field 'rg_dj'");
    target.rg_dj = (RadioGroup) finder.castView(view, R.id.rg_dj, "field 'rg_dj'");
    view = finder.findRequiredView(source, R.id.rb_qp, "field 'rb_qp'");
    target.rb_qp = (RadioButton) finder.castView(view, R.id.rb_qp, "field 'rb_qp'");
    view = finder.findRequiredView(source, R.id.rb_jp, "field 'rb_jp'");
    target.rb_jp = (RadioButton) finder.castView(view, R.id.rb_jp, "field 'rb_jp'");
    view = finder.findRequiredView(source, R.id.rb_dx, "field 'rb_dx'");
    target.rb_dx = (RadioButton) finder.castView(view, R.id.rb_dx, "field 'rb_dx'");
    view = finder.findRequiredView(source, R.id.rb_qk, "field 'rb_qk'");
    target.rb_qk = (RadioButton) finder.castView(view, R.id.rb_qk, "field 'rb_qk'");
    view = finder.findRequiredView(source, R.id.rb_zn, "field 'rb_zn'");
    target.rb_zn = (RadioButton) finder.castView(view, R.id.rb_zn, "field 'rb_zn'");
    view = finder.findRequiredView(source, R.id.rb_cx, "field 'rb_cx'");
    target.rb_cx = (RadioButton) finder.castView(view, R.id.rb_cx, "field 'rb_cx'");
    view = finder.findRequiredView(source, R.id.rb_ll, "field 'rb_ll'");
    target.rb_ll = (RadioButton) finder.castView(view, R.id.rb_ll, "field 'rb_ll'");
    view = finder.findRequiredView(source, R.id.rb_setting, "field 'rb_setting'");
    target.rb_setting = (RadioButton) finder.castView(view, R.id.rb_setting, "field 'rb_setting'");
    view = finder.findRequiredView(source, R.id.rb_cc, "field 'rb_cc'");
    target.rb_cc = (RadioButton) finder.castView(view, R.id.rb_cc, "field 'rb_cc'");
    view = finder.findRequiredView(source, R.id.ll_jianpan, "field 'll_jianpan'");
    target.ll_jianpan = (LinearLayout) finder.castView(view, R.id.ll_jianpan, "field 'll_jianpan'");
    view = finder.findRequiredView(source, R.id.btn_qk, "field 'btn_qk'");
    target.btn_qk = (Button) finder.castView(view, R.id.btn_qk, "field 'btn_qk'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'");
    target.btn_sure = (Button) finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = (Button) finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    view = finder.findRequiredView(source, R.id.et_value, "field 'et_value'");
    target.et_value = (EditText) finder.castView(view, R.id.et_value, "field 'et_value'");
  }

  /**
   * Releases exactly the fields that inject assigned, so the target stops holding these views; any
   * of them read before the next inject is null.
   */
  @Override public void reset(T target) {
    target.rg_dj = null;
    target.rb_qp = null;
    target.rb_jp = null;
    target.rb_dx = null;
    target.rb_qk = null;
    target.rb_zn = null;
    target.rb_cx = null;
    target.rb_ll = null;
    target.rb_setting = null;
    target.rb_cc = null;
    target.ll_jianpan = null;
    target.btn_qk = null;
    target.btn_sure = null;
    target.btn_cancel = null;
    target.et_value = null;
  }
}
