/*
 * Keeps one shared recorder that runs in one of three modes chosen through setRunMode, and leaves
 * the old mode before entering the new one. In custom mode it takes page rules from AuthManager,
 * fills in stored values and replays each rule's controls on the matching foreground activity,
 * with LoginPoller stepping through them on the handler. In profile mode a scheduler runs
 * RecordPoller every second; server reply codes reach the handler as messages read by
 * handleServerCommand, which can start a screen capture. A capture draws the activity's windows
 * into a bitmap, describes the native and web controls as JSON and hands both to UiInfoPoster for
 * upload. Repeated server errors stop recording and show a retry or prompt dialog, whose answer
 * restarts recording or logs out of the VPN.
 */
package com.garsadex.sso;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.garsadex.activity.EasyappUtilNonTransparent;
import com.garsadex.auth.AuthManager;
import com.garsadex.auth.SsoRuleListener;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.VpnController;
import com.garsadex.ssl.vpn.common.res.Strings;
import com.garsadex.sso.web.WebElement;
import com.garsadex.sso.web.WebManager;
import com.garsadex.sso.web.WebPage;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives rule changes from AuthManager once init has registered it, and results from the retry
 * and prompt dialogs, which are built with this instance as their callback.
 */
public class SsoRecorder implements SsoRuleListener, CodeCallback, ModeListener {

    static final String LOG_TAG = "k";

    /**
     * Guards init so that the lifecycle callbacks and rule listener are registered only once.
     */
    private boolean initialized = false;

    /**
     * Holds one of the MODE_ constants and is changed only in setRunMode; tryLogin and
     * fillCustomValues do nothing unless it is MODE_CUSTOM.
     */
    int runMode = MODE_IDLE;

    /**
     * Milliseconds tryCapture waits before checking again whether web page data has arrived.
     */
    private static final int DEFAULT_RETRY_DELAY = 200;
    private static final int MODE_IDLE = 0;
    private static final int MODE_CUSTOM = 1;
    private static final int MODE_PROFILE = 2;

    /**
     * True only between startScheduler and stopScheduler; handleServerCommand and
     * handleDelayedCapture drop their messages while it is false.
     */
    private boolean recording = false;
    /**
     * Set by scheduleLoginCheck and cleared by cancelLoginCheck; LoginPoller returns at once when
     * it is false, which ends the login loop.
     */
    boolean loginPending = false;
    /**
     * Set in tryLogin to the opposite of the matched rule's isAvailable(); runLoginSteps uses it
     * to decide whether button controls are pressed.
     */
    private boolean autoLogin = false;
    private static final int MAX_FAIL_COUNT = 3;
    /**
     * Counts handleError calls since the last reset by startScheduler or by reply codes 4097 and
     * 4098; outside mode 2 the prompt dialog appears once it exceeds MAX_FAIL_COUNT, so on the
     * fourth failure in a row.
     */
    private int failCount = 0;
    /**
     * Holds one of the STATE_ constants: set when handleError shows a dialog, and cleared when
     * recording is switched or a dialog is answered.
     */
    int errorState = 0;
    private static final int STATE_NONE = 0;
    private static final int STATE_ERR_POST = 2;
    private static final int STATE_ERR_RECORD = 1;
    boolean captureEnabled = false;
    /**
     * Timeout given to every CaptureResult that tryCapture creates while waiting for web page
     * hierarchies.
     */
    private int waitTimeoutMs = 5000;

    /**
     * List of ControlSearchSession rules, set by updateRules and set to null when custom mode is
     * left.
     */
    private ArrayList pageRules;

    private Application application;
    /**
     * The activity treated as foreground. It is held weakly, so it does not keep the activity from
     * being collected, and every reader here stops when get() returns null.
     */
    WeakReference activityRef;
    /**
     * A new pool is made on each startScheduler and shut down in stopScheduler; it also runs the
     * UiInfoPoster uploads.
     */
    private ScheduledExecutorService scheduler;

    /**
     * The single LoginPoller; it exists only after init, so before that scheduleLoginCheck only
     * sets the flag.
     */
    private Runnable loginCheckTask;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleWatcher(this);

    private ProgressDialog progressDialog;
    NumberInputDialog retryDialog;
    PromptDialog failDialog;
    /**
     * The activity on which the last retry or prompt dialog was shown.
     */
    WeakReference dialogActivityRef = new WeakReference(null);

    /**
     * postUiInfo and postRecordInfo send their results through this handler, and the login loop
     * reposts its poller on it.
     */
    WeakHandler handler = new WeakHandler(this);

