/*
 * Runs one live audio or video session on the RENMELIO conference SDK. onCreate reads the session
 * from the intent: either a comma-separated contact list for a session this device starts, or an
 * incoming BAAVCmd. It then registers two broadcast receivers, builds the bottom control bar, and
 * calls _initConf. An outgoing session creates a conference; TbConfNotification_OnMeetingCreated
 * then joins it and sends the meeting request, which becomes AVOriginalCmd. An incoming session
 * joins at once using the number and password in the command body. ConfExportListener callbacks
 * add video, swap bottom bars and start a one-second timer that counts callTime. hangup leaves the
 * conference and finishes, and onDestroy then stops the timer, unregisters the receivers and
 * broadcasts ACTION_ON_AV_CALL_END.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAVideoApi;
import com.norveno.im.av.controller.BAUserViewsContainer;
import com.norveno.im.av.controller.BAVideoViewController;
import com.norveno.im.av.model.BAConfUtils;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BASpeakerMode;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.tb.conf.api.struct.CTBUserEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBAudioModuleKitListener;
import renmelio.sdk.listener.ITBUIConfModuleListener;

/**
 * Also a proximity SensorEventListener, but the listener is registered only when the speaker
 * button is switched back on in onClick. Until then onSensorChanged receives nothing.
 */
public class BALiveingActivity extends Activity implements View.OnClickListener, SensorEventListener {
    /**
     * Read only when the intent has no "AVCallCmd" extra; true makes this device create the
     * conference instead of joining one.
     */
    public final static String INTENT_EXTRA_IS_OUT_CALL = "isOutCall";
    public final static String INTENT_EXTRA_IS_AUDIO_ONLY = "isAudioOnly";
    /**
     * Sent as a plain broadcast from onDestroy through sendEndBroadcast, so it fires however the
     * activity ends.
     */
    public static final String ACTION_ON_AV_CALL_END = "com.bellelin.im.onAVCallEnd";
    /**
     * A null value falls back to a default label in onCreate, and a received command's subject
     * overrides it in any case.
     */
    public final static String LIVING_TOPIC = "livingTopic";

    FrameLayout flVideoContent;
    LinearLayout llAvFunction, ll_av_top_function;
    /**
     * Holds the first CTBUserEx reported to TbConfNotification_OnUserJoin; isFirstIn keeps later
     * joins from replacing it.
     */
    CTBUserEx mUser;

    private boolean isAudioOnly;
    private boolean isOutCall;
    /**
     * Comma-separated sequence IDs, taken from the "contactID" extra or from the received
     * command's receiver list.
     */
    private String userIds;
    private BAUser user;
    /**
     * Recipients of the meeting request sent in OnMeetingCreated and of the hangup message sent in
     * hangup.
     */
    private List<BAUser> users = new ArrayList<>();
    private BAUser self;
    /**
     * For an incoming session this comes from the intent; for an outgoing one it stays null until
     * OnMeetingCreated stores the sent request. Until then the guid checks in the receivers and
     * the hangup message in hangup are skipped.
     */
    private BAAVCmd AVOriginalCmd;

    private LinearLayout llVideoFunItems, llAudioSpeaker, llAudioMute;
    private TextView avTime, liveTopic, tv_AudioMute, tvVideoCloseCamera;
    private ImageView ivAudioSpeaker, ivAudioMute, ivVideoCloseCamera, ivVideoMute;
    private boolean isVideoMute = false, isVideoCloseCamera = false, isAudioMute = false, isAudioSpeakerClose = false;
    String livingTopic = "";
    /**
     * Seconds since the first participant joined. The timer thread increments it and UI code reads
     * it, so 0 means nobody has joined yet and the end text becomes the cancel string.
     */
    private int callTime;
    /**
     * Guarded by the activity's monitor in both the call receiver and OnUserLeft, so the
     * end-of-call block runs at most once, whichever of them arrives first.
     */
    private boolean hasSaveMsg = false;

    /**
     * 会议回调
     */
    private ConfExportListener mConfExportListener = new ConfExportListener();

    /**
     * 会议是否初始化成功
     */
    private boolean mbIsConfInitModule = false;

    /**
     * 与会初始化的Json字串
     */
    private String mszCmdLine = null;
    /**
     * JSON built by _initConfModule from the login config key and passed to initModule.
     */
    private String mszCmdLineInit = null;

    /**
     * 视频渲染view的群控制器
     */
    private BAVideoViewController mBAVideoViewController = null;

    /**
     * 视频渲染view
     */
    private BAUserViewsContainer mVideoViewContainer = null;

    /**
     * Both dialogs are cancelled in onDestroy so a dialog still showing does not outlive the
     * activity.
     */
    private Dialog mLeaveConfDialog = null;

    private Dialog mExitDialog = null;

    /**
     * Cleared on the first OnUserJoin so mUser keeps that first participant.
     */
    private boolean isFirstIn = true;

