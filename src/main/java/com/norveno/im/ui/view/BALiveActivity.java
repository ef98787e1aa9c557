/*
 * Runs a live video session with one peer on top of the RENMELIO conference SDK, either started
 * locally or joined from an incoming AV call command. onCreate reads the call parameters and
 * registers the end-of-call receiver, then _initConf initialises the SDK module, builds a command
 * line and asks the SDK to create a meeting. The ConfExportListener callbacks then join the
 * meeting, announce an outgoing call to the peer, rebuild the controls and tear down video when
 * the meeting ends. isOutLive, AVOriginalCmd, user, self and mszCmdLine are shared by these steps
 * and must be set before _initConf runs. hangup is the common exit, and onDestroy undoes the
 * receiver and the in-calling flag.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAVideoApi;
import com.norveno.im.av.controller.BAUserViewsContainer;
import com.norveno.im.av.controller.BAVideoViewController;
import com.norveno.im.av.model.BAConfUtils;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAUser;
import com.tb.conf.api.struct.CTBUserEx;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBAudioModuleKitListener;
import renmelio.sdk.listener.ITBUIConfModuleListener;

/**
 * Description : 直播界面
 */

public class BALiveActivity extends Activity implements View.OnClickListener {

    /**
     * 是否由本端发起的Intent参数名
     */
    public static final String INTENT_EXTRA_IS_OUT_CALL = "isOutCall";

    /**
     * 是否由本端发起直播
     */
    private boolean isOutLive = true;

    /**
     * 当前的AVCallCmd
     */
    private BAAVCmd AVOriginalCmd;

    /**
     * 直播的用户
     */
    private BAUser user;

    /**
     * 自己
     */
    private BAUser self;

    /**
     * 会议参数
     */
    private String mszCmdLine = null;


    /**
     * 判断会议SDK初始化是否完成标志
     */
    private boolean mbIsConfInitModule = false;
    private ImageView ivVideoMute;
    private TextView tvVideoCloseCamera;
    private LinearLayout llVideoFunItems;
    private ImageView ivVideoCloseCamera;

    /**
     * 获取视频视图的容器并放在视频视图控制器中
     */
    private BAVideoViewController mBAVideoViewController = null;
    private BAUserViewsContainer mVideoViewContainer = null;
    FrameLayout  flVideoContent;
    /**
     * 手机重力变化感应
     */
    private SensorManager sensorManager = null;
    LinearLayout llAvFunction;
    /**
     * SDK初始化参数
     */
    private String mszCmdLineInit = null;

