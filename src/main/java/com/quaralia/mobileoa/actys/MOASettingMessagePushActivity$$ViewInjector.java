/*
 * Binds five views of the push-settings screen to the activity's fields: four switches and the
 * layout holding the sub-settings. Each view is looked up with findRequiredView, so a layout
 * missing any of these ids fails at inject rather than leaving a null field. castView then checks
 * the view's type before it is assigned. reset nulls all five fields so the activity stops holding
 * the views.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOASettingMessagePushActivity$$ViewInjector<T extends MOASettingMessagePushActivity> implements ButterKnife.Injector<T> {

  /**
   * Lookups run in field order; the description string in each call names the field in any failure
   * message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.switchNotify, "field 'switchNotify'");
    target.switchNotify = (Switch) finder.castView(view, R.id.switchNotify, "field 'switchNotify'");
    view = (View) finder.findRequiredView(source, R.id.switchSound, "field 'switchSound'");
    target.switchSound = (Switch) finder.castView(view, R.id.switchSound, "field 'switchSound'");
    view = (View) finder.findRequiredView(source, R.id.switchViba, "field 'switchViba'");
    target.switchViba = (Switch) finder.castView(view, R.id.switchViba, "field 'switchViba'");
    view = (View) finder.findRequiredView(source, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'");
    target.switchMicroBackReceive = (Switch) finder.castView(view, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'");
    view = (View) finder.findRequiredView(source, R.id.subSetItem, "field 'subSetItem'");
    target.subSetItem = (LinearLayout) finder.castView(view, R.id.subSetItem, "field 'subSetItem'");
  }

  /**
   * Clears exactly the five fields that inject sets and nothing else.
   */
  @Override public void reset(T target) {
    target.switchNotify = null;
    target.switchSound = null;
    target.switchViba = null;
    target.switchMicroBackReceive = null;
    target.subSetItem = null;
  }
}
