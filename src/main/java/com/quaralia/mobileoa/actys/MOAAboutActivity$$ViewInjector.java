/*
 * Binds the about screen's views and clicks. inject finds the app-name and function text views in
 * the source and stores them on the target. It then attaches debounced click listeners that
 * forward to the target's onClickfunction and onClickInitpage. reset clears the two stored view
 * fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOAAboutActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_appname, "field 'tvAppname'");
    target.tvAppname = finder.castView(view, R.id.tv_appname, "field 'tvAppname'");
    view = finder.findRequiredView(source, R.id.tv_function, "field 'tv_function' and method 'onClickfunction'");
    target.tv_function = finder.castView(view, R.id.tv_function, "field 'tv_function'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickfunction(p0);
        }
      });
    // The initpage view only gets a click handler and is not kept on the target, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_initpage, "method 'onClickInitpage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickInitpage(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.tvAppname = null;
    target.tv_function = null;
  }
}