    /**
     * One listener instance is passed to both createConf and joinConf, so the creation, join, user
     * and leave notifications for the session all reach the same object and see the same activity
     * state.
     */
    private ConfExportListener mConfExportListener = new ConfExportListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_live);
        llAvFunction = (LinearLayout) findViewById(R.id.ll_live_bottom_function);
        flVideoContent =(FrameLayout) findViewById(R.id.fl_live_Content);
        // Marks a call as in progress for the rest of the app; onDestroy clears it again, so the
        // flag stays set for the activity's whole lifetime.
        BAVideoApi.getInstance().setInCalling(true);
        // A present AVCallCmd extra means this side is answering a received call; without it the
        // session starts from a contact ID, and the isOutCall extra, defaulting to false, decides
        // the role.
        AVOriginalCmd = getIntent().getParcelableExtra("AVCallCmd");
        if (AVOriginalCmd == null) {
            isOutLive = getIntent().getBooleanExtra(INTENT_EXTRA_IS_OUT_CALL, false);
            user = BABusinessApi.getBAUserBySequenceId(getIntent().getStringExtra("contactID"));
        } else {
            isOutLive = false;
            // The peer is the sender of the received command.
            user = BABusinessApi.getBAUserBySequenceId(AVOriginalCmd.getSendID());
        }
        // The local user is looked up by the logged-in user ID; its name, ID and ssid feed every
        // command line built later.
        self = BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
        // Registered before the conference setup, so an end command for this call that arrives
        // while the SDK is still starting can already trigger hangup.
        registerBC();
        initVideoBottomView();
        //接入会议
        _initConf();
    }
    /**
     * 进入会议
     *
     * @return true:进会成功 false:进会失败
     */
    private boolean _joinConf() {
        // Joining is refused until _initConfModule has reported a usable module.
        if (!mbIsConfInitModule) {
            return false;
        }
        // Only result 0 counts as joined, and only then is the audio listener attached; 1, 2 and
        // any other code all report failure to the caller.
        switch (BAConfUtils.joinConf(getApplicationContext(), mConfExportListener, mszCmdLine)) {
            case 0: {
                _setSDKModuleListeners();
                return true;
            }
            case 1: {
                return false;
            }
            case 2: {
                return false;
            }
            default:
                return false;
        }
    }
    private void initVideoBottomView() {
        // Inflated without a root, so the layout is attached only through llAvFunction below.
        View videoBottomView  = LayoutInflater.from(this).inflate(R.layout.im_av_call_video_bottom,null,false);
        llVideoFunItems = (LinearLayout)videoBottomView.findViewById(R.id.ll_video_fun_items);
        llVideoFunItems.setVisibility(View.GONE);
        videoBottomView.findViewById(R.id.ll_video_mute).setOnClickListener(this);
        videoBottomView.findViewById(R.id.ll_video_switch_camera).setOnClickListener(this);
        videoBottomView.findViewById(R.id.ll_hangup).setOnClickListener(this);
        // Clearing first lets this method run again from OnMeetingJoined without stacking a second
        // copy of the bottom bar.
        llAvFunction.removeAllViews();
        llAvFunction.addView(videoBottomView);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 挂机
     *
     * @param isAnswer 是否发送挂断消息
     * @param isIn     是否使用无应答提示
     */
    private void hangup(boolean isAnswer, boolean isIn) {
        // The side that created the session leaves with true, which the inline comment describes
        // as ending the meeting; the joining side only leaves.
        if (isOutLive) {
            RENMELIO.getInstance().getConfUIModuleKit().leaveConf(true);//离开并结束会议
        } else {
            RENMELIO.getInstance().getConfUIModuleKit().leaveConf(false);//离开会议
        }
        if (isAnswer) {
            String noAnswer = getString(R.string.im_av_hangup_by_user);
            String tips = getString(R.string.im_av_hangup_no_answer);
            // When isIn is set, the no-answer text replaces the hung-up-by-user text, and the same
            // string is passed as both message arguments.
            if (isIn) {
                noAnswer = tips;
            }
            // No hangup command is sent while there is no call command yet, e.g. an outgoing
            // session that ends before doAVCall has returned one.
            if (AVOriginalCmd != null) {
                BAIM.getInstance().doAVHangup(AVOriginalCmd.getGuid(), user, false, noAnswer, noAnswer);
            }
        }
        // RESULT_OK is reported on every exit path, success or failure.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 注册广播
     */

    private void registerBC() {
        IntentFilter AVfilter = new IntentFilter();
        AVfilter.addAction("com.bellelin.im.OnAVCallReceived");
        AVfilter.addAction("com.bellelin.im.OnAVCallReplied");
        // The same receiver object is registered for both filters, but onReceive acts only on the
        // call-received action; the call-replied and connectivity actions reach it and are
        // ignored.
        registerReceiver(receiver, AVfilter);

        IntentFilter conn_filter = new IntentFilter();
        conn_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        conn_filter.addAction("action.ethernet.ConnectedSuccess");
        registerReceiver(receiver, conn_filter);
    }

    private void _initConf() {
        // When the module fails to initialise, the command line, meeting creation and video setup
        // are all skipped.
        if (!_initConfModule()) {
            return;
        }
        // The order matters: the command line must exist before createConf uses it, and the video
        // views are prepared afterwards. Any exception in these steps shows a toast and calls
        // hangup with isAnswer set.
        try {
            _generateCmdLine();
            _createConf();
            _initVideoModule();
        } catch (Exception e) {
            e.printStackTrace();
            BAUtil.showToast(this, R.string.im_av_sdk_init_failed);
            hangup(true, false);
        }
    }


    /**
     * 初始化视频模块
     */
    private void _initVideoModule() {
        // The controller and container are created lazily and reused, so calling this method again
        // keeps the same views.
        if (mBAVideoViewController == null) {
            mBAVideoViewController = new BAVideoViewController();
        }
        if (mVideoViewContainer == null) {
            mVideoViewContainer = new BAUserViewsContainer(getApplicationContext());
        }
        mBAVideoViewController.setVideoViewContainer(mVideoViewContainer);
        // The parent check keeps the container from being added twice, since Android throws when a
        // view that already has a parent is added to another.
        if (mVideoViewContainer.getParent() == null) {
            flVideoContent.addView(mVideoViewContainer);
        }
    }

    /**
     * SDK内部模块初始化
     */
    private boolean _initConfModule() {
        // Any previous module state is released before initialising again.
        RENMELIO.getInstance().getConfUIModuleKit().unInitModule();
        // Without intent extras the module is left uninitialised and the method reports failure.
        if (getIntent().getExtras() == null) {
            return false;
        }
        // The init command line is built from the login configuration value stored under
        // video_tq_key, together with fixed flags passed through unchanged.
        mszCmdLineInit = BAConfUtils.toJsonForConfCmdLineInit(BAIM.getInstance().getLoginInfo().getConfig("video_tq_key"), false, 0x07FF, 0L);
        int nModuleInitRet = RENMELIO.getInstance().getConfUIModuleKit().initModule(mszCmdLineInit);
        // Return codes 1 and 0 both mark the module ready, and 2 marks it not ready; any other
        // code leaves the flag at its previous value, which is false on first use.
        if (1 == nModuleInitRet) {
            mbIsConfInitModule = true;
        } else if (2 == nModuleInitRet) {
            mbIsConfInitModule = false;
        } else if (0 == nModuleInitRet) {
            mbIsConfInitModule = true;
        }
        if (mbIsConfInitModule) {
            // Main module items are created only for a usable module.
            RENMELIO.getInstance().getConfSetMainModuleKit().createItems(getApplicationContext());
        }
        return mbIsConfInitModule;
    }

    /**
     * 创建会议
     */
    private void _createConf() {
        // Uses whichever command line _generateCmdLine built, the join form on the answering side
        // and the create form on the calling side; the outcome arrives in
        // TbConfNotification_OnMeetingCreated.
        BAConfUtils.createConf(mConfExportListener, mszCmdLine);
    }

    /**
     * 设置其他SDK并设置监听
     */
    private void _setSDKModuleListeners() {
        RENMELIO.getInstance().getAudioModuleKit().setAudioModuleListener(new MyAudioModuleKitListener());
    }

    private void _generateCmdLine() {
        if (!isOutLive) {
            // The received body is split on ";" into meeting ID and password, the same
            // channelID;password layout that OnMeetingCreated sends through doAVCall. If the body
            // has fewer than two parts, the exception is swallowed and the missing values stay
            // null.
            String str = AVOriginalCmd.getBody();
            String szguid = null;
            String szPass = null;
            try {
                String strs[] = str.split(";");
                szguid = strs[0];
                szPass = strs[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The conference user ID has the form id@ssid, e.g. ID 42 with ssid s1 gives 42@s1.
            mszCmdLine = BAConfUtils.toJsonForJoinConfCmdLine(szguid, szPass, self.getName(), self.getID() + "@" + self.getSsid(), null, null, null);//进会
        } else {
            // The meeting name is a random integer from 0 to 999999: a Math.random() result of
            // 0.4273 times 1000000 truncates to 427300.
            mszCmdLine = BAConfUtils.toJsonForCreateConfCmdLine(String.valueOf((int) (Math.random() * 1000000)), self.getName(), self.getID() + "@" + self.getSsid(), null, "videoTestForAndroid");
        }
    }

    public class MyAudioModuleKitListener implements ITBAudioModuleKitListener {

        @Override
        public void ITBAudioModuleKitListener_ShowTip(int arg0) {

        }

        @Override
        public void ITBAudioModuleKitListener_onMyAudioEnabled(boolean arg0) {

        }
    }

    public class ConfExportListener implements ITBUIConfModuleListener {
        @Override
        public boolean TbConfNotification_OnMeetingCreated(long result, String channelID, String cmdLine) {
            // Any nonzero result is a creation failure; the user is told, and hangup runs with
            // isAnswer set.
            if (0 != result) {
                BAUtil.showToast(BALiveActivity.this, "创建直播失败");
                hangup(true, false);
                return false;
            }
            // With no intent extras the callback returns true and no join is attempted.
            Bundle bundle = getIntent().getExtras(); // 获取提交过来的数据
            if (bundle == null) {
                return true;
            }
            String szChannelID = "";
            String szPWD = "";
            // The display name comes from the displayname extra, not from the local user.
            String displayName = bundle.getString("displayname");
            String confUserEid = "";
            try {
                // Meeting ID, password and user name are read from the SDK's command line; if
                // parsing fails, the values read so far are kept and the rest stay empty strings.
                JSONObject jsonObj = new JSONObject(cmdLine);
                szChannelID = jsonObj.getString("meetingId");
                szPWD = jsonObj.getString("meetingPassword");
                String strUsername = jsonObj.getString("username");
                confUserEid = strUsername;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mszCmdLine = BAConfUtils.toJsonForJoinConfCmdLine(szChannelID, szPWD, displayName, confUserEid, null, null, null);//进会
            // Because of the short-circuit, doAVCall runs only when the join succeeded on the
            // calling side. The command it returns replaces AVOriginalCmd, so a later hangup and
            // the end-command check can use its guid.
            if (_joinConf() && isOutLive) {
                String name = self.getName();
                // Body example: meeting 427300 with password abc gives "427300;abc", which the
                // answering side splits back apart.
                String szbody = szChannelID + ";" + szPWD;
                AVOriginalCmd = BAIM.getInstance().doAVCall(user, false, name, szbody);
            }
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingJoined(long result, String channelID, boolean cameraExisted) {
            if (result == 0) {
                // On success the bottom control bar is rebuilt in place.
                initVideoBottomView();
            } else {
                BAUtil.showToast(BALiveActivity.this, "加会失败");
                String cancel = getString(R.string.im_av_call_cancel);
                String video = getString(R.string.im_av_call_video);
                // On failure a cancelled-call record is stored for the peer before hangup runs
                // with isAnswer set.
                BAIM.getInstance().saveAVCallMsg(user, isOutLive, false, cancel, video);
                hangup(true, false);
            }
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingLeft(long result, String channelID, boolean bDestroyConf) {
            // Video is detached and released on every leave, whatever the result.
            _removeVideo();
            if (mBAVideoViewController != null) {
                mBAVideoViewController.clearRes();
            }
            if (bDestroyConf) {
                // When the SDK reports the conference as destroyed, this side also leaves it.
                RENMELIO.getInstance().getConfUIModuleKit().leaveConf(false);
            }
            return false;
        }

        private void _removeVideo() {
            // The SDK video listener is cleared before the container is removed and its resources
            // released.
            _clearConfigVideoModule();
            _removeFromParent(mVideoViewContainer);
            if (mBAVideoViewController != null) {
                mBAVideoViewController.clearRes();
            }
        }

        private void _clearConfigVideoModule() {
            ITBUIVideoModuleKit videoModuleKit = RENMELIO.getInstance().getVideoModuleKit();
            if (videoModuleKit != null) {
                videoModuleKit.setTBUIVideoListener(null);
            }
        }

        /**
         * 从父View中移除当前View
         *
         * @param view 移除的View
         */
        private void _removeFromParent(View view) {
            // Null views are ignored, and a view without a parent is left as it is.
            if (view == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        @Override
        public boolean TbConfNotification_OnUserJoin(CTBUserEx userEx) {
            // Without a controller the join is reported as unhandled by returning false.
            return mBAVideoViewController != null && mBAVideoViewController.OnUserJoined(userEx);
        }

        @Override
        public boolean TbConfNotification_OnUserLeft(CTBUserEx userEx) {
            // The controller's answer is returned, or true when no controller exists; either way,
            // any user leaving ends this session.
            boolean result = mBAVideoViewController != null ? mBAVideoViewController.OnUserLeft(userEx) : true;
            // Storing the record is serialised on the activity instance.
            synchronized (BALiveActivity.this) {
                BAIM.getInstance().saveAVCallMsg(user, isOutLive, false, "用户离开", "直播");
            }
            // Hangs up without sending a hangup message.
            hangup(false, false);
            return result;
        }

        @Override
        public boolean TbConfNotification_OnMeetingInfo(String jsonInfo) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserUpdate(CTBUserEx user) {
            return false;
        }
    }

    /**
     * 接收服务器发出的音视频事件
     * AVCallReceive event
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // A hangup happens only for an AudioEnd or VideoEnd command whose guid matches the
            // current call; commands for other calls, or commands that arrive before AVOriginalCmd
            // exists, are ignored.
            if ("com.bellelin.im.OnAVCallReceived".equals(intent.getAction())) {
                final BAAVCmd AVcall = intent.getParcelableExtra("AVCallCmd");
                if (AVcall != null && (AVcall.getCmdName().equals("AudioEnd") || AVcall.getCmdName().equals("VideoEnd")) && AVOriginalCmd != null && AVcall.getGuid().equals(AVOriginalCmd.getGuid())) {
                    hangup(false, false);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering removes both filters added in registerBC, because they share this
        // receiver.
        unregisterReceiver(receiver);
        BAVideoApi.getInstance().setInCalling(false);
    }
}
