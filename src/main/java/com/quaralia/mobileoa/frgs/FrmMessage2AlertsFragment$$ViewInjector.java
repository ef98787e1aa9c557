/*
 * Binds the two view fields of FrmMessage2AlertsFragment. inject finds each required view by id in
 * source and casts it to the field's type, and the quoted field names appear only in error
 * messages. reset sets both fields back to null.
 */
package com.quaralia.mobileoa.frgs;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmMessage2AlertsFragment$$ViewInjector<T extends com.quaralia.mobileoa.frgs.FrmMessage2AlertsFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        //初始化控件  名称、关联id、属性名称
        target.listView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.moa_message_alert_listView, "field 'listView'"), R.id.moa_message_alert_listView, "field 'listView'");
        target.mSwipeLayout = finder.castView((android.view.View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    }

    @Override
    public void reset(T target) {
        //控件置空
        target.listView = null;
        target.mSwipeLayout = null;
    }
}
