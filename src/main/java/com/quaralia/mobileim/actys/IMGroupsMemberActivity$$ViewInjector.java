/*
 * Binds the member activity's list view and forwards its item clicks. inject looks up the required
 * im_lv view, stores it in the target's lv field and sets a listener that passes every item click,
 * with the same four arguments, to target.onItemClick. reset only clears lv again.
 */
package com.quaralia.mobileim.actys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class IMGroupsMemberActivity$$ViewInjector<T extends IMGroupsMemberActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_lv, "field \'lv\' and method \'onItemClick\'");
    target.lv = finder.castView(view, R.id.im_lv, "field \'lv\'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id
      ) {
        target.onItemClick(parent, itemView, position, id);
      }
    });
  }

  @Override public void reset(T target) {
    target.lv = null;
  }
}