    /**
     * Stays null until initSensor runs from OnUserJoin in an audio-only session; onDestroy checks
     * for null before unregistering.
     */
    private SensorManager sensorManager = null;
    private Sensor sensor = null;
    private BASpeakerMode speakerMode;

    /**
     * Created on the UI thread; hangup and OnUserJoin remove any pending noAnswerRunnable from it.
     */
    private Handler handler = new Handler();

    /**
     * Setup order matters: intent fields first, then receivers, then the UI, because _initConf's
     * callbacks and failure paths touch the bottom views and liveTopic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.im_activity_av_call);

        flVideoContent = (FrameLayout) findViewById(R.id.fl_videoContent);
        llAvFunction = (LinearLayout) findViewById(R.id.ll_av_bottom_function);
        ll_av_top_function = (LinearLayout) findViewById(R.id.ll_av_top_function);
        // Sets the in-calling flag on BAVideoApi; onDestroy clears it.
        BAVideoApi.getInstance().setInCalling(true);
        // The presence of this extra chooses the branch below: a command means an incoming
        // session, no command means the parameters come from separate extras.
        AVOriginalCmd = getIntent().getParcelableExtra("AVCallCmd");
        livingTopic = getIntent().getStringExtra(LIVING_TOPIC);
        if (AVOriginalCmd == null) {
            isAudioOnly = getIntent().getBooleanExtra(INTENT_EXTRA_IS_AUDIO_ONLY, false);
            isOutCall = getIntent().getBooleanExtra(INTENT_EXTRA_IS_OUT_CALL, false);
            userIds = getIntent().getStringExtra("contactID");
            // Empty entries are skipped, so "12,,34" splits into "12", "", "34" and adds two
            // users.
            String[] idSplit = userIds.split(",");
            for (int i = 0; i < idSplit.length; i++) {
                if (!TextUtils.isEmpty(idSplit[i])) {
                    BAUser tmpUser = BABusinessApi.getBAUserBySequenceId(idSplit[i]);
                    users.add(tmpUser);
                }
            }
            // The first ID is the peer; for "12,,34" that is "12".
            user = BABusinessApi.getBAUserBySequenceId(userIds.split(",")[0]);
        } else {
            // A received command is always handled as an incoming video session, whatever the
            // command name says.
            isAudioOnly = false;
            isOutCall = false;
            // The sender becomes the peer, and everyone in the command's receiver list becomes the
            // users list.
            user = BABusinessApi.getBAUserBySequenceId(AVOriginalCmd.getSendID());
            userIds = AVOriginalCmd.getReceiverID();
            String[] idSplit = userIds.split(",");
            for (int i = 0; i < idSplit.length; i++) {
                if (!TextUtils.isEmpty(idSplit[i])) {
                    BAUser tmpUser = BABusinessApi.getBAUserBySequenceId(idSplit[i]);
                    users.add(tmpUser);
                }
            }
            BADataHelper.setMeetingRead(this, AVOriginalCmd.getGuid());
        }
        self = BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
        registerBC();
        // Must run before the topic is set, because liveTopic is only assigned inside
        // initVideoBottomView.
        initUI();
        if (livingTopic != null) {
            liveTopic.setText(livingTopic);
        } else
            liveTopic.setText(getString(R.string.im_self_item_av_live));
        // A command's subject replaces whatever topic was set just above.
        if (AVOriginalCmd != null) {
            liveTopic.setText(AVOriginalCmd.getSubject());
            BADataHelper.setMeetingRead(this, AVOriginalCmd.getGuid());
        }
        // Runs last, so the bar and topic already exist when the join succeeds or fails.
        _initConf();
    }

    /**
     * Ends this session when the matching end command arrives or the peer refuses, and answers
     * busy to other call requests that arrive while it runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bellelin.im.OnAVCallReceived".equals(action)) {
                BAAVCmd cmd = intent.getParcelableExtra("AVCallCmd");
                // Only an AudioEnd or VideoEnd whose guid matches this session's command ends it;
                // for an outgoing session that is possible only after AVOriginalCmd has been set.
                if (cmd != null && (cmd.getCmdName().equals("AudioEnd") || cmd.getCmdName().equals("VideoEnd"))
                        && AVOriginalCmd != null && cmd.getGuid().equals(AVOriginalCmd.getGuid())) {
                    String tip = "";
                    if (callTime == 0) {
                        tip = getString(R.string.im_av_call_cancel);
                        BAUtil.showToast(context, tip);
                    } else
                        tip = getString(R.string.im_av_call_time) + intTimeToString(callTime);

                    // Locks the activity, the same monitor TbConfNotification_OnUserLeft uses for
                    // hasSaveMsg.
                    synchronized (BALiveingActivity.this) {
                        if (!hasSaveMsg) {
                            String msg = (isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video));
                            hasSaveMsg = true;
                        }
                    }
                    // showMsg is false because the other side already ended the call, so no hangup
                    // message is sent back.
                    hangup(false, false);
                }
                else if (cmd.getCmdName().equals("VideoReq")
                        || cmd.getCmdName().equals("AudioReq")) {
                    replyBusy(context, cmd);
                }
            }
            else if ("com.bellelin.im.OnAVCallReplied".equals(action)) {
                BAAVCmd cmd = (BAAVCmd) intent.getParcelableExtra("AVCallCmd");
                // A reply to this session's request whose return code is not 1, the code
                // agreeAVCall sends for agreement, is treated as a refusal and closes the session.
                if (cmd != null && (cmd.getCmdName().equals("AudioReq") || cmd.getCmdName().equals("VideoReq"))
                        && AVOriginalCmd != null && cmd.getGuid().equals(AVOriginalCmd.getGuid()) && cmd.getnReturn() != 1) {
                    BAUtil.showToast(context, getString(R.string.im_av_call_refused_by_other));
                    boolean isAudioReq = cmd.getCmdName().equals("AudioReq");
                    String tip = isAudioReq ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video);
                    hangup(false, false);
                }
            }
        }
    };

    /**
     * Static so it can be used without an activity instance. It replies with code 2 and the busy
     * text, and sets the video flag to true for any request other than AudioReq.
     */
    public static void replyBusy(Context context, BAAVCmd cmd) {
        boolean isAudioReq = cmd.getCmdName().equals("AudioReq");
        String refuse = context.getString(R.string.im_av_in_calling_busy);
        BAIM.getInstance().replyAVCall(cmd, BABusinessApi.getBAUserBySequenceId(cmd.getSendID()), !isAudioReq, refuse, 2);
        String tip = context.getString(R.string.im_av_call_refused) + (isAudioReq ? context.getString(R.string.im_av_call_audio) : context.getString(R.string.im_av_call_video));
    }

