/*
 * Wires the views of WC_DeviceBind_Activity. inject finds each required view by id in the source
 * and casts it into the matching target field. It also attaches click listeners to the get-code
 * and submit buttons that forward to target.onClick, and reset nulls every injected field.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class WC_DeviceBind_Activity$$ViewInjector<T extends WC_DeviceBind_Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_getcode, "field 'btnGetcode' and method 'onClick'");
    target.btnGetcode = finder.castView(view, R.id.btn_getcode, "field 'btnGetcode'");
    // The debouncing listener drops a second click that arrives before the first has finished
    // being handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          // Both buttons share one onClick, and the target tells them apart by the clicked view's
          // id.
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    // Fields are filled in this order, so if an id is missing, findRequiredView throws and every
    // later field stays unset.
    view = finder.findRequiredView(source, R.id.etLoginId, "field 'etLoginId'");
    target.etLoginId = finder.castView(view, R.id.etLoginId, "field 'etLoginId'");
    view = finder.findRequiredView(source, R.id.etreason, "field 'etreason'");
    target.etreason = finder.castView(view, R.id.etreason, "field 'etreason'");
    view = finder.findRequiredView(source, R.id.rg, "field 'rg'");
    target.rg = finder.castView(view, R.id.rg, "field 'rg'");
    view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
    target.rb2 = finder.castView(view, R.id.rb2, "field 'rb2'");
    view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
    target.rb1 = finder.castView(view, R.id.rb1, "field 'rb1'");
    view = finder.findRequiredView(source, R.id.rb3, "field 'rb3'");
    target.rb3 = finder.castView(view, R.id.rb3, "field 'rb3'");
  }

  /**
   * Only the fields are cleared, and the click listeners set in inject stay attached to the views.
   */
  @Override public void reset(T target) {
    target.etCode = null;
    target.btnGetcode = null;
    target.btnSubmit = null;
    target.etLoginId = null;
    target.etreason = null;
    target.rg = null;
    target.rb2 = null;
    target.rb1 = null;
    target.rb3 = null;
  }
}
