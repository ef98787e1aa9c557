/*
 * Binds two switches and two row layouts of the settings screen by id. Each view is looked up with
 * findRequiredView, cast to its field's type and assigned to that field. reset sets all four
 * fields to null.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_LunBoTuSettingActivity$$ViewInjector<T extends WC_LunBoTuSettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding runs in order, so if an id is missing, findRequiredView throws and the fields after
    // it are left unassigned.
    view = finder.findRequiredView(source, R.id.swLockPattern, "field 'swLockPattern'");
    target.swLockPattern = finder.castView(view, R.id.swLockPattern, "field 'swLockPattern'");
    view = finder.findRequiredView(source, R.id.rl_jqrd_, "field 'rl_jqrd_'");
    target.rl_jqrd_ = finder.castView(view, R.id.rl_jqrd_, "field 'rl_jqrd_'");
    view = finder.findRequiredView(source, R.id.rl_lunbo, "field 'rl_lunbo'");
    target.rl_lunbo = finder.castView(view, R.id.rl_lunbo, "field 'rl_lunbo'");
    view = finder.findRequiredView(source, R.id.swLockPattern_jqrd, "field 'swLockPattern_jqrd'");
    target.swLockPattern_jqrd = finder.castView(view, R.id.swLockPattern_jqrd, "field 'swLockPattern_jqrd'");
  }

  @Override public void reset(T target) {
    target.swLockPattern = null;
    target.rl_jqrd_ = null;
    target.rl_lunbo = null;
    target.swLockPattern_jqrd = null;
  }
}
