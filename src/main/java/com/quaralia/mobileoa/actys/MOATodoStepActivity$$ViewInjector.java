/*
 * Binds the webStep WebView of MOATodoStepActivity from R.id.webStep during inject and clears that
 * field during reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOATodoStepActivity$$ViewInjector<T extends MOATodoStepActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView reports the quoted field description if the layout has no webStep view,
        // so a layout without it cannot bind.
        view = (View) finder.findRequiredView(source, R.id.webStep, "field 'webStep'");
        target.webStep = (WebView) finder.castView(view, R.id.webStep, "field 'webStep'");

    }

    @Override
    public void reset(T target) {

        target.webStep = null;
    }

}