    /**
     * Ends the session with hangup(true, false) when a connectivity or ethernet broadcast arrives
     * and the SDK reports no network.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || "action.ethernet.ConnectedSuccess".equalsIgnoreCase(intent.getAction())) {
                // Fully qualified because the imported BAUtil is the app's own class with the same
                // simple name.
                if (!com.bellelin.basdk.utilites.BAUtil.isNetworkAvailable(context)) {
                    String tip = "";
                    if (callTime == 0) {
                        tip = getString(R.string.im_av_call_cancel);
                    } else
                        tip = getString(R.string.im_av_call_time) + intTimeToString(callTime);
                    String msg = (isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video));
                    hangup(true, false);
                }
            }
        }
    };

    /**
     * Registered once from onCreate and unregistered once from onDestroy. unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so the two must stay
     * paired.
     */
    private void registerBC() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.OnAVCallReceived");
        intentFilter.addAction("com.bellelin.im.OnAVCallReplied");
        registerReceiver(receiver, intentFilter);

        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("action.ethernet.ConnectedSuccess");
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unRegisterBC() {
        unregisterReceiver(receiver);
        unregisterReceiver(networkReceiver);
    }

    /**
     * Each flag stops its bar from being inflated a second time. Each init method replaces
     * whatever bar llAvFunction currently holds.
     */
    private boolean isVideoBottomViewInit = false;
    private boolean isAudioBottomViewInit = false;
    private boolean isAVIncallBottomViewInit = false;

    /**
     * Every session starts with the video bar, even audio-only ones.
     * TbConfNotification_OnMeetingJoined or OnUserJoin swaps in the audio bar.
     */
    private void initUI() {

        initVideoBottomView();      // 加载视频底部

        // initVideoBottomView hides the function items, so this call must come after it to show
        // them.
        llVideoFunItems.setVisibility(View.VISIBLE);
    }

