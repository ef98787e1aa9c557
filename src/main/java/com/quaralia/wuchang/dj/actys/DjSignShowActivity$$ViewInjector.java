/*
 * Butter Knife injector for DjSignShowActivity. inject finds the required rl_container view by id,
 * casts it to LinearLayout and stores it in the target's field. reset sets that field back to
 * null.
 */
package com.quaralia.wuchang.dj.actys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class DjSignShowActivity$$ViewInjector<T extends DjSignShowActivity>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder
				.castView(finder.findRequiredView(source, R.id.rl_container,
						"field 'rl_container'"), R.id.rl_container,
						"field 'rl_container'");
		target.rl_container = (LinearLayout) view;
	}

	@Override
	public void reset(T target) {

		target.rl_container = null;

	}

}
