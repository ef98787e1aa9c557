/*
 * Binds the settings screen's list, quit label, progress ring and the ring's container to the
 * activity's fields by id. Clicks on the rl_quitButton row go to quitLogin through ButterKnife's
 * debouncing listener. reset nulls the four fields; the row has no field, so only its listener
 * refers to the target.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOASettingActivity$$ViewInjector<T extends MOASettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setListView, "field 'setListView'");
    target.setListView = finder.castView(view, R.id.setListView, "field 'setListView'");
    view = finder.findRequiredView(source, R.id.quitButton, "field 'quitButton'");
    target.quitButton = finder.castView(view, R.id.quitButton, "field 'quitButton'");
    view = finder.findRequiredView(source, R.id.circleProgressbar, "field 'circleProgressbar'");
    target.circleProgressbar = finder.castView(view, R.id.circleProgressbar, "field 'circleProgressbar'");
    view = finder.findRequiredView(source, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
    target.circleProgressbarLayout = finder.castView(view, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
    // The click is bound on the surrounding row, not on quitButton, so the whole row acts as the
    // quit control while quitButton only carries the text.
    view = finder.findRequiredView(source, R.id.rl_quitButton, "method 'quitLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.quitLogin();
        }
      });
  }

  @Override public void reset(T target) {
    target.setListView = null;
    target.quitButton = null;
    target.circleProgressbar = null;
    target.circleProgressbarLayout = null;
  }
}
