/*
 * Binds the list view with id appList from the given source into the activity's appList field, and
 * clears that field on reset so the activity drops its view reference.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOACommonAppActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOACommonAppActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.appList, "field 'appList'");
        target.appList = (ListView) finder.castView(view, R.id.appList, "field 'appList'");
    }

    @Override public void reset(T target) {
        target.appList = null;
    }
}
