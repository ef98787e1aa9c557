/*
 * Binds ForGetPassword_Activity's etLoginId and btn_sure fields: inject looks up each required id
 * in source, casts the view and stores it on target, and reset sets both fields back to null. The
 * quoted labels name the field in the error raised when a view is missing.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class ForGetPassword_Activity$$ViewInjector<T extends com.quaralia.wuchang.actys.ForGetPassword_Activity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.etLoginId = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.etLoginId, "field 'etLoginId'"), R.id.etLoginId, "field 'etLoginId'");
        target.btn_sure = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure'"), R.id.btn_sure, "field 'btn_sure'");
    }

    @Override
    public void reset(T target) {
        target.etLoginId = null;
        target.btn_sure = null;
    }
}
