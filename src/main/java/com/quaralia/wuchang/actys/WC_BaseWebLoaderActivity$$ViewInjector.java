/*
 * Binds the WebView with id wb from the source into target.webViewForm when inject runs, throwing
 * if that view is absent, and sets the field back to null in reset.
 */
package com.quaralia.wuchang.actys;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class WC_BaseWebLoaderActivity$$ViewInjector<T extends WC_BaseWebLoaderActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wb, "field 'webViewForm'");
    target.webViewForm = finder.castView(view, R.id.wb, "field 'webViewForm'");
  }

  @Override public void reset(T target) {
    target.webViewForm = null;
  }
}
