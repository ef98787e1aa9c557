/*
 * Binds each of the fifteen views the schedule edit screen uses to its matching field by resource
 * id, and later clears those same fields. inject fills the target's fields from the given source,
 * and reset sets them back to null. The two methods must list the same fields, so a view added to
 * the activity needs a line in both.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Typed on T so any subclass of MOAScheduleEditActivity can be bound with this same field list.
 */
public class MOAScheduleEditActivity$$ViewInjector<T extends MOAScheduleEditActivity> implements ButterKnife.Injector<T> {
  /**
   * Each line looks the view up by id in source and casts it to the field's declared type, such as
   * EditText, TextView or ToggleButton. findRequiredView fails with the quoted field name in its
   * message if the layout has no view with that id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.etSubject = finder.castView((View) finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'"), R.id.etSubject, "field 'etSubject'");
    target.etLocation = finder.castView((View) finder.findRequiredView(source, R.id.etLocation, "field 'etLocation'"), R.id.etLocation, "field 'etLocation'");
    target.tvStartTime = finder.castView((View) finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'"), R.id.tvStartTime, "field 'tvStartTime'");
    target.tvEndTime = finder.castView((View) finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'"), R.id.tvEndTime, "field 'tvEndTime'");
    target.tvNoticeTime = finder.castView((View) finder.findRequiredView(source, R.id.tvNoticeTime, "field 'tvNoticeTime'"), R.id.tvNoticeTime, "field 'tvNoticeTime'");
    target.etContent = finder.castView((View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'");
    target.tvImportance_low = finder.castView((View) finder.findRequiredView(source, R.id.tvImportance_low, "field 'tvImportance_low'"), R.id.tvImportance_low, "field 'tvImportance_low'");
    target.tvImportance_middle = finder.castView((View) finder.findRequiredView(source, R.id.tvImportance_middle, "field 'tvImportance_middle'"), R.id.tvImportance_middle, "field 'tvImportance_middle'");
    target.tvImportance_high = finder.castView((View) finder.findRequiredView(source, R.id.tvImportance_high, "field 'tvImportance_high'"), R.id.tvImportance_high, "field 'tvImportance_high'");
    target.tbNotice = finder.castView((View) finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'"), R.id.tbNotice, "field 'tbNotice'");
    // These last five views, with tvNoticeTime, are the reminder rows the activity shows and hides
    // together.
    target.ivLine1 = finder.castView((View) finder.findRequiredView(source, R.id.ivLine1, "field 'ivLine1'"), R.id.ivLine1, "field 'ivLine1'");
    target.tvNoticeText = finder.castView((View) finder.findRequiredView(source, R.id.tvNoticeText, "field 'tvNoticeText'"), R.id.tvNoticeText, "field 'tvNoticeText'");
    target.tvNoticeMobileText = finder.castView((View) finder.findRequiredView(source, R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'"), R.id.tvNoticeMobileText, "field 'tvNoticeMobileText'");
    target.ivLine2 = finder.castView((View) finder.findRequiredView(source, R.id.ivLine2, "field 'ivLine2'"), R.id.ivLine2, "field 'ivLine2'");
    target.etNoticeMobile = finder.castView((View) finder.findRequiredView(source, R.id.etNoticeMobile, "field 'etNoticeMobile'"), R.id.etNoticeMobile, "field 'etNoticeMobile'");
  }

  /**
   * Drops every reference inject set, in the same order. The views themselves are not changed; the
   * target only stops holding them.
   */
  @Override public void reset(T target) {
    target.etSubject = null;
    target.etLocation = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvNoticeTime = null;
    target.etContent = null;
    target.tvImportance_low = null;
    target.tvImportance_middle = null;
    target.tvImportance_high = null;
    target.tbNotice = null;
    target.ivLine1 = null;
    target.tvNoticeText = null;
    target.tvNoticeMobileText = null;
    target.ivLine2 = null;
    target.etNoticeMobile = null;
  }
}
