/*
 * Binds the login screen's widgets and click handlers onto a MOALoginActivity. inject finds each
 * required view by resource id in the source, casts it to the field's type and assigns it, then
 * attaches two click listeners that call back into the activity. reset clears the five view fields
 * again. ButterKnife's findRequiredView throws when an id is absent, so every listed view must
 * exist in the inflated layout.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOALoginActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOALoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.etLoginId = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etLoginId, "field 'etLoginId'"), R.id.etLoginId, "field 'etLoginId'");
    target.etPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etPsw, "field 'etPassword'"), R.id.etPsw, "field 'etPassword'");
    target.headImageView = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.headImageView, "field 'headImageView'"), R.id.headImageView, "field 'headImageView'");
    View view;
    // ivSetPlatform is both a field and a click target, so it is looked up once and kept in view
    // for the listener. The description string names both uses for the error message.
    view = (View) finder.findRequiredView(source, R.id.ivSetPlatform, "field 'ivSetPlatform' and method 'go2platformSet'");
    target.ivSetPlatform = (ImageView) finder.castView(view, R.id.ivSetPlatform, "field 'ivSetPlatform'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.go2platformSet();
      }
    });
    target.tv_forget = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_forget, "field 'tv_forget'"), R.id.tv_forget, "field 'tv_forget'");
    // btLogin has no field, only a click binding, so it is fetched just to attach the listener.
    view = (View) finder.findRequiredView(source, R.id.btLogin, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
  }

  /**
   * Only the field bindings are nulled; the click listeners set in inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.etLoginId = null;
    target.etPassword = null;
    target.headImageView = null;
    target.ivSetPlatform = null;
    target.tv_forget = null;
  }
}
