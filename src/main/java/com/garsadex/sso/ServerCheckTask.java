/*
 * Contacts the recording server on a background thread while a progress dialog sits over the
 * owning PromptDialog's context. doInBackground reads the record URL and the random code from
 * SsoConfig and sends an init request. A false result or any exception sets errorMessage.
 * onPostExecute then reports success through notifyResult(true), or shows a toast and reopens the
 * prompt so the user can retry.
 */
package com.garsadex.sso;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.strings.UiStrings;

import java.lang.ref.WeakReference;

class ServerCheckTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;

	private String errorMessage;

	/**
	 * Held weakly so a running task does not keep the dialog and its context alive.
	 */
	private WeakReference ownerRef;

	public ServerCheckTask(PromptDialog dialog, String message) {
		this.ownerRef = new WeakReference(dialog);
	}

	@Override
	protected void onPreExecute() {
		PromptDialog promptDialog = (PromptDialog) ownerRef.get();
		// If the dialog is already gone, no progress dialog is created, and onPostExecute checks
		// for that null.
		if (promptDialog != null)
			this.progressDialog = ProgressDialog.show(promptDialog.context,
					UiStrings.progressTitle, UiStrings.progressMessage);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String url = SsoConfig.getParam("record_url");
			String code = SsoConfig.getParam("rand_code");
			if (!new SsoServerClient(url, code).sendInitQuietly()) {
				Log.a(PromptDialog.TAG, "connect server fail");
				this.errorMessage = UiStrings.connectServerFailed;
			}
		} catch (Exception e) {
			Log.a(PromptDialog.TAG, "connect server exception", e);
			this.errorMessage = UiStrings.connectServerFailed;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		PromptDialog promptDialog = (PromptDialog) ownerRef.get();
		if (promptDialog != null) {
			// An empty errorMessage means success, since both failure paths set the same text.
			if (TextUtils.isEmpty(this.errorMessage)) {
				promptDialog.notifyResult(true);
			} else {
				Toast.makeText(promptDialog.context, this.errorMessage, Toast.LENGTH_SHORT)
						.show();
				promptDialog.show();
			}
		}
	}
}
