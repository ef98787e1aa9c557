/*
 * Looks up the list view for MOAAppExtendActivity and stores it on the target; reset clears the
 * reference again.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Binds appList; findRequiredView fails when R.id.appList is missing from moa_appextend.
 */
public class MOAAppExtendActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAppExtendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appList, "field 'appList'");
    target.appList = finder.castView(view, R.id.appList, "field 'appList'");
  }

  /**
   * Clears the one field that inject assigned, so the target no longer holds the view.
   */
  @Override public void reset(T target) {
    target.appList = null;
  }
}
