/*
 * Binds five views from the detail screen's layout onto the activity's fields and sends taps on
 * two image buttons to its handler methods. `inject` runs when the views are bound, and `reset`
 * clears the same fields.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class WC_TodoDetailActivity$$ViewInjector<T extends WC_TodoDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * Every view here is required. `findRequiredView` throws with the quoted description if the id
   * is not in the layout, and `castView` checks the view's type before the field is assigned.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnZwbj, "field 'btnZWBJ' and method 'ZwbjOnclick'");
    target.btnZWBJ = finder.<ImageButton>castView(view, R.id.btnZwbj, "field 'btnZWBJ'");
    // The debouncing listener drops taps repeated in quick succession, so a double tap does not
    // call `ZwbjOnclick` twice and start two downloads.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.ZwbjOnclick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnOperate, "field 'btnOperate' and method 'OperateOnclick'");
    target.btnOperate = finder.<ImageButton>castView(view, R.id.btnOperate, "field 'btnOperate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.OperateOnclick();
        }
      });
    view = finder.findRequiredView(source, R.id.pdfForm, "field 'pdfForm'");
    target.pdfForm = finder.<LinearLayout>castView(view, R.id.pdfForm, "field 'pdfForm'");
    view = finder.findRequiredView(source, R.id.webForm, "field 'webViewForm'");
    target.webViewForm = finder.<WebView>castView(view, R.id.webForm, "field 'webViewForm'");
    view = finder.findRequiredView(source, R.id.linShouxie, "field 'linShouxie'");
    target.linShouxie = finder.<LinearLayout>castView(view, R.id.linShouxie, "field 'linShouxie'");
  }

  /**
   * Nulls exactly the fields that `inject` set, so the activity keeps no view references
   * afterwards. The click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.btnZWBJ = null;
    target.btnOperate = null;
    target.pdfForm = null;
    target.webViewForm = null;
    target.linShouxie = null;
  }
}
