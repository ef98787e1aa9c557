package com.norveno.im.av.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAUser;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAVideoApi;
import com.norveno.im.av.model.BAConfUtils;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.view.BALiveingActivity;
import com.tb.conf.api.struct.CTBUserEx;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBUIConfModuleListener;

/**
 * 一对一音视频通话界面。
 * 呼出（extra contactID、isAudioOnly、isOutCall）：创建会议，入会后把“会议号;密码”通过 IM 发给对方，
 * 对方 60 秒不应答则挂断。
 * 呼入（extra AVCallCmd）：显示接听/拒绝，接听时按邀请中的会议号入会并回复同意。
 * 任一方挂断或离会，通话结束并记一条通话记录。
 */
public class BAAVCallActivity extends Activity implements View.OnClickListener {
    public static final String INTENT_EXTRA_IS_OUT_CALL = "isOutCall";
    public static final String INTENT_EXTRA_IS_AUDIO_ONLY = "isAudioOnly";
    public static final String ACTION_ON_AV_CALL_END = "com.bellelin.im.onAVCallEnd";

    /** 呼出后等待对方接听的时间 */
    private static final long NO_ANSWER_TIMEOUT_MS = 60 * 1000;

    private FrameLayout flVideoContent;
    private LinearLayout llAvFunction;
    private TextView tvTopic;
    private ImageView ivAudioMute;
    private ImageView ivAudioSpeaker;

    private boolean isAudioOnly;
    private boolean isOutCall;
    private BAUser user;
    private BAUser self;
    private BAAVCmd AVOriginalCmd;

    private boolean isAudioMute = false;
    private boolean isSpeakerOn = true;
    private boolean mbJoined = false;
    private boolean mbFinished = false;
    private int callTime = 0;

    private boolean mbIsConfInitModule = false;
    private String mszCmdLine = null;

