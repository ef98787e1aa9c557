/*
 * Binds the list view with id lv to the activity's mlistview field when inject is called, and
 * clears that field again in reset.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * View注入器。
 */
public class WC_QunGGActivity$$ViewInjector<T extends com.quaralia.wuchang.actys.WC_QunGGActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the layout lacks lv, and castView then checks the view's type.
        view = finder.findRequiredView(source, R.id.lv, "field 'mlistview'");
        target.mlistview = (ListView) finder.castView(view, R.id.lv, "field 'mlistview'");

    }

    @Override
    public void reset(T target) {
        target.mlistview = null;
    }
}
