/*
 * Lazily created singleton that holds the Application, an engine-init flag and an in-call flag.
 * init must store the Application first. initRENMELIO then checks login settings, the process and
 * online state, resolves the video key and password, starts the RENMELIO engine and registers
 * avReceiver. resetRENMELIO undoes that registration. avReceiver handles incoming call commands:
 * it answers busy while a call is flagged or a matching activity is in front, opens the call
 * screen for fresh requests, and records a no-answer message for stale ones.
 */
package com.norveno.im.api;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.norveno.im.R;
import com.norveno.im.av.controller.BAAVCallActivity;
import com.norveno.im.av.model.BAConfUtils;
import com.norveno.im.config.BALoginInfos;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.utilites.BAUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.sdk.RENMELIO;

/**
 * Singleton that sets up the RENMELIO video engine once per process and answers incoming audio and
 * video call commands.
 */
public class BAVideoApi {
    private Application application;
    /**
     * True only after the engine has started and avReceiver is registered; resetRENMELIO clears
     * it.
     */
    private boolean isRENMELIOInit = false;
    /**
     * Set from outside through setInCalling; while true, every incoming call command is hung up.
     */
    private boolean isInCalling = false;
    private static BAVideoApi instance = null;

    /**
     * The instance is created on first use; the null check is repeated inside the class lock
     * before constructing.
     */
    public static BAVideoApi getInstance() {
        if (null == instance) {
            synchronized (BAVideoApi.class) {
                if (null == instance) {
                    instance = new BAVideoApi();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before initRENMELIO or the receiver runs, since both dereference application.
     */
    public void init(Application application) {
        this.application = application;
    }

    /**
     * 初始化TBSDK
     */
    public void initRENMELIO() {
        // Returns when video is disabled or the server type is 1, leaving the flag false.
        if (!BALoginInfos.getInstance().isVideoUse() || BALoginInfos.getInstance().getServerType() == 1) {
            return;
        }
        if (isRENMELIOInit) { // 已经初始化，不能重复初始化
            return;
        }
        // Runs only in the main process, whose name equals the package name; a null name from
        // getCurProcessName also returns here.
        if (application.getApplicationInfo().packageName == null
                || !application.getApplicationInfo().packageName.equals(getCurProcessName(application.getApplicationContext()))) {
            return;
        }
        // Going offline returns without setting the flag, so a later call can try again.
        if (!BAIM.getInstance().isOnline()) {
            return;
        }
        // Every branch below assigns both key and pwd.
        String key, pwd;
        JSONObject infoObj = BAUtil.getServerMapInfo();
        if (infoObj != null) {
            try {
                String media_server = infoObj.getString("media_server");
                if (TextUtils.isEmpty(media_server)) {
                    key = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
                    pwd = BAIM.getInstance().getLoginInfo().getConfig("video_tq_pwd");
                } else {
                    // The value is split on ';', with index 1 as the key and index 2 as the
                    // password: "a;K;P" gives key K and password P. These are saved into the login
                    // config for later fallbacks. Fewer than three parts throws, which the generic
                    // catch turns into the saved-config fallback.
                    String[] media_server_array = media_server.split(";");
                    key = media_server_array[1];
                    pwd = media_server_array[2];
                    Map<String, String> config = new HashMap<>();
                    config.put("video_tq_key", key);
                    config.put("video_tq_pwd", pwd);
                    BAIM.getInstance().getLoginInfo().setConfigMap(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                key = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
                pwd = BAIM.getInstance().getLoginInfo().getConfig("video_tq_pwd");
            } catch (Exception e) {
                e.printStackTrace();
                key = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
                pwd = BAIM.getInstance().getLoginInfo().getConfig("video_tq_pwd");
            }
        } else {
            key = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
            pwd = BAIM.getInstance().getLoginInfo().getConfig("video_tq_pwd");
        }

        // Missing credentials leave isRENMELIOInit false, so a later call tries again.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(pwd)) {
            return;
        }

        // The engine starts before the receiver is registered, and the flag is set only after both
        // steps.
        RENMELIO.getInstance().init(application.getApplicationContext(), BAConfUtils.toJsonForInitSDK(key, pwd));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.OnAVCallReceived");
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(avReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(avReceiver, intentFilter);
        }
        isRENMELIOInit = true;
    }

    /**
     * 判断是否初始化
     */
    public boolean isRENMELIOInit() {
        return isRENMELIOInit;
    }

    /**
     * TBSDK重新初始化，需要外部调用
     */
    public void resetRENMELIO() {
        // Unregisters the receiver and clears the flag; the next initRENMELIO runs the whole setup again.
        if (isRENMELIOInit) {
            // Unregistering is guarded by the flag because Android throws IllegalArgumentException
            // when unregistering a receiver that is not registered.
            application.unregisterReceiver(avReceiver);
        }
        isRENMELIOInit = false;
    }

    /**
     * Scans the running processes for this pid and returns that process's name, or null when
     * ActivityManager is unavailable or no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess != null && appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Reads the top activity of the most recent task. A SecurityException gives an empty string;
     * other failures, such as an empty task list, propagate to the receiver's catch.
     */
    private String getTopActiveClassName() {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityClassName;
        try {
            topActivityClassName = am.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (SecurityException e) {
            topActivityClassName = "";
            e.printStackTrace();
        }
        return topActivityClassName;
    }

    public BroadcastReceiver avReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if ("com.bellelin.im.OnAVCallReceived".equals(intent.getAction())) {
                try {
                    BAAVCmd avCmd = intent.getParcelableExtra("AVCallCmd");
                    boolean isTacterBridge = getTopActiveClassName().startsWith("com.dorraria.activity");
                    // 在通话中或者在比邻官方通话界面，自动回复忙线
                    if (isInCalling || isTacterBridge) {
                        // The hangup's audio flag is the inverse of isVideo, so any command that
                        // is not VideoReq is hung up as audio.
                        boolean isVideo = avCmd.getCmdName().equals("VideoReq");
                        if (isInCalling) {
                            BAIM.getInstance().doAVHangup(avCmd.getGuid(), avCmd.getSendID(), !isVideo, "请稍后", "请稍后");
                        } else if (avCmd.getCmdName().equals("VideoReq") || avCmd.getCmdName().equals("AudioReq")) {
                            BAAVCallActivity.replyBusy(context, avCmd);
                        } else {
                            BAIM.getInstance().doAVHangup(avCmd.getGuid(), avCmd.getSendID(), !isVideo, "请稍后", "请稍后");
                        }
                        return;
                    }

                    if (avCmd.getCmdName().equals("VideoReq")
                            || avCmd.getCmdName().equals("AudioReq")) {
                        long serverTime = BAIM.getInstance().getLoginInfo().getServerTime();
                        // The command date is divided by 1000 and compared with the server time.
                        // For example, date 5000 gives 5; against a server time of 4 the
                        // difference is 1, so the call screen opens. An equal or earlier value
                        // records a no-answer message instead.
                        if ((avCmd.getDate() / 1000l - serverTime) > 0) {
                            Intent avIntent = new Intent(context, BAAVCallActivity.class);
                            avIntent.putExtra("AVCallCmd", avCmd);
                            // NEW_TASK is required because the activity is started from the
                            // Application context.
                            avIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(avIntent);
                        } else {
                            boolean isAudio = avCmd.getCmdName().equals("AudioReq");
                            String cancelContext = application.getString(R.string.im_av_hangup_no_answer);
                            String vedioContext = application.getString(R.string.im_av_call_video);
                            String targontext = isAudio ? application.getString(R.string.im_av_call_audio) : vedioContext;
                            BANormalMsg msg = BAIM.getInstance().saveAVCallMsg(BABusinessApi.getBAUserBySequenceId(avCmd.getSendID()),
                                    false, isAudio, cancelContext, targontext);
                            // The saved message is re-dated to the command's date, and that date
                            // is then written to the database.
                            msg.setDate(avCmd.getDate());
                            BADataHelper.updateMsgDate(context, msg.getId(), msg.getDate(false), 0);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setInCalling(boolean incalling) {
        isInCalling = incalling;
    }

}
