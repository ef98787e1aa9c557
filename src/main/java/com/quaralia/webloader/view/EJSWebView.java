package com.quaralia.webloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * EJS页面使用的WebView
 */
public class EJSWebView extends WebView {

	public EJSWebView(Context context) {
		super(context);
	}

	public EJSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
