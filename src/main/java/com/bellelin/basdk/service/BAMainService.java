/*
 * Runs the instant-messaging client inside a long-lived Android service and acts as the bridge
 * between that client and the app. Apps call the Binder stub; each call checks its arguments and
 * state, records a recent-chat entry where needed, and hands the work to a manager of the
 * BAIMClient singleton. Server results come back through the BIServiceListener callbacks, which
 * turn them into broadcast Intents. Network, screen and date broadcasts drive a debounced
 * reconnect with a limited retry budget, and incoming messages and calls trigger sound and
 * vibration. The Binder methods, the callbacks and the receiver all share the login-progress,
 * reconnect and do-not-remind fields.
 */
package com.bellelin.basdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.cmd.request.BARequestGSR;
import com.bellelin.basdk.cmd.request.BARequestOUT;
import com.bellelin.basdk.cmd.request.BARequestSMR;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseAORF;
import com.bellelin.basdk.cmd.response.BAResponseAUR;
import com.bellelin.basdk.cmd.response.BAResponseCGR;
import com.bellelin.basdk.cmd.response.BAResponseDF;
import com.bellelin.basdk.cmd.response.BAResponseDLG;
import com.bellelin.basdk.cmd.response.BAResponseFUN;
import com.bellelin.basdk.cmd.response.BAResponseGCT;
import com.bellelin.basdk.cmd.response.BAResponseGDT;
import com.bellelin.basdk.cmd.response.BAResponseGET;
import com.bellelin.basdk.cmd.response.BAResponseGGI;
import com.bellelin.basdk.cmd.response.BAResponseGGMF;
import com.bellelin.basdk.cmd.response.BAResponseGGN;
import com.bellelin.basdk.cmd.response.BAResponseGIU;
import com.bellelin.basdk.cmd.response.BAResponseGLT;
import com.bellelin.basdk.cmd.response.BAResponseGLU;
import com.bellelin.basdk.cmd.response.BAResponseGMF;
import com.bellelin.basdk.cmd.response.BAResponseGMSG;
import com.bellelin.basdk.cmd.response.BAResponseGOI;
import com.bellelin.basdk.cmd.response.BAResponseGOM;
import com.bellelin.basdk.cmd.response.BAResponseGRM;
import com.bellelin.basdk.cmd.response.BAResponseGRU;
import com.bellelin.basdk.cmd.response.BAResponseGSM;
import com.bellelin.basdk.cmd.response.BAResponseGSMN;
import com.bellelin.basdk.cmd.response.BAResponseGSMNI;
import com.bellelin.basdk.cmd.response.BAResponseGSN;
import com.bellelin.basdk.cmd.response.BAResponseGSR;
import com.bellelin.basdk.cmd.response.BAResponseGUI;
import com.bellelin.basdk.cmd.response.BAResponseGUL;
import com.bellelin.basdk.cmd.response.BAResponseGUO;
import com.bellelin.basdk.cmd.response.BAResponseGetApp;
import com.bellelin.basdk.cmd.response.BAResponseIF;
import com.bellelin.basdk.cmd.response.BAResponseLGN;
import com.bellelin.basdk.cmd.response.BAResponseMSG;
import com.bellelin.basdk.cmd.response.BAResponseMVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_NEG;
import com.bellelin.basdk.cmd.response.BAResponseNF_NIVR;
import com.bellelin.basdk.cmd.response.BAResponseNF_NIVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_NREM;
import com.bellelin.basdk.cmd.response.BAResponseNF_PIVR;
import com.bellelin.basdk.cmd.response.BAResponseNF_PIVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_REG;
import com.bellelin.basdk.cmd.response.BAResponseNF_REM;
import com.bellelin.basdk.cmd.response.BAResponseNF_RIG;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_MEETING;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_SREQ;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_SRET;
import com.bellelin.basdk.cmd.response.BAResponseNTE_FUN;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GAO;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GOUI;
import com.bellelin.basdk.cmd.response.BAResponseNTE_OPM;
import com.bellelin.basdk.cmd.response.BAResponsePWD;
import com.bellelin.basdk.cmd.response.BAResponseRCM;
import com.bellelin.basdk.cmd.response.BAResponseRMU;
import com.bellelin.basdk.cmd.response.BAResponseRNG;
import com.bellelin.basdk.cmd.response.BAResponseSMR;
import com.bellelin.basdk.config.BASDKConfig;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupCreator;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BARelation;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.data.BAServerInfo;
import com.bellelin.basdk.data.BAShield;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.data.BAUserStatus;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BASyncIDDB;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.BASoundHelper;
import com.bellelin.basdk.utilites.BAUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 保活
 */
