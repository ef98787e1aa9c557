/*
 * Binds the twelve view fields of MOADJSettingActivity to views in its layout, and clears them
 * again. inject looks up each view by resource id through the ButterKnife Finder, which searches
 * whatever source object it is given. It then casts the view to the field's declared type and
 * assigns it on the target. reset sets the same twelve fields back to null, so the two methods
 * must stay in step whenever a field is added or removed.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * The type bound allows MOADJSettingActivity or a subclass, so the package-visible fields can be
 * written directly.
 */
public class MOADJSettingActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOADJSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is not present in
    // source, so every view listed here must exist in the layout. castView uses the same text if
    // the view has a different type.
    view = finder.findRequiredView(source, R.id.linShowColor, "field 'linShowColor'");
    target.linShowColor = finder.<LinearLayout>castView(view, R.id.linShowColor, "field 'linShowColor'");
    view = finder.findRequiredView(source, R.id.ib_dj_black, "field 'ibblack'");
    target.ibblack = finder.<ImageButton>castView(view, R.id.ib_dj_black, "field 'ibblack'");
    view = finder.findRequiredView(source, R.id.ib_dj_white, "field 'ibwhite'");
    target.ibwhite = finder.<ImageButton>castView(view, R.id.ib_dj_white, "field 'ibwhite'");
    view = finder.findRequiredView(source, R.id.ib_dj_red, "field 'ibred'");
    target.ibred = finder.<ImageButton>castView(view, R.id.ib_dj_red, "field 'ibred'");
    view = finder.findRequiredView(source, R.id.ib_dj_blue, "field 'ibblue'");
    target.ibblue = finder.<ImageButton>castView(view, R.id.ib_dj_blue, "field 'ibblue'");
    view = finder.findRequiredView(source, R.id.ib_dj_gray, "field 'ibgray'");
    target.ibgray = finder.<ImageButton>castView(view, R.id.ib_dj_gray, "field 'ibgray'");
    view = finder.findRequiredView(source, R.id.ib_dj_purple, "field 'ibpurple'");
    target.ibpurple = finder.<ImageButton>castView(view, R.id.ib_dj_purple, "field 'ibpurple'");
    view = finder.findRequiredView(source, R.id.ib_dj_green, "field 'ibgreen'");
    target.ibgreen = finder.<ImageButton>castView(view, R.id.ib_dj_green, "field 'ibgreen'");
    view = finder.findRequiredView(source, R.id.ib_dj_yellow, "field 'ibyellow'");
    target.ibyellow = finder.<ImageButton>castView(view, R.id.ib_dj_yellow, "field 'ibyellow'");
    view = finder.findRequiredView(source, R.id.ib_dj_grey, "field 'ibgrey'");
    target.ibgrey = finder.<ImageButton>castView(view, R.id.ib_dj_grey, "field 'ibgrey'");
    view = finder.findRequiredView(source, R.id.sb_widthpen, "field 'widthsb'");
    target.widthsb = finder.<SeekBar>castView(view, R.id.sb_widthpen, "field 'widthsb'");
    view = finder.findRequiredView(source, R.id.tvWidth, "field 'tvWidth'");
    target.tvWidth = finder.<TextView>castView(view, R.id.tvWidth, "field 'tvWidth'");
  }

  /**
   * Drops each view reference, so the target no longer holds the views it was bound to.
   */
  @Override public void reset(T target) {
    target.linShowColor = null;
    target.ibblack = null;
    target.ibwhite = null;
    target.ibred = null;
    target.ibblue = null;
    target.ibgray = null;
    target.ibpurple = null;
    target.ibgreen = null;
    target.ibyellow = null;
    target.ibgrey = null;
    target.widthsb = null;
    target.tvWidth = null;
  }
}
