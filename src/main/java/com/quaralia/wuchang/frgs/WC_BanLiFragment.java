package com.quaralia.wuchang.frgs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.action.MOAZWBJAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.wuchang.dj.view.EpointWriteView;

import java.io.File;

/**
 * 办理页面
 */
public class WC_BanLiFragment extends MOABaseFragment implements FrmDownLoadListener {

	/**
	 * Holds the document view that handler adds; it is hidden when the form page is shown instead.
	 */
	@InjectView(R.id.ll_container)
	RelativeLayout ll_container;

	EpointWriteView view;

	@InjectView(R.id.webForm)
	WebView webViewForm;

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		setLayout(R.layout.frm_banli_layout);
		getNbBar().hide();
		// The listener is registered before any download starts so that onFinish and onError reach
		// this fragment.
		FrmDownLoadManager.getInstance(getActivity()).setDwonLoadListener(this);
		// 设置ＷebView
		setWebViewSetting();
		// A null or empty URL means there is no document, so only the form page is shown and
		// nothing is downloaded.
		if (TextUtils.isEmpty(MOATodoAction.Detail_PDFDownloadUrl)) {
			ll_container.setVisibility(View.GONE);
			webViewForm.setVisibility(View.VISIBLE);
			webViewForm.loadUrl(MOATodoAction.Detail_FormUrl);

		} else {
			MOADownLoadAction action = new MOADownLoadAction(getActivity());
			String pdf = MOATodoAction.Detail_PDFDownloadUrl;
			// Absolute http or https URLs are used as they are. Any other value is treated as a
			// path relative to the server request URL; for example, "a/b.aip" becomes that URL +
			// "/" + "a/b.aip".
			if (pdf != null && (pdf.startsWith("http://") || pdf.startsWith("https://"))) {
				action.downloadInBackground(pdf, "GW.aip", "TODO", true);
			} else if (pdf != null) {
				action.downloadInBackground(MOACommonAction.getMobileOARequestUrl("") + File.separator + pdf, "GW.aip", "TODO", true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FrmDownLoadManager.getInstance(getActivity()).removeDwonLoadListener(this);
	}

	/**
	 * 设置ＷebView
	 */
	@SuppressWarnings("deprecation")
	public void setWebViewSetting() {
		@SuppressWarnings("static-access")
		WebSettings settings = webViewForm.getSettings();
		// 根据dpi来设置缩放
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Only 120, 160 and 240 dpi get an explicit default zoom; other densities keep the WebView
		// default.
		if (mDensity == 120) {
			settings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			settings.setDefaultZoom(ZoomDensity.FAR);
		}
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webViewForm.setWebViewClient(new WebViewClient() {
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

	/**
	 * Code 1 adds the file in a new EpointWriteView, code 2 opens the doc file, and code -1 shows
	 * a download failure. Any other code, such as the 0 left by an unmatched suffix, only hides
	 * the loading indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoading();
			if (msg.what == 1) {
				ll_container.addView(EpointWriteView.EpointWriteView(getContext(), msg.getData().getString("filepath"), "0", "2"));
			} else if (msg.what == 2) {
				try {
					MOAZWBJAction action = new MOAZWBJAction((MOABaseActivity) getActivity());
					// This opens the path held in MOATodoAction.zwbjfilepath, which onFinish sets
					// to the downloaded document before sending 2.
					startActivity(action.getOpenIntent(MOATodoAction.zwbjfilepath));
				} catch (Exception e) {
					// Any exception while building or starting the intent, for example when no app
					// can open the file, shows the install prompt instead.
					EpointToast.showShort(getActivity(), "请安装WPS");
				}
			} else if (msg.what == -1) {
				EpointToast.showShort(getActivity(), "文件下载失败");
			}
		};
	};

	@Override
	public void onError(long id, String savePath) {
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void onFinish(long id, String savePath) {
		// An empty savePath counts as a failed download.
		if (!savePath.equals("")) {
			Message msg = new Message();
			// Suffixes are matched case-sensitively and without the dot. For example, "x.DOC" and
			// "x.docx" match no branch, so what stays 0.
			if (savePath.endsWith("doc")) {
				MOATodoAction.zwbjfilepath = savePath;
				msg.what = 2;
			} else if (savePath.endsWith("aip")) {
				msg.what = 1;
			} else if (savePath.endsWith("pdf")) {
				msg.what = 1;
			}
			Bundle data = new Bundle();
			data.putString("filepath", savePath);
			msg.setData(data);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(-1);
		}

	}

	/**
	 * Progress, start and pause events are ignored; only completion and error change the screen.
	 */
	@Override
	public void onPercent(long id, int percent, int speed) {
	}

	@Override
	public void onStart(long id, int fileSize) {
	}

	@Override
	public void onPanse(long id) {
	}
}