@SuppressWarnings("deprecation")
public class BAMainService extends Service implements BIServiceListener {
    /**
     * Log tag passed to BALog in the connection and group callbacks.
     */
    public static final String TAG = "BAMainService";
    /**
     * Set to the service itself in onCreate. The Binder methods and callbacks use it for database
     * access, so it is null only before onCreate runs.
     */
    private Context context;
    /**
     * Helper for the new-message sound. It is built once in onCreate and played only from
     * vibrateAndRingRunnable.
     */
    private BASoundHelper sound;
    /**
     * Helper for the incoming-call sound. doVideoRing replaces it on every call, and
     * stopNoticAndRing stops whichever instance is current.
     */
    private BASoundHelper videoSound;
    /**
     * Counts reconnect attempts since the last reset. It is reset on login success, on screen-on
     * or unlock, and when the network is lost. doReconnectServer stops once it is above 5, so the
     * budget is six attempts: counts 0 through 5 pass and are incremented, and at 6 the service
     * broadcasts lost connection instead.
     */
    private int reconnectCount = 0;
    /**
     * Created during field initialisation, so it is bound to the thread that builds the service,
     * which is the main thread. All runnables posted to it run there.
     */
    private Handler handler = new Handler();
    private boolean isAddListener;
    /**
     * Chat ID set through setDontRemind. It is compared with the sender ID for one-to-one messages
     * and, ignoring case, with the group ID for group messages.
     */
    private String dontRemindID;
    /**
     * Changes how dontRemindID is applied. One-to-one reminders are suppressed only when this is
     * true and the sender matches. Group reminders are suppressed only when this is false and the
     * group matches.
     */
    private boolean isNormalMsg;
    /**
     * Query template whose bracketed placeholders are filled by BAUtil.replaceTempParams in
     * startRecordTemp. update_nums receives the count delta computed there.
     */
    public static final String URL_PARAM_FOR_TEMP = "authen=[authen]&app_id=[appid]&ssid=[ssid]&uid=[uid]&uname=[uname]&update_nums=[update]&update_type=[type]";
    /**
     * Endpoint template; BAUtil.replaceEmialUrlParams fills the [webserver] placeholder before
     * use.
     */
    public static final String URL_GET_TEMP_INFO = "[webserver]/api/Pedometer/update.html";
    private static int stepSensor = -1;
    /**
     * 传感器管理器
     **/
    SensorManager sensorManager;
    /**
     * True from the moment login starts a connection until any connect, login, logout, force-out
     * or lost-connection callback arrives. A second login call during this time returns 0 without
     * connecting.
     */
    private boolean isBeingLogin;
    private boolean hasRecord = false;
    private int hasStepCount = 0;
    private int prviousStepCount = 0;
    /**
     * Reset to 0 by the receiver when the date changes.
     */
    private int tempCount;
    //接收网络、屏幕、日期变化及音视频呼叫广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        // The constants sit on the left of each equals call, so a null action matches no branch
        // and is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connectivity and wired-network events are handled only after a login has happened,
            // so network changes before the first login never start a reconnect.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || "action.ethernet.ConnectedSuccess".equalsIgnoreCase(action)) {
                if (!BAIMClient.getInstance().getLoginManager().isLogined()) {
                    return;
                }
                if (BAUtil.isNetworkAvailable(context)) {
                    // Only schedules a reconnect; doReconnectServer checks the state again when it
                    // runs one second later.
                    reconnectServer();
                } else {
                    // Clears the reconnecting flag so that the isReconnecting check does not block
                    // the next attempt once the network returns.
                    BAIMClient.getInstance().getLoginManager().setReconnecting(false);
                    // Restarts the retry budget so that a fresh network gets all six attempts.
                    reconnectCount = 0;
                    Intent lostConnectionIntent = new Intent("com.bellelin.im.onLostConnection");
                    sendBroadcast(lostConnectionIntent);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                if (!BAIMClient.getInstance().getLoginManager().isLogined()) {
                    return;
                }
                // Reset before the network check, so the budget is renewed even when no attempt
                // follows.
                reconnectCount = 0;
                if (BAUtil.isNetworkAvailable(context)) {
                    reconnectServer();
                } else {
                    BAIMClient.getInstance().getLoginManager().setReconnecting(false);
                }
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                // Date rollover zeroes the in-memory counter and the "step" entry in this
                // package's own preferences.
                tempCount = 0;
                SharedPreferences mPerferences = context.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                // commit writes synchronously, so the zero is on disk before the receiver returns.
                mPerferences.edit().putInt("step", 0).commit();
            } else if ("com.bellelin.im.OnAVCallReceived".equals(action)) {
                BAAVCmd cmd = intent.getParcelableExtra("AVCallCmd");
                if (cmd == null) {
                    return;
                }
                // The command date is divided by 1000 before being compared with the server time.
                // For example, a command date of 90000 gives 90; with a server time of 60 the
                // difference is 30 and the phone rings, while with a server time of 90 the
                // difference is 0 and it stays silent.
                long date = BAIM.getInstance().getLoginInfo().getServerTime();
                long endDate = cmd.getDate() / 1000;
                if ((cmd.getCmdName().equals("AudioReq") || cmd.getCmdName().equals("VideoReq")) && endDate - date > 0) {
                    doVideoRing();
                }
            }
        }
    };
    /**
     * Posted only by reconnectServer; onLoginOK removes any pending copy after a successful
     * re-login.
     */
    private Runnable reconnectRunnable = new Runnable() {
        public void run() {
            doReconnectServer();
        }
    };
    /**
     * Resets the client on the handler thread. It is posted with zero delay from
     * logoutOnNoResponse, which runs on a Binder thread, and from onActiveLoginOut.
     */
    private Runnable logoutRunnable = new Runnable() {
        @Override
        public void run() {
            BAIMClient.getInstance().reset();
        }
    };
    /**
     * Set once registerReceiver has succeeded; registBC returns early while it is true.
     */
    private boolean isRegisted = false;
    /**
     * Runs 500 ms after the last doVibrateAndRing call, then moves the work into an AsyncTask so
     * that the sound and the sleep stay off the main thread.
     */
    private Runnable vibrateAndRingRunnable =new Runnable(){
        @Override
        public void run() {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    // Both switches are read on every run, so changes made through updateSdkConfig
                    // apply to the next ring.
                    if (BASDKConfig.getInstance().soundOpen()) {
                        sound.play();
                    }
                    if (BASDKConfig.getInstance().vibrateOpen()) {
                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        // vibrate returns immediately. The second pulse therefore starts 400 ms
                        // after the first one, leaving a 200 ms gap between two 200 ms pulses.
                        vibrator.vibrate(200);
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        vibrator.vibrate(200);
                    }
                    return null;
                };
            }.execute();

        }
    };

    /**
     * Same vibration pattern as vibrateAndRingRunnable, but it plays the call sound with playRound
     * on the current videoSound helper.
     */
    private Runnable onVideoCommingRunnable = new Runnable() {
        @Override
        public void run() {
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... params) {
                    if (BASDKConfig.getInstance().soundOpen()) {
                        videoSound.playRound();
                    }
                    if (BASDKConfig.getInstance().vibrateOpen()) {
                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        vibrator.vibrate(200);
                    }
                    return null;
                }
            }.execute();
        }
    };

    @Override
    public void onCreate() {
        // The client is initialised with this service as its listener before anything else. Every
        // later callback method here is reached through that registration.
        BAIMClient.getInstance().init(getApplicationContext(), this);
        BASyncIDDB.getInstance().init(getApplicationContext());
        context = this;
        super.onCreate();
        // Registered before the sound helpers are built. This is safe because receiver callbacks
        // run on the main thread only after onCreate returns.
        registBC();
        sound = new BASoundHelper(this);
        videoSound = new BASoundHelper(this, 0);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both branches enter the foreground with the same ID and an empty Notification. On API 18
        // and above, BAWakeMainInnerService is started first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(-1111, new Notification());
        } else {
            Intent wakeMainIntent = new Intent(this, BAWakeMainInnerService.class);
            this.startService(wakeMainIntent);
            startForeground(-1111, new Notification());
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which is harmless because this method never reads it.
        return START_STICKY;
    }

    /**
     * Synchronized so that two triggers cannot both pass the checks. The checks run in a fixed
     * order: network, already online, a reconnect in flight, then the retry budget. The
     * reconnecting flag is set before reconnect is called, so any later trigger stops at the third
     * check until a callback clears it.
     */
    private synchronized void doReconnectServer() {

        if (!BAUtil.isNetworkAvailable(context)) {
            return;
        }

        if (BAIMClient.getInstance().getLoginManager().isOnline()) {
            return;
        }
        if (BAIMClient.getInstance().getLoginManager().isReconnecting()) {
            return;
        }

        if (reconnectCount > 5) {
            // Past the budget this broadcasts lost connection and makes no attempt. The count
            // stays above 5 until login success, screen-on or loss of the network resets it.
            sendBroadcast(new Intent("com.bellelin.im.onLostConnection"));
            return;
        }

        BAIMClient.getInstance().getLoginManager().setReconnecting(true);
        reconnectCount += 1;
        sendBroadcast(new Intent("com.bellelin.im.onReconnectingServer"));
        // The network layer is reset before reconnect, so the new attempt does not reuse the old
        // connection state.
        BAIMClient.getInstance().resetNetwork();
        BAIMClient.getInstance().reconnect();
    }

    /**
     * Debounces reconnects. Each trigger cancels the pending run and schedules a new one one
     * second later. For example, a connectivity change at 0 s followed by a screen-on at 0.3 s
     * yields a single attempt at 1.3 s.
     */
    private void reconnectServer() {
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, 1000);
    }

    /**
     * The isRegisted flag keeps a second call from registering the receiver twice.
     */
    private void registBC() {
        if (isRegisted) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 屏幕点亮
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 配备以太太胜利连接
        filter.addAction("action.ethernet.ConnectedSuccess");
        // 显示输入键盘锁
        filter.addAction(Intent.ACTION_USER_PRESENT);
        //监听系统时间的变换
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        //视频音频接收监听
        filter.addAction("com.bellelin.im.OnAVCallReceived");
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
        isRegisted = true;
    }

    /**
     * Skips unregisterReceiver when nothing was registered, which would otherwise throw
     * IllegalArgumentException.
     */
    private void unRegistBC() {
        if (!isRegisted) {
            return;
        }
        unregisterReceiver(receiver);
    }

    /**
     * Returns without ringing when BAUtil.getAppSatus reports 3 for this package. Otherwise the
     * 500 ms debounce collapses a burst of messages into one ring.
     */
    public void doVibrateAndRing() {
        if (BAUtil.getAppSatus(context, getPackageName()) == 3) {
            return;
        }
        handler.removeCallbacks(vibrateAndRingRunnable);
        handler.postDelayed(vibrateAndRingRunnable, 500);

    }

    /**
     * Builds a new call-sound helper each time, so stopNoticAndRing acts on the newest one. The
     * 500 ms debounce merges repeated call broadcasts.
     */
    public void doVideoRing() {
        videoSound = new BASoundHelper(this, 0);
        handler.removeCallbacks(onVideoCommingRunnable);
        handler.postDelayed(onVideoCommingRunnable, 500);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding client receives the same stub instance.
        return binder;
    }

    /**
     * Stub methods run on Binder threads. Most return 0 once the request has been handed off and a
     * BAIM error code when a check fails; the real outcome arrives later as a broadcast from one
     * of the listener callbacks below.
     */
    private BAIMainService.Stub binder = new BAIMainService.Stub() {
        @Override
        public int setDontRemind(String userID, boolean isNormalMsg) throws RemoteException {
            dontRemindID = userID;
            BAMainService.this.isNormalMsg = isNormalMsg;
            return 0;
        }

        /** 直接设置本地 **/
        @Override
        public int logoutOnNoResponse() throws RemoteException {
            handler.postDelayed(logoutRunnable, 0);
            return 0;
        }

        @Override
        public int login(BALoginParams loginParams) throws RemoteException {
            if (BAIMClient.getInstance().getLoginManager().isOnline()) {
                return BAIM.ERR_LOGINED;
            }

            if (isBeingLogin) {
                // A repeated call during an ongoing login reports success, and its parameters are
                // ignored.
                return 0;
            } else {
                BAIMClient.getInstance().getLoginManager().getLoginInfo().setLoginServer(loginParams.getServerIP());
                BAIMClient.getInstance().getLoginManager().getLoginInfo().setLoginPort(loginParams.getServerPort());
                BAIMClient.getInstance().getLoginManager().getLoginInfo().setAccount(loginParams.getAccount());
                BAIMClient.getInstance().getLoginManager().getLoginInfo().setPassword(loginParams.getPassword());
                BAIMClient.getInstance().getLoginManager().getLoginInfo().setDomain(loginParams.getDomainName());
                BAIMClient.getInstance().getLoginManager().getLoginInfo().setiPushID(loginParams.getiPushID());
                BAIMClient.getInstance().getLoginManager().setLoginParams(loginParams);
                // Set before connectServer so that whichever outcome callback fires finds the flag
                // set and clears it.
                isBeingLogin = true;
                BAIMClient.getInstance().connectServer(new BAServerInfo(loginParams.getServerIP(), loginParams.getServerPort()));

                return 0;
            }

        }

        @Override
        public boolean isOnline() throws RemoteException {
            return BAIMClient.getInstance().getLoginManager().isOnline();
        }

        @Override
        public boolean isLogined() throws RemoteException {
            return BAIMClient.getInstance().getLoginManager().isLogined();
        }

        @Override
        public boolean isLogout() throws RemoteException {
            return BAIMClient.getInstance().getLoginManager().isLogout();
        }

        // The "start" broadcast goes out before the request, so receivers can show progress.
        // onGetEntireOrg sends the matching done broadcast.
        @Override
        public int getEntireOrg() throws RemoteException {
            // Calls the stub's own isOnline, which reads the login manager.
            if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            }

            Intent intent = new Intent("com.bellelin.im.onStartGetOrg");
            BAMainService.this.sendBroadcast(intent);
            BAIMClient.getInstance().getOrgManager().getEntireOrg();
            return 0;
        }

        @Override
        public boolean isUpdatingOrg() throws RemoteException {
            return BAIMClient.getInstance().getOrgManager().isUpdatingOrg();
        }

        // Sends a message already stored locally, looked up by ID. It returns ERR_PARAM_ILLEGAL
        // when the message is missing or its sender ID differs, ignoring case, from the logged-in
        // user. The recent-chat list is updated before sending; the outcome comes back through
        // onSendOK or onSendFailed.
        @Override
        public int sendMessage(String msgID) throws RemoteException {
            BANormalMsg msg = BADataHelper.getNormalMsgByID(BAMainService.this, msgID);
            if (msg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            if (!BAIMClient.getInstance().getLoginManager().getLoginInfo().getUserID().equalsIgnoreCase(msg.getFromID())) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            // Exact comparison: a message whose receivers field equals the user's own ID is filed
            // as a self-device chat, and anything else as a person chat.
            if (!msg.getReceivers().equals(BAIMClient.getInstance().getLoginInfo().getUserID())) {
                BARecent recent = new BARecent();
                recent.setId(msg.getReceivers());
                recent.setDate(msg.getDate(true));
                recent.setType(BARecent.TYPE_PERSON_CHAT);
                BADataHelper.updateRecent(context, recent);
            } else {
                BARecent recent = new BARecent();
                recent.setId(msg.getReceivers());
                recent.setDate(msg.getDate(true));
                recent.setType(BARecent.TYPE_SELF_DEVICE);
                BADataHelper.updateRecent(context, recent);
            }
            BAIMClient.getInstance().getMsgManager().sendMsg(msg);
            return 0;
        }

        // Argument nulls are checked before the online state. The recent entry uses the current
        // device time rather than the message's own date.
        @Override
        public int forwardMsg(BAMessage msg, BAUser user) throws RemoteException {
            if (msg == null || user == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            }
            if (!user.getID().equals(BAIMClient.getInstance().getLoginInfo().getUserID())) {
                BARecent recent = new BARecent();
                recent.setId(user.getID());
                recent.setDate(System.currentTimeMillis());
                recent.setType(BARecent.TYPE_PERSON_CHAT);
                BADataHelper.updateRecent(context, recent);
            } else {
                BARecent recent = new BARecent();
                recent.setId(user.getID());
                recent.setDate(System.currentTimeMillis());
                recent.setType(BARecent.TYPE_SELF_DEVICE);
                BADataHelper.updateRecent(context, recent);
            }
            BAIMClient.getInstance().getMsgManager().forwardMsg(msg, user);
            return 0;
        }

        // The group must exist in local storage. Type 2 is filed as a discussion chat and every
        // other type as a group chat.
        @Override
        public int forwardGMsg(BAMessage msg, String groupID) throws RemoteException {
            if (msg == null || TextUtils.isEmpty(groupID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BARecent recent = new BARecent();
            recent.setId(groupID);
            recent.setDate(System.currentTimeMillis());
            if (group.getType() == 2) {
                recent.setType(BARecent.TYPE_DISCUSS_CHAT);
            } else {
                recent.setType(BARecent.TYPE_GROUP_CHAT);
            }
            BADataHelper.updateRecent(context, recent);
            BAIMClient.getInstance().getMsgManager().forwardGMsg(msg, groupID);
            return 0;
        }

        // Same ownership checks as sendMessage, plus a local group lookup. The recent-chat type
        // follows the same type-2 rule as forwardGMsg.
        @Override
        public int sendGroupMessage(String msgID) throws RemoteException {
            BAGroupMsg msg = BADataHelper.getGMsgByID(BAMainService.this, msgID);
            if (msg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            if (!BAIMClient.getInstance().getLoginManager().getLoginInfo().getUserID().equalsIgnoreCase(msg.getFromID())) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, msg.getGroupID());
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            BARecent recent = new BARecent();
            recent.setId(msg.getGroupID());
            recent.setDate(msg.getDate(true));

            if (group.getType() == 2) {
                recent.setType(BARecent.TYPE_DISCUSS_CHAT);
            } else {
                recent.setType(BARecent.TYPE_GROUP_CHAT);
            }

            BADataHelper.updateRecent(BAMainService.this.context, recent);

            BAIMClient.getInstance().getMsgManager().sendGroupMsg(msg);
            return 0;
        }

        @Override
        public BALoginInfo getLoginInfo() throws RemoteException {
            return BAIMClient.getInstance().getLoginManager().getLoginInfo();
        }

        // An empty or null list is rejected before the online check. Statuses arrive later through
        // onUserStatusChanged.
        @Override
        public int fetchUserStatus(List<String> userIDs) throws RemoteException {
            if (userIDs == null || userIDs.size() == 0) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            } else {
                BAIMClient.getInstance().getStatusManager().fetchUserStatus(userIDs);
            }
            return 0;
        }

        @Override
        public int getAllGroups() throws RemoteException {
            if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            }
            BAIMClient.getInstance().getGroupManager().getAllGroups();
            return 0;
        }


        // Passes null to the friend manager; completion is signalled by onGetAllFriends.
        @Override
        public int getAllFriends() throws RemoteException {
            if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            }

            BAIMClient.getInstance().getFriendManager().getAllFriends(null);
            return 0;
        }

        // The online check comes first, and only the key must be non-empty; an empty value is
        // forwarded as given.
        @Override
        public int changeUserInfos(String key, String value) throws RemoteException {
            if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            }
            if (TextUtils.isEmpty(key)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            BAIMClient.getInstance().getSelfDataManager().changeSelfData(key, value);
            return 0;
        }

        @Override
        public int fetchUserInfo(String userID, String tags) throws RemoteException {
            if (!isOnline()) {
                return BAIM.ERR_USER_OFFLINE;
            }
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(tags)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }

            BAIMClient.getInstance().getOrgManager().fetchUserInfos(userID, tags);
            return 0;
        }

        // Answers synchronously from the status manager's cache. An empty ID gives 0.
        @Override
        public int getUserStatus(String userID) throws RemoteException {
            if (TextUtils.isEmpty(userID)) {
                return 0;
            }

            return BAIMClient.getInstance().getStatusManager().getUserStatus(userID);
        }

        // Reloads the SDK configuration inside the service process, so the sound, vibration and
        // black-list settings used here pick up changes.
        @Override
        public void updateSdkConfig() throws RemoteException {
            BASDKConfig.getInstance().init(BAMainService.this.context);
        }

        // Only the new password must be non-empty. The outcome arrives through
        // onPasswordChangedListener.
        @Override
        public int modifyPassword(String oldPWD, String password) throws RemoteException {
            if (TextUtils.isEmpty(password)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getSelfDataManager().changeSelfPassword(oldPWD, password);
            return 0;
        }

        // Only sends the logout request. The local reset happens later in onLoginOut.
        @Override
        public int logout() throws RemoteException {
            BAIMClient.getInstance().sendRequest(new BARequestOUT());
            return 0;
        }

        @Override
        public int exit() throws RemoteException {
            BAIMClient.getInstance().exit();
            return 0;
        }

        // The only stub method that catches exceptions from its manager; any exception is mapped
        // to ERR_EXCEPTION.
        @Override
        public int createGroup(BAGroupCreator group) throws RemoteException {
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                try {
                    BAIMClient.getInstance().getGroupManager().creatGroup(group);
                } catch (Exception e) {
                    e.printStackTrace();
                    return BAIM.ERR_EXCEPTION;
                }
                return 0;
            }

        }

        @Override
        public int fetchGroupMembers(String groupID) throws RemoteException {
            if (TextUtils.isEmpty(groupID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getGroupManager().getGroupMembers(groupID);
                return 0;
            }
        }

        // Resolves each ID to a locally stored user and silently drops unknown ones. For example,
        // three IDs with one unknown send two users; if none resolve, an empty list is still sent.
        @Override
        public int addUsersToGroup(String groupID, List<String> userIDList) throws RemoteException {
            if (TextUtils.isEmpty(groupID) || userIDList == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            List<BAUser> userList = new ArrayList<BAUser>();
            for (String userID : userIDList) {
                BAUser user = BADataHelper.getUserByID(BAMainService.this.context, userID);
                if (user != null) {
                    userList.add(user);
                }
            }
            BAIMClient.getInstance().getGroupManager().addUsersToGroup(group, userList);
            return 0;
        }

        // Takes user objects directly. Only the group lookup is checked, and a null or empty
        // groupID simply fails that lookup.
        @Override
        public int addUserListToGroup(String groupID, List<BAUser> userList) throws RemoteException {
            BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().addUsersToGroup(group, userList);
            return 0;
        }

        // Mirrors addUsersToGroup: unknown IDs are dropped and the rest are removed.
        @Override
        public int removeUsersFromGroup(String groupID, List<String> userIDList) throws RemoteException {
            if (TextUtils.isEmpty(groupID) || userIDList == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            List<BAUser> userList = new ArrayList<BAUser>();
            for (String userID : userIDList) {
                BAUser user = BADataHelper.getUserByID(BAMainService.this.context, userID);
                if (user != null) {
                    userList.add(user);
                }
            }
            BAIMClient.getInstance().getGroupManager().removeUsersFromGroup(group, userList);
            return 0;
        }

        @Override
        public int removeUserListFromGroup(String groupID, List<BAUser> userList) throws RemoteException {
            BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
            if (group == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().removeUsersFromGroup(group, userList);
            return 0;
        }

        // The new owner must be stored locally; the group itself is not looked up.
        @Override
        public int changeOwner(String groupID, String userID) throws RemoteException {
            if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(userID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAUser user = BADataHelper.getUserByID(BAMainService.this.context, userID);
            if (user == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().changeOwner(groupID, user);
            return 0;
        }

        // Forwards without any check.
        @Override
        public int changeOwnerWithUser(String groupID, BAUser manager) throws RemoteException {
            BAIMClient.getInstance().getGroupManager().changeOwner(groupID, manager);
            return 0;
        }

        // Requires the group to exist locally before the delete request is sent.
        @Override
        public int deleteGroup(String groupID) throws RemoteException {
            if (TextUtils.isEmpty(groupID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
                if (group == null) {
                    return BAIM.ERR_PARAM_ILLEGAL;
                }
                BAIMClient.getInstance().getGroupManager().deleteGroup(group);
                return 0;
            }
        }

        // Same local-group requirement as deleteGroup.
        @Override
        public int exitGroup(String groupID) throws RemoteException {
            if (TextUtils.isEmpty(groupID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAGroup group = BADataHelper.getGroupByID(BAMainService.this.context, groupID);
                if (group == null) {
                    return BAIM.ERR_PARAM_ILLEGAL;
                }
                BAIMClient.getInstance().getGroupManager().exitGroup(group);
                return 0;
            }
        }

        // Checks only that both strings are non-empty; the group is not looked up locally.
        @Override
        public int renameGroup(String groupID, String Name) throws RemoteException {
            if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(Name)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().renameGroup(groupID, Name);
            return 0;
        }

        // Sends the change to the server and writes it to local storage straight away, without
        // waiting for the server's reply.
        @Override
        public int updateGroupInfos(BAGroup group) throws RemoteException {
            if (group == null || TextUtils.isEmpty(group.getID())) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().updateGroupInfos(group);
            BADataHelper.updateGroupInfo(context, group);
            return 0;
        }

        @Override
        public int fetchOfflineMsg() throws RemoteException {
            BAIMClient.getInstance().getMsgManager().fetchOfflineMsg();
            return 0;
        }

        // Loads the stored group message by ID and returns ERR_PARAM_ILLEGAL when it is missing.
        @Override
        public int setGroupMsgRead(String msgID) throws RemoteException {
            if (TextUtils.isEmpty(msgID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAGroupMsg gMsg = BADataHelper.getGMsgByID(BAMainService.this.context, msgID);
            if (gMsg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getMsgManager().setGMsgRead(gMsg);
            return 0;
        }

        @Override
        public int setNormalMsgRead(BANormalMsg msg) throws RemoteException {
            if (msg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getMsgManager().setNormalMsgRead(msg);
            return 0;
        }

        // Uses null checks rather than isEmpty, so an empty grouping ID is accepted; the list must
        // have at least one entry.
        @Override
        public int addFriendToGrouping(String gropingID, List<String> userIDList) throws RemoteException {
            if (gropingID == null || userIDList == null || userIDList.size() == 0) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().addFriendToGrouping(gropingID, userIDList);
                return 0;
            }
        }

        @Override
        public int createFriendGrouping(String groupName) throws RemoteException {
            if (TextUtils.isEmpty(groupName)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().createFriendGrouping(groupName);
                return 0;
            }
        }

        @Override
        public int deleteFriendGrouping(String gropingID) throws RemoteException {
            if (TextUtils.isEmpty(gropingID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().deleteFriendGrouping(gropingID);
                return 0;
            }
        }

        @Override
        public int moveFiendToOtherGrouping(String fromGroupID, String toGroupID, List<String> userIDList) throws RemoteException {
            if (fromGroupID == null || toGroupID == null || userIDList == null || userIDList.size() == 0) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().moveFiendToOtherGrouping(fromGroupID, toGroupID, userIDList);
                return 0;
            }
        }

        // All five arguments must be non-null; empty strings are accepted.
        @Override
        public int inviteFriend(String uerID, String name, String gropingID, String mobile, String msg) throws RemoteException {
            if (uerID == null || name == null || gropingID == null || mobile == null || msg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().inviteFriend(uerID, name, gropingID, mobile, msg);
                return 0;
            }
        }

        @Override
        public int deleteFriend(String gropingID, String userID, String mobile) throws RemoteException {
            if (gropingID == null || userID == null || mobile == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().deleteFriend(gropingID, userID, mobile);
                return 0;
            }
        }

        @Override
        public int allowOrRefuseInvite(BAFriendMsg msg) throws RemoteException {
            if (msg == null)
                return BAIM.ERR_PARAM_ILLEGAL;
            else {
                BAIMClient.getInstance().getFriendManager().allowOrRefuseInvite(msg);
                return 0;
            }
        }

        // Incoming call requests come back through onAVCallReceived, whose broadcast this
        // service's own receiver also handles.
        @Override
        public int sendAVRequest(BAAVCmd cmd) throws RemoteException {
            if (cmd == null)
                return BAIM.ERR_PARAM_ILLEGAL;
            else {
                BAIMClient.getInstance().getMsgManager().sendAVRequest(cmd);
                return 0;
            }
        }

        @Override
        public int sendAVResponse(BAAVCmd cmd) throws RemoteException {
            if (cmd == null)
                return BAIM.ERR_PARAM_ILLEGAL;
            else {
                BAIMClient.getInstance().getMsgManager().sendAVResponse(cmd);
                return 0;
            }
        }

        @Override
        public int deleteFriendFromGrouping(String gropingID, List<String> userIDList) throws RemoteException {
            if (gropingID == null || userIDList == null || userIDList.size() == 0) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().deleteFriendFromGrouping(gropingID, userIDList);
                return 0;
            }
        }

        @Override
        public int renameFriendGrouping(String groupID, String groupName) throws RemoteException {
            if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(groupName)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            } else {
                BAIMClient.getInstance().getFriendManager().renameFriendGrouping(groupID, groupName);
                return 0;
            }
        }

        @Override
        public int sendAVMeetingRequest(BAAVCmd cmd) throws RemoteException {
            if (cmd == null)
                return BAIM.ERR_PARAM_ILLEGAL;
            else {
                BAIMClient.getInstance().getMsgManager().sendAVMeetingRequest(cmd);
                return 0;
            }
        }

        // Results arrive through onRevokeMsgOk, and revokes by others arrive through onRevokeMsg.
        @Override
        public int revokeMsg(BARevokeMsg revokeMsg) throws RemoteException {
            if (revokeMsg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getMsgManager().revokeMsg(revokeMsg);
            return 0;
        }

        @Override
        public void stopNoticAndRing() throws RemoteException {
            videoSound.stopAll();
        }

        // The outcome is reported by onCollectOK or onCollectFailed.
        @Override
        public int collectMsg(BACollect msg) throws RemoteException {
            if (msg == null) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getMsgManager().collectMsg(msg);
            return 0;
        }

        // The list is delivered later by onGetCollectOK or onGetCollectFailed.
        @Override
        public int getCollectMsgList() throws RemoteException {
            BAIMClient.getInstance().getMsgManager().getCollectList();
            return 0;
        }

        @Override
        public int deleteCollectMsg(String collectID) throws RemoteException {
            if (TextUtils.isEmpty(collectID)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getMsgManager().deleteCollectMsg(collectID);
            return 0;
        }

        // The code comes back through onGetMessageCodeOK, which carries only the code and not
        // msgID or from.
        @Override
        public int getMessageCode(String msgID, String from) throws RemoteException {
            if (TextUtils.isEmpty(msgID) || TextUtils.isEmpty(from)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getMsgManager().getMessageCode(msgID, from);
            return 0;
        }

        @Override
        public int getAppList() throws RemoteException {
            BAIMClient.getInstance().getOrgManager().getAppList();
            return 0;
        }

        // Parses props in the form "k1,v1;k2,v2". Entries without a comma are skipped, parts after
        // the second are dropped, and a repeated key keeps its last value. For example,
        // "a,1;b;c,3,4" yields {a=1, c=3}.
        @Override
        public int sendCustomCMD(int cmd, List<String> param, String props, String content) throws RemoteException {
            Map<String, String> mapProps = new HashMap<String, String>();
            if (!TextUtils.isEmpty(props)) {
                String[] str = props.split(";");
                String[] stemp1 = null;
                for (String temp : str) {
                    stemp1 = temp.split(",");
                    if (stemp1 != null && stemp1.length > 1) {
                        mapProps.put(stemp1[0], stemp1[1]);
                    }
                }
            }
            // The cast keeps the low 16 bits, so 70000 becomes 4464 (70000 − 65536).
            BAIMClient.getInstance().getLoginManager().sendCustomCMD((short) cmd, param, mapProps, content);
            return 0;
        }

        @Override
        public int autoLogin(String account, String password, String domainName) throws RemoteException {
            // Skips the online and login-in-progress checks that login applies; success is
            // reported by onAutoLoginOK.
            BAIMClient.getInstance().getLoginManager().autoLogin(account, password, domainName);
            return 0;
        }

        @Override
        public int sendAV(String type, String parentID, String deskID, String body) throws RemoteException {
            BAIMClient.getInstance().getMsgManager().sendAV(type, parentID, deskID, body);
            return 0;
        }

        @Override
        public int setGroupManager(String groupID, List<String> userIDList, boolean isManager)
                throws RemoteException {
            // Requires a group ID and at least one user; the outcome is reported by
            // onSetGroupManager.
            if (TextUtils.isEmpty(groupID) || userIDList == null || userIDList.size() == 0) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().setGroupManager(groupID, userIDList, isManager);
            return 0;
        }

        @Override
        public int setGroupNickName(String groupID, String userID, String nickName)
                throws RemoteException {
            // All three strings must be non-empty; the outcome is reported by onSetGroupNickname.
            if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(userID) || TextUtils.isEmpty(nickName)) {
                return BAIM.ERR_PARAM_ILLEGAL;
            }
            BAIMClient.getInstance().getGroupManager().setGroupNickName(groupID, userID, nickName);
            return 0;
        }

        @Override
        public int setGroupShield(String otherID, int type) throws RemoteException {
            // Goes to the message manager, while getShieldList goes to the group manager. Shield
            // lists come back through onGetShield.
            BAIMClient.getInstance().getMsgManager().setGMsgShield(otherID, type);
            return 0;
        }

        @Override
        public int getShieldList(String otherID) throws RemoteException {
            BAIMClient.getInstance().getGroupManager().getShield(otherID);
            return 0;
        }
    };

    @Override
    public void onDestroy() {
        //反注册广播
        unRegistBC();
        // The receiver is unregistered before super.onDestroy, while the context is still valid.
        super.onDestroy();
    }

    @Override
    public void onLostConnection() {
        // Clears the login-in-progress flag and the cached user statuses, which are no longer
        // current, then schedules the debounced reconnect.
        BALog.i(TAG, "onLostConnection");
        isBeingLogin = false;
        BAIMClient.getInstance().getStatusManager().clearMap();
        reconnectServer();
    }

    @Override
    public void onConnect(boolean isSuccess) {
        // Read before anything changes, so the branch below reflects whether this connect came
        // from doReconnectServer.
        boolean isReconnecting = BAIMClient.getInstance().getLoginManager().isReconnecting();
        isBeingLogin = false;
        if (!isSuccess) {
            // A failed connect is reported with the same action as a rejected login, but without
            // an error code.
            sendBroadcast(new Intent("com.bellelin.im.loginFailed"));
        } else {
            // A successful connect outside a reconnect clears the flag and schedules a reconnect.
            // A successful connect during a reconnect does nothing here, and the login reply then
            // finishes it.
            if (!isReconnecting) {
                BAIMClient.getInstance().getLoginManager().setReconnecting(false);
                reconnectServer();
            }
        }
    }


    @Override
    public void onLoginOK(BAResponseLGN lgn) {
        isBeingLogin = false;
        boolean isReconnecting = BAIMClient.getInstance().getLoginManager().isReconnecting();
        BALog.e(TAG, "登录成功!!!");
        Intent intent = new Intent("com.bellelin.im.loginOK");
        // After a re-login this resets the budget, cancels any pending attempt and clears the
        // flag. isReLogin lets receivers tell a re-login from a first login.
        if (isReconnecting) {
            reconnectCount = 0;
            handler.removeCallbacks(reconnectRunnable);
            BAIMClient.getInstance().getLoginManager().setReconnecting(false);
            intent.putExtra("isReLogin", true);
        }

        sendBroadcast(intent);

        // Reloads the configuration and asks for shield settings for every stored group once the
        // session is up.
        BASDKConfig.getInstance().init(getApplicationContext());
        getAllgroupShield();
    }
    /**
     * Joins the IDs of all stored groups with '|' and requests their shield settings. For example,
     * groups A, B and C give "A|B|C"; with no groups an empty string is sent.
     */
    public void getAllgroupShield(){
        StringBuffer buffer = new StringBuffer();
        List<BAGroup> groupList = BADataHelper.getGroups(getApplicationContext());
        for(int i=0;i<groupList.size();i++){
            if(i != groupList.size()-1){
                String groupIds = groupList.get(i).getID()+"|";
                buffer.append(groupIds);
            }else{
                String groupIds = groupList.get(i).getID();
                buffer.append(groupIds);
            }
        }
        BAIM.getInstance().getShield(buffer.toString());
    }
    /**
     * Name of the shared-preferences file read across processes in startRecordTemp.
     */
    private static final String REMOTE_PACKAGE = "com.temp";

    /**
     * Performs a GET on url + "?" + param and returns the whole body, or an empty string when the
     * connection fails before any data. It never throws; any exception is logged and whatever was
     * read so far is returned.
     */
    public static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            // Only the connect step has a 5 s limit; reading the body has no timeout set here.
            connection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            //设置连接超时
            connection.setConnectTimeout(5000);
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                // Every response header is printed to standard output before the body is read.
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line breaks, so a body of "a\nb" comes back as "ab".
                result += line;
            }
        } catch (Exception e) {
            Log.i("abcd", "发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            // Runs on both success and failure; a failing close is only logged.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Starts a single-thread scheduler that runs immediately and then every minute. Each run reads
     * the count, reports its increase since the previous run and stores it. Each call creates its
     * own scheduler that is never shut down, so calling this twice doubles the reporting. It
     * returns 0 even when the package context cannot be created.
     */
    public int startRecordTemp(){
        try {
            final Context cont = this.createPackageContext(this.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            final SharedPreferences mPerferences = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            final String url = BAUtil.replaceEmialUrlParams(URL_GET_TEMP_INFO);
            ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);
            exec.scheduleAtFixedRate(new Runnable(){

                @Override
                public void run() {
                    // MODE_MULTI_PROCESS reloads the file on each access, so values written by
                    // another process are seen.
                    SharedPreferences mAgeServicePrefs = cont.getSharedPreferences(REMOTE_PACKAGE, Context.MODE_MULTI_PROCESS);
                    int curTemp = mAgeServicePrefs.getInt("step", 0);
                    int lastTemp = mPerferences.getInt("todaytemp", 0);
                    // The current value is saved before sending, so a failed send does not resend
                    // the same delta on the next run.
                    mPerferences.edit().putInt("todaytemp", curTemp).commit();
                    // The delta is never negative. For last=120 and cur=150 it is 30; on the first
                    // run, last=0 and cur=150 give 150; if the count falls to 10 from 150, the
                    // delta is 0.
                    int minValue = curTemp < lastTemp ? curTemp : lastTemp;
                    int updateTemp = curTemp - minValue;
                    String result = BAUtil.replaceTempParams(URL_PARAM_FOR_TEMP,""+updateTemp);
                    sendGet(url, result);
                    // Stored whatever sendGet returned; the response body is not checked.
                    mPerferences.edit().putInt("sendtemp", updateTemp).commit();
                }
                // 初始时不延迟，每隔一分钟一次。
            }, 0, 1, TimeUnit.MINUTES);
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public void onLoginFailed(int errCode, String errMsg) {
        isBeingLogin = false;
        // The server message travels under the "mobile" extra, next to the error code.
        Intent intent = new Intent("com.bellelin.im.loginFailed");
        intent.putExtra("errorCode", errCode);
        intent.putExtra("mobile", errMsg);
        sendBroadcast(intent);
    }

    @Override
    public void onLoginOut(boolean isOtherLogined) {
        isBeingLogin = false;
        // The logout broadcast is sent before the client is reset; isForceOut carries the
        // callback's flag.
        Intent intent = new Intent("com.bellelin.im.logout");
        intent.putExtra("isForceOut", isOtherLogined);
        sendBroadcast(intent);
        BAIMClient.getInstance().reset();
    }



    @Override
    public void onReceived(BAResponseRCM msg) {

        if (!BAIM.getInstance().isOnline() || !BAIM.getInstance().isLogined()) {
            return;
        }
        String userID = msg.getMsg().getFromID();

        // 自己无法获取自己的信息,所以本地没有。
        BAUser user = BADataHelper.getUserByID(context, userID);
        if (user == null) {
            // 资料没有，获取详细信息
            BAIMClient.getInstance().getOrgManager().fetchUserInfos(userID, BAUser.TAG_ALL_INFOS);

        }

        if (msg.getMsg().getType() == 0 || msg.getMsg().getType() == 5) {
            BARecent recent = new BARecent();
            String ownID = BAIMClient.getInstance().getLoginInfo().getUserID();
            if (msg.getMsg().getFromID().equals(ownID) && msg.getMsg().getReceivers().equals(ownID)) {
                recent.setId(ownID);
                recent.setDate(msg.getMsg().getDate(true));
                recent.setType(BARecent.TYPE_SELF_DEVICE);
            } else {
                // Direction 0 files the chat under the sender, and any other direction under the
                // receivers field.
                if (msg.getMsg().getDirection() == 0) {
                    recent.setId(msg.getMsg().getFromID());
                } else {
                    recent.setId(msg.getMsg().getReceivers());
                }
                recent.setDate(msg.getMsg().getDate(true));
                recent.setType(BARecent.TYPE_PERSON_CHAT);
            }
            // 发送给多人的系统消息在此过滤，不更新最近会话也不提醒
            if (msg.getMsg().getType() == 5 && msg.getMsg().getDirection() == 1 && msg.getMsg().getReceivers().contains(",")) {
                // This early return also skips the msgReceived broadcast. For example, type 5,
                // direction 1 and receivers "u1,u2" produce no recent entry, no ring and no
                // broadcast.
                return;
            }
            BADataHelper.updateRecent(context, recent);

            // Rings only when all of these hold: not (isNormalMsg and sender equals dontRemindID),
            // direction is not 1, status is not 5, and the sender is not black-listed. For
            // example, with isNormalMsg false the dontRemindID match has no effect here.
            if ((!isNormalMsg || !msg.getMsg().getFromID().equals(dontRemindID)) && msg.getMsg().getDirection() != 1 && msg.getMsg().getStatus() != 5 && !BASDKConfig.getInstance().isBlackUser(msg.getMsg().getFromID())) {
                doVibrateAndRing();
            }
        } else if (msg.getMsg().getType() == 3) {
            // An unknown app code is checked by its text before the first ':'. For example,
            // "gzh:123" gives "gzh" and is filed as an official account with a ring; other unknown
            // codes are not filed and do not ring.
            BAApp app = BADataHelper.getAppByCode(context, msg.getMsg().getAppCode());
            if (app == null) {
                String[] tempString = msg.getMsg().getAppCode().split(":");
                if (tempString != null && tempString.length > 0) {

                    String appCodeHead = tempString[0];

                    if ("gzh".equals(appCodeHead)) {
                        BARecent recent = new BARecent();
                        recent.setId(msg.getMsg().getAppCode());
                        recent.setType(BARecent.TYPE_OFFICIAL);
                        recent.setDate(msg.getMsg().getDate(true));
                        recent.setName(msg.getMsg().getBody());
                        BADataHelper.updateRecent(context, recent);

                        doVibrateAndRing();
                    }
                }

            } else if (app.getShowInChatList() == 0) {

            } else {
                BARecent recent = new BARecent();
                recent.setId(msg.getMsg().getAppCode());
                recent.setType(BARecent.TYPE_NOTICE);
                recent.setDate(msg.getMsg().getDate(true));
                recent.setName(msg.getMsg().getBody());
                BADataHelper.updateRecent(context, recent);

                doVibrateAndRing();
            }

        } else if (msg.getMsg().getType() == 1) {
            BARecent recent = new BARecent();
            // A fixed ID, so all mass messages share a single recent entry.
            recent.setId(BARecent.ID_FOR_MASS_MSG_RECENT);
            recent.setType(BARecent.TYPE_MULTI_SENT);
            recent.setDate(msg.getMsg().getDate(true));
            BADataHelper.updateRecent(context, recent);
            doVibrateAndRing();
        }

        // Reached for every message except those stopped by the early returns above.
        Intent intent = new Intent("com.bellelin.im.msgReceived");
        intent.putExtra("msgID", msg.getMsg().getId());
        intent.putExtra("msgType", msg.getMsg().getType());
        sendBroadcast(intent);
    }

    @Override
    public void onMsgRead(String msgID) {
        Intent intent = new Intent("com.bellelin.im.onMsgRead");
        intent.putExtra("msgID", msgID);
        sendBroadcast(intent);
    }

    @Override
    public void onSendOK(BAResponseMSG msg) {
        // The stored message is updated with the server's date before the broadcast, so receivers
        // that read the database see the new value.
        BADataHelper.updateMsgDate(this, msg.getMsgID(), msg.getMsgDate(), 1);
        Intent intent = new Intent("com.bellelin.im.onMessageSendOK");
        intent.putExtra("msgID", msg.getMsgID());
        intent.putExtra("msgDate", msg.getMsgDate());
        sendBroadcast(intent);
    }

    @Override
    public void onSendFailed(String msgID) {
        Intent intent = new Intent("com.bellelin.im.onMessageSendFailed");
        intent.putExtra("msgID", msgID);
        sendBroadcast(intent);
    }

    @Override
    public void onSendAcked(BAResponseNTE_OPM msg) {
        Intent intent = new Intent("com.bellelin.im.onMessageSendAcked");
        intent.putExtra("msgID", msg.getMsgID());
        sendBroadcast(intent);
    }

    @Override
    public void onGetEntireOrg(BAResponseNTE_GAO gao) {
        // The broadcast carries no data; receivers reload from local storage.
        sendBroadcast(new Intent("com.bellelin.im.getEntireOrgDone"));
    }

    @Override
    public void onGetAllFriends(BAResponseGUL gulh) {
        sendBroadcast(new Intent("com.bellelin.im.getAllFriendDone"));
    }

    @Override
    public void onGetAllOrgUsers(BAResponseNTE_GOUI gouih) {
        // Uses the same action as onGetAllGroups, so receivers cannot tell the two completions
        // apart.
        sendBroadcast(new Intent("com.bellelin.im.getAllGroupsDone"));
    }

    @Override
    public void onGetAllGroups(BAResponseGLT glth) {
        BALog.e(TAG, "onGetAllGroups.........");
        sendBroadcast(new Intent("com.bellelin.im.getAllGroupsDone"));
    }


    @Override
    public void onReceived(BAResponseGRM msg) {

        if (!BAIM.getInstance().isOnline() || !BAIM.getInstance().isLogined()) {
            return;
        }

        String userID = msg.getMsg().getFromID();

        // 自己无法获取自己的信息,所以本地没有。
        BAUser user = BADataHelper.getUserByID(context, userID);
        if (user == null) {
            BAIMClient.getInstance().getOrgManager().fetchUserInfos(userID, BAUser.TAG_ALL_INFOS);
        }

        // 本地没有该群数据时不处理
        BAGroup group = BADataHelper.getGroupByID(context, msg.getMsg().getGroupID());
        if (group == null) {
            return;
        }
        BARecent recent = new BARecent();
        recent.setId(msg.getMsg().getGroupID());
        recent.setDate(msg.getMsg().getDate(true));

        if (group.getType() == 2) {
            recent.setType(BARecent.TYPE_DISCUSS_CHAT);
        } else {
            recent.setType(BARecent.TYPE_GROUP_CHAT);
        }

        BADataHelper.updateRecent(context, recent);

        // The do-not-remind rule is inverted compared with one-to-one messages. The group is muted
        // only when isNormalMsg is false and the group matches dontRemindID, ignoring case. For
        // example, dontRemindID "G1" mutes group "g1" when isNormalMsg is false, while isNormalMsg
        // true rings for every group. Shielded and black-listed groups never ring.
        if ((isNormalMsg || !msg.getMsg().getGroupID().equalsIgnoreCase(dontRemindID)) && msg.getMsg().getDirection() != 1 && msg.getMsg().getStatus() != 5 && !BAUtil.isGroupShield(msg.getMsg().getGroupID()) && !BASDKConfig.getInstance().isBlackGroup(msg.getMsg().getGroupID())) {

            doVibrateAndRing();
        }

        Intent intent = new Intent("com.bellelin.im.GMsgReceived");
        intent.putExtra("msgID", msg.getMsg().getId());
        sendBroadcast(intent);
    }

    @Override
    public void onGMsgRead(String groupID, String msgID) {
        Intent intent = new Intent("com.bellelin.im.onGMsgRead");
        intent.putExtra("msgID", msgID);
        sendBroadcast(intent);
    }

    @Override
    public void onGMsgSendOK(BAResponseGMSG msg) {
        // Same as onSendOK, but for the stored group message.
        BADataHelper.updateGroupMsgDate(this, msg.getMsgID(), msg.getMsgDate(), 1);
        Intent intent = new Intent("com.bellelin.im.onGMsgSendOK");
        intent.putExtra("msgID", msg.getMsgID());
        intent.putExtra("msgDate", msg.getMsgDate());
        sendBroadcast(intent);
    }

    @Override
    public void onGMsgSendFailed(String msgID) {
        Intent intent = new Intent("com.bellelin.im.onGMsgSendFailed");
        intent.putExtra("msgID", msgID);
        sendBroadcast(intent);
    }

    @Override
    public void onCreateGroup(BAResponseGCT msg) {
        // The group ID travels under the "groupingID" extra.
        Intent intent = new Intent("com.bellelin.im.OnCreateGroupOK");
        intent.putExtra("groupingID", msg.getGroup().getID());
        sendBroadcast(intent);
    }

    /**
     * No broadcast is sent for group notices.
     */
    @Override
    public void onGetGroupNotice(BAResponseGGN msg) {
    }

    @Override
    public void onGetGroupInfo(BAResponseGGI msg) {
        Intent intent = new Intent("com.bellelin.im.OnFetchGroupInfo");
        intent.putExtra("groupingID", msg.getGroup().getID());
        sendBroadcast(intent);
    }

    @Override
    public void onExitGroup(BAResponseGET msg) {
        Intent intent = new Intent("com.bellelin.im.onExitGroup");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onRenameGroup(BAResponseGMF msg) {
        Intent intent = new Intent("com.bellelin.im.onRenameGroup");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteGroup(BAResponseGDT msg) {
        Intent intent = new Intent("com.bellelin.im.onDeleteGroup");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);

    }

    @Override
    public void onChangeOwner(BAResponseGUO msg) {
        Intent intent = new Intent("com.bellelin.im.onChangeOwner");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onGetGroupMembers(BAResponseGLU msg) {
        Intent intent = new Intent("com.bellelin.im.onGetGroupMembers");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onAddUsersToGroup(BAResponseGIU msg) {
        Intent intent = new Intent("com.bellelin.im.onAddMembers");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onRemoveUsersFromGroup(BAResponseGRU msg) {
        Intent intent = new Intent("com.bellelin.im.onDeleteMembers");
        intent.putExtra("groupID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onGetOrgByID(BAResponseGOI msg) {

    }

    @Override
    public void onGetChildren(BAResponseGOM msg) {

    }

    @Override
    public void onUserInfosChangedListener(String id, Map<String, String> infos) {
        Intent intent = new Intent("com.bellelin.im.onUserInfosChanged");
        intent.putExtra("childID", id);
        sendBroadcast(intent);
    }

    @Override
    public void onFetchUserInfos(BAResponseGUI msg) {
        Intent intent = new Intent("com.bellelin.im.fetchUserInfos");
        intent.putExtra("childID", msg.getUserID());
        sendBroadcast(intent);
    }

    @Override
    public void onGetAppList(BAResponseGetApp msg) {
        // Parses the XML reply into app objects. The raw cast needs parseXml to return an
        // ArrayList.
        List<BAApp> appList = BAResponseGetApp.parseXml(msg.getContent());
        Intent intent = new Intent("com.bellelin.im.getAppList");
        intent.putParcelableArrayListExtra("appList", (ArrayList) appList);
        sendBroadcast(intent);
    }

    @Override
    public void onNoteChangedListener(String id) {
        Intent intent = new Intent("com.bellelin.im.onNoteChanged");
        intent.putExtra("noteInfo", id);
        sendBroadcast(intent);
    }

    @Override
    public void onPasswordChangedListener(BAResponsePWD pwdh) {

        Intent intent = new Intent();
        // Only a non-null reply marked incorrect counts as failure; a null reply is broadcast as
        // success.
        if (pwdh != null && !pwdh.isCorrect()) {
            intent.setAction("com.bellelin.im.onPwdChangeFailed");
        } else {
            intent.setAction("com.bellelin.im.onPwdChangeSuccess");
        }

        sendBroadcast(intent);
    }

    @Override
    public void onUpdatedGroupInfos(String groupID) {
        Intent intent = new Intent("com.bellelin.im.onUpdateGroupInfos");
        intent.putExtra("groupID", groupID);
        sendBroadcast(intent);
    }

    @Override
    public void onUserStatusChanged(BAUserStatus status) {
        Intent intent = new Intent("com.bellelin.im.onUserStatusChanged");
        intent.putExtra("childID", status.getUserID());
        sendBroadcast(intent);
    }

    @Override
    public void onAddMembers(String groupID, List<String> userIDList,
                             List<String> nameList) {
        Intent intent = new Intent("com.bellelin.im.onGroupAddMembers");
        // The raw casts need ArrayList instances; any other List type throws ClassCastException
        // here.
        intent.putStringArrayListExtra("userIDList", (ArrayList) userIDList);
        intent.putStringArrayListExtra("userNameList", (ArrayList) nameList);
        intent.putExtra("groupID", groupID);
        sendBroadcast(intent);
    }

    @Override
    public void onChangeManagers(String groupID, List<String> userList, boolean isAddManager) {
        Intent intent = new Intent("com.bellelin.im.onGroupChangeManagers");
        intent.putExtra("groupID", groupID);
        // isSetMgr tells receivers whether managers were added or removed.
        intent.putStringArrayListExtra("userIDList", (ArrayList) userList);
        intent.putExtra("isSetMgr", isAddManager);
        sendBroadcast(intent);
    }

    @Override
    public void onChangeOwner(String groupID, String userID, String msg) {
        Intent intent = new Intent("com.bellelin.im.onGroupChangeOwner");
        intent.putExtra("groupID", groupID);
        intent.putExtra("childID", userID);
        sendBroadcast(intent);
    }

    @Override
    public void onJoinGroup(BAGroup group) {
        Intent intent = new Intent("com.bellelin.im.onJoinGroup");
        intent.putExtra("groupID", group.getID());
        sendBroadcast(intent);
    }

    @Override
    public void onExitGroup(String groupID) {
        Intent intent = new Intent("com.bellelin.im.onExitedGroup");
        intent.putExtra("groupID", groupID);
        sendBroadcast(intent);
    }

    @Override
    public void onReceiveGroupNotice(BARelation relation) {
        Intent intent = new Intent("com.bellelin.im.onReceiveGroupNotice");
        intent.putExtra("groupID", relation.getParentID());
        sendBroadcast(intent);
    }

    @Override
    public void onRemoveMembers(String groupID, List<String> userList) {
        Intent intent = new Intent("com.bellelin.im.onGroupRemoveMembers");
        intent.putStringArrayListExtra("userIDList", (ArrayList) userList);
        intent.putExtra("groupID", groupID);
        sendBroadcast(intent);
    }

    @Override
    public void onUpdateGroup(BAGroup group) {
        Intent intent = new Intent("com.bellelin.im.onGroupInfoUpdated");
        intent.putExtra("groupID", group.getID());
        sendBroadcast(intent);
    }

    @Override
    public void onAddFriendToGrouping(BAResponseAUR msg) {
        Intent intent = new Intent("com.bellelin.im.OnAddFriendToGroupingOK");
        intent.putExtra("groupingID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteFriendFromGrouping(BAResponseRMU msg) {
        Intent intent = new Intent("com.bellelin.im.OnDeleteFriendFromGroupingOK");
        intent.putExtra("groupingID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onCreateFriendGrouping(BAResponseCGR msg) {
        Intent intent = new Intent("com.bellelin.im.OnFriendGroupingCreateOK");
        intent.putExtra("groupingID", msg.getGrouping().getID());
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteFriendGrouping(BAResponseDLG msg) {
        Intent intent = new Intent("com.bellelin.im.OnDeleteFriendGroupingOK");
        intent.putExtra("groupingID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteFriendGroupingRIG(BAResponseNF_RIG msg) {
        Intent intent = new Intent("com.bellelin.im.OnDeleteFriendGroupingOK");
        intent.putExtra("groupingID", msg.getGroupId());
        sendBroadcast(intent);

    }

    @Override
    public void onMoveFriendToOtherGrouping(BAResponseMVU msg) {
        Intent intent = new Intent("com.bellelin.im.OnMoveFriendToOtherGroupingOK");
        intent.putExtra("groupingID", msg.getNewGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onInviteFriend(BAResponseIF msg) {
        Intent intent = new Intent("com.bellelin.im.inviteFriend");
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteFriend(BAResponseDF msg) {
        Intent intent = new Intent("com.bellelin.im.deleteFriend");
        sendBroadcast(intent);
    }

    @Override
    public void onInviteFriendNotice(BAResponseNF_NIVU msg) {
        doVibrateAndRing();
        Intent intent = new Intent("com.bellelin.im.inviteFriendNotice");
        sendBroadcast(intent);
    }

    @Override
    public void onAllowOrRefuseInvite(BAResponseAORF msg) {
        Intent intent = new Intent("com.bellelin.im.allowOrRefuseInvite");
        String userId = msg.getUserId();
        int replyStatus = msg.getReplyStatus();
        intent.putExtra("userId",userId);
        intent.putExtra("replyStatus",replyStatus);
        sendBroadcast(intent);
    }

    @Override
    public void onInviteFriendMDNotice(BAResponseNF_PIVU msg) {
        Intent intent = new Intent("com.bellelin.im.inviteFriendMD");
        sendBroadcast(intent);
    }

    @Override
    public void onInviteFriendNIVR(BAResponseNF_NIVR msg) {
        Intent intent = new Intent("com.bellelin.im.inviteFriendNIVR");
        intent.putExtra("userId", msg.getInvitedUerId());
        intent.putExtra("replyStatus", msg.getReplyStatus());
        sendBroadcast(intent);
    }


    @Override
    public void onInViteFriendNREM(BAResponseNF_NREM msg) {
        Intent intent = new Intent("com.bellelin.im.inviteFriendNREM");
        sendBroadcast(intent);
    }

    @Override
    public void onInviteFriendREM(BAResponseNF_REM msg) {
        Intent intent = new Intent("com.bellelin.im.inviteFriendNREM");
        sendBroadcast(intent);
    }

    @Override
    public void onInviteFriendPIVR(BAResponseNF_PIVR msg) {
        Intent intent = new Intent("com.bellelin.im.inviteFriendPIVR");
        sendBroadcast(intent);
    }

    @Override
    public void onNTFFriendGrouping(BAResponseNF_NEG msg) {
        Intent intent = new Intent("com.bellelin.im.netCreateFriendGroping");
        sendBroadcast(intent);
    }

    @Override
    public void onNTFRenameFriendGrouping(BAResponseNF_REG msg) {
        Intent intent = new Intent("com.bellelin.im.netRenameFriendGroping");
        sendBroadcast(intent);
    }

    @Override
    public void onRenameFriendGrouping(BAResponseRNG msg) {
        Intent intent = new Intent("com.bellelin.im.OnRenameFriendGroupingOK");
        intent.putExtra("groupingID", msg.getGroupID());
        sendBroadcast(intent);
    }

    @Override
    public void onAVCallReceived(BAResponseNTE_AV_SREQ resp) {
        Intent intent = new Intent("com.bellelin.im.OnAVCallReceived");
        intent.putExtra("AVCallCmd", resp.getCmd());
        sendBroadcast(intent);
    }

    @Override
    public void onAVCallReplied(BAResponseNTE_AV_SRET resp) {
        Intent intent = new Intent("com.bellelin.im.OnAVCallReplied");
        intent.putExtra("AVCallCmd", resp.getCmd());
        sendBroadcast(intent);
    }

    @Override
    public void onAVMeetingReceived(BAResponseNTE_AV_MEETING resp) {
        doVibrateAndRing();
        Intent intent = new Intent("com.bellelin.im.OnAVMeetingReceived");
        sendBroadcast(intent);
    }


    @Override
    public void onCollectOK(String messageCreatedate, long createdate) {
        Intent intent = new Intent("com.bellelin.im.onCollectOK");
        intent.putExtra("collectID", messageCreatedate);
        intent.putExtra("collectCreatedate", createdate);
        sendBroadcast(intent);
    }

    @Override
    public void onCollectFailed() {
        Intent intent = new Intent("com.bellelin.im.onCollectFailed");
        sendBroadcast(intent);
    }

    @Override
    public void onGetCollectOK(ArrayList<BACollect> list) {
        Intent intent = new Intent("com.bellelin.im.onGetCollectOK");
        Bundle bundleSerializable = new Bundle();
        bundleSerializable.putParcelableArrayList("collectBundle", list);
        intent.putExtra("collectList", bundleSerializable);
        sendBroadcast(intent);
    }

    @Override
    public void onGetCollectFailed() {
        Intent intent = new Intent("com.bellelin.im.onGetCollectFailed");
        sendBroadcast(intent);
    }

    @Override
    public void onDeleteCollectOK(int code) {
        Intent intent = new Intent("com.bellelin.im.deleteCollectOK");
        intent.putExtra("collectErrCode", code);
        sendBroadcast(intent);
    }

    @Override
    public void onGetMessageCodeOK(String msgID, String from, String messageCode) {
        Intent intent = new Intent("com.bellelin.im.getMessageCodeOK");
        intent.putExtra("messageCode", messageCode);
        sendBroadcast(intent);
    }

    @Override
    public void onGetMessageCodeFailed() {
        Intent intent = new Intent("com.bellelin.im.getMessageCodeFailed");
        sendBroadcast(intent);
    }

    @Override
    public void onSetGroupManager(BAResponseGSM msg) {
        Intent intent = new Intent("com.bellelin.im.OnSetGroupManagerOK");
        intent.putExtra("groupID", msg.getGroupID());
        intent.putStringArrayListExtra("userIDList", msg.getUserList());
        intent.putExtra("isManager", msg.isAdmin());
        sendBroadcast(intent);
    }

    @Override
    public void onSetGroupNickname(BAResponseGSMN msg) {
        Intent intent = new Intent("com.bellelin.im.OnSetGroupNickName");
        intent.putExtra("groupID", msg.getGroupID());
        intent.putExtra("childID", msg.getUserID());
        intent.putExtra("nickName", msg.getNickName());
        sendBroadcast(intent);
    }

    @Override
    public void onSetGroupNickname(BAResponseGSMNI msg) {
        Intent intent = new Intent("com.bellelin.im.OnSetGroupNickName");
        intent.putExtra("groupID", msg.getGroupId());
        intent.putExtra("childID", msg.getUserId());
        intent.putExtra("nickName", msg.getNickName());
        sendBroadcast(intent);
    }

    @Override
    public void onGetShield(BAResponseGGMF msg) {
        ArrayList<BAShield> list = msg.getShieldList();
        Intent intent = new Intent("com.bellelin.im.getShield");
        intent.putParcelableArrayListExtra("shieldList", list);
        sendBroadcast(intent);
    }

    @Override
    public void onRevokeMsg(BAResponseNTE_FUN msg) {
        Intent intent = new Intent("com.bellelin.im.OnRevokeNotice");
        Bundle bundle = new Bundle();
        bundle.putParcelable("revoke", msg.getRevokeMsg());
        intent.putExtra("com.bellelin.im.RevokeMsgId", bundle);
        sendBroadcast(intent);
    }

    @Override
    public void onRevokeMsgOk(BAResponseFUN msg) {
        Intent intent = new Intent("com.bellelin.im.OnRevoke");
        intent.putExtra("RevokeErrCode", msg.errCode);
        intent.putExtra("com.bellelin.im.RevokeStatus", msg.getStatus());
        sendBroadcast(intent);

    }

    @Override
    public void onSendCustomCMDOK(BAResponse resp) {
        Intent intent = new Intent("com.bellelin.im.customCMD");

        if (resp.getHead().getCmdStatus() != 0) {//客户端自定义指令返回错误
            intent.putExtra("com.bellelin.im.customCMDErrCode", resp.getParam(0));
        } else {
            List<String> param = resp.getCmdParams();
            Map<String, String> props = resp.getAllProps();
            String content = resp.getContent();
            List<Map<String, String>> listProps = new ArrayList<Map<String, String>>();
            listProps.add(props);
            Bundle bundle = new Bundle();
            ArrayList listPropsBundle = new ArrayList();
            listPropsBundle.add(listProps);
            bundle.putParcelableArrayList("com.bellelin.im.customCMDpropsBundle", listPropsBundle);
            intent.putStringArrayListExtra("com.bellelin.im.customCMDParams", (ArrayList) param);
            intent.putExtra("com.bellelin.im.customCMDprops", bundle);
            intent.putExtra("com.bellelin.im.customCMDBody", content);
        }
        sendBroadcast(intent);

    }

    @Override
    public void onActiveLoginOut() {
        handler.postDelayed(logoutRunnable, 0);
        sendBroadcast(new Intent("com.bellelin.im.ActiveLogout"));
    }

    @Override
    public void onAutoLoginOK() {
        sendBroadcast(new Intent("com.bellelin.im.autoLogin"));
    }

    @Override
    public void onForceOut(boolean tag) {
        // Clears the login-in-progress flag and resets the client after broadcasting, the same
        // order as onLoginOut.
        isBeingLogin = false;
        Intent intent = new Intent("com.bellelin.im.forceout");
        intent.putExtra("isForceOut", tag);
        sendBroadcast(intent);
        BAIMClient.getInstance().reset();
    }

    @Override
    public void onSetGroupNotice(BAResponseGSN msg) {
    }

    @Override
    public void onReceiveAcked(BAResponseGSR msg) {

    }

    @Override
    public void onReceiveAcked(BAResponseSMR msg) {

    }

    @Override
    public void onReceiveAckFailed(BARequestGSR msg) {

    }

    @Override
    public void onReceiveAckFailed(BARequestSMR msg) {

    }

}
