package com.quaralia.webloader.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.view.EJSFragment;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;

/**
 * 内置的页面接口（注册名 epoint_bridge）。需要异步结果的方法把回调按方法名存到EJSFragment，
 * 由EJSFragment在刷新、恢复、扫码或页面返回时回调。
 */
public class BridgeImpl implements IBridge {

	/**
	 * 下拉刷新开关 {isEnable:1}
	 */
	public static void setSwipeRefreshEnable(final EJSFragment fragment, WebView wv, final JSONObject param,
			final Callback callback) {
		wv.post(new Runnable() {

			@Override
			public void run() {
				fragment.setSwipeRefreshEnable("1".equals(param.optString("isEnable")), callback, "setSwipeRefreshEnable");
				fragment.stopSwipeRefresh();
			}
		});
	}

	/**
	 * 页面恢复时回调页面（不注册时重新加载页面）
	 */
	public static void setResumeCallback(EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
		fragment.setIsResumeRefreshPage(true);
		fragment.setEjsCallback(callback, "setResumeCallback");
	}

	/**
	 * 扫描二维码，结果 {content}
	 */
	public static void openScan(final EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
		fragment.setEjsCallback(callback, "openScan");
		wv.post(new Runnable() {

			@Override
			public void run() {
				new IntentIntegrator(fragment).initiateScan();
			}
		});
	}

	/**
	 * 新开一个EJS页面 {pageUrl, pageTitle, requestCode}，返回时回调 {resultCode, resultData}
	 */
	public static void openPage(final EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
		final Intent intent = new Intent(fragment.getActivity(), BaseWebLoader.class);
		intent.putExtra("PAGE_URL", param.optString("pageUrl"));
		intent.putExtra("PAGE_TITLE", param.optString("pageTitle"));
		final int requestCode = param.optInt("requestCode", EJSFragment.ActivityResult_CODE);
		fragment.setIntentRequestCode(requestCode, callback, "openPage");
		wv.post(new Runnable() {

			@Override
			public void run() {
				fragment.startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * 打开原生界面 {localPageClassName, requestCode, data:{键:值}}，返回时回调 {resultCode, resultData}
	 */
	public static void openLocal(final EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
		final Intent intent;
		try {
			intent = new Intent(fragment.getActivity(), Class.forName(param.optString("localPageClassName")));
		} catch (ClassNotFoundException e) {
			callback.apply(JSBridge.getFailJSONObject("未找到页面"));
			return;
		}
		JSONObject data = param.optJSONObject("data");
		if (data != null) {
			java.util.Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				intent.putExtra(key, data.optString(key));
			}
		}
		final int requestCode = param.optInt("requestCode", EJSFragment.ActivityResult_CODE);
		fragment.setIntentRequestCode(requestCode, callback, "openLocal");
		wv.post(new Runnable() {

			@Override
			public void run() {
				fragment.startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * 关闭页面，把 resultData 交给打开它的界面
	 */
	public static void closePage(final EJSFragment fragment, WebView wv, JSONObject param, Callback callback) {
		final String resultData = param.optString("resultData");
		wv.post(new Runnable() {

			@Override
			public void run() {
				Activity activity = fragment.getActivity();
				if (activity == null) {
					return;
				}
				if (!TextUtils.isEmpty(resultData)) {
					Intent intent = new Intent();
					intent.putExtra("resultData", resultData);
					activity.setResult(Activity.RESULT_OK, intent);
				}
				activity.finish();
			}
		});
	}
}
