/*
 * Binds the feedback screen's three widgets to the activity's fields and clears them again. inject
 * finds each view by id in the source and casts it to the field's type. reset nulls the same three
 * fields.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.zcw.togglebutton.ToggleButton;

public class MOAFeedBackActivity$$ViewInjector<T extends MOAFeedBackActivity>
		implements ButterKnife.Injector<T>
{
	/**
	 * The field name goes to both findRequiredView and castView, so a missing view or a wrong type
	 * can be reported against that field.
	 */
	public void inject(final ButterKnife.Finder finder, final T target,
			Object source)
	{
		target.etFeedBack = (EditText) finder
				.castView((View) finder.findRequiredView(source, R.id.etFeedback,
						"field 'etFeedBack'"), R.id.etFeedback,
						"field 'etFeedBack'");
		target.rlBottomBar = (RelativeLayout) finder
				.castView(
						(View) finder.findRequiredView(source, R.id.rlBottomBar,
								"field 'rlBottomBar'"), R.id.rlBottomBar,
						"field 'rlBottomBar'");
		target.tbNotice = (ToggleButton) finder
				.castView(
						(View) finder
								.findRequiredView(source, R.id.tbNotice, "field 'tbNotice'"),
						R.id.tbNotice, "field 'tbNotice'");
	}
	
	/**
	 * Dropping these references stops the activity from holding its views after unbinding.
	 */
	public void reset(T target)
	{
		target.etFeedBack = null;
		target.rlBottomBar = null;
		target.tbNotice = null;
	}
}
