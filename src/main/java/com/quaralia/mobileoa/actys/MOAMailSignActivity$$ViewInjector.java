/*
 * Binds MOAMailSignActivity's lv field to the required list view with id lv during inject, and
 * clears the field on reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAMailSignActivity$$ViewInjector<T extends MOAMailSignActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.lv = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
  }

  @Override public void reset(T target) {
    target.lv = null;
  }
}
