/*
 * Shows one web page in a WebView. onCreate reads the PAGE_URL and PAGE_TITLE intent extras,
 * configures the view, puts the title in the navigation bar and then loads the URL. The settings
 * are applied before loadUrl so that the first page already uses them.
 */
package com.quaralia.wuchang.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class WC_BaseWebLoaderActivity extends MOABaseActivity {

	@InjectView(R.id.wb)
	WebView webViewForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_wc__base_web_loader);
		String URL = getIntent().getStringExtra("PAGE_URL");
		String TITLE = getIntent().getStringExtra("PAGE_TITLE");
		setWebViewSetting();
		getNbBar().nbTitle.setText(TITLE);
		webViewForm.loadUrl(URL);
	}

	/**
	 * webview设置
	 */
	public void setWebViewSetting(){
		WebSettings ws = webViewForm.getSettings();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A densityDpi outside the low, medium and high buckets, such as 320 for xhdpi, matches no
		// branch and leaves the default zoom unchanged.
		int midensity = metrics.densityDpi;
		if (midensity == DisplayMetrics.DENSITY_LOW) {
			ws.setDefaultZoom(ZoomDensity.CLOSE);
		}
		else if (midensity == DisplayMetrics.DENSITY_MEDIUM) {
			ws.setDefaultZoom(ZoomDensity.MEDIUM);
		}
		else if (midensity == DisplayMetrics.DENSITY_HIGH) {
			ws.setDefaultZoom(ZoomDensity.FAR);
		}
		ws.setUseWideViewPort(true); // 打开此开关能完全适合屏幕
		ws.setLoadWithOverviewMode(true); // 一起工作设置成false才能显示webpage原始大小
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		
		// The overrides only call the base class, so page start and finish add no behaviour, but
		// setting any WebViewClient keeps followed links inside this WebView.
		webViewForm.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

}
