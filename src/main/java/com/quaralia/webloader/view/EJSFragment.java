/*
 * Shows an HTML page in a web view, set up from an EJSModel. initView builds the layout, the web
 * settings and the download listener. initData then registers the bridge classes, applies the
 * model to the navigation bar and search bar, and loads model.pageUrl. Pages call native code
 * through JS prompts that go to JSBridge.callJava, and only pages with the start origin get
 * through. Results go back to the page through Callback objects kept in the callbacks map under
 * the bridge method's name, which onActivityResult, onResume and the swipe listener read later. A
 * Timer started at each page start shows a timeout status unless onPageFinished or loadError
 * cancels it first.
 */
package com.quaralia.webloader.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.io.Service;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.jsbridge.BridgeImpl;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.wuchang.actys.WebLoad_Activity;
import com.filechoose.FileChooseActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * EJS加载页
 */
public class EJSFragment extends MOABaseFragment implements FrmSearchBar.SearchActionListener, ActionSheet.MenuItemClickListener, SegActionCallBack {

	/**
	 * Status code put first in the JSON sent back to the page for results that return from other
	 * screens: scans, opened pages and picked photos.
	 */
	public final static int ActivityResult_CODE = 4;

	/**
	 * Request codes for the file chooser flows; onActivityResult tells the three apart by these
	 * values.
	 */
	private static final int CAMERA_REQUEST_CODE = 0x1001;
	private static final int IMAGE_REQUEST_CODE = 0x1002;
	private static final int FILE_REQUEST_CODE = 0x1003;
	/**
	 * Codes sent to the page so it can tell a swipe refresh (2) from a refresh on resume (3).
	 */
	private static final int SwipeOnRefresh_CODE = 2;
	private static final int ResumOnRefresh_CODE = 3;

	@InjectView(R.id.llContent)
	public LinearLayout llContent;
	@InjectView(R.id.wv)
	public EJSWebView wv;
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;
	public EJSModel model;
	public View customView;
	private ValueCallback<Uri[]> mFilePathCallback;

	private WebChromeClient.CustomViewCallback customViewCallback;
	private FrameLayout fullscreenContainer;// 全屏容器
	private ValueCallback filePathCallback;
	private FrmSearchBar searchBar;
	private PhotoSelector photoSelector;
	private Timer timer;
	private MOADownLoadAction downLoadAction;
	private FrmDownLoadListener downLoadListener;
	private String[] items;
	private int whichTag;
	private String downloadUrl;
	/**
	 * Loaded in onDestroyView; onPageStarted shows no progress for it.
	 */
	private final String emptyUrl = "about:blank";
	/**
	 * Timeout in milliseconds before a started page load is reported as timed out: 20 * 1000 = 20
	 * seconds.
	 */
	private int loadUrlTimeout = 20 * 1000;
	private boolean isResumeRefreshPage = false;
	/**
	 * Request code for pages opened from the bridge, replaceable through setIntentRequestCode.
	 * onActivityResult checks it last, so a value equal to one of the codes above is caught by the
	 * earlier branch.
	 */
	private int INTENT_REQUEST_CODE = 0x1010;

	/**
	 * One callback per bridge method name, such as "openScan" or "selectPics"; a second put under
	 * the same key replaces the first.
	 */
	private HashMap<String, Callback> callbacks = new HashMap<String, Callback>();

