/*
 * Binds the activity's list view to its lv field and forwards the list's item clicks to the
 * activity's onItemClick. reset clears the field again.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.quaralia.frame.R;

// Generated code from Butter Knife. Do not modify!
public class MOAAttachUploadActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAttachUploadActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is used because the same view backs both the field and the click handler,
    // so the layout must contain R.id.lv.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // All four arguments are passed on unchanged, so the activity sees the same position and
          // id the list reported.
          target.onItemClick(parent, itemView, position, id);
        }
      });
  }

  @Override public void reset(T target) {
    target.lv = null;
  }
}
