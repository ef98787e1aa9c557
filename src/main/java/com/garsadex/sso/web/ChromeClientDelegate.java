/*
 * Wraps a WebChromeClient. Every callback goes to the client set through setDelegate, and the two
 * console-message callbacks are also reported to a WebEventListener first. The delegate starts
 * null, and no method checks it. Until setDelegate is given a non-null client, any forwarded
 * callback throws NullPointerException. Return values come only from the delegate, so it alone
 * decides whether dialogs, windows, file choosers and console messages count as handled.
 */
package com.garsadex.sso.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.garsadex.bugreport.logger.Log;

class ChromeClientDelegate extends WebChromeClient {

    /**
     * Null until setDelegate runs; each override dereferences it directly.
     */
    private WebChromeClient delegate = null;
    /**
     * Set once in the constructor and used only for console messages, ahead of the delegate.
     */
    private WebEventListener sink;

    public ChromeClientDelegate(WebEventListener sink) {
        this.sink = sink;
    }

    /**
     * A null client is logged but still stored, which leaves later callbacks to fail on it.
     */
    public void setDelegate(WebChromeClient client) {
        if (client == null) {
            Log.a("SSOWebChromeClient", "updateUserWebChromeClient: webViewClient is null");
        }
        this.delegate = client;
    }

    private void forwardConsole(String message, int lineNumber, String sourceID) {
        sink.onConsoleMessage(message, lineNumber, sourceID);
    }

    /**
     * The sink's answer is returned here, but onConsoleMessage(ConsoleMessage) discards it.
     */
    private boolean forwardConsoleMessage(ConsoleMessage msg) {
        return sink.onConsoleMessage(msg);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        delegate.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        delegate.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        delegate.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both onShowCustomView overloads pass through unchanged, so fullscreen handling is left
        // entirely to the delegate.
        delegate.onShowCustomView(view, callback);
    }

    @Deprecated
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // Deprecated overloads are still forwarded, so a delegate that overrides them keeps
        // receiving them.
        delegate.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        delegate.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
         // WebView opens a new window only if this returns true and resultMsg is sent, and both
         // are up to the delegate.
         return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView view) {
        delegate.onRequestFocus(view);
    }

    @Override
    public void onCloseWindow(WebView window) {
        delegate.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The four JavaScript dialog callbacks return the delegate's value: true means the
        // delegate handles the JsResult, false leaves WebView's default dialog.
        return delegate.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return delegate.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return delegate.onJsBeforeUnload(view, url, message, result);
    }

    @Deprecated
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Quota callbacks pass the QuotaUpdater on, and the delegate must call it or storage
        // requests can stall.
        delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Deprecated
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        delegate.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        delegate.onGeolocationPermissionsHidePrompt();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // @TargetApi only affects lint checks; the permission calls are still forwarded as they
        // arrive.
        delegate.onPermissionRequest(request);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        delegate.onPermissionRequestCanceled(request);
    }

    @Override
    public boolean onJsTimeout() {
        return delegate.onJsTimeout();
    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // The sink sees the message before the delegate, so sink logging happens even if the
        // delegate later throws.
        forwardConsole(message, lineNumber, sourceID);
        delegate.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        forwardConsoleMessage(msg);
        // The sink is called first but its result is ignored; only the delegate's result decides
        // whether WebView logs the message itself.
        return delegate.onConsoleMessage(msg);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Poster and loading view come from the delegate, so a null there means WebView shows no
        // custom poster.
        return delegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        delegate.getVisitedHistory(callback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The delegate must invoke filePathCallback when it returns true, or WebView will not open
        // a chooser again.
        return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

}
