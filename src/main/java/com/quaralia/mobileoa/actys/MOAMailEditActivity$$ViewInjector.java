/*
 * Binds the mail-edit screen's views to fields of MOAMailEditActivity and wires four click targets
 * to its handler methods; reset later clears those fields. Each lookup is required, so inject
 * fails as soon as one of these ids is missing from the view tree it searches.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.zcw.togglebutton.ToggleButton;

public class MOAMailEditActivity$$ViewInjector<T extends MOAMailEditActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each field is found by id and then cast to the field's type; the quoted description is what
    // appears in the error if the view is absent or of another type.
    target.etReceiver = (EpointEditTextView) finder.castView((View) finder.findRequiredView(source, R.id.etReceiver, "field 'etReceiver'"), R.id.etReceiver, "field 'etReceiver'");
    target.etCC = (EpointEditTextView) finder.castView((View) finder.findRequiredView(source, R.id.etCC, "field 'etCC'"), R.id.etCC, "field 'etCC'");
    target.etSubject = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etSubject, "field 'etSubject'"), R.id.etSubject, "field 'etSubject'");
    target.tvAddAttachTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvAddAttachTips, "field 'tvAddAttachTips'"), R.id.tvAddAttachTips, "field 'tvAddAttachTips'");
    target.tvAddAttachTips1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvAddAttachTips1, "field 'tvAddAttachTips1'"), R.id.tvAddAttachTips1, "field 'tvAddAttachTips1'");
    target.etContent = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etContent, "field 'etContent'"), R.id.etContent, "field 'etContent'");
    target.tbNotice = (ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'"), R.id.tbNotice, "field 'tbNotice'");
    View view;
    // The yunpan view is looked up once and serves both the field and the click listener, which is
    // why its description names both.
    view = (View) finder.findRequiredView(source, R.id.yunpan, "field 'yunpan' and method 'onClickAddYun'");
    target.yunpan = (ImageButton) finder.castView(view, R.id.yunpan, "field 'yunpan'");
    // DebouncingOnClickListener collapses rapid repeat taps into a single call of the activity
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddYun();
      }
    });
    // ibReceiver, ibCC and rlAttach get only click handlers and no field, so reset has nothing of
    // theirs to clear.
    view = (View) finder.findRequiredView(source, R.id.ibReceiver, "method 'onClickChooseReceiver'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickChooseReceiver();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ibCC, "method 'onClickChooseCC'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickChooseCC();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rlAttach, "method 'onClickAddAttach'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddAttach();
      }
    });
  }

  /**
   * Only the injected fields are set to null here; the click listeners set in inject stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.etReceiver = null;
    target.etCC = null;
    target.etSubject = null;
    target.tvAddAttachTips = null;
    target.tvAddAttachTips1 = null;
    target.etContent = null;
    target.tbNotice = null;
    target.yunpan = null;
  }
}
