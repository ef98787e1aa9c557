/*
 * Binds the activity's linAllView field to the required linAllView view, cast to LinearLayout,
 * when ButterKnife injects the target, and sets the field back to null on reset so the activity no
 * longer holds that view.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOATodoNextStepActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOATodoNextStepActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.linAllView, "field 'linAllView'");
    target.linAllView = (LinearLayout) finder.castView(view, R.id.linAllView, "field 'linAllView'");
  }

  @Override public void reset(T target) {
    target.linAllView = null;
  }
}
