/*
 * Runs one chat screen. It loads stored messages for a single conversation one page at a time, and
 * sends text, photos, files, cloud-disk links and voice recordings. It also reacts to pushed
 * broadcasts about send state, upload progress, downloads and new messages. onCreate builds the
 * views, wires the listeners and registers the broadcast receiver; initData then reads the
 * conversation from the intent and starts the first local load and a group-notice query. Every
 * outgoing message goes through updateUI, which saves it locally and appends it to mDataArrays
 * before any send or upload starts. The handler is given to the adapter and to the recording
 * ticker, so those list and UI changes arrive as messages on it.
 */
package com.quaralia.mobileim.actys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.action.IMChatSendMsgAction;
import com.quaralia.mobileim.action.IM_CONSTANT;
import com.quaralia.mobileim.action.UIDataReceiver;
import com.quaralia.mobileim.action.UIReceiveAction;
import com.quaralia.mobileim.adapter.IMChatMsgViewAdapter;
import com.quaralia.mobileim.commonview.IMEmoteInputView;
import com.quaralia.mobileim.commonview.IMEmoticonsEditText;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.GetChatDataTask;
import com.quaralia.mobileim.utils.DateUtils;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wuchang.task.WC_Mail_GetSingleOrMoreLst_Task;
import com.quaralia.wuchang.utils.CommonUtils;
import com.filechoose.FileChooseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selectphotos.action.SelectPhotosAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for clicks, touches and long clicks, compares the view it gets
 * against its fields, and also takes task callbacks through refresh(int, Object).
 */
