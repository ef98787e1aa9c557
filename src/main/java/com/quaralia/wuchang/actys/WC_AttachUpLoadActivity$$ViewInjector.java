/*
 * Binds WC_AttachUpLoadActivity's lv list and forwards its item clicks to the activity's
 * onItemClick. reset clears the field but leaves the listener on the view.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class WC_AttachUpLoadActivity$$ViewInjector<T extends com.quaralia.wuchang.actys.WC_AttachUpLoadActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is looked up once and used both for the field and for attaching the click
        // listener.
        view = (View) finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
        target.lv = (SwipeMenuListView) finder.castView(view, R.id.lv, "field 'lv'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // Parent, clicked row view, position and row id are passed through
                        // unchanged.
                        target.onItemClick(p0, p1, p2, p3);
                    }
                });
    }

    @Override
    public void reset(T target) {
        target.lv = null;
    }
}
