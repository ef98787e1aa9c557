/*
 * Shows the page from the "url" extra in a WebView and lets that page's scripts request file
 * downloads. setWebViewSetting configures zoom and JavaScript, records the first finished page as
 * loadedUrl and exposes this activity to scripts as "android". downFile downloads only while the
 * current page shares scheme, host and port with loadedUrl, or with url before any page has
 * finished.
 */
package com.quaralia.wuchang.actys;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class WebLoad_Activity extends MOABaseActivity {

    String url;
    /** The page the load of url ends on, after the server's redirects. */
    String loadedUrl;
    WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_web_load_);
        url = getIntent().getStringExtra("url");
        getNbBar().nbTitle.setText("云盘附件");
        wv = (WebView) findViewById(R.id.wv);
        setWebViewSetting();

    }

    public void setWebViewSetting() {

        WebSettings set = wv.getSettings();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //1.按屏幕密度设置默认缩放
        if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
            set.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
            set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        //2.自适应屏幕
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);

        //3.使用内置缩放机制
        set.setBuiltInZoomControls(true);
        //4.启用JavaScript
        set.setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Only the first finished page is recorded, so later navigation inside the WebView
                // does not change the origin downFile compares against.
                if (loadedUrl == null) {
                    loadedUrl = pageUrl;
                }
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();//打开
            }
        });
        wv.addJavascriptInterface(this, "android");
        wv.loadUrl(url);

    }

    @JavascriptInterface
    public void downFile(final String url, final String fileName, final String type) {
        // Script calls arrive off the main thread, so the check and the download are posted to the
        // WebView's thread, where wv.getUrl can be read.
        wv.post(new Runnable() {
            public void run() {
                if (!isSameOrigin(wv.getUrl(), loadedUrl != null ? loadedUrl : WebLoad_Activity.this.url)) {
                    return;
                }

                hideLoading();
                hideProgress();
                MOADownLoadAction down = new MOADownLoadAction(getContext());
                down.download(url, fileName, type, true);
            }
        });
    }

    /** Whether pageUrl has the scheme, host and port of startUrl. */
    public static boolean isSameOrigin(String pageUrl, String startUrl) {
        // A null on either side returns false, so downFile ignores the request. Host and scheme
        // compare case-insensitively, and the port compares raw values, with -1 when no port is
        // given.
        if (pageUrl == null || startUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(startUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
                && page.getPort() == start.getPort();
    }
}
