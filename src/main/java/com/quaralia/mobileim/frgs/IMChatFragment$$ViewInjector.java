/*
 * Binds three required views of the fragment's layout by resource id into its fields through
 * ButterKnife's Finder, and clears them again on reset.
 */
package com.quaralia.mobileim.frgs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

/**
 * View injector for com.quaralia.mobileim.frgs.IMChatFragment
 */
public class IMChatFragment$$ViewInjector<T extends com.quaralia.mobileim.frgs.IMChatFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView looks up each id in source, and castView casts the view to the field's
        // type; the quoted field name labels any failure for that id.
        target.mSwipeLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout,
                "field 'mSwipeLayout'"), R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
        target.llReconncet = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_reconncet,
                "field 'llReconncet'"), R.id.ll_reconncet, "field 'llReconncet'");
        target.listView = (SwipeMenuListView) finder.castView((View) finder.findRequiredView(source, R.id.im_lv, "field 'listView'"),
                R.id.im_lv, "field 'listView'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the view references held by the target.
        target.mSwipeLayout = null;
        target.llReconncet = null;
        target.listView = null;
    }
}
