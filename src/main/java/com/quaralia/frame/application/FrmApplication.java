/*
 * Application entry point that sets up themes, folders, the image loader, a crash handler, speech
 * support and one of several IM setups, picked by the value of MOABaseInfo.isWxxEnable(). Activity
 * lifecycle callbacks count started activities to notice when the app comes back to the
 * foreground. In mode 3, that moment checks the BAIM SDK and either logs in again and starts the
 * MQTT service, or shows a logout alert. The choice depends on isActive_bat, a flag that the
 * login-state receiver clears on logout, password change or force-out, and that showLogoutAlert
 * sets again.
 */
package com.quaralia.frame.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.quaralia.easeim.DemoHelper;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FileConfig;
import com.quaralia.frame.action.FrmExceptionAction;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.EpointBaseApplication;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.utils.EmojDataUtils;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.actys.WC_MainActivity;
import com.norveno.im.api.BAReflectApi;
import com.norveno.im.function.BALoginAction;
import com.norveno.im.function.BAMainAction;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;
import com.norveno.im.util.BAUtil;

public class FrmApplication extends EpointBaseApplication {

    // 程序前后台标识
    public static boolean isActive = false;

    /**
     * When true, a return to the foreground with the IM offline logs in again silently. The
     * receiver sets it false, so the next return shows the alert instead, and showLogoutAlert
     * resets it to true.
     */
    public static boolean isActive_bat = true;

    @Override
    public void onCreate() {
        // Must run first: the base class stores this instance for
        // EpointBaseApplication.getInstance() and writes the startup log.
        super.onCreate();
        ThemeConfig.initDefaultTheme();
        // 文件夹初始化
        FileConfig.initFolders();
        // 初始化全局变量ImageLoader
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
        // 设置异常处理
        Thread.setDefaultUncaughtExceptionHandler(handler);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        // 1 loads emoticons only, 2 initialises the EaseIM helper, 3 initialises BA, loads
        // emoticons and registers the login-state receiver; any other value skips IM setup.
        int wxxState = MOABaseInfo.isWxxEnable();
        if (wxxState == 1) {
            // 表情加载
            EmojDataUtils.getInstance().initEmoticons();
        } else if (wxxState == 2) {
            // EaseIM初始化
            DemoHelper.getInstance().init(this);
        } else if (wxxState == 3) {
            // BA初始化
            BAReflectApi.init(this);
            // 表情加载
            EmojDataUtils.getInstance().initEmoticons();
            // 注册IM启动面板登录状态广播
            registerLoginStateBC();
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // When switching screens, the new activity starts before the old one stops, so the
                // count stays above zero. Example: A started (1), B started (2), A stopped (1);
                // only when the last visible activity stops does it reach 0.
                mFinalCount++;
                // 如果APP进入前台前台的标签为false（即上个状态为后台的话）
                if (!isActive) {
                    // 将前台的标签标记为true
                    isActive = true;
                    // 如果配置为BA融合模式，应用已登录且BA登录状态开启
                    if (MOABaseInfo.isWxxEnable() == 3 && MOACommonAction.isLogin() && MOABaseInfo.getAntLogInState()) {
                        // 判断是否已登录BA，
                        // 如果未登录，则重新登录或弹出提示框。
                        BAIM imSdk = BAIM.getInstance();
                        // Either condition triggers recovery: not online, or online but not logged
                        // in.
                        if (!imSdk.isOnline() || !imSdk.isLogined()) {
                            if (isActive_bat) {
                                // Built on the application context so the login action is not
                                // bound to the activity that happened to start.
                                BAMainAction mAction = new BAMainAction(getApplicationContext());
                                // 注册登录广播
                                mAction.registerBC();
                                // 启动面板登录IM
                                mAction.doLoginIM();
                                // mqtt启动service
                                FrmMqttService.startMqttService(getApplicationContext());
                            } else {
                                // false selects the timed logout message rather than the
                                // force-logout text.
                                showLogoutAlert(activity, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 marks the move to the background, which lets the next
                // onActivityStarted treat the app as returning to the foreground.
                mFinalCount--;
                // 如果mFinalCount ==0，说明是前台到后台
                if (mFinalCount == 0) {
                    // 将后台的标记置为false
                    isActive = false;
                    System.out.print("从前台回到了后台");
                }
            }
        });
    }

    /**
     * Sets isActive_bat back to true first, so the next foreground return tries a silent login
     * instead of alerting again. The dialog is not cancelable, so its only exit is the button,
     * which leaves the user page.
     */
    public void showLogoutAlert(final Activity activity, boolean isForceLogout) {
        isActive_bat = true;
        String time = DateUtil.getCurrentTimeHM();
        // The hint string is formatted with the current hour and minute from DateUtil.
        String message = String.format(getString(R.string.im_user_logout_hint), time);
        // A forced logout replaces the timed message with a fixed one.
        if (isForceLogout) {
            message = getString(R.string.im_user_force_logout_hint);

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.im_text_reminder).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MOACommonAction.quitUserPage(activity);
                    }
                }).show();
    }