    private BAVideoViewController mBAVideoViewController = null;
    private BAUserViewsContainer mVideoViewContainer = null;
    private final ConfExportListener mConfExportListener = new ConfExportListener();
    private Dialog mExitDialog = null;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.im_activity_av_call);
        flVideoContent = (FrameLayout) findViewById(R.id.fl_videoContent);
        llAvFunction = (LinearLayout) findViewById(R.id.ll_av_bottom_function);

        BAVideoApi.getInstance().setInCalling(true);
        AVOriginalCmd = getIntent().getParcelableExtra("AVCallCmd");
        if (AVOriginalCmd == null) {
            isAudioOnly = getIntent().getBooleanExtra(INTENT_EXTRA_IS_AUDIO_ONLY, false);
            isOutCall = getIntent().getBooleanExtra(INTENT_EXTRA_IS_OUT_CALL, false);
            user = BABusinessApi.getBAUserBySequenceId(getIntent().getStringExtra("contactID"));
        } else {
            // 呼入：请求类型决定是否仅语音
            isAudioOnly = "AudioReq".equals(AVOriginalCmd.getCmdName());
            isOutCall = false;
            user = BABusinessApi.getBAUserBySequenceId(AVOriginalCmd.getSendID());
        }
        self = BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
        ((TextView) findViewById(R.id.tv_av_call_name)).setText(user != null ? user.getName() : "");
        registerBC();

        if (isOutCall) {
            initCallingBottomView();
            _initConf();
            handler.postDelayed(noAnswerRunnable, NO_ANSWER_TIMEOUT_MS);
        } else {
            initAVIncallBottomView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mExitDialog != null) {
            mExitDialog.cancel();
        }
        sendBroadcast(new Intent(ACTION_ON_AV_CALL_END));
        BAVideoApi.getInstance().setInCalling(false);
        unregisterReceiver(receiver);
    }

    /**
     * 正在通话时回复“忙”（回复码 2），并且不打开通话界面；同直播界面的回复。
     */
    public static void replyBusy(Context context, BAAVCmd cmd) {
        BALiveingActivity.replyBusy(context, cmd);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BAAVCmd cmd = intent.getParcelableExtra("AVCallCmd");
            if (cmd == null) {
                return;
            }
            if ("com.bellelin.im.OnAVCallReceived".equals(intent.getAction())) {
                if (("AudioEnd".equals(cmd.getCmdName()) || "VideoEnd".equals(cmd.getCmdName()))
                        && AVOriginalCmd != null && cmd.getGuid().equals(AVOriginalCmd.getGuid())) {
                    // 对方挂断
                    if (callTime == 0) {
                        Toast.makeText(context, R.string.im_av_call_cancel, Toast.LENGTH_SHORT).show();
                    }
                    hangup(false, false);
                } else if ("VideoReq".equals(cmd.getCmdName()) || "AudioReq".equals(cmd.getCmdName())) {
                    replyBusy(context, cmd);
                }
            } else if ("com.bellelin.im.OnAVCallReplied".equals(intent.getAction())) {
                if (("AudioReq".equals(cmd.getCmdName()) || "VideoReq".equals(cmd.getCmdName()))
                        && AVOriginalCmd != null && cmd.getGuid().equals(AVOriginalCmd.getGuid())
                        && cmd.getnReturn() != 1) {
                    // 对方拒绝或忙
                    Toast.makeText(context, R.string.im_av_call_refused_by_other, Toast.LENGTH_SHORT).show();
                    hangup(false, false);
                }
            }
        }
    };

    private void registerBC() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.OnAVCallReceived");
        filter.addAction("com.bellelin.im.OnAVCallReplied");
        registerReceiver(receiver, filter);
    }

    // ------------------------------------------------------------ 底部按钮

    /** 呼出中和视频通话中：切换摄像头（视频）、挂断 */
    private void initCallingBottomView() {
        if (isAudioOnly) {
            initAudioBottomView();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.im_av_call_video_bottom, null, false);
        tvTopic = (TextView) view.findViewById(R.id.live_topic);
        tvTopic.setVisibility(View.VISIBLE);
        tvTopic.setText(user != null ? user.getName() : "");
        view.findViewById(R.id.ll_video_mute).setVisibility(View.GONE);
        view.findViewById(R.id.ll_video_close_camera).setVisibility(View.GONE);
        view.findViewById(R.id.ll_video_fun_items).setVisibility(mbJoined ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_video_switch_camera).setOnClickListener(this);
        view.findViewById(R.id.ll_hangup).setOnClickListener(this);
        llAvFunction.removeAllViews();
        llAvFunction.addView(view);
    }

    /** 语音通话：静音、免提、挂断 */
    private void initAudioBottomView() {
        View view = LayoutInflater.from(this).inflate(R.layout.im_av_call_audio_bottom, null, false);
        tvTopic = (TextView) view.findViewById(R.id.live_topic);
        ivAudioMute = (ImageView) view.findViewById(R.id.iv_audio_mute_icon);
        ivAudioSpeaker = (ImageView) view.findViewById(R.id.iv_audio_speaker_icon);
        LinearLayout llAudioMute = (LinearLayout) view.findViewById(R.id.ll_audio_mute);
        LinearLayout llAudioSpeaker = (LinearLayout) view.findViewById(R.id.ll_audio_speaker);
        llAudioMute.setOnClickListener(this);
        llAudioSpeaker.setOnClickListener(this);
        llAudioMute.setVisibility(mbJoined ? View.VISIBLE : View.GONE);
        llAudioSpeaker.setVisibility(mbJoined ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ll_hangup).setOnClickListener(this);
        llAvFunction.removeAllViews();
        llAvFunction.addView(view);
    }

    /** 呼入：接听、拒绝 */
    private void initAVIncallBottomView() {
        View view = LayoutInflater.from(this).inflate(R.layout.im_av_incall_bottom, null, false);
        view.findViewById(R.id.ll_av_agree).setOnClickListener(this);
        view.findViewById(R.id.ll_av_refuse).setOnClickListener(this);
        llAvFunction.removeAllViews();
        llAvFunction.addView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_video_switch_camera) {
            ITBUIVideoModuleKit videoKit = RENMELIO.getInstance().getVideoModuleKit();
            if (videoKit != null) {
                videoKit.switchCamera();
            }
        } else if (id == R.id.ll_audio_mute) {
            isAudioMute = !isAudioMute;
            RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(isAudioMute);
            ivAudioMute.setImageResource(isAudioMute ? R.drawable.im_av_mic_close : R.drawable.im_av_mic_open);
        } else if (id == R.id.ll_audio_speaker) {
            isSpeakerOn = !isSpeakerOn;
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setSpeakerphoneOn(isSpeakerOn);
            }
            ivAudioSpeaker.setImageResource(isSpeakerOn ? R.drawable.im_av_speak_open : R.drawable.im_av_speak_close);
        } else if (id == R.id.ll_av_agree) {
            agreeAVCall();
        } else if (id == R.id.ll_av_refuse) {
            refuseAVCall();
        } else if (id == R.id.ll_hangup) {
            hangup(true, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (mExitDialog == null) {
            mExitDialog = new AlertDialog.Builder(this)
                    .setTitle("提示").setMessage("是否挂断?")
                    .setNegativeButton("挂断", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (isOutCall || mbJoined) {
                                hangup(true, false);
                            } else {
                                refuseAVCall();
                            }
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        mExitDialog.show();
    }

    // ------------------------------------------------------------ 会议

    /** 初始化会议模块并创建（呼出）或加入（呼入）会议 */
    private void _initConf() {
        try {
            if (!_initConfModule()) {
                Toast.makeText(this, R.string.im_av_sdk_init_failed, Toast.LENGTH_SHORT).show();
                hangup(false, false);
                return;
            }
            if (!isAudioOnly) {
                mBAVideoViewController = new BAVideoViewController();
                mVideoViewContainer = new BAUserViewsContainer(getApplicationContext());
                mBAVideoViewController.setVideoViewContainer(mVideoViewContainer);
            }
            if (isOutCall) {
                // 会议密码随机生成，0..999999
                String password = String.valueOf((int) (Math.random() * 1000000));
                mszCmdLine = BAConfUtils.toJsonForCreateConfCmdLine(password, self.getName(),
                        self.getID() + "@" + self.getSsid(), null, self.getName());
                BAConfUtils.createConf(mConfExportListener, mszCmdLine);
            } else {
                // 邀请内容为“会议号;密码”
                String number = null;
                String password = null;
                String body = AVOriginalCmd.getBody();
                if (body != null) {
                    String[] section = body.split(";");
                    number = section[0];
                    password = section.length > 1 ? section[1] : null;
                }
                mszCmdLine = BAConfUtils.toJsonForJoinConfCmdLine(number, password, self.getName(),
                        self.getID() + "@" + self.getSsid(), null, null, null);
                if (!_joinConf()) {
                    Toast.makeText(this, R.string.im_av_sdk_init_failed, Toast.LENGTH_SHORT).show();
                    hangup(true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.im_av_sdk_init_failed, Toast.LENGTH_SHORT).show();
            hangup(true, false);
        }
    }

    private boolean _initConfModule() {
        RENMELIO.getInstance().getConfUIModuleKit().unInitModule();
        String init = BAConfUtils.toJsonForConfCmdLineInit(
                BAIM.getInstance().getLoginInfo().getConfig("video_tq_key"), false, 2047, 0L);
        int nRet = RENMELIO.getInstance().getConfUIModuleKit().initModule(init);
        // 0 初始化成功，1 已经初始化过
        mbIsConfInitModule = (nRet == 0 || nRet == 1);
        if (mbIsConfInitModule) {
            RENMELIO.getInstance().getConfSetMainModuleKit().createItems(getApplicationContext());
        }
        return mbIsConfInitModule;
    }

    private boolean _joinConf() {
        if (!mbIsConfInitModule) {
            return false;
        }
        return BAConfUtils.joinConf(getApplicationContext(), mConfExportListener, mszCmdLine) == 0;
    }

    private void agreeAVCall() {
        if (isOutCall) {
            return;
        }
        initCallingBottomView();
        _initConf();
        String content = self.getName() + getString(R.string.im_av_in_calling_agree);
        BAIM.getInstance().replyAVCall(AVOriginalCmd, user, !isAudioOnly, content, 1);
    }

    private void refuseAVCall() {
        if (isOutCall) {
            return;
        }
        String content = self.getName() + getString(R.string.im_av_in_calling_refuse);
        BAIM.getInstance().replyAVCall(AVOriginalCmd, user, !isAudioOnly, content, 0);
        _saveCallMsg(getString(R.string.im_av_call_refused));
        mbFinished = true;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 结束通话：离开会议（呼出方结束会议），需要时通知对方，记录通话。
     *
     * @param notify    是否向对方发送挂断消息
     * @param noAnswer  是否因对方未接听而挂断
     */
    private void hangup(boolean notify, boolean noAnswer) {
        if (mbFinished) {
            return;
        }
        mbFinished = true;
        handler.removeCallbacks(noAnswerRunnable);
        handler.removeCallbacks(timeRunnable);
        _removeVideo();
        if (mbIsConfInitModule) {
            RENMELIO.getInstance().getConfUIModuleKit().leaveConf(isOutCall);
        }
        String tip = noAnswer ? getString(R.string.im_av_hangup_no_answer) : getString(R.string.im_av_hangup_by_user);
        if (notify && AVOriginalCmd != null) {
            BAIM.getInstance().doAVHangup(AVOriginalCmd.getGuid(), user, !isAudioOnly, tip, tip);
        }
        if (callTime > 0) {
            _saveCallMsg(getString(R.string.im_av_call_time) + BALiveingActivity.intTimeToString(callTime));
        } else {
            _saveCallMsg(noAnswer ? tip : getString(R.string.im_av_call_cancel));
        }
        setResult(RESULT_OK);
        finish();
    }

    private void _saveCallMsg(String content) {
        if (user == null) {
            return;
        }
        String type = isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video);
        // 第三个参数为 true 时记为语音（附件类型 10004，聊天中显示语音图标），同 BAVideoApi 的未接来电
        BAIM.getInstance().saveAVCallMsg(user, isOutCall, isAudioOnly, content, type);
    }

    private void _addVideo() {
        if (mVideoViewContainer == null) {
            return;
        }
        ITBUIVideoModuleKit videoKit = RENMELIO.getInstance().getVideoModuleKit();
        if (videoKit != null) {
            videoKit.setVideoModuleConfig(BAConfUtils.toJsonForVideoConfigure("true", null));
            videoKit.setVideoCaptureConfig(2, 5);
            videoKit.setVideoSrcConfig(2);
            mBAVideoViewController.setVideoModule(videoKit);
            videoKit.setTBUIVideoListener(mBAVideoViewController);
            videoKit.videoInputDevice(false);
        }
        BALiveingActivity._removeFromParent(mVideoViewContainer);
        flVideoContent.addView(mVideoViewContainer);
    }

    private void _removeVideo() {
        ITBUIVideoModuleKit videoKit = RENMELIO.getInstance().getVideoModuleKit();
        if (videoKit != null) {
            videoKit.setTBUIVideoListener(null);
        }
        BALiveingActivity._removeFromParent(mVideoViewContainer);
        if (mBAVideoViewController != null) {
            mBAVideoViewController.clearRes();
        }
    }

    private final Runnable noAnswerRunnable = new Runnable() {
        @Override
        public void run() {
            hangup(true, true);
        }
    };

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            callTime++;
            if (tvTopic != null) {
                tvTopic.setText(BALiveingActivity.intTimeToString(callTime));
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** 会议回调 */
    private class ConfExportListener implements ITBUIConfModuleListener {
        @Override
        public boolean TbConfNotification_OnMeetingCreated(long result, String meetingId, String info) {
            if (result != 0) {
                Toast.makeText(BAAVCallActivity.this, R.string.im_av_sdk_init_failed, Toast.LENGTH_SHORT).show();
                hangup(false, false);
                return false;
            }
            String number = "";
            String password = "";
            String userName = "";
            try {
                JSONObject json = new JSONObject(info);
                number = json.getString("meetingId");
                password = json.getString("meetingPassword");
                userName = json.getString("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mszCmdLine = BAConfUtils.toJsonForJoinConfCmdLine(number, password, self.getName(), userName, null, null, null);
            _joinConf();
            // 把会议号和密码发给对方
            AVOriginalCmd = BAIM.getInstance().doAVCall(user, !isAudioOnly, self.getName(), number + ";" + password);
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingJoined(long result, String info, boolean rejoin) {
            if (result != 0) {
                Toast.makeText(BAAVCallActivity.this, R.string.im_av_sdk_init_failed, Toast.LENGTH_SHORT).show();
                hangup(true, false);
                return false;
            }
            mbJoined = true;
            if (!isAudioOnly) {
                _addVideo();
            }
            initCallingBottomView();
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingLeft(long result, String info, boolean rejoin) {
            hangup(false, false);
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserJoin(CTBUserEx ctbUser) {
            // 对方入会：停止等待，开始计时
            handler.removeCallbacks(noAnswerRunnable);
            handler.removeCallbacks(timeRunnable);
            handler.postDelayed(timeRunnable, 1000);
            if (mBAVideoViewController != null) {
                mBAVideoViewController.OnUserJoined(ctbUser);
            }
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserLeft(CTBUserEx ctbUser) {
            // 一对一通话，对方离开即结束
            hangup(false, false);
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserUpdate(CTBUserEx ctbUser) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingInfo(String info) {
            return false;
        }
    }
}