    /**
     * Its scale and offset are set for each capture just before collectElements, so the element
     * positions match the scaled screenshot.
     */
    private ViewTreeScanner viewDumper = new ViewTreeScanner();
    private final WebManager webManager;
    /**
     * Read once at construction; when false, web views are left out of captures and rules are not
     * passed to the web manager.
     */
    private final boolean webEnabled;


    /**
     * Returns the instance kept by SsoRecorderHolder; init must still be called with the
     * Application before activities are tracked and rules arrive.
     */
    public static SsoRecorder getInstance() {
        return SsoRecorderHolder.INSTANCE;
    }

    SsoRecorder() {
        this.webManager = WebManager.getInstance();
        this.webEnabled = webManager.isEnabled();
    }

    /**
     * Can be called more than once, but only the first call registers anything, because
     * initialized is set at the end.
     */
    public void init(Application app){

        if(initialized) return;

        Log.info(LOG_TAG, String.format("init monitor, pid:%d, tid:%d", android.os.Process.myPid(), android.os.Process.myTid()));
        this.application = app;

        // Starts empty; all readers treat an empty reference as having no foreground activity.
        activityRef = new WeakReference(null);
        this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // From here on, rule updates arrive in onSsoRulesReady and onSsoRulesCleared.
        AuthManager.getInstance().setSsoRuleListener(this);

        loginCheckTask = new LoginPoller(this);

        this.initialized = true;

    }

