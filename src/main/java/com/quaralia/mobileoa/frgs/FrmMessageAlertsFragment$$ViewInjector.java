/*
 * Copies the message-alert web view out of the layout into the fragment's webView field when
 * injected. Reset clears that field again.
 */
package com.quaralia.mobileoa.frgs;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class FrmMessageAlertsFragment$$ViewInjector<T extends FrmMessageAlertsFragment> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final ButterKnife.Finder finder,final T target,Object source)
	{
		View view;
		// findRequiredView fails if the layout has no view with this id, rather than leaving the
		// field null.
		view = finder.findRequiredView(source, R.id.moa_message_alert_webview,"field 'webView'");
		target.webView = (WebView) finder.castView(view, R.id.moa_message_alert_webview,"field 'webView'");
	}

	@Override
	public void reset(T target)
	{
		target.webView = null;
	}
}
