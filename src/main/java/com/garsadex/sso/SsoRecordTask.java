/*
 * Runs the PIN check in the background. It looks up the record server URL, sends an init request
 * with the PIN through SsoServerClient, and on success stores the URL and PIN in SsoConfig. A
 * progress dialog covers the work. Afterwards the PIN dialog is either told of success or reopened
 * with an error toast.
 */
package com.garsadex.sso;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.LocalStrings;

import java.lang.ref.WeakReference;

class SsoRecordTask extends AsyncTask<Void, Void, Void> {
	private String token;

	private String resultMessage; // 连接错误或者没有绑定信息错误
	/**
	 * Held weakly so the running task does not keep the dialog alive; each callback checks that
	 * the dialog is still there.
	 */
	private WeakReference activityRef;
	private ProgressDialog progressDialog;

	public SsoRecordTask(NumberInputDialog activity, String token) {
		activityRef = new WeakReference(activity);
		this.token = token;
	}

	@Override
	protected void onPreExecute() {
		NumberInputDialog activity = (NumberInputDialog) activityRef.get();
		if (activity != null) {
			progressDialog = ProgressDialog.show(activity.context, LocalStrings.Text.loadingTitle, LocalStrings.Text.loadingMessage);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			SsoInfoFetcher fetcher = new SsoInfoFetcher();
			String url = fetcher.fetchRecordUrl();
			if (TextUtils.isEmpty(url)) {
				Log.error(NumberInputDialog.TAG, "get sso record url fail");
				resultMessage = LocalStrings.Text.connectServerFail;
				return null;
			}

			Log.info(NumberInputDialog.TAG, "record url:" + url);
			SsoServerClient client = new SsoServerClient(url, token);
			// On failure the client's message is shown to the user and SsoConfig is left
			// untouched.
			if (!client.sendInit()) {
				resultMessage = client.getMessage();
				return null;
			}

			// SsoConfig is written only after both the lookup and the init request have succeeded.
			SsoConfig.setRecordUrl(url);
			SsoConfig.setRandCode(token);
		} catch (Exception e) {
			Log.error(NumberInputDialog.TAG, "connect server fail", e);
			resultMessage = LocalStrings.Text.connectServerFail;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		NumberInputDialog activity = (NumberInputDialog) activityRef.get();
		if (activity != null) {
			// resultMessage stays null on the success path, so an empty message means success.
			if (TextUtils.isEmpty(resultMessage)) {
				// 成功取得绑定信息后通知输入界面
				activity.notifyResult(true);
			} else {
				// 出错时提示错误并重新显示密码输入界面
				Toast.makeText(activity.context, resultMessage,
						Toast.LENGTH_SHORT).show();
				activity.show();
			}
		}
	}
}
