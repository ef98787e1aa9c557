/*
 * Binds the activity's inputItem field to the view with id R.id.inputItem when inject runs,
 * failing if that view is absent, and clears the field again in reset.
 */
package com.quaralia.frame.actys;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmInputActivity$$ViewInjector<T extends FrmInputActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.inputItem = finder.castView(finder.findRequiredView(source, R.id.inputItem, "field 'inputItem'"),
                R.id.inputItem, "field 'inputItem'");
    }

    @Override
    public void reset(T target) {
        target.inputItem = null;
    }

}
