/*
 * Binds the three views that WC_ImRecordActivity marks for injection. inject looks each one up by
 * id in the source, requires it to exist, casts it to the field's type and stores it on the
 * target. reset sets the same three fields back to null.
 */
package com.quaralia.wuchang.msgRecords;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/** 注入生成类 */
public class WC_ImRecordActivity$$ViewInjector<T extends WC_ImRecordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is passed along so that a missing or wrongly typed view is reported
    // with the field it was meant for.
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    view = finder.findRequiredView(source, R.id.ll_reconncet, "field 'llReconncet'");
    target.llReconncet = (LinearLayout) finder.castView(view, R.id.ll_reconncet, "field 'llReconncet'");
    view = finder.findRequiredView(source, R.id.im_lv, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.im_lv, "field 'listView'");
  }

  @Override public void reset(T target) {
    target.mSwipeLayout = null;
    target.llReconncet = null;
    target.listView = null;
  }
}