	/**
	 * False until onPageFinished runs after a load this class started. While false, loadError may
	 * show the failure status, and onPageFinished keeps the progress unless autoHideLoading is
	 * set.
	 */
	private boolean isLoadFinish = false;
	/** The page the load of model.pageUrl ends on, after the server's redirects. */
	private String loadedUrl;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);// 设置ActionSheet样式
		// initView must run first: initData uses searchBar, wv and the navigation bar that
		// initView prepares.
		initView();
		initData();
	}

	private void initView() {
		setLayout(R.layout.activity_base_web_loader);
		String bgColor = FrmDBService.getConfigValue("FrmConfigKeys_EjsBgColor");
		// An empty config value gives color 0, which is fully transparent; a value
		// Color.parseColor cannot read throws here.
		llContent.setBackgroundColor(TextUtils.isEmpty(bgColor) ? 0 : Color.parseColor(bgColor));
		// Stays hidden until onPageFinished, so nothing of the page shows before its first load
		// ends.
		wv.setVisibility(View.INVISIBLE);

		searchBar = new FrmSearchBar(getRootView(), this);

		// Refreshing does not reload the page. It clears the search keyword and sends
		// SwipeOnRefresh_CODE to the callback stored under "setSwipeRefreshEnable". A page that
		// stored none gets no refresh, and the spinner keeps running until stopSwipeRefresh is
		// called.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				searchBar.clearKeyWord();
				Callback callback = callbacks.get("setSwipeRefreshEnable");
				if (null != callback) {
					callback.apply(JSBridge.getJSONObject(SwipeOnRefresh_CODE, "", null));
				}
			}
		});

		getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry from the status icon: isLoadFinish is cleared so that loadError can show
				// the failure status again if the start page fails once more.
				hideStatus();
				isLoadFinish = false;
				wv.loadUrl(model.pageUrl);
			}
		});

		// Pull-to-refresh starts disabled, and any callback under this key is dropped; the page
		// turns it on through the bridge.
		setSwipeRefreshEnable(false, null, "setSwipeRefreshEnable");

		setUpWebViewDefaults();

		photoSelector = new PhotoSelector();
		downLoadAction = new MOADownLoadAction(getActivity());

		// The listener is also kept in downLoadListener so that onDestroyView can remove the same
		// instance from the shared manager.
		FrmDownLoadManager.getInstance(getActivity()).setDwonLoadListener(downLoadListener = new FrmDownLoadListener() {

			@Override
			public void onStart(long downloadId, int total) {
				// Each listener method posts its work with runOnUiThread, so the views are touched
				// on the UI thread whatever thread the manager calls from.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showLoading();
					}
				});

			}

			@Override
			public void onPercent(long downloadId, int now, int total) {

			}

			@Override
			public void onFinish(long downloadId, final String path) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						File file = new File(path);
						if (file.exists()) {
							IOHelp.openFile(getActivity(), file);
						} else {
							EpointToast.showShort(getActivity(), "文件不存在");
						}
					}
				});
			}

			@Override
			public void onPanse(long downloadId) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
					}
				});
			}

			@Override
			public void onError(long downloadId, String errMsg) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
					}
				});
			}

		});
	}

	private void initData() {
		// 注册JSBridge服务
		JSBridge.register("epoint_bridge", BridgeImpl.class);
		// A model set before onActivityCreated is kept; otherwise an EJSModel with its defaults is
		// used.
		if (null == model) {
			model = new EJSModel();
		}

		// customAPIPath holds a class name loaded by reflection. If the class is not found, the
		// stack trace is printed and only the default bridge stays registered.
		if (!TextUtils.isEmpty(model.customAPIPath)) {
			try {
				JSBridge.register("custom_epoint_bridge", (Class) Class.forName(model.customAPIPath));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (!model.showNavigation) {
			getNbBar().hide();
		}

		if (!TextUtils.isEmpty(model.pageTitle)) {
			if (model.pageTitle.contains(",")) {
				getNbBar().addNBCustomView(new ActionBarSeg(getActivity(), this, model.pageTitle.split(","), R.drawable.frm_nav_tab_bg, 0).create());
			} else {
				getNbBar().setNBTitle(model.pageTitle);
			}
		}

		if (!model.showBackButton) {
			getNbBar().nbBack.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(model.nbRightText)) {
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			getNbBar().nbRightText.setText(model.nbRightText);
		}

		if (!TextUtils.isEmpty(model.nbRightImage)) {
			getNbBar().nbRight.setVisibility(View.VISIBLE);
			getNbBar().nbRight.setImageResource(ResManager.getDrawableInt(model.nbRightImage));
		}

		if (!model.showSearchBar) {
			searchBar.hideSearch();
		}

		// 如果链接是http,但是无网的时候，显示提示
		if (model.pageUrl.startsWith("http")) {
			if (!Service.checkNet(getContext())) {
				showNetStatus();
				return;
			}
		}

		wv.loadUrl(model.pageUrl);
	}

	@SuppressLint("JavascriptInterface")
	private void setUpWebViewDefaults() {

		WebSettings settings = wv.getSettings();
		// 添加标识
		String userAgent = settings.getUserAgentString() + " EpointEJS/" + PhoneUtil.getVersionName(getContext());
		settings.setUserAgentString(userAgent);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDisplayZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上支持
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// Makes this fragment's @JavascriptInterface methods, such as downFile, callable from page
		// scripts as the global object "android".
		wv.addJavascriptInterface(this, "android");

		if (Build.VERSION.SDK_INT > 11) {
			settings.setDisplayZoomControls(false);
		}

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both prefixes are four characters long, so substring(4) leaves the number:
				// "tel:12345" becomes "12345". Every other URL is loaded in the same view, and
				// true is returned because that load has already been issued.
				if (url.startsWith("tel:")) {
					String tel = url.substring(4);
					Service.Call(getActivity(), tel);
					return true;
				}
				if (url.startsWith("sms:")) {
					String tel = url.substring(4);
					Service.SendMsg(getActivity(), tel, "");
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Set only while null, so it keeps the first finished URL. That is where pageUrl
				// ends after redirects, and isFromStartOrigin compares against it from then on.
				if (loadedUrl == null) {
					loadedUrl = url;
				}
				if (null != wv) {
					wv.setVisibility(View.VISIBLE);
				}
				// Progress is hidden on the second and later finishes, or on the first when
				// autoHideLoading is set; otherwise it stays until hideProgress is called
				// elsewhere.
				if (isLoadFinish || model.autoHideLoading) {
					hideProgress();
				}
				isLoadFinish = true;

				// A finished page cancels the pending timeout, so the timeout status is not shown
				// afterwards.
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}

			}

			@Override
			public void onPageStarted(final WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// No progress is shown for the blank page or while the swipe spinner is already
				// showing.
				if (!emptyUrl.equals(url) && model.showLoadProgress && !swipeRefreshLayout.isRefreshing()) {
					showProgress();
				}

				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}

				// Each page start gets a fresh Timer. The task checks on the UI thread that timer
				// is still this one, so a task from an earlier start, or one that fires after a
				// finish or error cleared timer, does nothing.
				final Timer currentTimer = new Timer();
				timer = currentTimer;
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Cancelling its own timer on the first run stops the 1 ms period from
						// repeating the task.
						currentTimer.cancel();
						currentTimer.purge();
						// The status change is posted to the view because the task runs on the
						// Timer's thread, not the UI thread.
						view.post(new Runnable() {
							@Override
							public void run() {
								if (timer != currentTimer) {
									return;
								}
								timer = null;
								hideProgress();
								showNetStatus(R.drawable.icon_404, "页面加载超时");
							}
						});
					}
				};

				currentTimer.schedule(task, loadUrlTimeout, 1);

			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				// This reports HTTP error statuses for any request the page makes. loadError shows
				// the failure screen only when the failing URL equals model.pageUrl.
				super.onReceivedHttpError(view, request, errorResponse);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String msg = errorResponse.getReasonPhrase();
					String url = request.getUrl().toString();
					loadError(url, errorResponse.getStatusCode(), msg);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// This older callback is used only below M and the newer one only from M on, so
				// each error reaches loadError once.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					loadError(failingUrl, errorCode, description);
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String url = request.getUrl().toString();
					String description = error.getDescription().toString();
					loadError(url, error.getErrorCode(), description);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load; no prompt is shown.
				handler.cancel();
			}

		});

		wv.setWebChromeClient(new WebChromeClient() {
			// 低版本WebView的文件选择回调
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				// The older chooser entry points receive a single-Uri callback, which
				// filePathCallback answers with the first Uri or null.
				filePathCallback = uploadMsg;
				dealOpenFileChooser(acceptType);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				filePathCallback = uploadMsg;
				dealOpenFileChooser(acceptType);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mFilePathCallback = filePathCallback;

				String acceptType[] = new String[] {};
				if (Build.VERSION.SDK_INT >= 21)
					acceptType = fileChooserParams.getAcceptTypes();
				dealOpenFileChooser(acceptType.length > 0 ? acceptType[0] : "");
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// 只有与起始页同源的页面可调用原生方法（如 openLocal 打开任一界面）
				if (!isFromStartOrigin(url)) {
					result.confirm(JSBridge.getFailJSONObject("不支持的调用").toString());
					return true;
				}
				result.confirm(JSBridge.callJava(EJSFragment.this, view, message));
				return true;
			}

		});

	}

	@JavascriptInterface
	public void downFile(final String fileId, final String fileName, final String extName) {
		// The origin is checked against wv's URL when the runnable runs. A new MOADownLoadAction
		// is created for each call instead of using downLoadAction.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isFromStartOrigin(wv.getUrl())) {
					return;
				}
				hideLoading();
				hideProgress();
				MOADownLoadAction moaDownLoadAction = new MOADownLoadAction(getContext());
				moaDownLoadAction.download(fileName, fileId, extName, true);
			}
		});
	}

	/** Whether the page has the origin the first load ends on (model.pageUrl until then). */
	private boolean isFromStartOrigin(String pageUrl) {
		return WebLoad_Activity.isSameOrigin(pageUrl, loadedUrl != null ? loadedUrl : model.pageUrl);
	}

	public void loadError(String failingUrl, int errorCode, String description) {
		// The error goes to the page through a Callback under the error code. The failure status
		// appears only before the first finish and only when failingUrl matches pageUrl exactly,
		// so a failing redirect target or sub-resource does not show it. The timer is cancelled so
		// the timeout status cannot replace this one.
		hideProgress();
		new Callback(wv, String.valueOf(errorCode)).applyError(failingUrl, description);
		if (!isLoadFinish && failingUrl.equals(model.pageUrl)) {
			showNetStatus(R.drawable.icon_404, "页面加载失败");
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public void setIsResumeRefreshPage(boolean isResumeRefreshPage) {
		this.isResumeRefreshPage = isResumeRefreshPage;
	}

	public void setSwipeRefreshEnable(boolean enable, Callback jsCallback, String key) {
		// Enabling stores jsCallback under key. Disabling removes it, so a later swipe finds no
		// callback.
		swipeRefreshLayout.setEnabled(enable);
		if (enable) {
			setEjsCallback(jsCallback, key);
		} else {
			callbacks.remove(key);
		}
	}

	public FrmSearchBar getSearchBar() {
		return searchBar;
	}

	public void setIntentRequestCode(int code, Callback jsCallback, String key) {
		// The callback is stored under the given key, but onActivityResult reads only "openLocal",
		// then "openPage", for this code.
		this.INTENT_REQUEST_CODE = code;
		setEjsCallback(jsCallback, key);
	}

	public void setEjsCallback(Callback jsCallback, String key) {
		callbacks.put(key, jsCallback);
	}

	public void stopSwipeRefresh() {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are told apart by request code. The three chooser codes answer the pending file
		// callback with null on any result other than RESULT_OK, so the page's chooser is not left
		// waiting.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			Callback callback = callbacks.get("openScan");
			if (null != callback) {
				if (resultCode == android.app.Activity.RESULT_OK) {// 扫描成功
					IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
					String contents = scanResult.getContents();
					try {
						JSONObject rsObj = new JSONObject();
						rsObj.put("content", contents);
						callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", rsObj));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					callback.apply(JSBridge.getFailJSONObject("取消扫描"));
				}
			}
		} else if (requestCode == CAMERA_REQUEST_CODE) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				String picPath = photoSelector.handleCamera();
				Uri[] uri = file2Uri(picPath);
				filePathCallback(uri);
			} else {
				filePathCallback(null);
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				String path = photoSelector.handlePick(getActivity(), data);
				Uri[] uri = file2Uri(path);
				filePathCallback(uri);
			} else {
				filePathCallback(null);
			}
		} else if (requestCode == FILE_REQUEST_CODE) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				// The file chooser screen returns the chosen path in the "path" extra.
				String path = data.getStringExtra("path");
				Uri[] uri = file2Uri(path);
				filePathCallback(uri);
			} else {
				filePathCallback(null);
			}
		} else if (requestCode == INTENT_REQUEST_CODE) {
			// "openLocal" takes precedence over "openPage". resultData stays "" when no Intent
			// came back.
			Callback callback = callbacks.get("openLocal");
			if (null == callback) {
				callback = callbacks.get("openPage");
			}

			if (null != callback) {
				try {
					String resultContent = "";
					if (null != data) {
						resultContent = data.getStringExtra("resultData");
					}
					JSONObject rsObj = new JSONObject();
					rsObj.put("resultCode", resultCode);
					rsObj.put("resultData", resultContent);
					callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", rsObj));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void dealOpenFileChooser(String filePathType) {
		whichTag = 0;
		String type;
		if (TextUtils.isEmpty(filePathType)) {
			type = "image_camera";
		} else if ("*/*".equals(filePathType)) {
			type = "image_camera_file";
		} else {
			type = filePathType.split("/")[0];
		}

		items = type.replace("image", "相册").replace("camera", "拍照").replace("file", "文件").split("_");
		if (items.length == 1) {
			if ("拍照".equals(items[0])) {
				photoSelector.requestSysCamera(this, CAMERA_REQUEST_CODE);
			} else if ("相册".equals(items[0])) {
				photoSelector.requestPhotoPick(this, IMAGE_REQUEST_CODE);
			} else if ("文件".equals(items[0])) {
				FileChooseActivity.goFileChooseActivity(this, FILE_REQUEST_CODE, ThemeConfig.getCurrentSelectedTheme().topbarImage, ThemeConfig
						.getCurrentSelectedTheme().topbarFilterColor);
			} else {
				showSelect();
			}
		} else {
			showSelect();
		}
	}

	private void showSelect() {
		// A null list or an empty first item falls back to the camera and album choices.
		if (null == items || TextUtils.isEmpty(items[0])) {
			items = new String[] { "拍照", "相册" };
		}
		final ActionSheet menuView = new ActionSheet(getActivity());
		menuView.setCancelButtonTitle("取消");
		menuView.addItems(items);
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a cancelled sheet answers null here; a real choice is answered later from
				// onActivityResult.
				if (menuView.getIsCancle()) {
					filePathCallback(null);
				}
			}
		});
		menuView.showMenu();
	}

	/**
	 * Answers whichever chooser callbacks are pending and clears each one, so each is answered at
	 * most once. The single-Uri form gets the first Uri, or null.
	 */
	private void filePathCallback(Uri[] uri) {
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(uri);
			mFilePathCallback = null;
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(null == uri ? null : uri[0]);
			filePathCallback = null;
		}
	}

	/**
	 * Returns null for an empty path, a missing file or a file over 8 * 1024 * 1024 = 8,388,608
	 * bytes; a file of exactly that size is accepted. The last two cases show a toast.
	 */
	private Uri[] file2Uri(String filePath) {
		Uri[] uri = null;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				if (file.length() <= 8 * 1024 * 1024) {// 小于8M
					uri = new Uri[] { Uri.fromFile(file) };
				} else {
					EpointToast.showShort(getContext(), "请选择小于8M的文件");
				}
			} else {
				EpointToast.showShort(getActivity(), "您选择的文件不存在");
			}
		}
		return uri;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resume refresh comes first: the page's "setResumeCallback" is called if stored,
		// otherwise wv reloads with isLoadFinish cleared. Otherwise a pending "selectPics"
		// callback receives the picked image paths once, and the finally block removes it even if
		// building the JSON fails.
		if (isResumeRefreshPage) {
			Callback callback = callbacks.get("setResumeCallback");

			// 如果 setResumeRefreshPage 则执行H5注册ResumeCallBack方法
			if (null != callback) {
				callback.apply(JSBridge.getJSONObject(ResumOnRefresh_CODE, "", null));
			}
			// 没有则执行默认刷新
			else {
				isLoadFinish = false;
				wv.reload();
			}
		} else if (null != callbacks.get("selectPics")) {
			Callback callback = callbacks.get("selectPics");
			try {
				JSONArray arry = new JSONArray();
				for (ImageItem imgItem : SelectPhotosAction.tempSelectBitmap) {
					arry.put(imgItem.imagePath);
				}
				JSONObject rsObj = new JSONObject();
				rsObj.putOpt("path", arry);
				callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", rsObj));
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				callbacks.remove("selectPics");
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		// whichTag chooses the menu: 0 is the file chooser sheet. In case 1, position 0 opens
		// downloadUrl in another app and position 1 downloads it in the background.
		if (null == items) {
			return;
		}

		switch (whichTag) {
		case 0:
			String item = items[position];
			if ("相册".equals(item)) {
				photoSelector.requestPhotoPick(this, IMAGE_REQUEST_CODE);
			} else if ("拍照".equals(item)) {
				photoSelector.requestSysCamera(this, CAMERA_REQUEST_CODE);
			} else if ("文件".equals(item)) {
				FileChooseActivity.goFileChooseActivity(this, FILE_REQUEST_CODE, ThemeConfig.getCurrentSelectedTheme().topbarImage, ThemeConfig
						.getCurrentSelectedTheme().topbarFilterColor);
			} else {
				filePathCallback(null);
			}
			break;

		case 1:
			if (position == 0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(downloadUrl));
				getActivity().startActivity(intent);
			} else if (position == 1) {
				downLoadAction.downloadInBackground(downloadUrl, "", "", true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// The blank page is loaded before teardown. The download listener is removed from the
		// shared manager, and the photo cache and stored callbacks are cleared.
		if (wv != null) {
			wv.loadUrl(emptyUrl);
		}
		FrmDownLoadManager.getInstance(getActivity()).removeDwonLoadListener(downLoadListener);
		super.onDestroyView();
		SelectPhotosAction.clearCach();
		callbacks.clear();
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		// Calls the page's global function onClickNBRightEJS, which the page has to define.
		wv.loadUrl("javascript:onClickNBRightEJS()");
	}

	@Override
	public void onNBBack() {
		super.onNBBack();
		// The back button goes to the page only when the model asks for it and the base content is
		// visible; otherwise the activity finishes. super.onNBBack runs first either way.
		if (model.isListenerNBBack && getBaseContent().getVisibility() == View.VISIBLE) {
			wv.loadUrl("javascript:onClickBackEJS()");
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void search(String keyword) {
		// Backslashes are escaped before quotes. Doing quotes first would let the backslash added
		// for a quote be doubled again. For example, it's becomes onSearchEJS('it\'s').
		String word = keyword.replace("\\", "\\\\").replace("'", "\\'");
		wv.loadUrl("javascript:onSearchEJS('" + word + "')");

	}

	@Override
	public void segAction(int index) {
		// The index is quoted, so the page receives it as a string.
		wv.loadUrl("javascript:onChangeSegEJS('" + index + "')");
	}

	private void setStatusBarVisibility(boolean visible) {
		// FLAG_FULLSCREEN is the mask, so passing 0 clears the flag and passing the flag sets it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The black holder is added to the window's decor view with MATCH_PARENT, so it covers the
		// whole window, in landscape with the status bar hidden.
		FrameLayout frameLayout = (FrameLayout) getActivity().getWindow().getDecorView();
		fullscreenContainer = new FullscreenHolder(getActivity());
		fullscreenContainer.addView(view, layoutParameters);
		frameLayout.addView(fullscreenContainer, layoutParameters);
		customView = view;
		setStatusBarVisibility(false);
		customViewCallback = callback;
	}

	public void hideCustomView() {
		if (customView == null)
			return;
		// Orientation is restored from model.orientation: "1" means portrait, "0" means landscape,
		// and anything else lets the system decide.
		if ("1".equals(model.orientation)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		} else if ("0".equals(model.orientation)) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		} else {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);// 自动旋转
		}

		setStatusBarVisibility(true);
		FrameLayout frameLayout = (FrameLayout) getActivity().getWindow().getDecorView();
		frameLayout.removeView(fullscreenContainer);
		fullscreenContainer = null;
		customView = null;
		// The web view's callback is told only after the holder has left the decor view.
		customViewCallback.onCustomViewHidden();
		wv.setVisibility(View.VISIBLE);
	}

	// 全屏容器界面
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

}
