/*
 * Binds the security screen's lock pattern switch to swLockPattern in inject and clears it in
 * reset. inject fails with the field name if the layout lacks that view.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOASecuritySettingActivity$$ViewInjector<T extends MOASecuritySettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.swLockPattern = finder.castView((View) finder.findRequiredView(source, R.id.swLockPattern, "field 'swLockPattern'"), R.id.swLockPattern, "field 'swLockPattern'");
  }

  @Override public void reset(T target) {
    target.swLockPattern = null;
  }
}
