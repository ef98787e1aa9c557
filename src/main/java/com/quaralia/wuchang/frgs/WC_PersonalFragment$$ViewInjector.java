/*
 * Binds the personal fragment's views by id: it fills headImageView, nameTv, ouTv, ownLv and
 * iv_apperweima, and gives headImageView, iv_apperweima and the rl_user row click listeners that
 * all call the same onViewClicked. rl_user is looked up only for its listener and has no field.
 * reset sets the five fields to null but leaves the listeners on the views.
 */
package com.quaralia.wuchang.frgs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class WC_PersonalFragment$$ViewInjector<T extends com.quaralia.wuchang.frgs.WC_PersonalFragment> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headImageView, "field 'headImageView' and method 'onViewClicked'");
    target.headImageView = finder.castView(view, R.id.headImageView, "field 'headImageView'");
    // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself on
    // the main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.ou_tv, "field 'ouTv'");
    target.ouTv = finder.castView(view, R.id.ou_tv, "field 'ouTv'");
    view = finder.findRequiredView(source, R.id.own_lv, "field 'ownLv'");
    target.ownLv = finder.castView(view, R.id.own_lv, "field 'ownLv'");
    view = finder.findRequiredView(source, R.id.iv_apperweima, "field 'iv_apperweima' and method 'onViewClicked'");
    target.iv_apperweima = finder.castView(view, R.id.iv_apperweima, "field 'iv_apperweima'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // Each listener passes the clicked view, so onViewClicked tells the three apart by id.
    view = finder.findRequiredView(source, R.id.rl_user, "method 'onViewClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.headImageView = null;
    target.nameTv = null;
    target.ouTv = null;
    target.ownLv = null;
    target.iv_apperweima = null;
  }
}
