/*
 * Previews a document page in a WebView loaded from the PAGE_URL extra and offers a download
 * button in the navigation bar. setWebViewSetting sets zoom, viewport, JavaScript and cache
 * behaviour, and onCreate then installs a client that keeps link navigation inside the view.
 * onNBRight builds a download address by removing the preview server prefix from the same URL and
 * passes it to MOADownLoadAction with the PAGE_TITLE extra.
 */
package com.quaralia.wuchang.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;

/**
 * 文档附件预览功能实现
 */
public class MOAFilePreActivity extends MOABaseActivity {

	WebView web;
	String url;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_moafile_pre);
		web = (WebView)findViewById(R.id.web);
		// setWebViewSetting installs its own WebViewClient, and the client set below replaces it
		// because a WebView holds only one, so only the link-handling client stays active.
		setWebViewSetting();
		getNbBar().setNBTitle("文件预览");
		getNbBar().nbRightText.setText("下载");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		url = getIntent().getStringExtra("PAGE_URL");
		title = getIntent().getStringExtra("PAGE_TITLE");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}

		});
		web.loadUrl(url);
	}

	public void setWebViewSetting() {
		WebSettings webSettings = web.getSettings();
		// 根据屏幕密度设置默认缩放
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		// Only 120, 160 and 240 dpi get an explicit default zoom; other densities keep the WebView
		// default.
		if (mDensity == 120) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		webSettings.setUseWideViewPort(true);// 设置此属性是将网页的大小调整到手机屏幕的大小
		webSettings.setLoadWithOverviewMode(true);

		web.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		webSettings.setJavaScriptEnabled(true);// 设置启用JS功能
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Both overrides only call super.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		String hzmstr = MOABaseInfo.getPreFileServer();
		String url1 = url.replace(hzmstr, "");
		MOADownLoadAction netDiskAction = new MOADownLoadAction(this);

		// Absolute http or https addresses are downloaded as they are; anything else is treated as
		// relative and joined to the OA request base with File.separator, which is "/" on Android.
		if ((url1 != null) && (url1.startsWith("http://") || url1.startsWith("https://"))) {
			netDiskAction.download(url1,title,"TODO",true);
		} else if (url1 != null) {
			netDiskAction.download(MOACommonAction.getMobileOARequestUrl("") + File.separator + url1,title,"TODO", true);
		}
	}
}