    /**
     * Leaves the current mode, then enters the new one. For example, 0 to 1 only enables custom
     * mode; 1 to 2 disables custom mode, then starts recording; 2 to 1 is refused; 2 to 0 stops
     * the scheduler.
     */
    public void setRunMode(int newMode) {
        // A repeat of the same mode returns here; updateRules re-applies new rules in custom mode.
        if (this.runMode == newMode) {
            return;
        }
        Log.warn(LOG_TAG, "switchRunMode:%d-->%d", this.runMode, newMode);
        // Profile mode can only be left for idle, so a rule update that arrives while recording
        // stores the rules in updateRules but does not start custom mode.
        if (this.runMode == MODE_PROFILE && newMode != MODE_IDLE) {
            Log.info(LOG_TAG, "can't switch record mode to login mode");
            return;
        }

        // 关闭之前的模式
        switch (this.runMode) {
            case MODE_CUSTOM:
                setCustomMode(false);
                break;
            case MODE_PROFILE:
                setLoginWatch(false);
                break;
            default:
                break;
        }

        // 开启目标模式
        this.runMode = newMode;
        switch (this.runMode) {
            case MODE_CUSTOM:
                setCustomMode(true);
                break;
            case MODE_PROFILE:
                setLoginWatch(true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts or stops the recording scheduler; any pending error state is cleared in both
     * directions.
     */
    private void setLoginWatch(boolean enable) {
        this.errorState = STATE_NONE;
        if (enable) {
            startScheduler();
        } else {
            stopScheduler();
        }
    }

    /**
     * Only rules with a finished control get stored values. Each finished control's label
     * becomes the value stored under its toString() key. The cursor is reset before and after, so
     * the rule is left at its first control.
     */
    private void applyCustomValues() {
        CustomValue values = CustomValue.getInstance();
        for (ControlSearchSession rule : (ArrayList<ControlSearchSession>) this.pageRules) {
            if (!rule.isAllFinished()) {
                continue;
            }
            // The rule's cursor may be partway through its list from an earlier login run, so it
            // is rewound before the walk.
            rule.reset();
            ControlMatcher ctrl;
            while ((ctrl = rule.current()) != null) {
                rule.advance();
                if (ctrl.isFinished()) {
                    String value = values.getValue(ctrl.toString());
                    ctrl.setLabel(value);
                }
            }
            rule.reset();
        }
    }

    /**
     * On enable, stored values are loaded before applyCustomValues reads them, and the rules go to
     * the web manager before tryLogin starts the login. If enable is true but pageRules is null,
     * the else branch runs instead, so rules are cleared, any login is cancelled and values are
     * saved.
     */
    private void setCustomMode(boolean enable) {
        if (enable && (this.pageRules != null)) {
            CustomValue.getInstance().load(application.getApplicationContext());
            applyCustomValues();
            if (this.webEnabled) {
                // Passed on after applyCustomValues, so the rules already carry the stored labels
                // when the web manager receives them.
                this.webManager.setRules(pageRules);
            }
            tryLogin();
        } else {
            // Disabling drops the rules and also clears them from the web manager by passing null.
            this.pageRules = null;
            if (this.webEnabled) {
                this.webManager.setRules(pageRules);
            }
            cancelLoginCheck();
            CustomValue.getInstance().save();
        }
    }

    /**
     * scheduleWithFixedDelay runs RecordPoller at once, then 1000 ms after each run ends, on a
     * fresh two-thread pool; the failure count starts again from zero.
     */
    private void startScheduler() {
        this.recording = true;
        this.failCount = 0;
        this.scheduler = Executors.newScheduledThreadPool(2);
        this.scheduler.scheduleWithFixedDelay(new RecordPoller(this), 0, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow interrupts any running task; nulling the field lets a second call pass the null
     * check and do nothing.
     */
    private void stopScheduler() {
        this.recording = false;
        if (this.scheduler != null) {
            scheduler.shutdownNow();
            this.scheduler = null;
        }
    }

    /**
     * Every rule's cursor is rewound so the login starts at the first control, and the poller is
     * posted to run right away on the handler.
     */
    private void scheduleLoginCheck() {
        this.loginPending = true;
        if (this.loginCheckTask != null) {
            resetRules();
            this.handler.post(this.loginCheckTask);
        }
    }

    /**
     * Only acts while a login is pending, and removes any poller already posted, including the
     * delayed reposts made by runLoginSteps.
     */
    final void cancelLoginCheck() {
        if (this.loginPending) {
            this.loginPending = false;
            if (this.loginCheckTask != null) {
                this.handler.removeCallbacks(this.loginCheckTask);
            }
        }
    }

    /**
     * The reply code goes into arg1 of message 1, the field handleServerCommand branches on. Code
     * 4352 also carries the error code in arg2 and the text in obj; code 4098 carries a maximum
     * length in arg2, which becomes tryCapture's size limit.
     */
    final void postRecordInfo() {
        String site = SsoConfig.getParam("record_url");
        String code = SsoConfig.getParam("rand_code");
        SsoServerClient client = new SsoServerClient(site, code);
        int ret = client.sendIdle();
        Message msg = handler.obtainMessage(1, ret, 0, null);
        if (ret == 4352) {
            msg.arg2 = client.getErrorCode();
            msg.obj = client.getMessage();
        } else if (ret == 4098) {
            msg.arg2 = client.getMaxLength();
        }

        handler.sendMessage(msg);
    }

    /**
     * Switching to idle stops both modes before the VPN is disconnected. The activity is started
     * from the Application context, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
     */
    final void showLoginReason() {
        setRunMode(MODE_IDLE);
        AuthManager.getInstance().getVpnController().disconnect();
        AuthManager.getInstance().getVpnController().cancel();
        Intent intent = new Intent(application.getApplicationContext(), EasyappUtilNonTransparent.class);
        intent.putExtra("EasyApp.ShowMeReason", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
        application.startActivity(intent);
    }

    /**
     * Any dialog already showing is dismissed first; a null context leaves no dialog shown.
     */
    private void showProgress(Context context, String title, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (context != null) {
            progressDialog = ProgressDialog.show((Context) this.activityRef.get(), Strings.progressTitle, Strings.progressMessage);
        }
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reply 4097 only resets the failure count. Reply 4352 passes the mode in arg2 and the text in
     * obj to handleError. Reply 4098 resets the count and starts a capture limited to arg2 pixels
     * that asks web views for fresh page data. Other codes are ignored.
     */
    void handleServerCommand(Message msg) {
        if (!recording) {
            Log.warn(LOG_TAG, "sso record is disable now");
            return;
        }
        Log.debug(LOG_TAG, "onServerCommand .... msg=" + msg);
        int cmd = msg.arg1;
        if (cmd == 4097) {
            resetFailCount();
        } else if (cmd == 4352) {
            handleError(msg.arg2, (String) msg.obj);
        } else if (cmd == 4098) {
            Log.debug(LOG_TAG, "SERVER_COMMAND_UI_INFO .... ");
            int maxSize = msg.arg2;
            resetFailCount();
            tryCapture(maxSize, true, null);
        }
    }

    /**
     * The retry path of tryCapture: arg2 is the size limit and obj is the CaptureResult created by
     * the first attempt.
     */
    void handleDelayedCapture(Message msg) {
        if (!recording) {
            Log.warn(LOG_TAG, "sso record is disable now");
            return;
        }
        Log.debug(LOG_TAG, "onDelayCaptureWebView .... msg=" + msg);
        tryCapture(msg.arg2, false, (CaptureResult) msg.obj);
    }

    /**
     * A server-command capture asks each web view for its page hierarchy and then defers; each
     * deferred attempt checks the shared CaptureResult and reposts itself every
     * DEFAULT_RETRY_DELAY ms until the result is complete or timed out. Native-only pages, web
     * support being off, or API levels below 19 lead straight to the capture. A delayed attempt
     * without a CaptureResult is rejected.
     */
    private void tryCapture(int maxSize, boolean serverCmd, CaptureResult result) {
        Log.debug(LOG_TAG, "tryCapture ... ");
        Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            Log.error(LOG_TAG, "foreground activity is null!");
            return;
        } else if (!serverCmd && result == null){
            Log.error(LOG_TAG, "error cbk data!!");
            return;
        }

        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            Log.error(LOG_TAG, "get content view fail");
            return;
        }

        View rootView = getRootView(activity);
        if (rootView == null) {
            Log.error(LOG_TAG, "get root view fail");
            return;
        }

        // Views of the activity's other windows, such as dialogs; they are searched for web views
        // and drawn on top of the root view.
        ArrayList rawViews = collectVisibleViews(activity);

        boolean completed = true;
        ArrayList webPages = new ArrayList();
        if (this.webEnabled) {
            ArrayList webViews = this.viewDumper.getWebViews(content, rawViews);
            // With no web views there is nothing to wait for, so the native views are captured at
            // once.
            if (webViews == null || webViews.size() == 0) {
                completed = true;
            } else if (serverCmd) {
                if (Build.VERSION.SDK_INT < 19) {
                    Log.info(LOG_TAG, "not support js get html hierarchy on sdk:" + Build.VERSION.SDK_INT);
                    completed = true;
                } else {
                    completed = false;
                    // One CaptureResult, expecting webViews.size() replies within waitTimeoutMs,
                    // is shared by all the requests, so completion means every web view has
                    // answered.
                    result = new CaptureResult(webViews.size(), this.waitTimeoutMs);
                    for (WebView webView : (ArrayList<WebView>) webViews) {
                        String token = "request_update_html_hierarchy_" + SystemClock.uptimeMillis();
                        Log.info(LOG_TAG, "request update html hierarchy! token:" + token);
                        this.webManager.requestHtmlHierarchy(webView, token, result);
                    }
                    if (result.isComplete()) {
                        webPages = this.webManager.collectWebPages(webViews);
                    }
                }
            } else {
                // On a delayed attempt, a complete result yields the pages. A timed-out result
                // still captures, but without web pages. Otherwise the attempt waits again.
                if (result.isComplete()) {
                    webPages = this.webManager.collectWebPages(webViews);
                    completed = true;
                } else if (result.isTimedOut()) {
                    Log.warn(LOG_TAG, "wait web page data timeout!no wait!");
                    completed = true;
                } else {
                    Log.info(LOG_TAG, "wait web page data!!");
                    completed = false;
                }
            }

        }

        if (completed) {
            captureCurrentActivity(content, rootView, rawViews, webPages, maxSize);
        } else {
            Log.debug(LOG_TAG, String.format(Locale.getDefault(), "try after: %d ms", DEFAULT_RETRY_DELAY));
            // Message 3 carries the size limit in arg2 and the pending result in obj, the fields
            // handleDelayedCapture reads back.
            Message msg = this.handler.obtainMessage(3, 0, maxSize, result);
            // Earlier pending retries are dropped first, so at most one delayed attempt is queued.
            this.handler.removeMessages(3);
            this.handler.sendMessageDelayed(msg, DEFAULT_RETRY_DELAY);

        }
    }

    /**
     * Shrinks the longer side to factor and never enlarges. For example, a 1080x1920 capture with
     * factor 800 uses the height: 800/1920 ≈ 0.417. A 600x400 capture gives 1. For a square, the
     * height branch is used.
     */
    private float computeScale(Bitmap queue, int factor) {
        float result;
        if (queue.getWidth() > queue.getHeight()) {
            if (queue.getWidth() <= factor) {
                result = 1;
            } else {
                result = (float) factor / (float) queue.getWidth();
            }
        } else {
            if (queue.getHeight() <= factor) {
                result = 1;
            } else {
                result = (float) factor / (float) queue.getHeight();
            }
        }
        return result;
    }

    /**
     * Returns null if createBitmap throws, and the caller then keeps the unscaled bitmap with
     * scale 1.
     */
    public Bitmap scaleBitmap(Bitmap bitmapOrg, float scale) {
        Bitmap dstbmp = null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            dstbmp = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.error(LOG_TAG, "scale bitmap fail", e);

        }
        return dstbmp;
    }

    private void resetFailCount() {
        this.failCount = 0;
    }

    /**
     * Mode 2 stops recording at once and asks through the retry dialog. Any other mode is
     * tolerated three times; the fourth consecutive failure stops recording and shows the prompt
     * dialog. The count still rises when no activity is in front, but then no dialog is shown.
     */
    private void handleError(int mode, String error) {
        this.failCount += 1;

        Activity ctx = (Activity) this.activityRef.get();
        if (ctx == null) {
            return;
        }

        if (mode == 2) {
            stopScheduler();
            this.errorState = STATE_ERR_RECORD;
            // dialogActivityRef is pointed at the same reference object that activityRef holds at
            // this moment.
            this.dialogActivityRef = this.activityRef;
            Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
            this.retryDialog = new NumberInputDialog(ctx, this);
            this.retryDialog.show();
        } else {
            if (this.failCount > MAX_FAIL_COUNT) {
                stopScheduler();
                this.errorState = STATE_ERR_POST;
                this.dialogActivityRef = this.activityRef;
                Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
                this.failDialog = new PromptDialog(ctx, this);
                this.failDialog.show();
            }
        }
    }

    /**
     * Logs the failure and shows the message as a toast only when an activity is in front.
     */
    void showPostError(int code, String msg) {
        Log.error(LOG_TAG, "post fail,error：" + msg);
        Activity ctx = (Activity) this.activityRef.get();
        if (ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the scheduler through UiInfoPoster. On failure, the client's error code goes back to
     * the handler as message 2, with the code in arg1 and the text in obj.
     */
    void postUiInfo(JSONObject identity, Bitmap bitmap) {
        String site = SsoConfig.getParam("record_url");
        String code = SsoConfig.getParam("rand_code");
        SsoServerClient client = new SsoServerClient(site, code);

        Log.info(LOG_TAG, "test postUIInfo:\n", identity.toString());

        boolean ok = client.postUiInfo(identity,compressToPng(bitmap));
        if (!ok) {
            String message = client.getMessage();
            int error = client.getErrorCode();
            Message msg = this.handler.obtainMessage(2, error, 0, message);
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Returns the top of the window's view hierarchy, which is what the screenshot draws; it
     * returns null when the activity has no window yet.
     */
    private View getRootView(Activity activity) {
        assert (activity != null);
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        return decorView.getRootView();
    }

    /**
     * Draws the root view and extra window views into one bitmap, scales it to the size limit and
     * records that scale and the root's offset on the scanner before collecting elements. This
     * keeps the element coordinates in the same space as the image. It returns true only when the
     * upload has been queued.
     */
    private boolean captureCurrentActivity(View content, View rootView, ArrayList rawViews, ArrayList webViews, int factor) {

        boolean processed = false;
        Activity activity = (Activity) this.activityRef.get();
        Log.info(LOG_TAG, "captureCurrentActivity ...");
        if (activity == null) {
            Log.error(LOG_TAG, "foreground activity is null!");
            return false;
        }

        Bitmap bitmap = captureBitmap(rootView, rawViews);
        if (bitmap == null) {
            Log.error(LOG_TAG, "get current activity screen capture fail");
            processed = false;
        } else {
            float scale = computeScale(bitmap, factor);
            Bitmap scaleBitmap = scaleBitmap(bitmap, scale);
            if (scaleBitmap != null) {
                // The full-size bitmap is recycled only when a scaled copy replaced it.
                bitmap.recycle();
                bitmap = scaleBitmap;
                this.viewDumper.setScale(scale);
            } else {
                this.viewDumper.setScale(1);
            }

            Rect rect = ViewTreeScanner.getViewRect(rootView);
            this.viewDumper.setOffset(rect);

            JSONArray array = this.viewDumper.collectElements(content, rawViews, webViews);
            Log.info(LOG_TAG, "prepare post");
            try {
                JSONObject object = new JSONObject();
                object.put("id", activity.getClass().getSimpleName());
                // Size of the bitmap being sent, for example "800x450" after scaling a 1920x1080
                // capture.
                object.put("size", String.format("%dx%d", bitmap.getWidth(), bitmap.getHeight()));
                object.put("controls", array);
                // The upload runs on the scheduler, off the calling thread.
                this.scheduler.execute(new UiInfoPoster(this, object, bitmap));
                return true;
            } catch (Exception e) {
                Log.error(LOG_TAG, "post ui info fail", e);
            }
        }
        return processed;
    }

    /**
     * A progress dialog is shown while the VPN logs out. The logout callback is set before
     * vpnLogout starts so it is in place when completion is reported, and the dialog is closed at
     * once if the logout cannot start.
     */
    private void logout() {
        Log.info(LOG_TAG, "logout now");
        Context context = (Context) this.activityRef.get();
        showProgress(context, Strings.progressTitle, Strings.progressMessage);
        AuthManager auth = AuthManager.getInstance();
        VpnController vpn = auth.getVpnController();
        auth.setLogoutCallback(new LogoutCallback(this, auth));
        if (!vpn.vpnLogout()) {
            Log.error(LOG_TAG, "logout vpn fail");
            dismissProgress();
        } else {
            Log.info(LOG_TAG, "logout start");
        }
    }

    @Override
    public void onRetryDialogResult(boolean isRetry) {
        this.errorState = STATE_NONE;
        if (isRetry) {
            startScheduler();
        } else {
            logout();
        }
    }

    @Override
    public void onPromptDialogResult(boolean isRetry) {
        this.errorState = STATE_NONE;
        if (isRetry) {
            startScheduler();
        } else {
            logout();
        }
    }

    /**
     * PNG is lossless, so Android ignores the quality value 80; the method returns null when
     * compression fails or throws.
     */
    private byte[] compressToPng(Bitmap bitmap) {
        assert (bitmap != null);
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 80, os)) {
                Log.error(LOG_TAG, "compress bitmap fail");
                return null;
            }
            return os.toByteArray();
        } catch (Exception e) {
            Log.error(LOG_TAG, "compress bitmap exception", e);
            return null;
        }
    }

    /**
     * Finds the control's view under the content view, searching for web views or native views by
     * the control's kind, then hands it to the matching executor. A missing view returns false,
     * and LoginPoller then retries the same control.
     */
    private boolean executeControl(Activity activity, ControlMatcher control) {
        assert (activity != null && control != null);

        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            Log.error(LOG_TAG, "find content view fail,id:" + ControlSearchSession.getActivityName(activity));
            return false;
        }
        View target;
        if (control.isWebView()) {
            target = this.viewDumper.findWebView(content, control);
        }else{
            target = this.viewDumper.findView(content, control);
        }
        if (target == null) {
            Log.error(LOG_TAG, "find view fail,id:" + ControlSearchSession.getActivityName(activity) + " control:" + control + "isWebControl:" + control.isWebView());
            return false;
        }

        if (control.isWebView()) {
            return executeWebControl(control, target);
        } else {
            return executeNativeControl(control, target);
        }
    }

    /**
     * Returns false until the web manager has page data for this web view and the element is
     * found. Through runLoginSteps, that makes LoginPoller retry every 500 ms.
     */
    private boolean executeWebControl(ControlMatcher control, View webView) {
        if (!(webView instanceof android.webkit.WebView)) {
            Log.error(LOG_TAG, "find control web view failed!  web view:" + webView + " control:" + control);
            return false;
        }

        WebPage currentWebPage = this.webManager.getWebPage((WebView) webView);
        if (currentWebPage == null) {
            Log.info(LOG_TAG, "SSOWebPage is not ready.  web view:" + webView + " control:" + control);
            return false;
        }

        WebElement controlPage = currentWebPage.findElement(control);
        if (controlPage == null) {
            Log.info(LOG_TAG, "not find control on SSOWebPage.  webPage:" + currentWebPage + " web view:" + webView + " control:" + control + " " + control.getControlData());
            return false;
        }

        Log.info(LOG_TAG, "find web control element: " + controlPage + " web view:" + webView + " control:" + control + " " + control.getControlData());

        return this.webManager.performControl(control, (WebView) webView, controlPage);

    }

    /**
     * Always returns true, even when a click or the view type fails, so the login loop moves on to
     * the next control. Checkboxes and radio buttons take isPassed(), edit texts take the label,
     * and list controls are set as a Spinner selection.
     */
    private boolean executeNativeControl(ControlMatcher control, View target) {
        String type = ControlMatcher.getViewTypeOrDefault(target);
        if (type.equals("button")) {
            if (!target.performClick()) {
                // If performClick finds no click listener, an ACTION_UP is sent at the last pixel
                // inside the view; for a 200x80 button that is (199, 79).
                int x = target.getWidth() - 1;
                int y = target.getHeight() - 1;
                MotionEvent motion = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, (float) x, (float) y, 0);
                if (!target.dispatchTouchEvent(motion)) {
                    Log.error(LOG_TAG, String.format("click button %s fail", new Object[]{control}));
                }
            }
        } else if (type.equals("checkbox")) {
            ((CheckBox) target).setChecked(control.isPassed());
        } else if (type.equals("radiobutton")) {
            ((RadioButton) target).setChecked(control.isPassed());
        } else if (type.equals("edittext")) {
            ((EditText) target).setText(control.getLabel());
        } else if (type.equals("listview")) {
            ((Spinner) target).setSelection(control.getExtraIndex());
        } else {
            Log.error(LOG_TAG, "view type unknown");
        }
        return true;
    }

    /**
     * Uses the first rule that matches the foreground activity and runs its controls from the
     * cursor. A control with a positive timestamp ends the pass after it has run, and the poller
     * is reposted with that delay. The cursor has already moved past it, so the next pass resumes
     * with the following control. False means nothing ran or a control failed without advancing,
     * so LoginPoller retries after 500 ms.
     */
    final boolean runLoginSteps() {
        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return false;
        }

        ControlSearchSession pageRule = null;

        for (ControlSearchSession rule : (ArrayList<ControlSearchSession>) this.pageRules) {
            if (rule.isOnActivity(activity)) {
                pageRule = rule;
                break;
            }
        }

        if (pageRule == null) {
            return false;
        }

        ControlMatcher ctrl;
        while (true) {
            ctrl = pageRule.current();
            if (ctrl == null) {
                break;
            }

            // Non-button controls always run. Buttons are pressed only when autoLogin is false and
            // the rule reports all custom values present; otherwise the button is skipped but
            // still advanced past.
            if (!ctrl.getType().equals("button") || !(this.autoLogin || !pageRule.allCustomValuesPresent())) {
                if (!executeControl(activity, ctrl)) {
                    Log.error(LOG_TAG, "action fail,sso ctrl:" + ctrl);
                    return false;
                }
            }

            pageRule.advance();
            if (ctrl.getTimestamp() > 0L) {
                break;
            }
        }

        // The cursor has run off the end, so every control of the rule has been handled.
        if (ctrl == null) {
            Log.info(LOG_TAG, "login finish");
            return true;
        }
        this.handler.postDelayed(loginCheckTask, ctrl.getTimestamp());
        return true;
    }

    /**
     * The hidden window manager class chosen by API level; getWindowViews reads its fields by
     * reflection.
     */
    private static Class windowManagerClass;

    // 按系统版本选择 WindowManager 的实现类
    static {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                windowManagerClass = Class.forName("android.view.WindowManagerGlobal");
            } else {
                windowManagerClass = Class.forName("android.view.WindowManagerImpl");
            }
        } catch (ClassNotFoundException ex) {
            // A missing class throws from the static initializer, which makes SsoRecorder itself
            // fail to initialize; a SecurityException leaves the field null.
            throw new RuntimeException(ex);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // 通过反射获取当前进程所有窗口的根视图
    public View[] getWindowViews() {
        // Reads the window manager instance through a null receiver, as for a static field. From
        // API 19, mViews is read as a list; below that, as an array. Any failure returns null,
        // which collectVisibleViews treats as no extra windows.
        try {
            Field mViews = windowManagerClass.getDeclaredField("mViews");
            Field mWindowManager = windowManagerClass.getDeclaredField(getWindowManagerField());
            mViews.setAccessible(true);
            mWindowManager.setAccessible(true);
            Object windowManager = mWindowManager.get(null);
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                ArrayList viewList = (ArrayList) mViews.get(windowManager);
                return (View[]) viewList.toArray(new View[0]);
            } else {
                return (View[]) mViews.get(windowManager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Name of the field holding the window manager, by API level: for example, 21 gives
     * sDefaultWindowManager, 15 gives sWindowManager and 10 gives mWindowManager.
     */
    private String getWindowManagerField() {
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            return "sDefaultWindowManager";
        }
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            return "sWindowManager";
        }
        return "mWindowManager";
    }

    /**
     * Rewinds every rule's cursor to its first control; it does nothing when there are no rules.
     */
    private void resetRules() {
        if (this.pageRules == null) {
            return;
        }
        for (ControlSearchSession rule : (ArrayList<ControlSearchSession>) this.pageRules) {
            rule.reset();
        }
    }

    /**
     * In custom mode, reads the current text of each finished native control of the matching rule,
     * and stores and labels any value that differs from the saved one. A missing saved value
     * counts as "", so an empty field with nothing saved changes nothing. Values are saved once at
     * the end, and only if something changed or web values were pending.
     */
    void fillCustomValues(Activity activity) {
        assert (activity != null);
        if (this.runMode != MODE_CUSTOM) {
            return;
        }

        ControlSearchSession matchedRule = null;
        for (ControlSearchSession rule : (ArrayList<ControlSearchSession>) this.pageRules) {
            if (rule.isOnActivity(activity)) {
                matchedRule = rule;
                break;
            }
        }

        if (matchedRule == null) {
            return;
        }

        View content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }

        boolean shouldSave = false;
        CustomValue values = CustomValue.getInstance();
        String current;
        String value;
        // Rewound before the walk and again after it, so the rule is left at its first control.
        matchedRule.reset();
        ControlMatcher ctrl;
        while (matchedRule.current() != null) {
            ctrl = matchedRule.current();
            matchedRule.advance();
            if (!ctrl.isFinished()) {
                continue;
            }
            if (ctrl.isWebView()) {
                continue;
            }
            View target = this.viewDumper.findView(content, ctrl);
            if (target == null) {
                Log.error(LOG_TAG, "find control fail,id:" + ctrl);
                continue;
            }
            String key = ctrl.toString();
            current = values.getValue(key);
            value = ((EditText) target).getText().toString();

            if (current == null) {
                current = "";
            }

            if (!TextUtils.equals(current, value)) {
                values.putValue(key, value);
                ctrl.setLabel(value);
                shouldSave = true;
            }
        }

        if (values.hasWebValues()) {
            Log.info(LOG_TAG, "save uncommitted custom web values!");
            values.commitWebValues();
            shouldSave = true;
        }
        matchedRule.reset();
        if (shouldSave) {
            CustomValue.getInstance().save();
        }
    }

    /**
     * Only in custom mode, and only for the first rule matching the foreground activity: autoLogin
     * is read from isAvailable() before markUsed is called, then the login loop is scheduled.
     */
    final void tryLogin() {
        if (this.runMode != MODE_CUSTOM) {
            return;
        }
        Activity activity = (Activity) this.activityRef.get();
        ArrayList pageRules = this.pageRules;

        for (ControlSearchSession rule : (ArrayList<ControlSearchSession>) pageRules) {
            if (!rule.isOnActivity(activity)) {
                continue;
            }
            this.autoLogin = !rule.isAvailable();

            Log.info(LOG_TAG, "try login");

            rule.markUsed();

            scheduleLoginCheck();
            return;
        }
    }

    /**
     * Walks the class and all its superclasses looking for the named splash base class; a null
     * activity also counts as a splash.
     */
    boolean isSplashActivity(Activity activity) {
        if (activity == null) {
            return true;
        }
        Class clazz = activity.getClass();
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            String name = clazz.getName();
            if (name.equals("org.kymjs.aframe.ui.activity.BaseSplash")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the visible root views of other windows that belong to this activity, such as
     * dialogs and popups, for drawing on top of the main screenshot.
     */
    private ArrayList collectVisibleViews(Activity activity) {
        ArrayList result = new ArrayList();
        View[] array = getWindowViews();
        if (array != null) {
            for (View v : array) {
                if (isViewOfActivity(activity, v)) {
                    result.add(v);
                }
            }
        }
        return result;
    }

    /**
     * A dialog view's context is often a theme wrapper around the activity, so one wrapper layer
     * is removed before comparing. If the view's context is the activity itself, unwrapping gives
     * the activity's base context, which matches the second test. The activity's own decor view is
     * excluded because it is already drawn as the root.
     */
    private boolean isViewOfActivity(Activity activity, View view) {
        if (view != null && view.isShown() && activity != null) {
            Context viewContext = null;
            if (view != null) {
                viewContext = view.getContext();
            }
            if (viewContext instanceof ContextThemeWrapper) {
                viewContext = ((ContextThemeWrapper) viewContext).getBaseContext();
            }
            Context activityBaseContext = activity.getBaseContext();
            return (activity.equals(viewContext)
                    || activityBaseContext.equals(viewContext))
                    && (view != activity.getWindow().getDecorView());
        }
        return false;
    }

    /**
     * Draws the root view, then each extra window view, onto one ARGB_8888 canvas the size of the
     * root. A zero width or height makes createBitmap throw, which is caught, and the method
     * returns null.
     */
    private Bitmap captureBitmap(View view, ArrayList appendViews) {
        assert (view != null);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);

            if (appendViews != null) {
                for (Object obj : appendViews) {
                    View vv = (View) obj;
                    vv.draw(canvas);
                }
            }

            return bitmap;
        } catch (Exception e) {
            Log.error(LOG_TAG, "capture activity fail", e);
        }
        return null;
    }

    @Override
    public void onSsoRulesReady(ArrayList rules) {
        updateRules(rules);
    }

    @Override
    public void onSsoRulesCleared() {
        setRunMode(MODE_IDLE);
    }

    /**
     * In custom mode the running login is cancelled and custom mode is entered again, because
     * setRunMode returns early for the same mode. From idle the rules start custom mode; during
     * recording they are kept, but the switch is refused.
     */
    public void updateRules(ArrayList rules) {
        this.pageRules = rules;
        if (this.runMode == MODE_CUSTOM) {
            cancelLoginCheck();
            setCustomMode(true);
            return;
        }
        setRunMode(MODE_CUSTOM);
    }

    /**
     * True only if some rule has a web control. A copy of the list is iterated, so changes to the
     * stored list during the loop do not affect it.
     */
    public boolean hasActiveRule() {
        if (pageRules == null || pageRules.size() == 0) {
            return false;
        }

        ArrayList list = new ArrayList(this.pageRules);
        for (ControlSearchSession session : (ArrayList<ControlSearchSession>) list) {
            if (session != null && session.hasWebControl()) {
                return true;
            }
        }
        return false;
    }

}
