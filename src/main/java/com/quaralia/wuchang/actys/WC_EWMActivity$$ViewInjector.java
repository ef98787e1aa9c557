/*
 * Binds the ImageView with id iv_apperweima from the source into the target's iv_apperweima field
 * during inject, throwing if it is missing, and sets that field back to null in reset.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_EWMActivity$$ViewInjector<T extends WC_EWMActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_apperweima, "field 'iv_apperweima'");
    target.iv_apperweima = finder.castView(view, R.id.iv_apperweima, "field 'iv_apperweima'");
  }

  @Override public void reset(T target) {
    target.iv_apperweima = null;
  }
}