    /**
     * Setting isExitThread lets the timer loop end after its current one-second sleep.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExitDialog != null)
            mExitDialog.cancel();
        if (mLeaveConfDialog != null)
            mLeaveConfDialog.cancel();
        sendEndBroadcast();
        BAVideoApi.getInstance().setInCalling(false);
        isExitThread = true;
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        unRegisterBC();
    }

    /**
     * Inflated without a parent, so the layout root's own layout params are not applied. The mute
     * and close-camera items stay hidden and only switch-camera and hang-up get click handlers.
     */
    private void initVideoBottomView() {
        if (isVideoBottomViewInit)
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.im_av_call_video_bottom, null, false);
        liveTopic = (TextView) view.findViewById(R.id.live_topic);
        liveTopic.setVisibility(View.VISIBLE);
        LinearLayout llVideoMute = (LinearLayout) view.findViewById(R.id.ll_video_mute);
        LinearLayout llVideoCloseCamera = (LinearLayout) view.findViewById(R.id.ll_video_close_camera);
        llVideoMute.setVisibility(View.GONE);
        llVideoCloseCamera.setVisibility(View.GONE);
        llVideoFunItems = (LinearLayout) view.findViewById(R.id.ll_video_fun_items);
        llVideoFunItems.setVisibility(View.GONE);
        view.findViewById(R.id.ll_video_switch_camera).setOnClickListener(this);
        view.findViewById(R.id.ll_hangup).setOnClickListener(this);
        // Clears the container so only one bottom bar is shown at a time.
        llAvFunction.removeAllViews();
        llAvFunction.addView(view);
        isVideoBottomViewInit = true;
    }

    /**
     * Mute and speaker are hidden here and made visible by TbConfNotification_OnUserJoin once
     * someone joins.
     */
    private void initAudioBottomView() {
        if (isAudioBottomViewInit)
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.im_av_call_audio_bottom, null, false);
        ivAudioMute = (ImageView) view.findViewById(R.id.iv_audio_mute_icon);
        ivAudioSpeaker = (ImageView) view.findViewById(R.id.iv_audio_speaker_icon);
        llAudioMute = (LinearLayout) view.findViewById(R.id.ll_audio_mute);
        llAudioMute.setOnClickListener(this);
        llAudioMute.setVisibility(View.GONE);
        llAudioSpeaker = (LinearLayout) view.findViewById(R.id.ll_audio_speaker);
        llAudioSpeaker.setOnClickListener(this);
        llAudioSpeaker.setVisibility(View.GONE);
        view.findViewById(R.id.ll_hangup).setOnClickListener(this);
        llAvFunction.removeAllViews();
        llAvFunction.addView(view);
        isAudioBottomViewInit = true;
    }

    /**
     * Builds the agree and refuse bar; its buttons are handled in onClick through agreeAVCall and
     * refuseAVCall.
     */
    private void initAVIncallBottomView() {
        if (isAVIncallBottomViewInit)
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.im_av_incall_bottom, null, false);
        view.findViewById(R.id.ll_av_agree).setOnClickListener(this);
        view.findViewById(R.id.ll_av_refuse).setOnClickListener(this);
        llAvFunction.removeAllViews();
        llAvFunction.addView(view);
        isAVIncallBottomViewInit = true;
    }

    /**
     * getDefaultSensor returns null on devices without a proximity sensor. No listener is
     * registered here, and each call creates a new BASpeakerMode.
     */
    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        speakerMode = new BASpeakerMode(this);
    }

    /**
     * Handles switch camera, mute, speaker, agree, refuse and hang up from whichever bar is
     * currently shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_video_switch_camera) {
            RENMELIO.getInstance().getVideoModuleKit().switchCamera();
        } else if (v.getId() == R.id.ll_audio_mute) {
            // Passes the new state before flipping the flag: with isAudioMute false it calls
            // audioInputDeviceMute(true), then sets the flag and shows the closed-mic icon.
            RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(!isAudioMute);
            isAudioMute = !isAudioMute;
            if (isAudioMute)
                ivAudioMute.setImageResource(R.drawable.im_av_mic_close);
            else
                ivAudioMute.setImageResource(R.drawable.im_av_mic_open);
        } else if (v.getId() == R.id.ll_audio_speaker) {
            // Turning the speaker off stops proximity updates and routes audio to the receiver.
            // Turning it back on registers the proximity listener, so the sensor can switch routes
            // from then on.
            isAudioSpeakerClose = !isAudioSpeakerClose;
            if (isAudioSpeakerClose) {
                ivAudioSpeaker.setImageResource(R.drawable.im_av_speak_close);
                sensorManager.unregisterListener(this);
                speakerMode.setToReceiver();
            } else {
                ivAudioSpeaker.setImageResource(R.drawable.im_av_speak_open);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                speakerMode.setToSpeaker();
            }
        } else if (v.getId() == R.id.ll_av_agree) {
            agreeAVCall();
        } else if (v.getId() == R.id.ll_av_refuse) {
            String tip = "";
            tip = getString(R.string.im_av_call_refused) + (isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video));
            // State 0 makes refuseAVCall send the refusal text rather than the busy text.
            refuseAVCall(0);
        } else if (v.getId() == R.id.ll_hangup) {
            // Whatever the direction, hang up calls hangup with showMsg true.
            if (!isOutCall) {
                String str = "";
                if (callTime == 0) {
                    str = getString(R.string.im_av_call_cancel);
                } else
                    str = getString(R.string.im_av_call_time) + intTimeToString(callTime);
                String tip = (isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video));
            }
            hangup(true, false);
        }
    }

    /**
     * Back never finishes directly; it asks for confirmation in _showExitDialog.
     */
    @Override
    public void onBackPressed() {
        _showExitDialog();
    }

    /**
     * The dialog is built once and reused. Choosing hang up removes the video view for video
     * sessions, then calls hangup. Any exception is printed and swallowed, which leaves the
     * activity open.
     */
    private void _showExitDialog() {
        if (null == mExitDialog) {
            mExitDialog = new AlertDialog.Builder(this)
                    .setMessage("是否挂断?").setTitle("提示")
                    .setNegativeButton("挂断", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                if (!isAudioOnly)
                                    _removeVideo();
                                String tip = "";
                                if (callTime == 0) {
                                    tip = getString(R.string.im_av_call_cancel);
                                } else
                                    tip = getString(R.string.im_av_call_time) + intTimeToString(callTime);
                                String msg = (isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video));
                                hangup(true, false);
                            } catch (Exception e) {
                                e.printStackTrace();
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

    /**
     * 主动创建
     */
    private void _createConf() {
        // The outcome arrives later in TbConfNotification_OnMeetingCreated, which performs the
        // join.
        BAConfUtils.createConf(mConfExportListener, mszCmdLine);
    }

    /**
     * 与会
     */
    private boolean _joinConf() {
        // Refuses to join until _initConfModule has succeeded. Only a join result of 0 counts as
        // success and installs the audio listener; 1, 2 and any other value return false.
        if (!mbIsConfInitModule) {
            return false;
        }
        int nRet = BAConfUtils.joinConf(getApplicationContext(), mConfExportListener, mszCmdLine);

        switch (nRet) {
            case 0:
                _setSDKModuleListeners();
                return true;

            case 1:
                return false;

            case 2:
                return false;

            default:
                return false;
        }
    }

    /**
     * Order matters: the module is initialized, then the command line is built from it, then the
     * video controller is prepared before create or join, because
     * TbConfNotification_OnMeetingJoined calls _addVideo with that controller. Any exception shows
     * the init-failed toast and hangs up.
     */
    private void _initConf() {
        try {
            if (!_initConfModule()) {
                return;
            }

            _generateCmdLine();

            if (!isAudioOnly) {
                _initVideoModule();
            }

            // create conf
            if (isOutCall) {
                _createConf();
            }
            // join conf
            else {
                // An incoming call joins at once and sends the agree reply (code 1) without a tap;
                // a failed join hangs up instead.
                if (!_joinConf()) {
                    BAUtil.showToast(this, R.string.im_av_sdk_init_failed);
                    hangup(true, false);
                    return;
                }

                // send message--参数为自己的名和对方，一个是否视频，一个是否同意
                String name = self.getName();
                String content = name + getString(R.string.im_av_in_calling_agree);
                BAIM.getInstance().replyAVCall(AVOriginalCmd, user, !isAudioOnly, content, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BAUtil.showToast(this, R.string.im_av_sdk_init_failed);
            hangup(true, false);
        }
    }

    /**
     * The caller of this method relies on mszCmdLine being set here before _createConf or
     * _joinConf read it.
     */
    private void _generateCmdLine() {
        if (!isOutCall) {
            String extra = null;
            String number = null;
            String password = null;
            // An incoming body has the form "number;password", the same format OnMeetingCreated
            // builds: "123456;abc" gives number "123456" and password "abc".
            String section = AVOriginalCmd.getBody();
            try {
                String[] _section = section.split(";");
                number = _section[0];
                password = _section[1];

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The user ID is the local ID and ssid joined by '@', for example "42" and "7" give
            // "42@7".
            mszCmdLine = BAConfUtils.toJsonForJoinConfCmdLine(number, password, self.getName(), self.getID() + "@" + self.getSsid(), null, null, extra);
        } else {
            // Math.random is in [0, 1), so the ID is in 0 to 999999; 0.4213 gives 421300.
            int randomID = (int) (Math.random() * 1000000);
            String random = String.valueOf(randomID);
            String confName = "videoTestForAndroid";

            mszCmdLine = BAConfUtils.toJsonForCreateConfCmdLine(random, self.getName(), self.getID() + "@" + self.getSsid(), null, confName);
        }
    }

    /**
     * Uninitializes first so a module left from an earlier session does not remain. It returns
     * false when the intent has no extras.
     */
    private boolean _initConfModule() {
        // 先清理会议SDK模块
        RENMELIO.getInstance().getConfUIModuleKit().unInitModule();

        Bundle arguments = getIntent().getExtras();
        if (null == arguments) {
            return false;
        }

        mszCmdLineInit = BAConfUtils.toJsonForConfCmdLineInit(
                BAIM.getInstance().getLoginInfo().getConfig("video_tq_key"),
                false, 2047,
                0L);
        // 初始化会议模块
        int nRet = RENMELIO.getInstance().getConfUIModuleKit().initModule(mszCmdLineInit);

        // A result of 0 or 1 marks the module initialized and 2 marks it not; any other value
        // leaves the previous flag, which starts false.
        if (1 == nRet) {
            mbIsConfInitModule = true;
        } else if (2 == nRet) {
            mbIsConfInitModule = false;
        } else if (0 == nRet) {
            mbIsConfInitModule = true;
        }

        if (mbIsConfInitModule) {
            // Runs only after a successful init, because the main module kit is used only when the
            // conference module is ready.
            RENMELIO.getInstance().getConfSetMainModuleKit().createItems(getApplicationContext());
        }

        return mbIsConfInitModule;
    }

    /**
     * Creates the controller and container once and reuses them for later calls, then links the
     * container to the controller.
     */
    private void _initVideoModule() {
        if (null == mBAVideoViewController) {
            mBAVideoViewController = new BAVideoViewController();
        }

        if (null == mVideoViewContainer) {
            mVideoViewContainer = new BAUserViewsContainer(getApplicationContext());
        }

        mBAVideoViewController.setVideoViewContainer(mVideoViewContainer);
    }

    /**
     * Called after each successful join; the listener's two callbacks do nothing.
     */
    private void _setSDKModuleListeners() {
        RENMELIO.getInstance().getAudioModuleKit().setAudioModuleListener(new MyAudioModuleKitListener());
    }

    /**
     * The video module is configured first, and the container is detached from any previous parent
     * before being added, because addView throws IllegalStateException for a view that already has
     * a parent.
     */
    private void _addVideo() {
        _configVideoModule();

        _removeFromParent(mVideoViewContainer);
        flVideoContent.addView(mVideoViewContainer);
    }

    /**
     * Drops the SDK's video listener before removing the view and releasing the controller's
     * resources, so no further video callbacks reach the controller.
     */
    private void _removeVideo() {
        _clearConfigVideoModule();

        _removeFromParent(mVideoViewContainer);

        if (null != mBAVideoViewController) {
            mBAVideoViewController.clearRes();
        }
    }

    /**
     * The controller receives the module both as its source and as the SDK's video listener;
     * without a controller the module is configured but gets no listener.
     */
    private void _configVideoModule() {
        String szVideoConfig = BAConfUtils.toJsonForVideoConfigure("true", null);

        ITBUIVideoModuleKit videoModuleKit = RENMELIO.getInstance().getVideoModuleKit();
        if (null != videoModuleKit) {
            videoModuleKit.setVideoModuleConfig(szVideoConfig);
            videoModuleKit.setVideoCaptureConfig(2, 5);
            videoModuleKit.setVideoSrcConfig(2);

            if (null != mBAVideoViewController) {
                mBAVideoViewController.setVideoModule(RENMELIO.getInstance().getVideoModuleKit());
                videoModuleKit.setTBUIVideoListener(mBAVideoViewController);
            }
        }
    }

    private void _clearConfigVideoModule() {
        ITBUIVideoModuleKit videoModuleKit = RENMELIO.getInstance().getVideoModuleKit();
        if (null != videoModuleKit) {
            videoModuleKit.setTBUIVideoListener(null);
        }
    }

    /**
     * Accepts null and views without a parent; the parent is assumed to be a ViewGroup.
     */
    public static void _removeFromParent(View view) {
        if (view == null) {
            return;
        }

        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Does nothing for outgoing sessions. A failed join shows a toast and hangs up; a successful
     * one sends the agree reply with code 1.
     */
    private void agreeAVCall() {
        if (isOutCall) {
            return;
        }
        // 同意加入会议
        if (!_joinConf()) {
            BAUtil.showToast(this, R.string.im_av_sdk_init_failed);
            hangup(true, false);
            return;
        }

        // send message
        String name = self.getName();
        String content = name + getString(R.string.im_av_in_calling_agree);
        BAIM.getInstance().replyAVCall(AVOriginalCmd, user, !isAudioOnly, content, 1);
    }

    /**
     * Does nothing for outgoing sessions. State 0 sends the refusal text and any other state sends
     * the busy text. It finishes without going through hangup.
     */
    private void refuseAVCall(int state) {
        if (isOutCall) {
            return;
        }
        // 取消
        boolean isVideoCall = isAudioOnly;
        String name = self.getName();
        String content = "";
        if (state == 0)
            content = name + getString(R.string.im_av_in_calling_refuse);
        else
            content = getString(R.string.im_av_in_calling_busy);
        BAIM.getInstance().replyAVCall(AVOriginalCmd, user, !isVideoCall, content, state);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    /**
     * Far readings, at or above the sensor's maximum range, select the speaker; near readings
     * select the earpiece. With a maximum of 5.0, a reading of 0.0 picks the receiver and 5.0
     * picks the speaker.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float dis = event.values[0];
        if (isAudioSpeakerClose)
            return;
        if (dis >= sensor.getMaximumRange())
            speakerMode.setToSpeaker();
        else
            speakerMode.setToReceiver();
    }

    /**
     * 挂电话
     *
     * @param showMsg 是否向对方发送挂断消息
     */
    private void hangup(boolean showMsg, boolean isCallout) {

        // The session creator leaves with true and an incoming participant with false.
        if (isOutCall)
            RENMELIO.getInstance().getConfUIModuleKit().leaveConf(true);
        else
            RENMELIO.getInstance().getConfUIModuleKit().leaveConf(false);
        if (showMsg) {
            String tip = getString(R.string.im_live_hangup_by_user);
            if (isCallout)
                tip = getString(R.string.im_av_hangup_no_answer);
            // No hangup message goes out while AVOriginalCmd is null, which for an outgoing
            // session means before OnMeetingCreated has sent the request. isCallout swaps the text
            // to the no-answer string.
            if (AVOriginalCmd != null)
                BAIM.getInstance().doAVHangup(AVOriginalCmd.getGuid(), users, !isAudioOnly, tip, tip);
        }
        handler.removeCallbacks(noAnswerRunnable);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Volatile because it is written from callbacks and onDestroy but read by the timer thread.
     * Nothing resets it, so the timer cannot restart within this activity.
     */
    private volatile boolean isExitThread = false;
    private boolean isTimeStarted = false;

    /**
     * Each call starts a new thread, and OnUserJoin calls this only on the first join. The thread
     * stops when isExitThread is set in OnUserLeft or onDestroy.
     */
    private void startTime() {
        // The first increment comes after about a second, and an interrupted sleep still counts a
        // tick.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isExitThread) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    callTime++;
                    BALiveingActivity.this.runOnUiThread(updateTimeRunnable);
                }
            }
        }).start();
    }

    /**
     * Posted to the UI thread after every tick and reads the current callTime there.
     */
    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            int seconds = callTime;
        }
    };

    /**
     * Hangs up with isCallout true so the message sent is the no-answer text; hangup and
     * OnUserJoin remove any pending post of it.
     */
    private Runnable noAnswerRunnable = new Runnable() {

        @Override
        public void run() {
            String tip = getString(R.string.im_av_hangup_no_answer);
            String msg = (isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video));
            hangup(true, true);
        }
    };

    /**
     * 65 gives sec 5, min 1, hour 0 and returns "01:05"; 3725 gives sec 5, min 2, hour 1 and
     * returns "01:02:05". Hours are taken modulo 60 as well.
     */
    public static String intTimeToString(int time) {
        int sec = time % 60;
        int min = (time / 60) % 60;
        int hour = (time / 3600) % 60;
        String timeStr;
        if (hour == 0)
            timeStr = formatInt(min) + ":" + formatInt(sec);
        else
            timeStr = formatInt(hour) + ":" + formatInt(min) + ":" + formatInt(sec);
        return timeStr;
    }

    /**
     * Pads to two digits with the default locale, so locales with their own digits format with
     * those digits.
     */
    private static String formatInt(int n) {
        return String.format(Locale.getDefault(), "%02d", n);
    }

    /**
     * Sent once from onDestroy with no extras.
     */
    private void sendEndBroadcast() {
        sendBroadcast(new Intent(ACTION_ON_AV_CALL_END));
    }

    /**
     * Both callbacks are empty; a new instance is set after every successful join.
     */
    public class MyAudioModuleKitListener implements ITBAudioModuleKitListener {
        @Override
        public void ITBAudioModuleKitListener_onMyAudioEnabled(boolean bIsEnable) {

        }

        @Override
        public void ITBAudioModuleKitListener_ShowTip(int nSpeakerCount) {

        }
    }

    /**
     * 会议回调函数 && 监控与会人员以及跟新音视频状态的回调
     */
    public class ConfExportListener implements ITBUIConfModuleListener {
        /**
         * 创建会议结果通知
         *
         * @param dlErrorCode ：  0 为成功。非0为失败
         * @param szMeetingID ：  创建成功的会议的会议号
         * @param meetingInfo ：暂无说明
         */
        @Override
        public boolean TbConfNotification_OnMeetingCreated(long dlErrorCode, String szMeetingID, String meetingInfo) {
            // A non-zero code ends the session. On success the meeting ID, password and user name
            // are read from the JSON info, the conference is joined, and the request is sent to
            // users.
            if (0 != dlErrorCode) {
                // 给出错误提示
                BAUtil.showToast(BALiveingActivity.this, "创建直播失败");
                hangup(true, false);
                return false;
            } else {
                // 加会
                Bundle bundle = BALiveingActivity.this.getIntent().getExtras();
                if (null == bundle) {
                    // Returns without joining or sending a request when the intent has no extras.
                    return true;
                }

                String dispName = bundle.getString("displayname");
                String meetingId = "";
                String password = "";
                String user = "";

                // A missing key throws JSONException, which is caught; fields read before it keep
                // their values and the rest stay empty.
                try {
                    JSONObject info = new JSONObject(meetingInfo);
                    meetingId = info.getString("meetingId");
                    password = info.getString("meetingPassword");
                    user = info.getString("username");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mszCmdLine = BAConfUtils.toJsonForJoinConfCmdLine(meetingId, password, dispName, user, null, null, null);

                if (!_joinConf()) {
                    BAUtil.showToast(BALiveingActivity.this, R.string.im_av_sdk_init_failed);
                    hangup(true, false);
                    return false;
                }

                String name = self.getName();
                // Precedence makes the video branch "" + livingTopic, which yields "null" when the
                // topic extra was absent.
                String extStr = isAudioOnly ? name + getString(R.string.im_av_in_audio_calling) : "" + livingTopic;
                // Uses the "meetingId;password" format that _generateCmdLine splits on the
                // receiving side.
                String body = meetingId + ";" + password;
                Long sendTime = System.currentTimeMillis();
                // Storing the sent request here lets the call receiver match replies and end
                // commands by guid, and lets hangup send its message.
                AVOriginalCmd = BAIM.getInstance().sendAVMeetingRequest(users, extStr, sendTime, body, "LiveMeetReq", 8);
                return false;
            }
        }

        /**
         * 与会通知
         *
         * @param dlErrorCode : 与会结果  0 为成功。非0为失败
         * @param szMeetingID : 与会的会议号
         * @param rejoin      : 暂无说明
         */
        @Override
        public boolean TbConfNotification_OnMeetingJoined(long dlErrorCode, String szMeetingID, boolean rejoin) {
            // On success the video view is added for video sessions and the matching bottom bar is
            // built. On failure a toast is shown and the session hangs up.
            if (dlErrorCode == 0) {
                // 初始化并增加视频
                if (!isAudioOnly) {
                    _addVideo();
                }

                // init bottom view
                if (isAudioOnly)
                    initAudioBottomView();
                else
                    initVideoBottomView();
                // An incoming participant's microphone input is muted with the same call the mute
                // button uses.
                if (!isOutCall){
                    RENMELIO.getInstance().getVideoModuleKit().videoInputDevice(true);
                    RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(true);
                }
            } else {
                BAUtil.showToast(BALiveingActivity.this, "加入直播失败");
                //加会失败 给出错误提示
                String content = getString(R.string.im_av_call_cancel);
                String tip = isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video);
                hangup(true, false);
            }

            return false;
        }

        /**
         * 离会通知
         *
         * @param dlErrorCode : 离会结果  0 为成功。非0为失败
         * @param szMeetingID : 离会的会议号
         * @param rejoin      : 是否掉线。如果为true：需要重新登录会议。
         */
        @Override
        public boolean TbConfNotification_OnMeetingLeft(long dlErrorCode, String szMeetingID, boolean rejoin) {
            // The local copy reads the activity field. Video resources are released first.
            boolean isOutCall = BALiveingActivity.this.isOutCall;
            // 移除视频
            if (null != BALiveingActivity.this.mBAVideoViewController) {
                BALiveingActivity.this.mBAVideoViewController.clearRes();
            }

            // 如果是掉线情况，需要调用此接口取消创建的会议。
            if (rejoin) {
                RENMELIO.getInstance().getConfUIModuleKit().leaveConf(false);
            }
            // Only an incoming participant closes here; the session creator stays on the screen.
            // One specific error code adds a toast before closing.
            if(!isOutCall){
                if (dlErrorCode == Long.parseLong("12884941912")){
                    Toast.makeText(BALiveingActivity.this,"直播结束",Toast.LENGTH_SHORT).show();
                }
                BALiveingActivity.this.hangup(false, false);
            }

            return false;
        }

        /**
         * 与会人员变更通知
         *
         * @param ctbUser : 与会人员
         */
        @Override
        public boolean TbConfNotification_OnUserJoin(final CTBUserEx ctbUser) {
            // In video sessions the controller is told about joins only for incoming participants,
            // so bRet stays false for the creator.
            if (isFirstIn) {
                mUser = ctbUser;
                isFirstIn = false;
            }
            boolean bRet = false;

            if (null != mBAVideoViewController && !isOutCall) {
                bRet = mBAVideoViewController.OnUserJoined(ctbUser);
            }

            if (!isAudioOnly){
                if (!isOutCall)
                    llVideoFunItems.setVisibility(View.GONE);
            }
            else {
                initAudioBottomView();
                llAudioMute.setVisibility(View.VISIBLE);
                llAudioSpeaker.setVisibility(View.VISIBLE);
                initSensor();
            }
            // A join cancels any pending no-answer hangup; isTimeStarted lets only the first join
            // start the timer thread.
            handler.removeCallbacks(noAnswerRunnable);
            if (!isTimeStarted) {
                isTimeStarted = true;
                startTime();
            }

            return bRet;
        }

        /**
         * 与会人员退出通知
         *
         * @param ctbUser : 与会人员
         */
        @Override
        public boolean TbConfNotification_OnUserLeft(CTBUserEx ctbUser) {
            // Any participant leaving stops the timer for good, but the activity stays open. The
            // end-of-call block runs once through hasSaveMsg.
            isExitThread = true;
            String tip = "";
            if (callTime == 0) {
                tip = getString(R.string.im_av_call_cancel);
            } else
                tip = getString(R.string.im_av_call_time) + intTimeToString(callTime);

            synchronized (BALiveingActivity.this) {
                if (!hasSaveMsg) {
                    String msg = "";
                    msg += isAudioOnly ? getString(R.string.im_av_call_audio) : getString(R.string.im_av_call_video);
                    hasSaveMsg = true;
                }
            }

            return false;
        }

        /**
         * Participant updates and meeting info are ignored and return false.
         */
        @Override
        public boolean TbConfNotification_OnUserUpdate(CTBUserEx ctbUserEx) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingInfo(String s) {
            return false;
        }
    }

}
