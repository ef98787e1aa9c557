/*
 * Application subclass the process starts with, which installs the library's hooks and then hands
 * the app over to its own Application class. attachBaseContext sets up logging, the inject manager
 * and crash handling, and adds file, storage, share, event and network hooks according to
 * PluginConfig flags. In an injected process it then creates the original Application by name and
 * attaches it to the same base context. restoreOriginalApplication repoints framework fields at
 * that original; it is reached from onCreate, or from the first getPackageName call after setup
 * while restored is still false. Isolated processes skip most setup and return early from both
 * attachBaseContext and onCreate.
 */
package com.garsadex.classloaderhook;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.StringBuilderPrinter;

import com.garsadex.activitylock.ActivityLockManager;
import com.garsadex.auth.AuthManager;
import com.garsadex.bugreport.BugReportInitializer;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.hook.ActivityHookRegistry;
import com.garsadex.hook.HookEventManager;
import com.garsadex.hook.PackageSecurityHub;
import com.garsadex.inject.InjectManager;
import com.garsadex.inject.PluginConfig;
import com.garsadex.inject.hook.HookManager;
import com.garsadex.process.IsolatedProcessCheck;
import com.garsadex.receiver.MultiProcessExitReceiver;
import com.garsadex.sec.core.SecureInitializer;
import com.garsadex.sec.download.hook.ContentProviderHook;
import com.garsadex.sec.download.hook.DownloadRedirectManager;
import com.garsadex.sec.share.SecureShareManager;
import com.garsadex.sec.share.ShareConfig;
import com.garsadex.sec.storage.SecureStorageInitializer;
import com.garsadex.ssl.easyapp.CryptoFilesManager;
import com.garsadex.ssl.easyapp.EasyAppManager;
import com.garsadex.ssl.easyapp.NetworkHookManager;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.vpn.common.EnvironmentInitializer;
import com.garsadex.ssl.vpn.common.SignatureVerifier;
import com.garsadex.sso.SsoConfig;
import com.garsadex.sso.SsoRecorder;
import com.garsadex.support.multidex.MultiDexHelper;
import com.garsadex.work.WorkConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class HookedApplication extends Application {

    /**
     * Set in attachBaseContext, so getInstance returns null until the framework has attached this
     * application.
     */
    private static HookedApplication instance;
    /**
     * Becomes true only at the end of attachBaseContext; getPackageName triggers the swap only
     * after that.
     */
    private boolean appCreated = false;
    /**
     * True only while restoreOriginalApplication runs, so a getPackageName call made during the
     * swap does not start it again.
     */
    private boolean restoring = false;
    /**
     * Stays true once a swap has begun, even if it failed, so getPackageName never retries it.
     */
    private boolean restored = false;
    private InjectManager injectManager;
    private PluginConfig pluginConfig;
    /**
     * Instance of the app's own Application class made by loadOriginalApplication; null if the
     * class name was empty or loading failed.
     */
    private Application originalApplication;
    private Handler mainHandler;
    private Context baseContext;
    private HookManager hookManager;
    private ActivityHookRegistry activityHook;
    private SecureShareManager shareManager;
    private MemoryTrimListener memoryTrimListener;

    public static HookedApplication getInstance() {
        return instance;
    }

    public SecureShareManager getShareManager() {
        return shareManager;
    }

    public HookManager getHookManager() {
        return hookManager;
    }

    public ActivityHookRegistry getActivityHook() {
        return activityHook;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @TargetApi(23)
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BugReportInitializer.prepare();

        baseContext = base;
        instance = this;
        // attachBaseContext runs on the main thread, so this Handler is bound to the main looper
        // that getMainHandler exposes.
        mainHandler = new Handler();

        Log.init(base, android.util.Log.INFO);

        injectManager = InjectManager.getInstance();
        injectManager.init(base);

        pluginConfig = injectManager.getPluginConfig();

        Log.info("EasyApp.HookedApplication", "Inject Manager:\n" + dumpInjectManager(injectManager));

        // Installed before the hook setup below, so failures in that setup reach CrashHandler.
        installCrashHandler(base);

        Log.info("EasyApp.HookedApplication", "filecrypt:" + pluginConfig.fileCryptEnabled + " separate:" + pluginConfig.separateEnabled);

        // File hooks are needed for either encryption or separation, and they go in before the
        // isolated check so isolated processes get them too.
        if (pluginConfig.fileCryptEnabled || pluginConfig.separateEnabled) {
            installFileHooks(base, pluginConfig);
        }

        // MultiDex is only enabled for inject mode 2; mode 1 still counts as injected for loading
        // the original app.
        if (isFullInjection(injectManager)) {
            enableMultiDex(base);
        }

        // Isolated processes only get the original application loaded and attached, skipping auth,
        // security, storage and network setup; appCreated is still set so getPackageName treats
        // them like other processes.
        if (IsolatedProcessCheck.isIsolated()) {
            if (isInjectedProcess(injectManager)) {
                loadOriginalApplication();
            }
            if (isInjectedProcess(injectManager)) {
                attachOriginalApplication();
            }
            appCreated = true;
            Log.info("EasyApp.HookedApplication", "Isolated Process, early return");
            return;
        }

        EasyAppManager.init(base);
        WorkConfig.setApplicationContext(base);
        AuthManager.init(base);
        PackageSecurityHub.init(base);
        // Creates hookManager, so getHookManager returns null until this point.
        initPackageSecurity(base);
        EnvironmentInitializer.init(base);

        if (pluginConfig.secureStorageEnabled) {
            SecureStorageInitializer.init(base, pluginConfig.secureStorageConfig);
        }
        if (pluginConfig.secureEnabled) {
            SecureInitializer.init(base);
        }
        if (pluginConfig.shareEnabled) {
            shareManager = SecureShareManager.create(base, new ShareConfig(base, pluginConfig.shareKey, pluginConfig.shareTag));
        }
        if (pluginConfig.hookEventsEnabled) {
            HookEventManager.getInstance().enable();
        }
        // Native setup gets the parent of the files directory, which is the app's data directory.
        GarsadexAuthForward.initNativeEnvironment(getFilesDir().getParent());
        if (pluginConfig.networkHookEnabled) {
            installNetworkHook(base);
        }
        // start() runs whether or not hookEventsEnabled turned events on above.
        HookEventManager.getInstance().start();
        initBugReport(base);

        // Loading and attaching happen last, after every hook above is installed, so the original
        // application's attach runs with them in place.
        if (isInjectedProcess(injectManager)) {
            loadOriginalApplication();
        }
        if (isInjectedProcess(injectManager)) {
            attachOriginalApplication();
        }
        appCreated = true;
        Log.info("EasyApp.HookedApplication", "attachBaseContext");
    }

    /**
     * Bug reports start when the device runs below API 23 or the app targets below it, where the
     * storage permission is granted at install, or when WRITE_EXTERNAL_STORAGE is already granted;
     * otherwise they stay off in this process.
     */
    @TargetApi(23)
    private static void initBugReport(Context context) {
        Log.init(context, android.util.Log.INFO);
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT < 23 || appInfo.targetSdkVersion < 23) {
            BugReportInitializer.init(context);
        } else if (Build.VERSION.SDK_INT >= 23
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            BugReportInitializer.init(context);
        }
    }

    /**
     * Replaces the default handler unless it is already a CrashHandler, so repeated calls do not
     * install a second one.
     */
    private void installCrashHandler(Context context) {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler == null || !(defaultHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        }
    }

    private void initPackageSecurity(Context context) {
        try {
            // Passes the package's own signatures to SignatureVerifier; any failure is swallowed,
            // and hookManager is created regardless.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            SignatureVerifier.setSignatures(signatures);
        } catch (Exception e) {
            // ignore
        }
        hookManager = new HookManager(context);
        PackageSecurityHub.getInstance().setHookManager(hookManager);
    }

    private void installFileHooks(Context context, PluginConfig config) {
        CryptoFilesManager.getInstance().installFileHook(context, config);
        if (config.separateEnabled) {
            DownloadRedirectManager.create(context);
            // The exit receiver is skipped in isolated processes, which also run this method.
            if (!IsolatedProcessCheck.isIsolated()) {
                MultiProcessExitReceiver.register(context);
            }
        }
        HookEventManager.getInstance().installFileHooks();
        ContentProviderHook.install(context);
    }

    private void installNetworkHook(Context context) {
        NetworkHookManager.getInstance().initNetworkHook(context);
    }

    /**
     * Does nothing until onCreate sets activityHook; it sets HookedActivity as the hook target,
     * ignores the base auth activity and one extra activity in one specific package, then enables
     * the hook.
     */
    private void registerActivityHooks() {
        if (activityHook != null) {
            activityHook.setHookActivity("com.garsadex.classloaderhook.HookedActivity");
            activityHook.addIgnoredActivity("com.garsadex.activity.BaseAuthActivity");
            if ("com.garsadex.emm.media".equals(baseContext.getPackageName())) {
                activityHook.addIgnoredActivity("com.garsadex.emm.providers.media.KeepAliveActivity");
            }
            activityHook.setEnabled(true);
            Log.info("EasyApp.HookedApplication", "registerActivityHook ok");
        }
    }

    @Override
    public String getPackageName() {
        // injectManager is still null early in attachBaseContext, so queries made then go to
        // super.
        if (injectManager == null) {
            return super.getPackageName();
        }
        Log.debug("EasyApp.HookedApplication", "getPackageName, mIsInjected: " + injectManager.isInjected() + ", mHasCreateApp: " + appCreated + ", mRestoring: " + restoring);
        // Once created, the first package-name query swaps the original application back in,
        // unless onCreate has swapped it already
        if (isInjectedProcess(injectManager) && appCreated && !restoring && !restored) {
            restoreOriginalApplication();
            return "";
        }
        // Every other case answers from the base context rather than from super.
        return baseContext.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.info("EasyApp.HookedApplication", "onCreate");

        // In isolated processes the original application is swapped in and created, but no
        // activity hook, lock or SSO setup runs.
        if (IsolatedProcessCheck.isIsolated()) {
            if (isInjectedProcess(injectManager) && originalApplication != null) {
                restoreOriginalApplication();
                originalApplication.onCreate();
            }
            Log.info("EasyApp.HookedApplication", "isolated process, early return");
            return;
        }

        if (isInjectedProcess(injectManager) && originalApplication != null) {
            // The swap comes before originalApplication.onCreate, so the framework fields already
            // point at it while its onCreate runs.
            restoreOriginalApplication();
            com.garsadex.hook.ApplicationHolder.getInstance().setApplication(originalApplication);
            originalApplication.onCreate();
            // activityHook is only assigned here, so getActivityHook and setActivityHookEnabled
            // see null until this runs.
            activityHook = ActivityHookRegistry.getInstance();
            if (shareManager != null) {
                shareManager.attachActivityHook(activityHook);
            }
            if (injectManager.isInjected()) {
                registerActivityHooks();
            }
            ActivityLockManager.init(originalApplication);
            SsoConfig.initialize(baseContext);
            if (SsoConfig.isSsoEnabled()) {
                SsoRecorder.getInstance().init(originalApplication);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (IsolatedProcessCheck.isIsolated()) {
            return;
        }
        if (memoryTrimListener != null) {
            memoryTrimListener.onTrimMemory(level);
        }
        // TRIM_MEMORY_COMPLETE is the highest trim level, so the cache is cleared only at that
        // level, while the listener receives every level.
        if (level >= TRIM_MEMORY_COMPLETE) {
            EasyAppManager.getInstance().getCache().clear();
        }
    }

    /**
     * Only modes 1 and 2, together with isInjected, count here; any other mode skips loading and
     * swapping the original application.
     */
    private static boolean isInjectedProcess(InjectManager injectManager) {
        int mode = injectManager.getInjectMode();
        return injectManager.isInjected() && (mode == 1 || mode == 2);
    }

    private static boolean isFullInjection(InjectManager injectManager) {
        return injectManager.isInjected() && injectManager.getInjectMode() == 2;
    }

    private void enableMultiDex(Context context) {
        // Reflection failures that follow, such as the support MultiDex class not being present,
        // are ignored without logging.
        MultiDexHelper.install(context);
        try {
            // Mark our own apk as already installed for the support MultiDex
            Class multiDexClazz = Class.forName("android.support.multidex.MultiDex");
            Field installedApk = multiDexClazz.getDeclaredField("installedApk");
            installedApk.setAccessible(true);
            Set installedApks = (Set) installedApk.get(null);
            installedApks.add(getApplicationInfo().sourceDir);
        } catch (Exception e) {
        }
    }

    /**
     * Points className in the LoadedApk's ApplicationInfo at the original name, then creates that
     * class with its no-arg constructor, without attaching it. Any failure is logged and leaves
     * originalApplication as it was.
     */
    private void loadOriginalApplication() {
        try {
            Log.info("EasyApp.HookedApplication", "Loading Originally Application...");
            String appName = injectManager.getOriginalApplicationName();
            if (TextUtils.isEmpty(appName)) {
                Log.error("EasyApp.HookedApplication", "Originally Application name is EMPTY!");
                return;
            }

            Object packageInfoObj = ReflectionHelper.getFieldValue("android.app.ContextImpl", "mPackageInfo", baseContext);
            ApplicationInfo applicationInfo = (ApplicationInfo) ReflectionHelper.getFieldValue("android.app.LoadedApk", "mApplicationInfo", packageInfoObj);
            // From here on, the framework's application record names the original class instead of
            // this one.
            applicationInfo.className = appName;

            Class originalClazz = Class.forName(appName);
            originalApplication = (Application) originalClazz.newInstance();
            Log.info("EasyApp.HookedApplication", "Load Originally Application done.");
        } catch (Exception e) {
            Log.error("EasyApp.HookedApplication", "loadOriginalApplication failed:", e);
        }
    }

    /**
     * Calls the hidden Application.attach with the same base context this instance holds, so both
     * applications share it.
     */
    private void attachOriginalApplication() {
        try {
            Log.info("EasyApp.HookedApplication", "attaching Originally Application...");
            Method method = Application.class.getDeclaredMethod("attach", Context.class);
            method.setAccessible(true);
            method.invoke(originalApplication, baseContext);
            Log.info("EasyApp.HookedApplication", "attach Originally Application done: ");
        } catch (Exception e) {
            Log.error("EasyApp.HookedApplication", "attach Originally Application failed: ", e);
        }
    }

    /**
     * Repoints ContextImpl.mOuterContext, LoadedApk.mApplication and
     * ActivityThread.mInitialApplication at the original application, then fixes mAllApplications.
     * Each field write prints and skips its own failure, so a failed step does not stop the ones
     * after it.
     */
    private void restoreOriginalApplication() {
        try {
            Log.info("EasyApp.HookedApplication", "Restoring Originally Application...");
            // Both flags are raised before any field is touched, so a getPackageName call during
            // the swap falls through to the base context instead of recursing.
            restoring = true;
            restored = true;

            ReflectionHelper.setFieldValue("android.app.ContextImpl", "mOuterContext", baseContext, originalApplication);

            Object oldPackageInfo = ReflectionHelper.getFieldValue("android.app.ContextImpl", "mPackageInfo", baseContext);
            ReflectionHelper.setFieldValue("android.app.LoadedApk", "mApplication", oldPackageInfo, originalApplication);

            Object activityThreadObj = ReflectionHelper.getFieldValue("android.app.LoadedApk", "mActivityThread", oldPackageInfo);
            ReflectionHelper.setFieldValue("android.app.ActivityThread", "mInitialApplication", activityThreadObj, originalApplication);

            List allApplications = (List) ReflectionHelper.getFieldValue("android.app.ActivityThread", "mAllApplications", activityThreadObj);
            // Removing and re-adding this instance puts it behind the original application; for
            // example, [this] becomes [original, this].
            allApplications.remove(this);
            if (!allApplications.contains(originalApplication)) {
                allApplications.add(originalApplication);
            }
            if (!allApplications.contains(this)) {
                allApplications.add(this);
            }

            Log.info("EasyApp.HookedApplication", "Restore Originally Application done.");
        } catch (Exception e) {
            Log.error("EasyApp.HookedApplication", "restoreOriginalApplication failed.", e);
        } finally {
            restoring = false;
        }
    }

    public void setActivityHookEnabled(boolean enabled) {
        // Has no effect before onCreate has set activityHook.
        if (injectManager.isInjected() && activityHook != null) {
            activityHook.setEnabled(enabled);
        }
    }

    public void setMemoryTrimListener(MemoryTrimListener listener) {
        this.memoryTrimListener = listener;
    }

    /**
     * Renders InjectManager.dump into a string for the startup log, passing four spaces as the
     * prefix.
     */
    private static String dumpInjectManager(InjectManager injectManager) {
        StringBuilder sb = new StringBuilder(256);
        injectManager.dump(new StringBuilderPrinter(sb), "    ");
        return sb.toString();
    }
}
