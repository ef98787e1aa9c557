/*
 * Hosts a WebView whose page script calls the app through a bridge registered as IMClient. The
 * page sends one JSON request naming a function, its parameters and a callback, and the fragment
 * answers by loading a javascript: URL that calls that callback. Requests that need another screen
 * (contacts, a new web window, photo or file upload) go through startActivityForResult. They are
 * answered in onActivityResult from callback names and ids saved in fields. Location requests run
 * AMapLocationClient off the UI thread and answer from onLocationChanged. The page can also
 * restyle the title bar, whose menu buttons call back into it. setHomePage must run before
 * onViewCreated.
 */
package com.norveno.im.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAAppData;
import com.norveno.im.data.BAAppItemData;
import com.norveno.im.data.BAOfficialArticleMsg;
import com.norveno.im.ui.view.BAAttachDetailActivity;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.norveno.im.ui.view.BAContactOrgListActivity;
import com.norveno.im.ui.view.BACreateGroupActivity;
import com.norveno.im.ui.view.BAFriendInviteActivity;
import com.norveno.im.ui.view.BAMainActivity;
import com.norveno.im.ui.view.BAOfficialDetailActivity;
import com.norveno.im.ui.view.BAOfficialListActivity;
import com.norveno.im.ui.view.BAWebActivity;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.ui.widget.BATimeSelector;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAStaticPath;
import com.norveno.im.util.BAUtil;
import com.google.gson.Gson;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.encrypt.BAAES256;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides the bridge, the fragment is the WebView's DownloadListener, so links the WebView treats
 * as downloads and the page's downloadFile request both end in onDownloadStart. It is also the
 * listener for its own AMapLocationClient.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BAWebFragment extends BABaseFragment implements DownloadListener, AMapLocationListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult routes on them, and the
     * image and file picks share one handler.
     */
    public static final int ACTION_SELECT_CONTACT = 1;
    public static final int ACTION_START_NEW_WINDOW = 2;
    public static final int ACTION_TAKE_PHOTO = 3;
    public static final int ACTION_SELECT_IMAGE = 4;
    public static final int ACTION_SELECT_FILE = 5;
    
    /**
     * JSON keys of each contact object returned to the page after a contact selection.
     */
    public static final String SELECT_RESULT_ITEM_TYPE = "emptype";
    public static final String SELECT_RESULT_ITEM_ID = "empid";
    public static final String SELECT_RESULT_ITEM_NAME = "empname";
    /**
     * Values stored under SELECT_RESULT_ITEM_TYPE; resultSelectContacts writes the user value for
     * every entry it builds.
     */
    public static final int SELECT_RESULT_TYPE_USER = 1;
    public static final int SELECT_RESULT_TYPE_ORG = 2;
    public static final int SELECT_RESULT_TYPE_GROUP = 4;
    /**
     * Intent extra keys: the URL for a new web window, the title, and the string a closed window
     * hands back to the page that opened it.
     */
    public static final String INTENT_KEY_URL = "HomeUrl";
    public static final String INTENT_KEY_TITLE = "Title";
    public static final String INTENT_KEY_CLOSE_PARAMS = "CloseParams";
    
    /**
     * Set by the page's closeWindow request just before the host activity finishes, and read back
     * through getCloseParams.
     */
    private String closeParams;
    private WebView webView;
    private boolean isHideBackBtn;
    private String originalTitleName;
    
    private LayoutInflater inflater;
    private BABottomPushPopupWindow popupWindow;
    /**
     * Pending answer for the WebView's file chooser: the openFileChooser overloads supply the
     * single-Uri form and onShowFileChooser supplies the array form. Every path that answers
     * checks the array form first and nulls the field after calling it.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Absolute path of the file the camera app was told to write to; set when the take-photo row
     * is tapped and consumed by resultUploadPhoto.
     */
    private String capturePath;
    private View titleView;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationClientOption;
    /**
     * Starts empty; setHomePage replaces it, and initWeb may rewrite its [token] placeholder
     * before the first load. refreshWebview reloads whatever it holds at that moment.
     */
    private String homePageUrl = "";
    /**
     * Callback name from the most recent bridge request. Each request overwrites it, so handlers
     * copy it into their own field or a final local before anything asynchronous happens.
     */
    private String callbackFun;
    /** 定位、选人或新窗口返回时回调页面的函数名和 id，取自发起它的那次调用 */
    private String locationCallback;
    /**
     * Id passed with getLocation and echoed back under "id" in the location answer.
     */
    private String locationID;
    /**
     * resultCallback is set by both contact selection and new-window requests and read when the
     * launched activity returns, so starting one replaces what the other left. resultID is set
     * only by contact selection.
     */
    private String resultCallback;
    private String resultID;
    /**
     * Stays true until onHiddenChanged reports the fragment visible; while true, page loads show
     * no waiting dialog.
     */
    private boolean isHide = true;
    /**
     * URL of the last load that reported an error. It is assigned only in onReceivedError, and
     * while it is non-empty onPageFinished does not reveal the back button.
     */
    private String failedUrl;

    /**
     * Raised when a location request starts and cleared by the first fix delivered after it, so
     * only that fix reaches the page.
     */
    private boolean startLocate;
    /**
     * Scratch holder for the id parameter of the latest date, user-info, new-window or contact
     * request.
     */
    private String webID;
    
    public String getCloseParams() {
        return closeParams;
    }
    
    /**
     * Local error page, loaded when no network is available at load time or when a load reports an
     * error.
     */
    private static final String LOCAL_ASSETS_PATH = "file:///android_asset/";
    private static final String LOCAL_FAILED_HTML_FILE = "bigant_error.html";

    private static final String TEST_PATH = "bigant5_web_js.html";// 测试js代码路径

    /**
     * Dispatches the result of each activity this fragment started; any other request code falls
     * into the empty default.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_SELECT_CONTACT:
                resultSelectContacts(resultCode, data);
                break;
            case ACTION_START_NEW_WINDOW:// 从新页面返回
                resultOpenNewWindow(resultCode, data);
                break;
            case ACTION_TAKE_PHOTO://拍摄照片上传
                resultUploadPhoto(resultCode);
                break;
            case ACTION_SELECT_IMAGE://选择图片上传
                resultUploadFile(resultCode, data);
                break;
            case ACTION_SELECT_FILE://选择文件上传
                resultUploadFile(resultCode, data);
                break;
            default:
        }
    }
    
    /**
     * Answers the pending upload callback with the photo the camera wrote, or with null when the
     * capture was cancelled, no path was recorded or the file is missing. The failure cases
     * recurse with RESULT_CANCELED to reuse the null-answer branch. The path is cleared first so a
     * later result cannot reuse it.
     */
    private void resultUploadPhoto(int resultCode){
        if (resultCode != Activity.RESULT_OK) {
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            return;
        }
        String path = capturePath;
        capturePath = null;
        if (TextUtils.isEmpty(path)) {
            resultUploadPhoto(Activity.RESULT_CANCELED);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            resultUploadPhoto(Activity.RESULT_CANCELED);
            return;
        }
        if (uploadCallbackArray != null) {
            Uri[] uris = { Uri.fromFile(file) };
            uploadCallbackArray.onReceiveValue(uris);
            uploadCallbackArray = null;
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(Uri.fromFile(file));
            uploadCallback = null;
        }
    }
    
    /**
     * Answers with the content URI from data.getData(). A non-OK result answers null and clears
     * the callback first, so the second block then finds nothing pending and does not answer
     * again. An OK result without data answers null and returns.
     */
    private void resultUploadFile(int resultCode, Intent data){
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
        if (data == null) {
            return;
        }
        
        if (uploadCallbackArray != null) {
            Uri[] uris = { data.getData() };
            uploadCallbackArray.onReceiveValue(uris);
            uploadCallbackArray = null;
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(data.getData());
            uploadCallback = null;
        }
    }
    
    /**
     * Forwards the string the child window stored under INTENT_KEY_CLOSE_PARAMS to the callback
     * saved by doWebInNewWindow. When that string is null or empty, doCallBack calls the function
     * with no argument.
     */
    private void resultOpenNewWindow(int resultCode, Intent data){
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        doCallBack(resultCallback, data.getStringExtra(INTENT_KEY_CLOSE_PARAMS));
    }
    
    /**
     * Turns the comma-separated sequence ids returned by the contact picker into a JSON array for
     * the page, skipping ids that BABusinessApi cannot resolve. Example: "12,34" where only 12
     * resolves gives [{"emptype":1,"empid":"12","empname":"<name>"},{"id":"<resultID>"}].
     */
    private void resultSelectContacts(int resultCode, Intent data){
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String selectResult = data.getStringExtra("selectResult");
        if (selectResult == null) {
            return;
        }
        String[] split = selectResult.split(",");
        JSONArray jsonArray = new JSONArray();
        for (String reqId : split) {
            try {
                BAUser user = BABusinessApi.getBAUserBySequenceId(reqId);
                if (user != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(SELECT_RESULT_ITEM_TYPE, SELECT_RESULT_TYPE_USER);
                    jsonObject.put(SELECT_RESULT_ITEM_ID, reqId);
                    jsonObject.put(SELECT_RESULT_ITEM_NAME, user.getName());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The id object always goes last, even when no contact resolved, so an empty pick still
        // reaches the page as [{"id":...}].
        try {
            JSONObject objectCallback = new JSONObject();
            objectCallback.put("id",resultID);
            jsonArray.put(objectCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doCallBack(resultCallback, jsonArray.toString());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_fregment_webview, container, false);
    }
    
    /**
     * Looks up the WebView and the title widgets, starts with the back button hidden, then loads
     * the page through initWeb.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.wv_webview);
        titleView = initTitleView(view.findViewById(R.id.view_webview_title));
        titleBackBtn.setVisibility(View.GONE);
        titleBackBtn.setText("返回");
        titleBackBtn.setCompoundDrawables(BAUtil.getBoundedDrawable(getResources().getDrawable(R.drawable.im_arrow_left)), null, null, null);
        // The back button walks back through the WebView history and closes the host activity only
        // when no history is left. setBackBtn replaces this listener when the page supplies a left
        // menu.
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });
        initWeb();
    }

    /**
     * Resolves the home URL and then calls initWebView; either directly, or after the token fetch
     * when the URL needs one.
     */
    public void initWeb() {
        // 令牌只填入 web 服务器上的地址：页面脚本也能经 openInNewWindow 打开地址
        if (!TextUtils.isEmpty(homePageUrl) && homePageUrl.contains("[token]")
                && BAUtil.isOnWebServer(homePageUrl)) {
            // The token is fetched off the UI thread. Every occurrence of [token] is replaced; if
            // the server returns no token, the URL keeps the placeholder and loads as is.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    String token = BAUtil.getTokenFormServer();
                    if (!TextUtils.isEmpty(token)) {
                        homePageUrl = homePageUrl.replace("[token]", token);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // onPostExecute runs on the UI thread. webView is null once onDestroy has run,
                    // so a fragment destroyed during the fetch skips the load.
                    if (webView != null) {
                        initWebView();
                    }
                }
            }.execute();

        } else {
            initWebView();
        }
    }
    
    /**
     * Configures the WebView, registers the bridge, and loads either the home URL or the local
     * error page. It then installs the download, chrome and view clients.
     */
    private void initWebView(){
        // 显示滚动条
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 设置是否自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 设置是否允许js弹出窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否允许webview运行 Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Caching is off, so every load fetches the page again. File URLs such as the local error
        // page can load, while script running in a file URL may not read other file URLs or other
        // origins.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        /*
         * Add a JS object, the second parameter is the name of the object, the name will be corresponding to JavaScript call.
         */
        webView.addJavascriptInterface(new JsObject(), "IMClient");

        // Network availability is checked only here; an offline start goes to the error page
        // without setting failedUrl.
        if (com.bellelin.basdk.utilites.BAUtil.isNetworkAvailable(getContext())) {
            webView.loadUrl(homePageUrl);
        } else {
            webView.loadUrl(LOCAL_ASSETS_PATH + LOCAL_FAILED_HTML_FILE);
        }

        webView.setDownloadListener(this);
        // WebClient is constructed here, which also builds the upload sheet stored in popupWindow.
        webView.setWebChromeClient(new WebClient(getContext()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The waiting dialog shows only while the fragment is visible and BAIM reports
                // being online.
                if (!isHide && BAIM.getInstance().isOnline()) {
                    getWaitingDialog().show();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("wtai://wp/mc;")) {// 拨打电话
                    Uri uri = Uri.parse(url.replace("wtai://wp/mc;", "tel:"));
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } else if (url.startsWith("sms:")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse(url.replace("sms", "smsto")));
                    startActivity(sendIntent);
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getWaitingDialog() != null) {
                    getWaitingDialog().dismiss();
                }
                // The back button appears on any page other than the home URL as long as no load
                // has failed. The comparison uses the token-substituted homePageUrl.
                if (!url.equals(homePageUrl) && TextUtils.isEmpty(failedUrl)) {
                    titleBackBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After the error page is swapped in, its own onPageFinished sees failedUrl set
                // and leaves the back button hidden; the title falls back to the application
                // navigation string.
                failedUrl = failingUrl;
                webView.loadUrl(LOCAL_ASSETS_PATH + LOCAL_FAILED_HTML_FILE);
                titleBackBtn.setVisibility(View.GONE);
                titleName.setText(getResources().getString(R.string.im_navigation_application));
                getWaitingDialog().dismiss();
            }
        });
    }
    
    public void hideBackBtn(boolean isHideBackBtn) {
        this.isHideBackBtn = isHideBackBtn;
    }

    /**
     * Must be called before onViewCreated, since initWeb reads homePageUrl then.
     */
    public void setHomePage(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public void setOriginalTitleName(String originalTitleName) {
        this.originalTitleName = originalTitleName;
    }

    /**
     * Returns the text after the last slash, or the whole string when there is none, because
     * lastIndexOf gives -1 and substring then starts at 0. Example: "a/b/c.pdf" gives "c.pdf".
     */
    private String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
    
    /**
     * We use fun attribute to determine the method invoked JavaScript a native side.The JavaScript data to the Native side through params attribute.
     * We process the JavaScript native logic based on the "fun" and "params" attribute and then calls JavaScript returnData function of native side returnData the data to JavaScript.
     */
    private class JsObject {
        /**
         * Keys of the request object the page sends and of the JSON objects answered back to it.
         */
        private static final String JSON_KEY_FUN = "fun";
        private static final String JSON_KEY_PARAMS = "params";
        private static final String JSON_KEY_CALLBACK = "callback";
        private static final String JSON_KEY_ACCOUNT = "account";
        private static final String JSON_KEY_SSID = "ssid";
        private static final String JSON_KEY_PASSWORD = "password";
        private static final String JSON_KEY_LATITUDE = "latitude";
        private static final String JSON_KEY_LONGITUDE = "longitude";
        private static final String JSON_KEY_ACCURACY = "accuracy";
        private static final String JSON_KEY_ADDRESS = "address";
        private static final String JSON_KEY_TIMESTAMP = "timestamp";
        private static final String JSON_KEY_ID = "id";

        /**
         * Values of the request's fun key; any other value is ignored by the default branch.
         */
        private static final String FUN_GET_USER_INFO = "getUserInfo";
        private static final String FUN_CLOSE_WINDOW = "closeWindow";
        private static final String FUN_REFRESH_WEB = "refreshWebview";
        private static final String FUN_OPEN_IN_NEW_WINDOW = "openInNewWindow";
        private static final String FUN_SELECT_CONTACTS = "selectContacts";
        private static final String FUN_GET_LOCATION = "getLocation";
        private static final String FUN_SET_NAVIGATION_BAR = "setNavigationBar";
        private static final String FUN_SELECT_DATE = "selectDate";
        private static final String FUN_DOWNLOAD_FILE = "downloadFile";
        private static final String FUN_START_HEALTH_CENTER = "startHealthCenter";
        private static final String FUN_OPEN_GZH = "startGzh";
        private static final String FUN_GZH_RIGHT = "startShareMenu";
        private static final String FUN_GET_WALK_VALUE = "getWalkValue";
        private static final String FUN_TO_ROOT = "popToRootWindow";
        private static final String FUN_OPEN_VIDEO = "liveBroadcast";
        private static final String FUN_TO_OFFICIAL_DETAIL = "showServiceAccDetail";//跳转到公众号详情
        private static final String FUN_OPEN_MEETING = "startAVMeeting";

        /**
         * Runs on the WebView's JavaScript thread, not the UI thread; refreshWebview, getUserInfo
         * and setTitleBar post their view work to the UI thread, and doCallBack always does. The
         * request must carry fun, params as a JSON array, and callback, or getString throws and
         * nothing runs. Any exception is printed and swallowed, so the page gets no answer on
         * failure.
         */
        @JavascriptInterface
        public void function(String funCode) {
            try {
                // {"callback":"updateLocation","fun":"getLocation","params":["{\"latitude\":0,\"longitude\":0}"]}
                JSONObject jsonObject = (JSONObject) new JSONTokener(funCode).nextValue();
                String funName = jsonObject.getString(JSON_KEY_FUN);
                JSONArray funParams = jsonObject.getJSONArray(JSON_KEY_PARAMS);
                // Written before dispatch, so every handler below reads this request's callback.
                callbackFun = jsonObject.getString(JSON_KEY_CALLBACK);

                // 所有前端调用这一个方法，然后根据funName和funParams的不同值来做不同处理,
                switch (funName) {
                    case FUN_GET_USER_INFO:
                        getUserInfo(funParams);
                        break;
                    case FUN_CLOSE_WINDOW:
                        closeWindow(funParams);
                        break;
                    case FUN_OPEN_IN_NEW_WINDOW:
                        doWebInNewWindow(funParams);
                        break;
                    case FUN_SELECT_CONTACTS:
                        selectContacts(funParams);
                        break;
                    case FUN_REFRESH_WEB:
                        refreshWebview();
                        break;
                    case FUN_GET_LOCATION:
                        getLocation(funParams);
                        break;
                    case FUN_SELECT_DATE:
                        selectDate(funParams);
                        break;
                    case FUN_DOWNLOAD_FILE:
                        downloadFile(funParams);
                        break;
                    case FUN_START_HEALTH_CENTER:
                        // Answers at once, so the page receives callback('1').
                        doCallBack(callbackFun, "1");
                        break;
                    case FUN_SET_NAVIGATION_BAR:
                        setTitleBar(funParams);
                        break;
                    case FUN_OPEN_GZH:
                        Intent intent=new Intent(getActivity(), BAOfficialListActivity.class);
                        startActivity(intent);
                        break;
                    case FUN_GZH_RIGHT:
                        // Acts only when a host registered a listener; the shared_url field of the
                        // first parameter object is handed to it.
                        if(menuClickListener!=null){
                            JSONObject shareobj=funParams.getJSONObject(0);
                            String sharedUrl=shareobj.getString("shared_url");
                            menuClickListener.onMenuClick(sharedUrl);
                        }
                        break;
                    case FUN_GET_WALK_VALUE:
                        // Answers with the stored integer followed by ",1"; with nothing stored,
                        // the page receives '0,1'.
                        SharedPreferences prefs = getContext().getSharedPreferences("com.bellelin.im", Context.MODE_PRIVATE);
                        int step =prefs.getInt("sendtemp",0);
                        doCallBack(callbackFun, String.valueOf(step)+",1");
                        break;
                    case FUN_TO_ROOT:
                        // Opens the main activity with isFirstLogin set to false.
                        Intent rootIntent =new Intent(getContext(),BAMainActivity.class);
                        rootIntent.putExtra("isFirstLogin",false);
                        startActivity(rootIntent);
                        break;
                    case FUN_TO_OFFICIAL_DETAIL:
                        // Parameter 0 is a JSON string mapped onto BAOfficialArticleMsg. The
                        // account id, prefixed with "gzh:", serves as both code and id of the
                        // BAApp passed to the detail screen.
                        Gson gson = new Gson();
                        BAOfficialArticleMsg  articleMsg = gson.fromJson(funParams.getString(0),BAOfficialArticleMsg .class);
                        Intent detailIntent = new Intent(getContext(), BAOfficialDetailActivity.class);
                        detailIntent.putExtra("deptName",articleMsg.getDept_name());
                        detailIntent.putExtra("account_id",articleMsg.getAccount_id());
                        BAApp  officialApp = new BAApp();
                        officialApp.setCode("gzh:"+articleMsg.getAccount_id());
                        officialApp.setId("gzh:"+articleMsg.getAccount_id());
                        officialApp.setDesc(articleMsg.getAccount_intro());
                        officialApp.setIcon(articleMsg.getAccount_icon());
                        officialApp.setName(articleMsg.getAccount_name());
                        detailIntent.putExtra("BAApp",officialApp);
                        getContext().startActivity(detailIntent);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Parameters are the path, the name and the size as a string. A size that is not a number
         * throws NumberFormatException, which the catch in function absorbs instead of this one.
         * The name travels in the mimeType slot, and onDownloadStart uses it as the file name
         * because userAgent is empty.
         */
        private void downloadFile(JSONArray funParams){
            try {
                // 参数1：文件路径，参数2：文件名字，参数3：文件大小
                String filePath = funParams.getString(0);
                String fileName = funParams.getString(1);
                long fileSize = Long.valueOf(funParams.getString(2));
                onDownloadStart(filePath, "", "", fileName, fileSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Parameter 0 picks the selector type, and anything other than "0" or "1" means date and
         * time; parameter 1 is a widget id. The callback and id are copied into finals because the
         * user answers later, after other requests may have overwritten the fields. Selection is
         * limited to 1900-01-01 00:00 through 2099-12-31 23:59.
         */
        private void selectDate(JSONArray funParams) {
            // EVENT_WIDGET_ID值；EVENT_PARAM_TYPE值：0:time, 1:date, 2:date-time
            try {
                webID = funParams.getString(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String dateCallback = callbackFun;
            final String dateID = webID;
            try {
                String selectDateType = funParams.getString(0);
                final BATimeSelector.FORMAT fFormat;
                if (selectDateType.equalsIgnoreCase("0")) {
                    fFormat = BATimeSelector.FORMAT.TIME;
                } else if (selectDateType.equalsIgnoreCase("1")) {
                    fFormat = BATimeSelector.FORMAT.DATE;
                } else {
                    fFormat = BATimeSelector.FORMAT.DATE_TIME;
                }

                // 参数1：当前Activity的Context，参数2：时间类型，参数3：选择后的回调
                BATimeSelector timeSelector = new BATimeSelector(getActivity(), fFormat, new BATimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Parsing uses the same format's pattern as the selector, so the chosen
                        // text converts to a timestamp without mismatch.
                        long yourTimestamp = BADateUtil.strDateToLong(time, fFormat.value);
                        JSONObject object = new JSONObject();
                        try {
                            object.put(JSON_KEY_TIMESTAMP, yourTimestamp);
                            object.put(JSON_KEY_ID, dateID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        doCallBack(dateCallback, object.toString());
                    }
                }, BATimeSelector.StringToDate("1900-01-01 00:00", BATimeSelector.FORMAT.DATE_TIME.value), BATimeSelector.StringToDate("2099-12-31 23:59", BATimeSelector.FORMAT.DATE_TIME.value));
                timeSelector.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Parameter 0 is the id echoed in the answer. The callback is saved and startLocate raised
         * before the fix is requested, so onLocationChanged knows an answer is owed.
         */
        private void getLocation(JSONArray funParams) {
            try {
                locationID = funParams.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationCallback = callbackFun;
            startLocate = true;
            startLocate();
        }

        /**
         * Parameter 0 is the request id. The answer carries account, ssid, the password passed
         * through BAAES256.encryptPwd, and the id; webID is cleared after sending.
         */
        private void getUserInfo(JSONArray funParams) {
            try {
                webID = funParams.getString(0);
            }catch (Exception e){
                e.printStackTrace();
            }
            final String userCallback = callbackFun;
            final String userID = webID;
            // The host check and the answer run on the UI thread. A page not on the web server's
            // host receives no callback at all.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // 用户信息只交给 web 服务器上的页面（getUrl 须在 UI 线程读取）
                    if (!isWebServerPage(webView.getUrl())) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject();
                        object.put(JSON_KEY_ACCOUNT, BALoginInfos.getInstance().getAccount());
                        object.put(JSON_KEY_SSID, BALoginInfos.getInstance().getSsid());
                        object.put(JSON_KEY_PASSWORD, BAAES256.encryptPwd(BALoginInfos.getInstance().getPassword()));
                        object.put(JSON_KEY_ID, userID);
                        // 返回用户信息
                        doCallBack(userCallback, object.toString());
                        webID = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Compares hosts case-insensitively, ignoring scheme, port and path; a null URL or one
         * without a host gives false. Concatenating "" turns a null web server value into the text
         * "null", which has no host, so it matches nothing.
         */
        private boolean isWebServerPage(String pageUrl) {
            String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            return host != null && host.equalsIgnoreCase(Uri.parse(BALoginInfos.getInstance().getWebServer() + "").getHost());
        }

        /**
         * Reloads homePageUrl, which by then holds the token-substituted URL if initWeb replaced
         * the placeholder.
         */
        private void refreshWebview() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(homePageUrl);
                }
            });
        }

        /**
         * Stores parameter 0 for getCloseParams before finishing; if the parameter is missing, the
         * previous closeParams stays.
         */
        private void closeWindow(JSONArray funParams) {
            // 关闭时参数
            try {
                closeParams = funParams.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().finish();
        }

        /**
         * 启动一个新的网页页面
         */
        private void doWebInNewWindow(JSONArray funParams) {
            // Parameter 0 is the URL and parameter 1 an id. The callback is saved before launching
            // so resultOpenNewWindow can answer when the child returns. The local homePageUrl
            // shadows the field, leaving this fragment's own home URL unchanged.
            try {
                String homePageUrl = funParams.getString(0);
                Intent intent = new Intent(getActivity(), BAWebActivity.class);
                intent.putExtra(INTENT_KEY_URL, homePageUrl);
                resultCallback = callbackFun;
                startActivityForResult(intent, ACTION_START_NEW_WINDOW);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                webID = funParams.getString(1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Parameter 0 chooses the mode, true giving selectMode 2 and false giving 1; parameter 1
         * is the id returned as the last array element. If parameter 1 is missing, resultID takes
         * whatever id webID held from an earlier request.
         */
        private void selectContacts(JSONArray funParams) {
            // 参数1: 选择模式标志 参数2 id
            try {
                boolean selectFlag = funParams.getBoolean(0);
                Intent intent = new Intent(getActivity(), BAContactOrgListActivity.class);
                intent.putExtra("contactID", "");
                intent.putExtra("contactType", 2);
                if (selectFlag) {
                    intent.putExtra("selectMode", 2);
                } else {
                    intent.putExtra("selectMode", 1);
                }
                resultCallback = callbackFun;
                startActivityForResult(intent, ACTION_SELECT_CONTACT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                webID = funParams.getString(1);
            }catch (Exception e){
                e.printStackTrace();
            }
            resultID = webID;
        }
    }

    /**
     * Runs initLoc on an AsyncTask thread so client creation stays off the UI thread.
     */
    private void startLocate(){
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                initLoc();
                return null;
            }

        }.execute();
    }

    /**
     * Creates the client and its options once and reuses them. The listener is registered on every
     * call because onLocationChanged unregisters it after answering. The options ask for a single,
     * latest, high-accuracy fix with an address.
     */
    private void initLoc() {
        // 初始化定位
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
        }
        // 初始化定位参数
        if (locationClientOption == null) {
            locationClientOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否返回地址信息（默认返回地址信息）
            locationClientOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            locationClientOption.setOnceLocation(true);
            locationClientOption.setOnceLocationLatest(true);
            //设置是否强制刷新WIFI，默认为true，强制刷新。
            locationClientOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            locationClientOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            locationClientOption.setInterval(2000);
            // 设置定位参数
            locationClient.setLocationOption(locationClientOption);
        }
        // 设置定位监听
        locationClient.setLocationListener(BAWebFragment.this);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Builds the answer from the fix: on error code 0, the real coordinates, address and accuracy;
     * otherwise an empty address and accuracy -1, so a failed fix is recognisable by accuracy
     * below zero.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            JSONObject object = new JSONObject();
            double latitude = amapLocation.getLatitude();
            double longitude = amapLocation.getLongitude();
            float accuracy = amapLocation.getAccuracy();

            String address = amapLocation.getAddress();

            try {
                object.put(JsObject.JSON_KEY_ID, locationID);
                // 定位失败经纬度默认都为0
                if (amapLocation.getErrorCode() == 0) {
                    object.put(JsObject.JSON_KEY_LATITUDE, latitude);
                    object.put(JsObject.JSON_KEY_LONGITUDE, longitude);
                    object.put(JsObject.JSON_KEY_ADDRESS, address);
                    object.put(JsObject.JSON_KEY_ACCURACY, accuracy);
                } else {
                    object.put(JsObject.JSON_KEY_LATITUDE, 0);
                    object.put(JsObject.JSON_KEY_LONGITUDE, 0);
                    object.put(JsObject.JSON_KEY_ADDRESS, "");
                    object.put(JsObject.JSON_KEY_ACCURACY, -1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The check and reset happen together under the fragment's lock. Of several
            // deliveries, only the first after a request answers the page and unregisters the
            // listener; later ones build the object and drop it.
            synchronized (this) {
                if (startLocate) {
                    locationClient.unRegisterLocationListener(BAWebFragment.this);
                    doCallBack(locationCallback, object.toString());
                }
                startLocate = false;
            }
        }
    }

    /**
     * The stored flag gates the waiting dialog in onPageStarted.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHide = hidden;
    }

    /**
     * Opens the attachment detail screen for the file. The name comes from URLUtil.guessFileName
     * when a user agent is present, otherwise from the mimeType argument itself. Wrapping in File
     * and taking getName keeps only the last segment, e.g. "a/b.pdf" becomes "b.pdf". Status 1
     * marks a file already in the download folder and 0 one not yet there; the source URL travels
     * in extraData. Any exception shows the download-failed toast.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            // 创建一个Attach对象
            BAAttach attach = new BAAttach();
            // 文件名字
            String fileName = new File(TextUtils.isEmpty(userAgent) ? mimeType
                    : URLUtil.guessFileName(url, contentDisposition, mimeType)).getName();
            attach.setName(fileName);
            attach.setId("ID_APP");
            // 文件大小
            attach.setSize(contentLength);
            // 文件下载后的路径
            String filePath = BAStaticPath.DOWNLOAD_FOLDER + fileName;
            attach.setPath(BAStaticPath.DOWNLOAD_FOLDER + fileName);
            // 文件是否已经下载
            if (new File(filePath).exists()) {
                attach.setStatus(1);
            } else {
                attach.setStatus(0);
            }
            // 文件没有存ID,用extraData存放url
            attach.setExtraData(url);
            Intent intent = new Intent(getContext(), BAAttachDetailActivity.class);
            intent.putExtra("attach", attach);
            startActivity(intent);
        } catch (Exception exception) {
            BAUtil.showToast(getContext(), R.string.im_text_download_failed);
            exception.printStackTrace();
        }
    }

    /**
     * webview标题栏设置
     * {quot;leftMenu&quot;:[{&quot;icon&quot;:&quot;back&quot;,&quot;callback&quot;:&quot;onLeftItem0Clicked&quot;,&quot;name&quot;:&quot;左上角0&quot;}]
     * ,&quot;rightMenu&quot;:[]}
     * ,&quot;title&quot;:&quot;导航条title&quot;
     * ,&quot;hidden&quot;:false
     * ,&quot;backgroundcolor&quot;:&quot;#33bbfd&quot;}
     */
    private void setTitleBar(final JSONArray array) {
        // Runs on the UI thread because the request arrives on the bridge thread. Parameter 0 is a
        // JSON string mapped by Gson onto BAAppData. An unparsable backgroundcolor is ignored and
        // the previous colour stays. The left menu is applied before the right.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Gson gson = new Gson();
                final BAAppData appData;
                try {
                    appData = gson.fromJson(array.getString(0), BAAppData.class);
                    // 是否隐藏标题栏
                    if (appData.isHidden()) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    BALog.e(BAWebFragment.class.getSimpleName(), array.getString(0));
                    //标题
                    titleName.setText(appData.getTitle());
                    //背景颜色
                    String bgColor = appData.getBackgroundcolor();
                    if (!TextUtils.isEmpty(bgColor)) {
                        try {
                            titleView.setBackgroundColor(Color.parseColor(bgColor));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    //左菜单
                    setLeftMenu(appData);
                    //右菜单
                    setRightMenu(appData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JSBridge回调,for webview
     */
    public void doCallBack(final String callback, final String params) {
        // Returns silently when the fragment is detached, and loads nothing when callback is
        // empty. The argument is escaped and single-quoted so it stays one JavaScript string
        // literal. Backslashes are doubled first, so the escapes added for quotes and line breaks
        // are not doubled again. Example: params it's gives javascript:cb('it\'s'); null or empty
        // params give cb().
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String callbackParams = params;
                if (TextUtils.isEmpty(params)) {
                    callbackParams = "";
                } else {
                    // 转义后放入单引号字符串
                    callbackParams = "'" + params.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r") + "'";
                }
                if (!TextUtils.isEmpty(callback)) {
                    webView.loadUrl("javascript:" + callback + "(" + callbackParams + ")");
                }
            }
        });
    }

    /**
     * Calls the item's callback with its callbackdata joined by commas and inserted unquoted, so
     * each element must already be valid JavaScript. Example: ["1","'x'"] gives callback(1,'x').
     * When the callback name is closeWindow, the activity finishes 500 ms after the call is handed
     * to the WebView, and only if the fragment is still attached.
     */
    public void doCallBack(final BAAppItemData itemData) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<String> callbackdata =  itemData.getCallbackdata();
                StringBuffer stringBuffer = new StringBuffer();
                int size = callbackdata.size();
                for (int k = 0; k < size; k++) {
                    stringBuffer.append(callbackdata.get(k));
                    if (k != size -1) {
                        stringBuffer.append(",");
                    }
                }

                webView.loadUrl("javascript:"+itemData.getCallback()+"("+stringBuffer.toString()+")");
                //通过动作类型判断是否需要关闭当前窗口
                if ("closeWindow".equals(itemData.getCallback())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    }, 500);
                }

            }
        });


    }

    /**
     * 设置左侧Menu
     */
    private void setLeftMenu(BAAppData bean) {
        // An absent or empty left menu hides the back button. The first item turns the back button
        // into a trigger for that item's callback, replacing the history navigation set in
        // onViewCreated. A second item's name labels a close button that finishes the activity;
        // further items are ignored.
        List<BAAppItemData> leftItemDataList = bean.getLeftMenu();
        if (leftItemDataList == null || leftItemDataList.size() == 0) {
            titleBackBtn.setVisibility(View.GONE);
        } else {
            setBackBtn(leftItemDataList.get(0));
            if (leftItemDataList.size() > 1)
                setCloseBtn(leftItemDataList.get(1).getName());
        }
    }

    /**
     * 右边menu
     */
    private void setRightMenu(BAAppData bean) {
        // An absent or empty right menu returns without touching the right button, so it keeps
        // whatever an earlier call set. With one item, an empty icon shows the item's name;
        // "more_nav.png" and "add_nav.png", compared case-insensitively, pick matching drawables;
        // any other icon gets a fixed drawable. Two or more items go to a popup menu.
        final List<BAAppItemData> itemDataList = bean.getRightMenu();
        if (itemDataList == null || itemDataList.size() == 0) {
            return;
        }
        if (itemDataList.size() == 1) {
            titleRightFun1.setVisibility(View.VISIBLE);
            String icon = itemDataList.get(0).getIcon();
            if (TextUtils.isEmpty(icon)) { //如果icon为空,就用name赋值
                titleRightFun1.setText(itemDataList.get(0).getName());
            } else if (icon.equalsIgnoreCase("more_nav.png")) {
                titleRightFun1.setCompoundDrawables(BAUtil.getBoundedDrawable(getActivity(), R.drawable.im_official_menu), null, null, null);
            } else if (icon.equalsIgnoreCase("add_nav.png")) {
                titleRightFun1.setCompoundDrawables(BAUtil.getBoundedDrawable(getActivity(), R.drawable.im_recent_menu_add_no), null, null, null);
            }else{
                titleRightFun1.setCompoundDrawables(BAUtil.getBoundedDrawable(getActivity(), R.drawable.im_chat_title_user_info), null, null, null);
            }
            titleRightFun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCallBack(itemDataList.get(0));
                }
            });
        } else {
            setRightMoreMenu(itemDataList);
        }
    }

    /**
     * Shows the button with the item's name and the left arrow; a tap runs the item's callback
     * through doCallBack.
     */
    private void setBackBtn(final BAAppItemData data) {
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setText(data.getName());
        titleBackBtn.setCompoundDrawables(BAUtil.getBoundedDrawable(getResources().getDrawable(R.drawable.im_arrow_left)), null, null, null);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCallBack(data);
            }
        });
    }


    /**
     * Returns the left arrow tinted white; DrawableCompat.wrap lets setTintList work on older
     * platform versions.
     */
    private Drawable setIconColor() {
        Drawable drawable = DrawableCompat.wrap(getActivity().getResources().getDrawable(R.drawable.im_arrow_left));
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#ffffff")));
        return drawable;
    }

    /**
     * The close button finishes the host activity directly without calling the page.
     */
    private void setCloseBtn(final String title) {
        titleLeftFun.setVisibility(View.VISIBLE);
        titleLeftFun.setText(title);
        titleLeftFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击关闭页面
                getActivity().finish();
            }
        });
    }
    
    /**
     * With two or more items, the right button shows the menu drawable and opens the popup on tap.
     */
    private void setRightMoreMenu(final List<BAAppItemData> dataList) {
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setCompoundDrawables(BAUtil.getBoundedDrawable(getActivity(), R.drawable.im_official_menu), null, null, null);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(titleRightFun1,dataList);

            }
        });
    }

    /**
     * Only the first two items are bound, one to each layout row, so a third or later item has no
     * row. Focusable true lets the popup take touches and Back. A background drawable is set
     * because older PopupWindow versions dismiss on an outside touch only when one is present. The
     * window dims to 0.8 alpha while shown and returns to 1 on dismiss.
     */
    private void showPopupWindow(View anchor,final List<BAAppItemData> dataList) {
        View popContent = LayoutInflater.from(getContext()).inflate(R.layout.im_popup_menu_app_add, null);
        LinearLayout linearLayoutNewDir = (LinearLayout) popContent.findViewById(R.id.lin_popup_new_dir);
        LinearLayout linearLayoutUploadFile = (LinearLayout) popContent.findViewById(R.id.lin_popup_upload_file);

        final PopupWindow popupWindow = new PopupWindow(popContent,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        linearLayoutNewDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BAWebFragment.this.doCallBack(dataList.get(0));
                popupWindow.dismiss();
            }
        });
        linearLayoutUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BAWebFragment.this.doCallBack(dataList.get(1));
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);

        backgroundAlpha(0.8f);
    }

    /**
     * The multi-person chat row starts the contact picker with ACTION_SELECT_CONTACT, so its
     * result goes through resultSelectContacts and answers whatever callback resultCallback holds.
     * The add-friend row and its divider show only when bit 1024 of the client flag is set.
     */
    private void showPopupWindow(View anchor) {
        View popContent = inflater.inflate(R.layout.im_popup_menu_recent_add, null);
        LinearLayout linearLayoutAddDiscuss = (LinearLayout) popContent.findViewById(R.id.lin_popup_recent_add_discuss);
        LinearLayout linearLayoutAddGroup = (LinearLayout) popContent.findViewById(R.id.lin_popup_recent_add_group);
        LinearLayout linLayoutAddDetailLayout = (LinearLayout) popContent.findViewById(R.id.lin_popup_recent_my_pc);
        LinearLayout linLayoutScan = (LinearLayout) popContent.findViewById(R.id.lin_popup_scan);
        LinearLayout linearLayoutAddFriend = (LinearLayout) popContent.findViewById(R.id.lin_add_friend);
        TextView lineFriend = (TextView) popContent.findViewById(R.id.lin_line);

        if ((BALoginInfos.getInstance().getClientFlag() & 1024 )!= 0) {
            linearLayoutAddFriend.setVisibility(View.VISIBLE);
            lineFriend.setVisibility(View.VISIBLE);
        } else {
            linearLayoutAddFriend.setVisibility(View.GONE);
            lineFriend.setVisibility(View.GONE);
        }

        final PopupWindow popupWindow = new PopupWindow(popContent,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        linearLayoutAddDiscuss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击发起多人聊天
                Intent intent = new Intent(getActivity(), BAContactOrgListActivity.class);
                intent.putExtra("selectMode", 2);
                startActivityForResult(intent, ACTION_SELECT_CONTACT);
                popupWindow.dismiss();
            }
        });
        linearLayoutAddGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BACreateGroupActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        linLayoutAddDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with the logged-in user's own id, clearing activities above an
                // existing instance.
                Intent intent = new Intent(getActivity(), BAChatToPersonActivity.class);
                intent.putExtra("contactID",BALoginInfos.getInstance().getUserID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        linLayoutScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        linearLayoutAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击添加好友
                Intent intent = new Intent(getActivity(), BAFriendInviteActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);

        backgroundAlpha(0.8f);
    }
    
    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Adds FLAG_DIM_BEHIND and sets the alpha of the whole activity window; callers pass 0.8
        // while a popup is up and 1 when it closes.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    @Override
    public void onStop() {
        // Dismissing the upload sheet here runs its dismiss listener, which answers a pending
        // upload callback with null unless an option was just picked.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy, and the field is nulled so the
        // token task's onPostExecute skips loading. The location client is stopped and released.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Chrome client that turns the WebView's file-chooser requests into a bottom sheet of upload
     * options and sends a broadcast when a page reaches full progress. Its constructor replaces
     * the fragment's popupWindow field, which onStop dismisses.
     */
    private class WebClient extends WebChromeClient {
        private TextView photo;
        private TextView photoSelect;
        private TextView fileSelect;
        private TextView cancel;
        /**
         * Stays true unless the user picked an option. The dismiss listener answers the pending
         * callback with null only when it is true, then resets it for the next showing.
         */
        private boolean isUserCancel = true;
        
        public WebClient(Context context) {
            popupWindow = new BABottomPushPopupWindow(context);
            View views = popupWindow.initView(R.layout.im_popup_menu_two_select_item);
            photo = (TextView) views.findViewById(R.id.tv_operation_item1);
            photoSelect = (TextView) views.findViewById(R.id.tv_operation_item2);
            fileSelect = (TextView) views.findViewById(R.id.tv_operation_item3);
            cancel = (TextView) views.findViewById(R.id.tv_cancel_item);
            photo.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
            photoSelect.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
            fileSelect.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
            cancel.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
            // 显示第三项
            fileSelect.setVisibility(View.VISIBLE);
            views.findViewById(R.id.iv_divider_3).setVisibility(View.VISIBLE);
            photo.setText(R.string.im_text_take_photo);
            photo.setTextSize(16);
            photoSelect.setText(R.string.im_text_select_image);
            fileSelect.setText(R.string.im_text_select_file);
            cancel.setText(R.string.im_text_cancel);
            // This later call leaves the file row hidden, so the sheet offers take-photo and
            // pick-image.
            fileSelect.setVisibility(View.GONE);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isUserCancel) {
                        if (uploadCallbackArray != null) {
                            uploadCallbackArray.onReceiveValue(null);
                            uploadCallbackArray = null;
                            
                        } else if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        }
                    }
                    isUserCancel = true;
                }
            });
            /** 拍照 */
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The camera writes to a new capture file whose path is kept for
                    // resultUploadPhoto. isUserCancel is cleared before dismiss so the dismiss
                    // listener leaves the callback pending for the activity result. If creating
                    // the file throws IOException, the sheet stays open.
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // create file
                        File file = BAUtil.createCaptureFile();
                        // output photo to the path
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intent, ACTION_TAKE_PHOTO);
                        capturePath = file.getAbsolutePath();
                        isUserCancel = false;
                        popupWindow.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            
            /** 选择图片 */
            photoSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks from the external image store; the result returns under
                    // ACTION_SELECT_IMAGE and is answered with data.getData().
                    Intent takePictureIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(takePictureIntent, ACTION_SELECT_IMAGE);
                    isUserCancel = false;
                    popupWindow.dismiss();
                }
            });
            
            /** 选择文件 */
            fileSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offers any openable content type through a chooser; when no app can handle
                    // it, a toast is shown instead.
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("*/*");
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(Intent.createChooser(i, getString(R.string.im_text_select_file)), ACTION_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        BAUtil.showToast(getActivity(), R.string.im_can_not_find_file_manager);
                    }
                    isUserCancel = false;
                    popupWindow.dismiss();
                }
            });
            
            /** 取消 */
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel leaves isUserCancel true, so dismissing answers the pending callback
                    // with null.
                    popupWindow.dismiss();
                }
            });
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                // 当WebView加载之后，通过intent发送广播消息
                Intent intent = new Intent("com.bellelin.im.loadingPageOK");
                getActivity().sendBroadcast(intent);
            }
        }

        /**
         * Older platform WebViews call these openFileChooser overloads, which are not part of the
         * public API, with a single-Uri callback. All three store the callback and show the same
         * sheet.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadCallback = uploadMsg;
            popupWindow.show(getActivity());
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadCallback = uploadMsg;
            popupWindow.show(getActivity());
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadCallback = uploadMsg;
            popupWindow.show(getActivity());
        }

        // android 5.0及以上调用此方法
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app now owns the callback and must answer it.
            // When the page asks for capture, the pick-image row is hidden, leaving take-photo and
            // cancel; otherwise it is shown again, since the same sheet is reused across requests.
            uploadCallbackArray = uploadMsg;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams.isCaptureEnabled()) {
                    // 支持拍照
                    photoSelect.setVisibility(View.GONE);
                    popupWindow.show(getActivity());
                } else {
                    // 不支持拍照
                    photoSelect.setVisibility(View.VISIBLE);
                    popupWindow.show(getActivity());
                }
            }
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Returns null after onDestroy.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Receives the page's startShareMenu request; without a listener that request is ignored.
     */
    public void setMenuClickListener(OnArticleMenuClickListener menuClickListener) {
        this.menuClickListener=menuClickListener;
    }
    private OnArticleMenuClickListener menuClickListener;
    public interface OnArticleMenuClickListener{
        void onMenuClick(String url);
    }
}
