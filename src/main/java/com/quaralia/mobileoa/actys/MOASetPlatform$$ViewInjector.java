/*
 * Binds the platform settings screen's views to the activity's fields and wires its three
 * callbacks. For each view, ButterKnife's Finder looks it up by id in the source and casts it to
 * the field's type. The checked-change listener on the rb_java button and the click listeners on
 * the test and save buttons forward to the activity's methods. reset nulls the nine view fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOASetPlatform$$ViewInjector<T extends MOASetPlatform> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each id is the text ButterKnife puts in its error when a
    // required view is absent or of the wrong type.
    view = finder.findRequiredView(source, R.id.etPlatformUrl, "field 'etPlatformUrl'");
    target.etPlatformUrl = finder.castView(view, R.id.etPlatformUrl, "field 'etPlatformUrl'");
    view = finder.findRequiredView(source, R.id.rb_wxx, "field 'rbWxx'");
    target.rbWxx = finder.castView(view, R.id.rb_wxx, "field 'rbWxx'");
    view = finder.findRequiredView(source, R.id.rb_hx, "field 'rbHx'");
    target.rbHx = finder.castView(view, R.id.rb_hx, "field 'rbHx'");
    view = finder.findRequiredView(source, R.id.rb_no, "field 'rbNo'");
    target.rbNo = finder.castView(view, R.id.rb_no, "field 'rbNo'");
    // The same view serves as both field and listener source, so the cast to CompoundButton relies
    // on rb_java being a compound button; of the callback's arguments only the checked flag is
    // forwarded.
    view = finder.findRequiredView(source, R.id.rb_java, "field 'rbJAVA' and method 'onCheckedChanged'");
    target.rbJAVA = finder.castView(view, R.id.rb_java, "field 'rbJAVA'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_net, "field 'rbNet'");
    target.rbNet = finder.castView(view, R.id.rb_net, "field 'rbNet'");
    view = finder.findRequiredView(source, R.id.etJavaWS, "field 'etJavaWS'");
    target.etJavaWS = finder.castView(view, R.id.etJavaWS, "field 'etJavaWS'");
    view = finder.findRequiredView(source, R.id.tv_java, "field 'tvJava'");
    target.tvJava = finder.castView(view, R.id.tv_java, "field 'tvJava'");
    view = finder.findRequiredView(source, R.id.moa_platformset_deviceid, "field 'deviceIdTv'");
    target.deviceIdTv = finder.castView(view, R.id.moa_platformset_deviceid, "field 'deviceIdTv'");
    view = finder.findRequiredView(source, R.id.btTestConnect, "method 'connectTest'");
    // The debouncing listener collapses rapid repeated taps, so a double tap does not start the
    // connection test twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.connectTest();
        }
      });
    view = finder.findRequiredView(source, R.id.btSave, "method 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.save();
        }
      });
  }

  /**
   * reset clears only the field bindings; the listeners set on the views in inject stay attached
   * to them.
   */
  @Override public void reset(T target) {
    target.etPlatformUrl = null;
    target.rbWxx = null;
    target.rbHx = null;
    target.rbNo = null;
    target.rbJAVA = null;
    target.rbNet = null;
    target.etJavaWS = null;
    target.tvJava = null;
    target.deviceIdTv = null;
  }
}