public class IMChattingActivity extends MOABaseActivity implements
        View.OnTouchListener, UIReceiveAction, View.OnLongClickListener,
        View.OnClickListener, BaseTask.BaseTaskCallBack {
    /**
     * 右侧菜单
     */
    private EpointSideMenu popupWindow;
    /**
     * 录音动画图标
     */
    private ImageView ivMic;
    /**
     * 语音按钮
     */
    private Button btnSetVoiceMode;
    /**
     * 表情按钮
     */
    private ImageView ivEmoji;
    /**
     * 更多选项按钮
     */
    private Button btnMore;
    /**
     * 录音提醒
     */
    private RelativeLayout recording_container;
    /**
     * 录音时间警告
     */
    private TextView recording_warn;
    /**
     * The input's content decides, through the TextWatcher in initEvent, whether the send button
     * or the voice toggle is shown.
     */
    private IMEmoticonsEditText etContent;
    /**
     * The long click on this view starts a recording; the touch listener matters only while
     * isStartRecord is true, and stopRecord detaches it.
     */
    private View tvSpeak;
    private ListView mListView;
    private Button btnSend;
    /**
     * 更多选项的布局
     */
    private LinearLayout llMore;
    /**
     * 表情布局
     */
    private LinearLayout llEmoji;
    /**
     * 更多按钮布局
     */
    private LinearLayout llMoreBtns;
    /**
     * 图片按钮
     */
    private ImageView btnImage;
    /**
     * 拍摄按钮
     */
    private ImageView btnTakephoto;
    /**
     * 文件按钮
     */
    private ImageView btnFile;
    private ImageView btnAttachs;
    private ImageView btn_attach_yun;
    /**
     * Backs the adapter, oldest message first: pull-to-refresh inserts older pages at index 0, and
     * new or sent messages are appended at the end.
     */
    private List<IMChatMsgModel> mDataArrays;
    private IMChatMsgViewAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    // 聊天时，对方的ID（personid）
    private String fromSequenceId;
    /**
     * The current user's id, read from config; it is compared with the peer id to close a
     * self-chat and with sender ids to decide on read receipts.
     */
    private String mySequenceId;
    // 聊天时，对方的名字
    private String fromName;
    /**
     * The conversation kind from the intent. "0" gets the online-status title and the two-item
     * menu; any other value gets the four-item group menu, labelled 群成员 for "1" and 讨论组成员
     * otherwise.
     */
    private String type = "";
    // 录音
    private PhotoSelector photoSelector;
    /**
     * The file name of the current recording inside folderPath; stopRecord either sends or deletes
     * folderPath + voiceFileName.
     */
    private String voiceFileName;
    private String folderPath;// 录音文件保存路径
    /**
     * Non-null only between startRecord and stopRecord, which resets, releases and nulls it.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Milliseconds at the long press; 0 means no recording, and that is what stops the tick loop
     * in handler case 4.
     */
    private long startRecordTime;
    /**
     * True from the long press until stopRecord; if it is already false when stopRecord runs, the
     * recorded file is deleted instead of sent.
     */
    private boolean isStartRecord = false;
    private IMChatSendMsgAction sendMsg;// 发送数据
    /**
     * The Y position of ACTION_DOWN on the speak button, used to spot an upward swipe that cancels
     * the recording.
     */
    private float pointY;
    // 消息没有的情况下，重新发送消息时，页面跳转
    String message = "";// 重新发送的文本消息
    /**
     * Only the exact value "true" opens the notice page after the queued message is sent.
     */
    String isReturn = "";// 页面退回时是否显示消息列表
    /**
     * Whole seconds of the last recording, set by stopRecord just before sendFile; sendFile reads
     * it and resets it to 0, and a value of 1 or more marks the file as a voice message.
     */
    private int duration = 0;
    /**
     * Tick interval while the mic animation runs; the last-ten-seconds countdown ticks every 1000
     * ms instead.
     */
    private int updateRecordDelay = 100;// ms
    /**
     * Rows per local load; pull-to-refresh only asks for older rows once at least this many are
     * already loaded.
     */
    private int pageSize = 20;
    /**
     * Registered in initEvent and unregistered in onDestroy.
     */
    private UIDataReceiver dataReceiver = new UIDataReceiver();

    /**
     * The order matters: initEvent and initData both use the views that initViews looks up, and
     * the swipe listener reads mDataArrays, which initData creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wc_im_chatting_activity);
        initViews();
        initEvent();
        initData(getIntent());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The right nav button opens the side menu built in onNBRight.
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mListView = (ListView) findViewById(R.id.lv);

        tvSpeak = findViewById(R.id.btn_press_to_speak);
        btnTakephoto = (ImageView) findViewById(R.id.btn_takephoto);
        btnImage = (ImageView) findViewById(R.id.btn_image);
        btnFile = (ImageView) findViewById(R.id.btn_file);
        btnAttachs = (ImageView) findViewById(R.id.btn_attach);

        recording_container = (RelativeLayout) findViewById(R.id.recording_container);
        ivMic = (ImageView) findViewById(R.id.mic_image);
        recording_warn = (TextView) findViewById(R.id.recording_warn);

        btnSend = (Button) findViewById(R.id.btn_send);
        etContent = (IMEmoticonsEditText) findViewById(R.id.imet_sendmessage);
        etContent.setRelativeLayout((LinearLayout) findViewById(R.id.rl_bottom));
        IMEmoteInputView personalEmoteView = (IMEmoteInputView) findViewById(R.id.vPager);
        // 表情输入面板绑定输入框
        personalEmoteView.setEditText(etContent);

        // 云盘附件
        btn_attach_yun = (ImageView) findViewById(R.id.btn_attach_yun);
        btn_attach_yun.setOnClickListener(this);

        btnSetVoiceMode = (Button) findViewById(R.id.btn_set_mode_voice);
        // Each of the three bottom buttons keeps its open state in its tag, 0 for closed or text
        // mode and 1 for open; onClick flips the tag, and showBottomLL and onTouch reset it.
        btnSetVoiceMode.setTag(0);

        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setTag(0);

        ivEmoji = (ImageView) findViewById(R.id.iv_emoticons);
        ivEmoji.setTag(0);

        llMore = (LinearLayout) findViewById(R.id.more);
        llEmoji = (LinearLayout) findViewById(R.id.ll_face_container);
        llMoreBtns = (LinearLayout) findViewById(R.id.ll_btn_container);
    }

    /**
     * 控件监听
     */
    private void initEvent() {
        btnSend.setOnClickListener(this);
        btnSetVoiceMode.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        ivEmoji.setOnClickListener(this);
        btnTakephoto.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        btnFile.setOnClickListener(this);
        btnAttachs.setOnClickListener(this);

        tvSpeak.setOnLongClickListener(this);
        tvSpeak.setOnTouchListener(this);

        mListView.setOnTouchListener(this);
        etContent.setOnTouchListener(this);

        etContent.requestFocus();
        etContent.addTextChangedListener(new TextWatcher() {
            // The cursor position to restore after an edit, measured from the text before the
            // change.
            int index = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A non-empty input swaps the voice toggle for the send button, and clearing it
                // swaps them back; sendText's setText("") relies on this to restore the voice
                // toggle.
                if (!TextUtils.isEmpty(s)) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnSetVoiceMode.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnSetVoiceMode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The cursor goes just after the inserted text. For example, inserting a
                // 3-character emoticon code at position 5 gives index 8.
                index = start + after;
            }

            @Override
            public void afterTextChanged(Editable s) {
                etContent.setSelection(index);
            }
        });

        // 下拉加载更多
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Fewer than pageSize rows means the first load already returned everything, so
                // the spinner is just stopped.
                if (mDataArrays.size() >= pageSize) {
                    // The rowid of the oldest loaded row, at index 0, is the anchor for loading
                    // the page before it.
                    getLocalChatData(false,
                            String.valueOf(mDataArrays.get(0).rowid));
                } else {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });

        // 滑动时，停止加载图片
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));

        // Undone in onDestroy.
        IMChatAction.registReceiveChatMsg(dataReceiver, getContext());
    }

    /**
     * 初始化数据
     */
    private void initData(Intent intent) {
        // Photos taken with the camera and voice recordings both go to this cache folder.
        folderPath = IMChatAction.getImCachePath();
        photoSelector = new PhotoSelector();
        photoSelector.setDirPath(folderPath);
        sendMsg = new IMChatSendMsgAction(this);
        // The conversation comes entirely from the intent, so onNewIntent can switch conversations
        // by calling initData again.
        type = intent.getStringExtra("type");
        fromSequenceId = intent.getStringExtra("fromSequenceId");
        fromName = intent.getStringExtra("fromName");
        message = intent.getStringExtra("message");
        isReturn = intent.getStringExtra("isReturn");

        mySequenceId = FrmDBService
                .getConfigValue("MOAConfigKeys_SequenceId");

        // A conversation with oneself closes the screen.
        if (fromSequenceId.equals(mySequenceId)) {
            this.finish();
        }

        // The stored key is the bare peer id for type "0" and id_type for other kinds; onResume
        // writes the same value again.
        if ("0".equals(type)) {
            // 消息免打扰
            FrmDBService.setConfigValue(
                    "IMConfigKeys_IsChatTo",
                    fromSequenceId);
            // The peer's login status comes back through refresh(int, Object) with this task id
            // and updates the title.
            IMChatAction.getUserLoginStatus(GetUserLoginStatus_TaskId,
                    fromSequenceId, this);
        } else {
            FrmDBService.setConfigValue(
                    "IMConfigKeys_IsChatTo", fromSequenceId
                    + "_" + type);
        }
        // Starts with an empty status, which for type "0" shows the offline suffix until the
        // status query answers.
        refreshTitle("");

        int screenHeight = IMChatAction.getScreenHeight(getActivity());
        mDataArrays = new ArrayList<IMChatMsgModel>();
        // The adapter gets the shared handler, which carries its remove and resend actions,
        // together with the screen height and the nav bar root view.
        mAdapter = new IMChatMsgViewAdapter(this, mDataArrays, mySequenceId,
                handler, screenHeight,getNbBar().root);
        mListView.setAdapter(mAdapter);

        showLoading();
        // isRefresh true replaces the whole list; the empty rowId marks this as the first page
        // rather than a page before some row.
        getLocalChatData(true, "");

        // Runs at the same time as the local load; its result only shows a dialog and does not
        // touch the message list.
        this.getMailData();
    }

    /**
     * 从邮件系统获取群公告，并弹出签收提示
     */
    private void getMailData() {
        // Asks the mail system for a notice tied to this conversation's id and offers a sign-off
        // dialog when one comes back.
        WC_Mail_GetSingleOrMoreLst_Task tmp = new WC_Mail_GetSingleOrMoreLst_Task();
        tmp.GroupId = this.fromSequenceId;
        tmp.refreshHandler = new BaseRequestor.RefreshHandler() {

            @Override
            public void refresh(Object obj) {
                // Only a response that passes MOACommonAction.checkReturn is read.
                if (MOACommonAction.checkReturn(obj, true,
                        IMChattingActivity.this.getContext())) {
                    try {
                        // Reads UserArea.MailInfo.FROMDISPNAME, Subject and SENDTIME; if any of
                        // them is missing, the exception is swallowed and no dialog is shown.
                        JsonObject area = ((JsonObject) obj)
                                .getAsJsonObject("UserArea");
                        JsonObject mailInfo = area.getAsJsonObject("MailInfo");
                        String fromdispname = mailInfo.get("FROMDISPNAME")
                                .getAsString();
                        String subject = mailInfo.get("Subject").getAsString();
                        String sendTime = mailInfo.get("SENDTIME")
                                .getAsString();
                        CommonUtils.showDialog(IMChattingActivity.this
                                        .getContext(), "群公告",
                                "收到来自" + fromdispname + "在" + sendTime
                                        + "发送的，标题为“" + subject + "”的通知。", true, "签收",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent(
                                                IMChattingActivity.this
                                                        .getContext(),
                                                BaseWebLoader.class);
                                        // titleNum is "1" when the page is opened from this dialog
                                        // or after an auto-send, and "0" when it is opened from
                                        // the side menu.
                                        intent.putExtra(
                                                "PAGE_URL",
                                                MOABaseInfo
                                                        .getIMNoticeListUrl()
                                                        + "?groupId="
                                                        + fromSequenceId
                                                        + "&type="
                                                        + type
                                                        + "&titleNum="
                                                        + "1"
                                                        + "&fromName="
                                                        + fromName);
                                        intent.putExtra("PAGE_TITLE", "签收通知");
                                        intent.putExtra(
                                                "orientation",
                                                String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                                        intent.putExtra(
                                                "customAPIPath",
                                                "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                                        startActivity(intent);
                                    }
                                });
                    }
                    catch (Exception ex) {

                    }
                }
            }
        };

        tmp.start();
    }

    /**
     * Loads a page of stored messages in the background. isRefresh true replaces the list and
     * scrolls to the bottom; false inserts an older page above the rows already loaded, anchored
     * on rowId.
     */
    private void getLocalChatData(final boolean isRefresh, final String rowId) {
        GetChatDataTask tmp = new GetChatDataTask();
        tmp.chatType = this.type;
        tmp.fromSequenceId = this.fromSequenceId;
        tmp.mySequenceId = this.mySequenceId;
        tmp.sendMsg = this.sendMsg;
        tmp.pageSize = this.pageSize;
        tmp.rowId = rowId;

        tmp.refreshHandler = new BaseRequestor.RefreshHandler() {

            @Override
            public void refresh(Object obj) {
                // Both the first-load spinner and the pull-to-refresh spinner are cleared
                // whichever way the call came in.
                hideLoading();
                mSwipeLayout.setRefreshing(false);
                if (isRefresh) {
                    mDataArrays.clear();
                    mDataArrays.addAll((List<IMChatMsgModel>) obj);
                    mAdapter.refresh();
                    mListView.setSelection(mListView.getCount() - 1);
                } else {
                    List<IMChatMsgModel> rsModels = (List<IMChatMsgModel>) obj;
                    if (rsModels.size() > 0) {
                        // Transcript mode is turned off around the insertion so that the list does
                        // not jump to the bottom when the data changes.
                        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                        final int headPos = mDataArrays.size();
                        mDataArrays.addAll(0, rsModels);
                        mAdapter.refresh();
                        // This keeps the formerly top row in place. For example, with 20 rows
                        // loaded and 20 older ones inserted, the count is 40 and the selection is
                        // 40 - 20 = 20, the row that was at index 0.
                        mListView.setSelection(mListView.getCount() - headPos);
                        mListView
                                .setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    }
                }

                // 取到消息后判断是否需要发送消息
                if ((message != null) && !TextUtils.isEmpty(message)) {
                    etContent.setText(message);
                    // sendText reads from etContent, so the text has to be placed there first.
                    sendText();
                    if (isReturn != null && isReturn.equals("true")) {
                        Intent intent = new Intent(
                                IMChattingActivity.this.getContext(),
                                BaseWebLoader.class);
                        intent.putExtra("PAGE_URL", MOABaseInfo
                                .getIMNoticeListUrl()
                                + "?groupId="
                                + fromSequenceId
                                + "&type="
                                + type
                                + "&titleNum="
                                + ""
                                + "1"
                                + "&fromName="
                                + fromName);
                        intent.putExtra("PAGE_TITLE", "签收通知");
                        intent.putExtra("customAPIPath",
                                "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                        intent.putExtra(
                                "orientation",
                                String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                        startActivity(intent);
                    }
                }
            }
        };

        tmp.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reinitialises the screen for the conversation in the new intent, including a new adapter
        // and a new first load.
        initData(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == this.btnSend) {
            sendText();

        } else if (view == this.btnSetVoiceMode) {
            // Tag 0 means text mode, so this click switches to voice mode; tag 1 switches back to
            // the keyboard.
            int voiceTag = (Integer) view.getTag();

            if (voiceTag == 0) {
                view.setBackgroundResource(R.drawable.im_chatting_setmode_keyboard_btn);
                view.setTag(1);
                IMChatAction.hideKeyBoard(this.getContext(), etContent);

                tvSpeak.setVisibility(View.VISIBLE);
                etContent.setVisibility(View.GONE);

                llMore.setVisibility(View.GONE);
                // Entering voice mode closes both panels, so the emoji and more buttons are reset
                // to their closed tag and icon.
                ivEmoji.setTag(0);
                ivEmoji.setBackgroundResource(R.drawable.im_emoj_select_btn);
                btnMore.setTag(0);
                btnMore.setBackgroundResource(R.drawable.im_type_select_btn);
            } else {
                view.setTag(0);
                view.setBackgroundResource(R.drawable.im_chatting_setmode_voice_btn);

                tvSpeak.setVisibility(View.GONE);
                etContent.setVisibility(View.VISIBLE);
            }

        }
        // 表情按钮
        else if (view == this.ivEmoji) {
            // Tag 1 means the emoji panel is open, so the click closes it; otherwise the keyboard
            // is hidden and the panel is shown through the handler.
            int versionTag = (Integer) view.getTag();

            if (versionTag == 1) {
                view.setTag(0);
                view.setBackgroundResource(R.drawable.im_emoj_select_btn);

                // 显示或隐藏图标按钮页
                llMore.setVisibility(View.GONE);

            } else {
                view.setTag(1);
                view.setBackgroundResource(R.drawable.im_chatting_setmode_keyboard_btn);
                IMChatAction.hideKeyBoard(this.getContext(), etContent);
                // Message 5 reaches showBottomLL(true) after 100 ms, which gives the keyboard time
                // to hide before the panel appears.
                handler.sendEmptyMessageDelayed(5, 100);
            }
        }
        // 更多按钮
        else if (view == this.btnMore) {
            int moreTag = (Integer) view.getTag();

            if (moreTag == 1) {
                view.setTag(0);
                view.setBackgroundResource(R.drawable.im_type_select_btn);
                llMore.setVisibility(View.GONE);
            } else {
                view.setTag(1);
                view.setBackgroundResource(R.drawable.im_chatting_setmode_keyboard_btn);
                IMChatAction.hideKeyBoard(this.getContext(), etContent);
                // Message 6 is the same delayed path as the emoji button, but shows the button
                // grid.
                handler.sendEmptyMessageDelayed(6, 100);
            }
        }
        // 选择拍照按钮
        else if (view == this.btnTakephoto) {
            // The request codes 4098 and 4097 are the ones onActivityResult switches on to hand
            // the result to photoSelector.
            photoSelector.requestSysCamera(getActivity(),
                    4098);
        }
        // 选择图片按钮
        else if (view == this.btnImage) {
            photoSelector
                    .requestPhotoPick(getActivity(), 4097);
        }
        // 选择文件按钮
        else if (view == this.btnFile) {
            // The file picker and the OA attachment manager share ChooseFile_RC, so both must
            // return the chosen file in a "path" extra.
            FileChooseActivity.goFileChooseActivity(getActivity(),
                    this.ChooseFile_RC, ThemeConfig.getCurrentSelectedTheme().topbarImage,
                    ThemeConfig.getCurrentSelectedTheme().topbarFilterColor);
        }
        // 选择附件(OA系统－个人附件)
        else if (view == this.btnAttachs) {
            Intent intent = new Intent(this,
                    MOADownloadAttachManagerActivity.class);
            intent.putExtra("from", IMChattingActivity.class.getName());
            this.startActivityForResult(intent, this.ChooseFile_RC);
        }
        // 选择附件(云盘系统附件)
        else if (view == this.btn_attach_yun) {
            Intent intent = new Intent(this.getContext(), BaseWebLoader.class);
            intent.putExtra("PAGE_TITLE", "云盘附件选择");
            intent.putExtra("PAGE_URL", MOABaseInfo.getYunPanUrl());
            intent.putExtra("customAPIPath",
                    "com.quaralia.webloader.jsbridge.CustomBridgeImpl");

            // Request code 100 is read back in onActivityResult as a cloud-disk pick with a JSON
            // "resultData" extra.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 显示底部弹出框
     *
     * @param isEmoj
     */
    private void showBottomLL(boolean isEmoj) {
        // Shows the bottom panel with either the emoji page or the button grid. It closes the
        // other one and leaves voice mode, so the input field is always visible while a panel is
        // open.
        if (isEmoj) {
            btnMore.setTag(0);
            btnMore.setBackgroundResource(R.drawable.im_type_select_btn);
            llMoreBtns.setVisibility(View.GONE);
            llEmoji.setVisibility(View.VISIBLE);
        } else {
            ivEmoji.setTag(0);
            ivEmoji.setBackgroundResource(R.drawable.im_emoj_select_btn);
            llMoreBtns.setVisibility(View.VISIBLE);
            llEmoji.setVisibility(View.GONE);
        }

        btnSetVoiceMode.setBackgroundResource(R.drawable.im_chatting_setmode_voice_btn);
        btnSetVoiceMode.setTag(0);
        tvSpeak.setVisibility(View.GONE);
        etContent.setVisibility(View.VISIBLE);
        // 显示或隐藏图标按钮页
        llMore.setVisibility(View.VISIBLE);
    }

    /**
     * 导航栏右侧按钮点击
     */
    @Override
    public void onNBRight() {
        // Builds the side menu on the first click and toggles it on every click.
        super.onNBRight();
        // 隐藏软键盘
        IMChatAction.hideKeyBoard(this.getContext(), etContent);

        // The menu is built once, using the type in effect at the first click, and reused
        // afterwards.
        if (popupWindow == null) {
            String[] items;
            int[] imgIds;
            if ("0".equals(type)) {
                items = new String[]{"查看记录", "删除记录"};
                imgIds = new int[]{R.drawable.img_im_recordsearch,
                        R.drawable.img_im_clearsql};
            } else {
                items = new String[]{"签收通知",
                        ("1".equals(type) ? "群成员" : "讨论组成员"), "查看记录", "删除记录"};
                imgIds = new int[]{R.drawable.img_im_read,
                        R.drawable.img_im_person,
                        R.drawable.img_im_recordsearch,
                        R.drawable.img_im_clearsql};
            }
            popupWindow = new EpointSideMenu(getActivity(),
                    getNbBar().nbRight, items, imgIds, new IconClickListener() {

                @Override
                public void iconClick(int position) {
                    // 删除消息
                    if (position == 3
                            || ("0".equals(type) && position == 1)) {
                        // Stored rows are deleted first and then the in-memory list is cleared, so
                        // the screen matches the database.
                        ImDBFrameUtil.deleteChatData(fromSequenceId, type);
                        mDataArrays.clear();
                        mAdapter.refresh();
                    } else if ((position == 1 && !"0".equals(type))) {
                        // 讨论组的查看会员
                        Intent intent = new Intent(
                                IMChattingActivity.this.getContext(),
                                IMGroupsMemberActivity.class);
                        intent.putExtra("groupId", fromSequenceId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else if ((position == 0 && "0".equals(type))
                            || (position == 2 && !"0".equals(type))) {
                        Intent intent = new Intent(
                                IMChattingActivity.this.getContext(),
                                IMChatRecordActivity.class);
                        intent.putExtra("fromSequenceId", fromSequenceId);
                        intent.putExtra("fromName", fromName);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else if (position == 0 && !"0".equals(type)) {
                        // 签收通知
                        Intent intent = new Intent(
                                IMChattingActivity.this.getContext(),
                                BaseWebLoader.class);
                        intent.putExtra("PAGE_URL", MOABaseInfo
                                .getIMNoticeListUrl()
                                + "?groupId="
                                + fromSequenceId
                                + "&type="
                                + type
                                + "&titleNum="
                                + "0"
                                + "&fromName="
                                + fromName);
                        intent.putExtra("PAGE_TITLE", "签收通知");
                        intent.putExtra("customAPIPath",
                                "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
                        intent.putExtra(
                                "orientation",
                                String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                        startActivity(intent);
                    }
                }
            });
        }

        // The same click opens the menu when it is hidden and closes it when it is showing.
        popupWindow.showOrDismiss();

    }

    // 接收消息后的处理handler
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each message here carries an IMChatMsgModel in obj, except 4, 5 and 6. Cases 7, 8
            // and 9 first show the model if it belongs to this conversation, or only save it if
            // not, and then send it as text, as an image, or by file upload.
            switch (msg.what) {
                case 1:// 移除消息
                    IMChatMsgModel removedMsg = (IMChatMsgModel) msg.obj;
                    // The model is removed by equals lookup and the adapter is redrawn.
                    mDataArrays.remove(removedMsg);
                    mAdapter.refresh();
                    break;

                case 2:// 重新发送
                    IMChatMsgModel tmpMsg = (IMChatMsgModel) msg.obj;
                    int posi = mDataArrays.indexOf(tmpMsg);
                    // A msgtype "0" model whose content is wrapped in the image protocol markers
                    // is a photo and is resent by issend state: "2" uploads it again and "0" goes
                    // back through sendChatMsg in mode 1. Any other text resends in mode 0.
                    if (tmpMsg.msgtype.equals("0")) {
                        if (tmpMsg.content
                                .startsWith(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE)
                                && tmpMsg.content
                                .endsWith(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_)) {
                            if ("2".equals(tmpMsg.issend)) {
                                IMChatAction.uploadFile(tmpMsg, mySequenceId,
                                        getContext(), type);
                            } else if ("0".equals(tmpMsg.issend)) {
                                sendMsg.sendChatMsg(tmpMsg, 1);
                            }
                        } else {
                            sendMsg.sendChatMsg(tmpMsg, 0);
                        }

                    } else if (tmpMsg.msgtype.equals("1")) {
                        IMChatAction.uploadFile(tmpMsg, mySequenceId,
                                getContext(), type);
                    }
                    // The status is cleared both on the model and on its row view. The child index
                    // is the list position minus the first visible position; for example, item 12
                    // with first visible 10 gives child 2.
                    mDataArrays.get(posi).issend = "";
                    int fvip = posi - mListView.getFirstVisiblePosition();
                    View el = mListView.getChildAt(fvip);

                    mAdapter.updateSendStatus(el, "");
                    mAdapter.refresh();
                    break;

                case 7:
                    IMChatMsgModel entity = (IMChatMsgModel) msg.obj;

                    if (entity.receiver_userid.equals(fromSequenceId)) {
                        updateUI(entity);
                    } else {
                        ImDBFrameUtil.saveImessage(entity, mySequenceId);
                    }
                    // The message is sent even when it belongs to a different conversation; only
                    // the display step depends on receiver_userid.
                    sendMsg.sendChatMsg(entity, 0);
                    break;

                case 8:
                    IMChatMsgModel nextMsg = (IMChatMsgModel) msg.obj;

                    if (nextMsg.receiver_userid.equals(fromSequenceId)) {
                        updateUI(nextMsg);
                    } else {
                        ImDBFrameUtil.saveImessage(nextMsg, mySequenceId);
                    }
                    sendMsg.sendChatMsg(nextMsg, 1);
                    break;

                case 9:
                    IMChatMsgModel backMsg = (IMChatMsgModel) msg.obj;

                    if (backMsg.receiver_userid.equals(fromSequenceId)) {
                        updateUI(backMsg);
                    } else {
                        ImDBFrameUtil.saveImessage(backMsg, mySequenceId);
                    }

                    IMChatAction.uploadFile(backMsg, mySequenceId,
                            getContext(), type);
                    break;

                case 4:// 录音时长
                    // startRecordTime is reset to 0 by stopRecord, so a tick that arrives after
                    // recording ends does nothing and the loop stops.
                    if (startRecordTime != 0) {
                        // Whole seconds recorded so far. For example, 50,400 ms elapsed gives 50,
                        // which starts the countdown.
                        int recTime = (int) ((System.currentTimeMillis() - startRecordTime) / 1000);

                        // From 50 seconds the mic image gives way to a countdown held in
                        // recording_warn's tag: the first tick shows 10, each later 1000 ms tick
                        // subtracts one, and the tick that reaches 0 stops and sends the
                        // recording, so a recording lasts about 60 seconds at most.
                        if (recTime >= 50) {// 设置提醒时长
                            if (recording_warn.getTag() == null) {
                                ivMic.setVisibility(View.INVISIBLE);
                                recording_warn.setVisibility(View.VISIBLE);
                                recording_warn.setTag(10);
                                recording_warn.setText("10");
                            } else {
                                int seconds = (Integer) recording_warn.getTag();

                                seconds--;
                                recording_warn.setText(seconds + "");
                                recording_warn.setTag(seconds);

                                if (seconds < 1) {
                                    stopRecord();
                                    // Returning here skips the reschedule below, so no further
                                    // ticks are queued after the forced stop.
                                    return;
                                }
                            }
                            IMChatAction.updateMicStatus(mRecorder, handler,
                                    1000);
                            // Breaking here keeps the one-second reschedule and skips the 100 ms
                            // one below.
                            break;
                        } else if (msg.arg1 < 10) {
                            // arg1 picks the animation frame, padded to two digits: 3 gives
                            // img_im_record_animate_03 and 12 gives img_im_record_animate_12.
                            int num = msg.arg1;
                            String num2 = "0" + num;
                            ivMic.setImageResource(ResManager
                                    .getDrawableInt("img_im_record_animate_"
                                            + num2));
                        } else {
                            int num = msg.arg1;
                            String num2 = num + "";
                            ivMic.setImageResource(ResManager
                                    .getDrawableInt("img_im_record_animate_"
                                            + num2));
                        }
                        IMChatAction.updateMicStatus(mRecorder, handler,
                                updateRecordDelay);
                    }
                    break;

                case 5:// 显示表情
                    showBottomLL(true);
                    break;

                case 6:// 显示更多按钮
                    showBottomLL(false);
                    break;
            }
        }
    };

    /**
     * 是否点击了选择文件的按钮
     */
    private final int ChooseFile_RC = 1003;
    /**
     * Both fields are filled from the cloud-disk result and used only to build the message text.
     */
    String YunPanUrl = "";
    String attachName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker codes return through one of three routes: ChooseFile_RC for a file path, 100
        // for a cloud-disk JSON, and 4097 or 4098 for photos.
        if (requestCode == this.ChooseFile_RC) {// 选择文件返回
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK results are read here, which is when the picker is expected to
                // supply "path".
                String filePath = data.getStringExtra("path");
                File file = new File(filePath);
                if (file.exists()) {
                    sendFile(file);
                } else {
                    EpointToast.showShort(getContext(), "您选择的文件不存在");
                }
            }
        } else if (requestCode == 100) {// 云盘附件选择
            // This branch checks only that data is present, not resultCode.
            if (data != null) {
                String resultData = data.getStringExtra("resultData");
                // resultData must be a JSON object with attachUrl and attachName strings; an empty
                // URL sends nothing.
                JsonObject jsonObject = new JsonParser().parse(resultData)
                        .getAsJsonObject();
                YunPanUrl = jsonObject.get("attachUrl").getAsString();
                attachName = jsonObject.get("attachName").getAsString();
                // A cloud file is sent as a plain text message holding its name and download link,
                // going through the normal text path.
                if (!YunPanUrl.isEmpty()) {
                    etContent.setText("共享云盘文件“" + attachName + "”，点击下载："
                            + YunPanUrl);
                    sendText();
                }
            }
        } else {
            switch (requestCode) {
                case 4097:// 相册
                    if (resultCode == Activity.RESULT_OK) {
                        // A picked path that no longer exists gets a toast instead of a send.
                        String path = this.photoSelector.handlePick(getActivity(), data);
                        if(new File(path).exists())
                            this.sendPhoto(path);
                        else
                            EpointToast.showShort(this.getContext(), "您选择的图片不存在");
                    }
                    break;

                case 4098:// 拍照
                    if (resultCode == Activity.RESULT_OK) {
                        this.sendPhoto(this.photoSelector.handleCamera());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // 发送文本消息
    private void sendText() {
        // The input is trimmed, so whitespace-only text counts as empty and gets the toast below.
        String content = etContent.getText().toString().trim();

        // Double quotes are backslash-escaped before sending; for example, say "hi" becomes say
        // \"hi\".
        if (content.contains("\"")) {
            content = content.replace("\"", "\\\"");
        }

        if (content.length() > 0) {
            IMChatMsgModel msgModel = IMChatAction.getMsgModel(mySequenceId, fromSequenceId,
                    type);
            msgModel.content = content;

            // 替换文本里面的图片
            String tmpPic = msgModel.content;
            // The text passes through IMChatAction.replaceText once for each of the image, file
            // and record protocol markers.
            tmpPic = IMChatAction.replaceText(tmpPic, IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE);
            tmpPic = IMChatAction.replaceText(tmpPic, IM_CONSTANT.JESONPRO.PROTOCOL_FILE);
            tmpPic = IMChatAction.replaceText(tmpPic, IM_CONSTANT.JESONPRO.PROTOCOL_RECORD);
            msgModel.content = tmpPic;

            msgModel.msgtype = "0";
            // Clearing the input also makes the TextWatcher swap the send button back to the voice
            // toggle.
            etContent.setText("");
            updateUI(msgModel);
            // updateUI comes first, so the message is stored and shown before sendChatMsg runs.
            sendMsg.sendChatMsg(msgModel, 0);
        } else {
            EpointToast.showShort(this, "不能发送空白消息");
        }
    }

    // 发送图片
    private void sendPhoto(String picPath) {
        // A photo is sent as a msgtype "0" text whose content is the local path between the image
        // protocol markers; handler case 2 looks for the same markers to detect a photo on resend.
        IMChatMsgModel msgModel = IMChatAction.getMsgModel(mySequenceId, fromSequenceId, type);
        msgModel.msgtype = "0";
        msgModel.content = IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE + picPath
                + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_;
        updateUI(msgModel);
        sendMsg.sendChatMsg(msgModel, 1);
    }

    // 发送录音和文件
    private void sendFile(File file) {

        // The limit is 50 × 1024 × 1024 = 52,428,800 bytes; larger files get a toast and nothing
        // is sent or stored.
        if (MOAAttachUploadAction.getFileSize(file) > 50 * 1024 * 1024) {
            ToastUtil.toastShort(IMChattingActivity.this, "请选择小于50M的文件!");
            return;
        }

        String msgtype = ""; // 消息类型
        String protocol = ""; // 协议

        String FilePath = file.getAbsolutePath();
        IMChatMsgModel msgModel = IMChatAction.getMsgModel(mySequenceId, fromSequenceId, type);

        msgtype = "1";
        msgModel.msgtype = msgtype;

        // A duration below one second leaves the field empty, which below marks the file as an
        // ordinary file rather than a recording.
        msgModel.duration = duration < 1 ? "" : duration + "";

        // Reset right after it is read, so a later file pick is not tagged with the length of an
        // earlier recording.
        duration = 0;

        msgModel.filesize = file.length() + "";

        // 文件
        if (TextUtils.isEmpty(msgModel.duration)) {
            protocol = IM_CONSTANT.JESONPRO.PROTOCOL_FILE;
            msgModel.content = protocol + FilePath
                    + IM_CONSTANT.JESONPRO.PROTOCOL_FILE_;
        }
        // 录音
        else {
            protocol = IM_CONSTANT.JESONPRO.PROTOCOL_RECORD;
            msgModel.content = protocol + FilePath
                    + IM_CONSTANT.JESONPRO.PROTOCOL_RECORD_;
        }

        // Without a connection the message is only stored, with issend "0"; handler case 2 uploads
        // msgtype "1" messages when they are resent.
        if (!FrmMqttService.isConncet()) {
            msgModel.issend = "0";
        } else {
            IMChatAction.uploadFile(msgModel, mySequenceId,
                    getContext(), type); // 上传文件
        }

        // Runs after uploadFile has been started, so the stored copy carries whatever that call
        // has set on the model.
        updateUI(msgModel);
    }

    // 图片，录音，文本文件发送后更新ui
    private void updateUI(IMChatMsgModel msgModel) {
        // Saves to the database before adding to the list, so a row that is visible is also
        // stored.
        ImDBFrameUtil.saveImessage(msgModel, mySequenceId);
        mDataArrays.add(msgModel);

        mAdapter.refresh();
        // Scrolls so the newest row, just appended, is visible.
        mListView.setSelection(mListView.getCount() - 1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 发送语音的按钮
        if (view == tvSpeak) {
            // Touches on the speak button are handled only while a recording is running; otherwise
            // they fall through to the default handling.
            if (isStartRecord) {
                // ACTION_DOWN is caught here only if the listener is already attached when the
                // press begins; onLongClick attaches it again after stopRecord has detached it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pointY = event.getY();
                }

                // Releasing the finger ends the recording, and stopRecord sends it if it lasted at
                // least one second.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord();

                    return false;
                }

                // Dragging more than 20 px upward cancels. The recorder is stopped and
                // isStartRecord cleared first, so stopRecord deletes the file instead of sending
                // it.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && (pointY - event.getY()) > 20) {
                    mRecorder.stop();

                    isStartRecord = false;
                    stopRecord();

                    return false;
                }
                // Other events are consumed while recording, so the button does not react to them.
                return true;
            }
        }
        // 聊天列表
        else if (view == mListView) {
            // 触摸时，隐藏软键盘
            IMChatAction.hideKeyBoard(this.getContext(), etContent);
            // 触摸时，隐藏更多按钮布局
            llMore.setVisibility(View.GONE);

            // 更多
            btnMore.setTag(0);
            btnMore.setBackgroundResource(R.drawable.im_type_select_btn);
            // 表情
            ivEmoji.setTag(0);
            ivEmoji.setBackgroundResource(R.drawable.im_emoj_select_btn);
        }

        else if (view == etContent) {
            // 触摸时，隐藏更多按钮布局
            llMore.setVisibility(View.GONE);

            // 表情
            ivEmoji.setTag(0);
            ivEmoji.setBackgroundResource(R.drawable.im_emoj_select_btn);
            // 更多
            btnMore.setTag(0);
            btnMore.setBackgroundResource(R.drawable.im_type_select_btn);
        }
        // Returns false so that the list still scrolls and the input still places its cursor after
        // the panels are closed.
        return false;
    }

    // 更新聊天记录
    private void refreshChatList(String personId_groupId) {
        // Brings the list up to date after a broadcast for this conversation. An empty list loads
        // the first page; otherwise rows after the newest loaded one are appended, and the newest
        // incoming row then gets a read receipt.
        if (mDataArrays.isEmpty()) {
            mDataArrays.addAll(IMChatAction.getChatData(fromSequenceId,
                    pageSize, type));
        } else {
            // A negative rowid marks a model without a stored row id, so its rowid is looked up
            // from its msgid and content.
            int curRowID = mDataArrays.get(mDataArrays.size() - 1).rowid;

            // The rows after the anchor are appended in the order the query returns them; a null
            // result adds nothing.
            List<IMChatMsgModel> datas = ImDBFrameUtil.getImessageByGuid(
                    personId_groupId, curRowID < 0 ? ""
                            + ImDBFrameUtil.getRowId(
                            mDataArrays.get(mDataArrays.size() - 1).msgid,
                            mDataArrays.get(mDataArrays.size() - 1).content)
                            : curRowID + "", 1, true, this.type);
            if (datas != null) {
                int size = datas.size();
                for (int i = 0; i < size; i++) {
                    IMChatMsgModel entity = datas.get(i);
                    mDataArrays.add(entity);
                }
            }
        }

        mAdapter.refresh();

        if (mListView.getCount() > 0) {
            mListView.setSelection(mListView.getCount() - 1);
        }

        // 发送已阅回执
        int index = mDataArrays.size() - 1;

        // Only messages from someone else get the receipt with state "2". The peer is the sender
        // for type "0" and the receiver, which is the group, for other types.
        if (!mySequenceId.equals(mDataArrays.get(index).sender_userid)) {
            sendMsg.reportMsg(type, mDataArrays.get(index).msgid,
                    (type.equals("0") ? mDataArrays.get(index).sender_userid
                            : mDataArrays.get(index).receiver_userid),
                    mySequenceId, "2", mDataArrays.get(index).sendtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The open conversation is written again on every resume, because onStop clears it.
        if ("0".equals(type)) {
            // 临时设置当前会话对象
            FrmDBService.setConfigValue(
                    "IMConfigKeys_IsChatTo",
                    fromSequenceId);
        } else {
            FrmDBService.setConfigValue(
                    "IMConfigKeys_IsChatTo", fromSequenceId
                    + "_" + type);
        }
        // Notifications for this conversation are cancelled each time the screen comes to the
        // front.
        PhoneUtil.cancelNotify(fromSequenceId, type, this.getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An empty value means that no conversation is open while the screen is hidden.
        FrmDBService.setConfigValue(
                "IMConfigKeys_IsChatTo", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before stopRecord, so a recording still in progress is deleted
        // rather than sent.
        if (isStartRecord) {
            isStartRecord = false;
            stopRecord();
        }
        // Stops any audio the adapter is playing and unregisters the receiver added in initEvent.
        mAdapter.stopPlaying();
        IMChatAction.unregistReceiveChatMsg(dataReceiver, getContext());
        SelectPhotosAction.clearCach();
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == tvSpeak) {
            // Recording starts on the long press; the speak button's touch events then decide
            // between send and cancel.
            isStartRecord = true;
            startRecordTime = System.currentTimeMillis();

            tvSpeak.setBackgroundResource(R.drawable.im_chat_press_speak_btn);

            // The name is built from DateUtils.getDateNum(), so each recording gets its own .amr
            // file under folderPath.
            voiceFileName = DateUtils.getDateNum() + ".amr";
            startRecord(folderPath + voiceFileName);
            // Attached again because stopRecord removes the touch listener at the end of every
            // recording.
            tvSpeak.setOnTouchListener(this);
        }
        return false;
    }

    /**
     * 开始录音
     *
     * @param recordFilePath 录音路径
     */
    private void startRecord(String recordFilePath) {
        // A recorder left over from an earlier run is freed before a new one is created.
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
        }

        mRecorder = new MediaRecorder();
        // 设置录音采样硬件（声音来源麦克风）
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录音文件格式
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // AMR narrow-band at 8000 Hz, mono. The setters follow the order MediaRecorder requires:
        // source, then format, then the remaining settings, then prepare.
        mRecorder.setAudioSamplingRate(8000);
        mRecorder.setAudioChannels(1);
        // 设置录音文件路径
        mRecorder.setOutputFile(recordFilePath);
        // 设置录音文件编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // If prepare fails, the flag is cleared and stopRecord hides the overlay, deletes the file
        // and releases the recorder.
        try {
            mRecorder.prepare();
        } catch (IOException e1) {
            e1.printStackTrace();
            isStartRecord = false;
            stopRecord();
            return;
        }
        // 开始录音
        mRecorder.start();

        // Starts the tick loop that handler case 4 keeps going, first every 100 ms.
        IMChatAction.updateMicStatus(mRecorder, handler,
                updateRecordDelay);

        recording_container.setVisibility(View.VISIBLE);
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        // Ends a recording and sends or discards it. The UI reset, the state reset and the
        // recorder release run on every path, so the method can be called from the touch handler,
        // the timer, a failed prepare or onDestroy.
        recording_container.setVisibility(View.GONE);
        recording_warn.setVisibility(View.GONE);
        recording_warn.setTag(null);
        ivMic.setVisibility(View.VISIBLE);
        tvSpeak.setBackgroundResource(R.drawable.im_chat_normal_speak_btn);

        tvSpeak.setPressed(false);

        long endTime = System.currentTimeMillis();

        if (isStartRecord) {
            // Less than 1000 ms, no start time or no recorder counts as too short, and the file is
            // deleted.
            if ((endTime - startRecordTime) < 1000 || startRecordTime == 0
                    || mRecorder == null) {
                EpointToast.showShort(getActivity(), "录音时间过短");

                IOHelp.deleteFile(new File(folderPath + voiceFileName));
            } else {
                mRecorder.stop();
                // Truncated to whole seconds; for example, 2,700 ms gives 2, which sendFile then
                // sends as a recording.
                duration = (int) ((endTime - startRecordTime) / 1000);
                File file = new File(folderPath + voiceFileName);
                sendFile(file);
            }
        } else {
            // A recording that was cancelled, or whose prepare failed, is discarded.
            IOHelp.deleteFile(new File(folderPath + voiceFileName));
        }

        // Clearing startRecordTime ends any pending ticks of the case 4 loop.
        startRecordTime = 0;
        isStartRecord = false;
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }

        // Detaches the speak button's touch handling until the next long press attaches it again.
        tvSpeak.setOnTouchListener(null);
    }



    /**
     * 刷新标题为“名字（在线状态）”
     */
    private void refreshTitle(String loginType) {
        // Only type "0" gets a status suffix: "1" gives (电脑在线), "2" (手机在线), "3" (OA在线), and any
        // other value, including "", gives (离线) in grey.
        String title = this.fromName;
        if ("0".equals(type)) {
            getNbBar().nbTitle.setTextColor(
                    getResources().getColor(R.color.white));
            if ("1".equals(loginType))// 电脑
                title += "(电脑在线)";
            else if ("2".equals(loginType))
                title += "(手机在线)";
            else if ("3".equals(loginType))
                title += "(OA在线)";
            else {
                title += "(离线)";
                getNbBar().nbTitle.setTextColor(getResources().getColor(R.color.title_grey));
            }

        }
        getNbBar().nbTitle.setText(title);
    }

    /**
     * The task id under which the login status query is started in initData and recognised in
     * refresh.
     */
    private int GetUserLoginStatus_TaskId = 0;

    @Override
    public void refresh(int taskID, Object result) {
        // Results from other task ids are ignored, and a null status leaves the title unchanged.
        if (GetUserLoginStatus_TaskId == taskID) {// 对方登录状态监听
            if (result != null) {
                refreshTitle((String) result);
            }
        }
    }

    /**
     * Handles every chat broadcast, checking in order: group exit or deletion, send state, upload
     * percent, new messages for this peer, download state, then an entity to upload. Each matching
     * branch returns, so one broadcast is handled by one branch only.
     */
    @Override
    public void receiveMessageAction(final Context context, Intent intent) {
        // 所有推送消息此页面都进行接收，按处理规则处理对应的推送
        String flag = intent.getStringExtra("NOTIFI_REFLAG");
        // 退出群组或删除群组
        if (("03".equals(flag) || "04".equals(flag))
                && fromSequenceId.equals(intent.getStringExtra("groupid"))
                && type.equals(intent.getStringExtra("type"))) {
            finish();
            return;
        }
        // 消息的发送状态
        String sendState = intent.getStringExtra("sendState");
        // The send state is written to the model even when its row is off screen, so the next
        // redraw shows it; a visible row is updated directly.
        if (sendState != null) {
            String msgid = intent.getStringExtra("msgId");
            int firstPosition = mListView.getFirstVisiblePosition();
            for (int i = 0; i < mDataArrays.size(); i++) {
                if (mDataArrays.get(i).msgid.equals(msgid)) {
                    mDataArrays.get(i).issend = sendState;
                    // The child index is the list position minus the first visible position; rows
                    // outside the visible range give null and are skipped.
                    View el = mListView.getChildAt(i - firstPosition);

                    if (el != null)
                        mAdapter.updateSendStatus(el, sendState);
                    break;
                }
            }

            return;
        }

        // Upload progress only updates a visible row and is not stored on the model.
        String percent = intent.getStringExtra("percent");
        if (percent != null) {
            // 文件上传时的百分比进度
            String msgid = intent.getStringExtra("msgId");// 消息的ID
            int firstPosition = mListView.getFirstVisiblePosition();
            for (int i = 0; i < mDataArrays.size(); i++) {
                if (mDataArrays.get(i).msgid.equals(msgid)) {
                    View el = mListView.getChildAt(i - firstPosition);

                    if (el != null) {
                        mAdapter.updateFileState(el, percent);
                    }
                    break;
                }
            }
            return;
        }
        // 更新聊天记录列表
        String MsgId = intent.getStringExtra("fromSequenceId");// 发送对象的ID

        // 接收的是否是当前界面的对话消息
        if (fromSequenceId.equals(MsgId)) {
            // A broadcast whose fromSequenceId matches this peer means new rows may be stored, so
            // the list is reloaded from the database.
            refreshChatList(fromSequenceId);
            return;
        }

        // 消息的下载状态
        if (intent.hasExtra("id")) {
            // The id is a stored rowid. The search runs from the newest row back, since downloads
            // usually concern recent messages, and stops at the first match.
            int id = intent.getIntExtra("id", 0);
            int position = 0, size = mDataArrays.size();
            for (int i = 0; i < size; i++) {
                position = size - (i + 1);
                IMChatMsgModel emodel = mDataArrays.get(position);
                if (emodel.rowid == id) {
                    // The file state is read back from the database, not from the broadcast.
                    emodel.filestate = ImDBFrameUtil.getFileState(id);
                    View el = mListView.getChildAt(position
                            - mListView.getFirstVisiblePosition());
                    if (el != null)
                        mAdapter.updatePicStatus(el, emodel);

                    break;
                }
            }
            return;
        }

        // 更新图片消息的发送状态
        IMChatMsgModel sendModel = (IMChatMsgModel) intent
                .getSerializableExtra("entity");

        // Broadcasts that reach this point with an entity start that message's upload.
        if (sendModel != null) {
            IMChatAction.uploadFile(sendModel, mySequenceId,
                    context, type);// 发送图片
        }
    }

}
