package com.quaralia.webloader.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 把原生结果回传给页面：调用页面的 JSBridge._handleMessageFromNative(port, result)
 */
public class Callback {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final WeakReference<WebView> webViewRef;
	private final String port;

	public Callback(WebView view, String port) {
		this.webViewRef = new WeakReference<WebView>(view);
		this.port = port;
	}

	/**
	 * 回传结果，可在任意线程调用
	 */
	public void apply(JSONObject jsonObject) {
		String data = jsonObject == null ? "{}" : jsonObject.toString();
		load("javascript:if(window.JSBridge&&JSBridge._handleMessageFromNative){JSBridge._handleMessageFromNative("
				+ JSONObject.quote(port) + "," + data + ");}");
	}

	/**
	 * 页面加载出错时通知页面，port为错误码
	 */
	public void applyError(String url, String desc) {
		load("javascript:if(window.onPageErrorEJS){onPageErrorEJS(" + JSONObject.quote(port) + ","
				+ JSONObject.quote(url == null ? "" : url) + "," + JSONObject.quote(desc == null ? "" : desc) + ");}");
	}

	private void load(final String js) {
		final WebView view = webViewRef.get();
		if (view == null) {
			return;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				view.loadUrl(js);
			}
		});
	}
}