    // 判断程序是到前台还是到后台
    private int mFinalCount;// 将计数器设置成成员变量

    // 登录状态广播
    private BroadcastReceiver loginStateBC = new BroadcastReceiver() {

        // All four actions clear isActive_bat and drop the HW token. For loginFailed this happens
        // only when errorCode equals LOGIN_PWD_CHANGED; a missing extra reads as 0.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bellelin.im.logout".equals(intent.getAction())) {
                isActive_bat = false;
                MOACommonAction.quitHW_Token();
            } else if ("com.bellelin.im.onPwdChangeSuccess".equals(intent.getAction())) {
                isActive_bat = false;
                MOACommonAction.quitHW_Token();
            } else if ("com.bellelin.im.loginFailed".equals(intent.getAction())) {
                int errorCode = intent.getIntExtra("errorCode", 0);
                if (errorCode == BALoginInfo.LOGIN_PWD_CHANGED) {
                    isActive_bat = false;
                    MOACommonAction.quitHW_Token();
                }
            } else if ("com.bellelin.im.forceout".equals(intent.getAction())) {
                isActive_bat = false;
                // 强制退出，Token失效
                MOACommonAction.quitHW_Token();
                // Marks that BA must log in again before the user is returned to the login screen.
                BALoginAction.shouldlogin = true;
                MOACommonAction.quitUserPage(context);
                //回到登录页面
                Intent it = new Intent(context, MOALoginActivity.class);
                // The context may not be an Activity, and starting an activity from such a context
                // requires FLAG_ACTIVITY_NEW_TASK.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                //关闭主页面
                if(WC_MainActivity.activity != null) {
                    WC_MainActivity.activity.finish();
                }
            }
        }
    };

    // 是否注册登录状态广播
    private boolean isRegisterLoginState = false;

    // 注册登录状态广播
    public void registerLoginStateBC() {
        // The flag keeps the receiver from being registered twice when this is called again.
        if (isRegisterLoginState) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.logout");
        filter.addAction("com.bellelin.im.onPwdChangeSuccess");
        filter.addAction("com.bellelin.im.loginFailed");
        filter.addAction("com.bellelin.im.forceout");
        BAUtil.registerReceiverNotExported(this, loginStateBC, filter);
        isRegisterLoginState = true;
    }

    private void unRegisterLoginStateBC() {
        // Skipping an unregistered receiver avoids the IllegalArgumentException that
        // unregisterReceiver throws for it.
        if (!isRegisterLoginState) {
            return;
        }
        unregisterReceiver(loginStateBC);
        isRegisterLoginState = false;
    }

    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // The crash log is saved before the process is killed, because nothing after
            // killProcess is guaranteed to run.
            e.printStackTrace();
            FrmExceptionAction.saveCrashLog(e);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };
}
