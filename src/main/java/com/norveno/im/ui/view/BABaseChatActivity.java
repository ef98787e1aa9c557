/*
 * Base chat screen that hosts the message list, the bottom input bar, the emoji, GIF and function
 * panels, @/# mention editing and per-conversation drafts, while the actual sending of text,
 * images, files, voice and captures is left to subclasses through the empty doSend hooks. Pickers
 * and sub-screens are opened with startActivityForResult, and onActivityResult dispatches on the
 * request code to compress, forward or insert each result. Panel state lives in isSmileOpen,
 * isFuncOpen and bottomIndex, and every show path first calls hideSmileyAndFunc so only one panel
 * is visible at a time. List positioning is deferred through mHandler: what 1 keeps the place
 * after older messages are loaded, and what 2 jumps to the last message. The fields context,
 * adapter, presenter, listView and chatTo are read here but never assigned, so a subclass must set
 * them before setListeners, refreshMsgList or initGif run.
 */
package com.norveno.im.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quaralia.frame.core.controls.EpointToast;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAPageToApi;
import com.norveno.im.component.BAGridLayout;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.function.BAChatFunc;
import com.norveno.im.function.BAChatSmiley;
import com.norveno.im.function.BACustomSmiley;
import com.norveno.im.function.BAVoicePlayer;
import com.norveno.im.interfaces.BIItemClickListener;
import com.norveno.im.ui.adapter.BAChatAdapter;
import com.norveno.im.ui.adapter.BAExpressionBottomAdapter;
import com.norveno.im.ui.presenter.BAMsgPresenter;
import com.norveno.im.ui.widget.BAAudioRecorder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.ui.widget.BAEditText;
import com.norveno.im.ui.widget.BARecordButton;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAStaticPath;
import com.norveno.im.util.BAUtil;
import com.norveno.im.util.BitmapUtils;
import com.norveno.im.util.MultiImageSelector;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAMemberItem;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.utilites.BAAtSharpHelper;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The activity is its own listener for several events. Handler.Callback receives the scroll
 * messages, View.OnClickListener and OnTouchListener close the panels when the list area is
 * touched, GridItemClickListener receives taps on the emoji and function grids, and TextWatcher
 * drives the send button, the draft and the mention tracking of the input box.
 */
public class BABaseChatActivity extends BABaseActivity implements Handler.Callback, View.OnClickListener, BAGridLayout.GridItemClickListener, View.OnTouchListener, TextWatcher {
    private static String ICON_NAME = "icon.png";
    private static String DEFAULT_PATH = "gifexpression";
    /**
     * This field is static, so every instance shares it and it keeps the camera output path while
     * the camera app is in front. onActivityResult clears it when the capture is cancelled and
     * once the photo has been used.
     */
    private static String capturePath;
    /**
     * The bracketed placeholders are filled in by toWebActivity. [group_id] gets the chat ID,
     * [token] gets a token fetched in the background, and the remaining ones go through
     * BAUtil.replaceUrlParams.
     */
    private static String URL_VOTE = "[webserver]/Addin/vote/m_plug_add.html?ssid=[ssid]" + "&uid=[uid]" + "&uname=[uname]" + "&token=[token]" + "&group_id=[group_id]";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The
     * cloud-disk and attachment pickers use the literal codes 100, 1010 and 1011, which lie
     * outside this range.
     */
    public static final int SEND_IMAGE_FILE = 101;
    public static final int SEND_IMAGE_CAPTURE = 102;
    public static final int SEND_NORMAL_FILE = 103;
    public static final int SEND_VIDEO_FILE = 104;
    public static final int SEND_TRANS_MSG = 105;
    public static final int SEND_FUN_AT = 106;
    public static final int SEND_FUN_SHARP = 107;
    public static final int OPEN_SETTING_ACTIVITY = 108;
    public static final int SEND_AV_CALL = 109;
    public static final int SEND_LOCATION_MSG = 110;
    public static final int SEND_HAND_IMAGE = 111;
    public static final int SEND_FUN_JING = 112;
    public static final int SEND_FUN_JING_SELECT = 113;

    /**
     * inputMode holds one of these two values and changeInputFunBtn toggles it.
     */
    protected static final int INPUT_MODE_TEXT = 0;
    protected static final int INPUT_MODE_VOICE = 1;

    protected Context context;
    /**
     * Pending mention as "id;name", set just before the name is inserted into the box.
     * onTextChanged hands it to atSharpHelper, and afterTextChanged resets it right after, so it
     * applies to exactly one edit.
     */
    protected String atSharpContent;
    /**
     * The value is 1 for an @ mention and 2 for a # mention (see the SEND_FUN_AT and
     * SEND_FUN_SHARP cases), and 0 when no mention is pending.
     */
    protected int atSharpType;
    /**
     * Selected expression tab. 0 is the built-in emoji grid and n > 0 is gifGridList[n - 1]. It is
     * kept so that reopening the panel shows the last tab used.
     */
    protected int bottomIndex;
    protected boolean isSignOpen;

    PullToRefreshListView chatListView;
    RelativeLayout rlChatFea;
    ImageView ivInputFunBtn;
    ImageView ivSmileyBtn;
    RecyclerView recyclerView;
    BAEditText etChatInput;
    ImageView viChatFunBtn;
    TextView tvDeleteMsg;
    TextView tvCancel;
    LinearLayout rlChatBottom;
    LinearLayout llSmileyAndFunction;
    Button btnChatSend;
    BARecordButton rbPressToRecord;
    RelativeLayout rlChatInput;
    LinearLayout llMassMsgReply;
    LinearLayout llChatErrorTip;
    LinearLayout layout_2;

    protected SwipeMenuListView listView;
    protected Handler mHandler;
    protected BAMemberItem chatTo;
    protected BAChatFunc chatFunc;
    protected BAGridLayout funcGrid;
    protected BAChatAdapter adapter;
    protected BAMsgPresenter presenter;
    protected BAChatSmiley chatSmiley;
    protected BACustomSmiley customSmiley;
    protected BAGridLayout smileyGrid;
    protected BAGridLayout smileyGridCustom;
    /**
     * Maps a conversation ID to its draft text. The whole map is serialized back to the draft file
     * on every change made by setDraft.
     */
    protected HashMap<String, String> map = new HashMap<String, String>();
    protected BAAtSharpHelper atSharpHelper;
    protected int inputMode = INPUT_MODE_TEXT;//默认发送文本
    /**
     * gifGridList and iconList are filled in step by initGif, one entry per asset folder.
     * initBottomLayout then inserts the default icon at index 0 of iconList, which is why tab
     * position p maps to gifGridList[p - 1].
     */
    protected List<BAGridLayout> gifGridList = new ArrayList<BAGridLayout>();
    protected List<Drawable> iconList = new ArrayList<Drawable>();
    protected List<String[]> gifNameList = new ArrayList<>();
    /**
     * 0 is normal mode and 2 is multi-select delete mode. Mode 2 is entered from the adapter's
     * more menu and left through setDeleteUI.
     */
    protected int selecteMode = 0;
    BAGridLayout bottomGrid;
    protected boolean isAtToUser = true;
    private List<HashMap<String, Object>> addNewAttchList = new ArrayList<HashMap<String, Object>>();
    String message = "";
    String isReturn = "";

    /**
     * Number of older messages prepended by the last history load, or -1 before any load.
     * handleMessage reads it to keep the list in place.
     */
    private int refreshCount = -1;
    private boolean isFuncOpen;
    private boolean isSmileOpen;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check runs before the RESULT_OK gate below, so an edit result from the image
        // selector opens the hand-draw screen with the edited path. That screen's result comes
        // back as SEND_HAND_IMAGE.
        if (resultCode == MultiImageSelector.RESULT_EDIT) {
            String path = data.getStringExtra("edit_result");
            try {
                if (BAFileUtil.isFileExist(path)) {
                    Intent intent = new Intent(this, BAHandDrawActivity.class);
                    intent.putExtra(IMAGE_PATH, path);
                    startActivityForResult(intent, SEND_HAND_IMAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every case below reads data, so the method returns here for cancelled results. A
        // cancelled capture also drops capturePath so a later result cannot pick up a stale path.
        if (resultCode != RESULT_OK) {
            if (requestCode == SEND_IMAGE_CAPTURE) {
                capturePath = null;
            }
            return;
        }

        switch (requestCode) {
            case SEND_IMAGE_CAPTURE:
                try {
                    // The media-scanner broadcast makes the new photo visible to other apps.
                    // Compressor writes a smaller copy into PHOTO_FOLDER, and the path of that
                    // copy, not the original, is what gets sent.
                    if (BAFileUtil.isFileExist(capturePath)) {
                        File file = new File(capturePath);
                        Uri contentUri = Uri.fromFile(file);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                        capturePath = null;
                        String sminCompressUrl = new Compressor(this)
                                .setDestinationDirectoryPath(BAStaticPath.PHOTO_FOLDER)
                                .compressToFile(file).getPath();//压缩后的图片
                        doSendCapture(sminCompressUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SEND_IMAGE_FILE:
                // Each selected image is compressed and sent as its own message. Because the try
                // surrounds the whole loop, an exception on one file stops the files that follow
                // it.
                ArrayList<String> selectedPaths = data.getStringArrayListExtra("select_result");
                try {
                    for (String selectedPath : selectedPaths) {
                        if (BAFileUtil.isFileExist(selectedPath)) {
                            File file = new File(selectedPath);
                            String sminCompressUrl = new Compressor(this)
                                    .setDestinationDirectoryPath(BAStaticPath.PHOTO_FOLDER)
                                    .compressToFile(file).getPath();//压缩后的图片
                            doSendImageFile(sminCompressUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SEND_NORMAL_FILE:
                try {
                    String path;
                    // The result URI is turned into a file path by a different BAFileUtil helper
                    // on API 19 and above than below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        path = BAFileUtil.handleImageOnKitKat(context, data);
                    } else {
                        path = BAFileUtil.handleImageBeforeKitKat(context, data);
                    }
                    // The second argument is 0 for picked files and 4 for shot video (below),
                    // which lets the subclass tell the two apart.
                    doSendNormalFile(path, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SEND_VIDEO_FILE:
                String videoPath = data.getStringExtra("SHOOT_PATH");
                if (BAFileUtil.isFileExist(videoPath)) {
                    doSendNormalFile(videoPath, 4);
                }
                break;
            case SEND_TRANS_MSG:
                break;
            case SEND_FUN_AT:
                String atString = data.getStringExtra("selectResult");
                // selectResult is a comma-separated list of sequence IDs, and only the first one
                // is used. split returns an empty array only when the text is nothing but commas,
                // e.g. ",", while an empty string yields one empty element.
                String[] ats = atString.split(",");
                BAUser atUser;
                if (ats.length != 0) {
                    if (ats[0].equals("-1")) {
                        // An ID of "-1" selects everyone. The mention state is set before the text
                        // is inserted so that onTextChanged, fired by the insert, records it.
                        // Unlike the single-user branch, this path uses insertCharsToEditText and
                        // leaves isAtToUser unchanged.
                        atSharpContent = "-1;全体成员";
                        atSharpType = 1;
                        insertCharsToEditText("全体成员 ");
                    } else {
                        // If the lookup returns null, nothing is inserted and the mention state
                        // stays as it was. Otherwise the item is cast to BAUser.
                        BAMemberItem item = BABusinessApi.getBAUserBySequenceId(ats[0]);
                        if (item != null) {
                            atUser = (BAUser) item;
                            atSharpContent = atUser.getID() + ";" + atUser.getName();
                            atSharpType = 1;
                            insertStringToEditText(atUser.getName() + " ");
                        }
                    }
                }
                break;
            case SEND_FUN_SHARP:
                String sharpString = data.getStringExtra("selectResult");
                String[] sharps = sharpString.split(",");
                BAUser sharpUser;
                if (sharps.length != 0) {
                    BAMemberItem item = BABusinessApi.getBAUserBySequenceId(sharps[0]);
                    if (item != null) {
                        sharpUser = (BAUser) item;
                        atSharpContent = sharpUser.getID() + ";" + sharpUser.getName();
                        atSharpType = 2;
                        insertStringToEditText(sharpUser.getName() + " ");
                    }
                }
                break;
            // When the settings screen reports that the user left the group, this screen closes.
            // Otherwise a non-empty new group name replaces the title.
            case OPEN_SETTING_ACTIVITY:
                String name = data.getStringExtra("groupName");
                boolean isQuit = data.getBooleanExtra("isExit", false);
                if (isQuit) {//退出群聊，回到群聊列表
                    finish();
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    titleName.setText(name);
                }
                break;
            case SEND_AV_CALL:
                updateMsgList();
                break;
            case SEND_LOCATION_MSG:
                PoiItem poiItem = data.getParcelableExtra("Location");
                sendLocationInfo(poiItem);
                break;
            // ensure_back true sends the user back to the image picker. Otherwise the drawn image
            // at hand_image_path is sent.
            case SEND_HAND_IMAGE:
                boolean isSensure = data.getBooleanExtra("ensure_back", false);
                if (isSensure) {
                    pickImage();
                } else {
                    String imagePath = data.getStringExtra("hand_image_path");
                    doSendImageFile(imagePath);
                }
                break;
            case SEND_FUN_JING:
                String jingpath = data.getStringExtra("filepath");
                doSendImageFile(jingpath);
                break;
            // In select mode the chosen file path is not sent here but handed back to the caller,
            // and this activity closes.
            case SEND_FUN_JING_SELECT:
                String selectPath = data.getStringExtra("filepath");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("filepath", selectPath);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            // The cloud-disk picker returns JSON with attachUrl and attachName. A share line is
            // put in the input box and also passed to doSendText. An empty URL sends nothing.
            case 100:
                if (data != null) {
                    String json = data.getStringExtra("resultData");
                    JsonObject object = new JsonParser().parse(json).getAsJsonObject();
                    String urlString = object.get("attachUrl").getAsString();//url
                    String fileNameStr = object.get("attachName").getAsString();//文件名称
                    if (!urlString.isEmpty()) {
                        etChatInput.setText("共享云盘文件“" + fileNameStr + "”，点击下载：" + urlString);
                        doSendText("共享云盘文件“" + fileNameStr + "”，点击下载：" + urlString);
                    }
                }
                break;
            // Each selected attachment's "path" entry is sent as an ordinary file, type 0. The
            // list is cleared first so earlier selections are not sent again.
            case 1010://选择附件库中的附件
                if (data != null) {
                    addNewAttchList.clear();
                    addNewAttchList.addAll((List<HashMap<String, Object>>) data.getSerializableExtra("selectedAttach"));
                    if (addNewAttchList.size() > 0) {
                        for (int j = 0; j < addNewAttchList.size(); j++) {
                            doSendNormalFile(addNewAttchList.get(j).get("path").toString(), 0);
                        }
                    }
                }
                break;
            case 1011:
                if (resultCode == Activity.RESULT_OK) {
                    // This is the result of the attachment-library screen opened from
                    // onFuncItemClick. A missing file shows a toast instead of sending.
                    String attachPath = data.getStringExtra("path");
                    if (new File(attachPath).exists()) {
                        doSendNormalFile(attachPath, 0);
                    } else {
                        EpointToast.showShort(this, "您选择的文件不存在");
                    }
                }
                break;
        }
    }

    /**
     * Builds the location text as "lat;lon;snippet;title", e.g. "31.2;120.6;Main Rd;Park", and
     * chooses the person or group API by the type of chatTo. Anything that is not a BAUser is
     * treated as a BAGroup. The message is added to the adapter for immediate display, then saved,
     * and then sent by its ID alone.
     */
    private void sendLocationInfo(PoiItem poiItem) {
        if (chatTo == null)
            return;

        String ext = poiItem.getLatLonPoint().getLatitude() + ";"
                + poiItem.getLatLonPoint().getLongitude() + ";"
                + poiItem.getSnippet() + ";"
                + poiItem.getTitle();
        String bodyStr = getString(R.string.im_text_location_msg);
        if (chatTo instanceof BAUser) {
            BAMessage msgInfo = BAIM.getInstance().createNormalLocMsg(ext, (BAUser) chatTo, bodyStr);
            if (msgInfo != null) {
                adapter.addMsg(msgInfo);
                adapter.notifyDataSetChanged();
            }
            BAIM.getInstance().saveMessage(msgInfo);
            BAIM.getInstance().sendNormalMessage(msgInfo.getId());
        } else {
            BAMessage msgInfo = BAIM.getInstance().createGroupLocMsg(ext, (BAGroup) chatTo, bodyStr);
            if (msgInfo != null) {
                adapter.addMsg(msgInfo);
                adapter.notifyDataSetChanged();
            }
            BAIM.getInstance().saveMessage(msgInfo);
            BAIM.getInstance().sendGroupMessage(msgInfo.getId());
        }
    }

    /**
     * Send hooks that do nothing here. Subclasses override them to build, store and send each kind
     * of message, and every picker result in onActivityResult ends in one of them.
     */
    protected void doSendImageFile(String path) {
    }

    protected void doSendNormalFile(String path, int fileType) {
    }

    protected void doSendRecordFile(String path) {
    }

    protected void doSendCapture(String path) {
    }

    protected void doSendText(String text) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, because initView looks up every view in this
        // layout.
        setContentView(R.layout.im_activity_chat);
        initView();
        mHandler = new Handler(this);
        initTitleView(findViewById(R.id.view_chat_title));
        initSearchBar(findViewById(R.id.view_chat_search), 105, 0);
        BAVoicePlayer.getInstance().init(this);
        atSharpHelper = new BAAtSharpHelper();

        chatSmiley = new BAChatSmiley(this);    //表情
        // The emoji grid is added at index 0 of llSmileyAndFunction, so it sits ahead of the
        // function and GIF grids that are added later. Its type value 0 matches the position == 0
        // branch of onGridItemClickListener.
        smileyGrid = new BAGridLayout(this, 0, chatSmiley.getSmileyList(), null);
        smileyGrid.setOnGridItemClickListener(this);
        llSmileyAndFunction.addView(smileyGrid.getGridView(), 0);
        customSmiley = new BACustomSmiley(this);    //自定义表情
        rbPressToRecord.setAudioRecord(new BAAudioRecorder());      //设置录音

        // When bit 0x200 of the client flag is set, the list background is a drawable built from
        // the logged-in user name over the background color. Otherwise the list uses the plain
        // color.
        if ((BALoginInfos.getInstance().getClientFlag() & 0x200) != 0) {
            layout_2.setBackground(BitmapUtils.drawTextToBitmap(this,
                    BALoginInfos.getInstance().getUserName(), getResources().getColor(R.color.colorActivityBackground)));
        } else {
            layout_2.setBackgroundColor(getResources().getColor(R.color.colorActivityBackground));
        }
    }

    private void initView() {
        llChatErrorTip = (LinearLayout) findViewById(R.id.ll_chat_error_tip);
        chatListView = (PullToRefreshListView) findViewById(R.id.chat_list_view);
        rlChatFea = (RelativeLayout) findViewById(R.id.rl_chat_features);
        ivInputFunBtn = (ImageView) findViewById(R.id.iv_input_fun_btn);
        rbPressToRecord = (BARecordButton) findViewById(R.id.rb_press_to_record);
        etChatInput = (BAEditText) findViewById(R.id.et_chat_input);
        ivSmileyBtn = (ImageView) findViewById(R.id.iv_smiley_btn);
        viChatFunBtn = (ImageView) findViewById(R.id.vi_chat_fun_btn);
        tvDeleteMsg = (TextView) findViewById(R.id.btn_chat_delete);
        tvCancel = (TextView) findViewById(R.id.btn_chat_cancel);
        rlChatBottom = (LinearLayout) findViewById(R.id.rl_chat_bottom);
        llSmileyAndFunction = (LinearLayout) findViewById(R.id.ll_smiley_and_function);
        btnChatSend = (Button) findViewById(R.id.btn_chat_send);
        rlChatInput = (RelativeLayout) findViewById(R.id.rl_chat_input);
        llMassMsgReply = (LinearLayout) findViewById(R.id.ll_mass_msg_reply);
        layout_2 = (LinearLayout) findViewById(R.id.chat_list_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }


    /**
     * 刷新消息列表
     */
    protected void refreshMsgList() {
        // History is loaded relative to the oldest message shown, so an empty list loads nothing
        // and a pull-down on an empty chat does nothing.
        if (adapter.isEmptyMsgList())
            return;
        if (chatTo == null)
            return;
        // The date of item 0 is the anchor the presenter loads older messages before. Self-chat,
        // person chat and group chat each use their own presenter loader.
        long firstMsgDate = adapter.getItem(0).getDate(false);
        presenter.initFistChatTime(firstMsgDate);
        if (chatTo instanceof BAUser) {
            if (chatTo.getID().equals(BALoginInfos.getInstance().getUserID()))
                presenter.initSelfChat(chatTo.getID());
            else
                presenter.initPersonChat(chatTo.getID());
        }
        if (chatTo instanceof BAGroup) {
            presenter.initGroupChat(chatTo.getID());
        }
        // The loaded count is kept for handleMessage. The jump is posted through the handler so it
        // runs after this adapter update. For example, 20 older messages prepended leads to
        // setSelection(21).
        refreshCount = presenter.getMsgList().size();
        adapter.addRefreshMsg(presenter.getMsgList());
        if (refreshCount > 0)
            mHandler.sendEmptyMessage(1);
    }

    /**
     * 发送文件功能Id
     *
     * @return ids
     */
    protected ArrayList<Integer> initFunIds() {
        // The order of the IDs is the order of the function grid. A null chatTo gives an empty
        // grid. Photo, image and file are always present. Shoot is left out only in a chat with
        // oneself. Voice and video appear only for another user, with video use enabled and a
        // server type other than 1.
        ArrayList<Integer> funcIds = new ArrayList<Integer>();

        if (chatTo == null)
            return funcIds;
        funcIds.add(R.drawable.im_chat_func_photo);
        funcIds.add(R.drawable.im_chat_func_image);
        funcIds.add(R.drawable.im_chat_func_file);

        if (!(chatTo instanceof BAUser && chatTo.getID().equals(BALoginInfos.getInstance().getUserID()))) {
            funcIds.add(R.drawable.im_chat_func_shoot);
        }
        funcIds.add(R.drawable.im_chat_func_location);
        funcIds.add(R.drawable.im_chat_func_yunpan);
        funcIds.add(R.drawable.img_fujianku);

        if (chatTo instanceof BAUser && (BALoginInfos.getInstance().isVideoUse()
                && BALoginInfos.getInstance().getServerType() != 1
                && !chatTo.getID().equals(BALoginInfos.getInstance().getUserID()))) {
            funcIds.add(R.drawable.im_chat_func_voice);
            funcIds.add(R.drawable.im_chat_func_video);
        }
        return funcIds;
    }


    protected void initFunc(ArrayList<Integer> integers) {
        // The previous function grid is removed first, so rebuilding it (the sign toggle) replaces
        // it instead of stacking a second one. The type 2 given below matches the position == 2
        // branch of onGridItemClickListener.
        if (funcGrid != null) {
            llSmileyAndFunction.removeView(funcGrid.getGridView());
        }
        chatFunc = new BAChatFunc(this, integers);
        funcGrid = new BAGridLayout(this, 2, chatFunc.getFuncList(), chatFunc.getFuncInfoList());
        funcGrid.setOnGridItemClickListener(this);
        llSmileyAndFunction.addView(funcGrid.getGridView());
    }


    // 显示gif表情
    protected void initGif() {
        // Each subfolder of the gifexpression assets becomes one GIF tab. Without folders the
        // method returns before initBottomLayout, so the tab strip is never set up.
        String[] gifFolders = BAUtil.getGifFolders(context, DEFAULT_PATH);


        if (gifFolders == null
                || gifFolders.length == 0) {
            return;
        }
        // 按文件夹名排序
        Arrays.sort(gifFolders);
        int foldersLength = gifFolders.length;
        for (int i = 0; i < foldersLength; i++) {
            List<GifDrawable> gifList = BAUtil.getGifImage(context,
                    DEFAULT_PATH + "/" + gifFolders[i]);
            final List<String> names = BAUtil.getGifName(context,
                    DEFAULT_PATH + "/" + gifFolders[i]);
            // Copies this folder's GIFs out of assets in the background ahead of use.
            writeGifToSdk(names);
            BAGridLayout gifLayout = new BAGridLayout(this, 3, gifList);
            llSmileyAndFunction.addView(gifLayout.getGridView());
            gifGridList.add(gifLayout);
            Drawable iconDrawable = BAUtil.getIconDrawable(context,
                    DEFAULT_PATH + "/" + gifFolders[i] + "/" + ICON_NAME);
            iconList.add(iconDrawable);
            gifLayout
                    .setOnGridItemClickListener(new BAGridLayout.GridItemClickListener() {


                        @Override
                        public void onGridItemClickListener(int position, int pos, boolean isLong) {
                            // The asset path is flattened into a file name by turning '/' into
                            // '_', e.g. "set1/smile.gif" becomes "set1_smile.gif". The asset is
                            // copied again on every tap, so sending does not depend on the
                            // background copy having finished.
                            String gifName = names.get(pos);
                            String basePath = gifName.replace("/", "_");
                            try {
                                InputStream open = getAssets().open(names.get(pos));
                                String path = BAUtil.writeGif(basePath, open);
                                doSendImageFile(path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        initBottomLayout();
    }


    protected void writeGifToSdk(final List<String> names) {
        // The copy runs on an AsyncTask worker. An IOException on one file is logged, and the loop
        // moves on to the next file.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                int length = names.size();
                for (int i = 0; i < length; i++) {
                    try {
                        InputStream open = getAssets().open(names.get(i));
                        String basePath = names.get(i).replace("/", "_");
                        BAUtil.writeGif(basePath, open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute();
    }

    /**
     * 初始化底部横向布局
     */
    protected void initBottomLayout() {
        bottomGrid = new BAGridLayout(this, 4, iconList, null);
        llSmileyAndFunction.addView(bottomGrid.getGridView());

        // The default emoji icon is inserted after the GIF grid is built, so in the tab strip
        // position 0 is the emoji grid and the GIF tabs start at 1. The local adapter here is the
        // tab-strip adapter and hides the chat adapter field.
        iconList.add(0, context.getResources().getDrawable(R.drawable.im_default_enjoy));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        BAExpressionBottomAdapter adapter = new BAExpressionBottomAdapter(this, iconList);
        adapter.setBIItemClickListener(listener);
        recyclerView.setAdapter(adapter);
        // The tab strip starts hidden. showDefaultSmiley shows it and hideSmileyAndFunc hides it
        // again.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 表情的底部布局
     */
    BIItemClickListener listener = new BIItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // 移动到当前表情的gridview
            bottomIndex = position;
            // 隐藏所有gridview
            hideGifLayout();
            // 隐藏默认emoji GridView
            smileyGrid.getGridView().setVisibility(View.GONE);
            if (position == 0) {
                smileyGrid.getGridView().setVisibility(View.VISIBLE);
            } else {
                // 显示当前选中的gridview
                gifGridList.get(position - 1).getGridView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * This must run after a subclass has assigned adapter and listView, since both are used here
     * without a null check.
     */
    protected void setListeners() {
        ivInputFunBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When bit 0x0001 of the message rights is set, the same send-file toast that
                // blocks file functions also blocks switching to voice input.
                if ((BALoginInfos.getInstance().getMsgAce() & 0x0001) != 0) {
                    BAUtil.showToast(BABaseChatActivity.this, R.string.im_forbid_send_file);
                    return;
                }
                BAUtil.closeInputMethod(BABaseChatActivity.this);
                changeInputFunBtn();
            }
        });
        ivSmileyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSmileOpen)
                    hideSmileyAndFunc(true);
                else
                    showDefaultSmiley();
            }
        });
        viChatFunBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFuncOpen)
                    hideSmileyAndFunc(true);
                else
                    showFunc();
            }
        });
        // Tapping the input box turns on always-scroll and jumps to the last message. Any open
        // panel is hidden and the keyboard closed. A second check normally finds nothing left to
        // hide, because hideSmileyAndFunc clears both flags.
        etChatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionAssignPosition();
                if (isFuncOpen)
                    hideSmileyAndFunc(true);
                if (isSmileOpen)
                    hideSmileyAndFunc(true);
            }
        });
        // The touch listeners return false, so besides closing panels the touches still reach the
        // views.
        layout_2.setOnClickListener(this);
        layout_2.setOnTouchListener(this);
        etChatInput.setOnTouchListener(this);
        rlChatBottom.setOnTouchListener(this);
        etChatInput.addTextChangedListener(this);

        rbPressToRecord.setRecordListener(new BARecordButton.RecordListener() {

            @Override
            public void recordStart() {
            }

            @Override
            public void recordEnd(String aspectRatioCutActivityDurationInSeconds) {
                // The value recordEnd delivers is passed on unchanged as the path of the
                // recording.
                doSendRecordFile(aspectRatioCutActivityDurationInSeconds);
            }
        });

        etChatInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When backspace is pressed with no selection, atSharpHelper reports how many
                // characters before the cursor to remove at once, and -1 means a normal delete.
                // For example, cursor 10 and a count of 6 deletes indices 4 to 9 and consumes the
                // key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = etChatInput.getSelectionStart();
                    if (selectionStart == etChatInput.getSelectionEnd()) {
                        int backSpace = atSharpHelper.getDelCount(selectionStart);
                        if (backSpace != -1) {
                            etChatInput.getText().delete(selectionStart - backSpace, selectionStart);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        etChatInput.setOnSelectionChangeListener(new BAEditText.SelectionChangeListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // The helper may move the selection, e.g. out of a mention. setSelection is called
                // only when the result differs, because it fires this listener again, and the
                // comparison ends that loop once the selection is stable.
                BAAtSharpHelper.BTSelection s = atSharpHelper.new BTSelection();
                s.mStart = etChatInput.getSelectionStart();
                s.mEnd = etChatInput.getSelectionEnd();
                BAAtSharpHelper.BTSelection s2 = atSharpHelper.getNewSelection(s);
                if ((s2.mStart != s.mStart) || (s2.mEnd != s.mEnd)) {
                    etChatInput.setSelection(s2.mStart, s2.mEnd);
                }
            }
        });

        // Only pull-from-start is enabled, for loading older history. refreshMsgList runs at once,
        // and the refresh indicator is closed by a runnable posted 1000 ms later.
        chatListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                refreshMsgList();
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            }
        });
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode 2 the back button leaves selection mode and clears the picks
                // instead of leaving the screen.
                if (selecteMode == 2) {
                    adapter.clearSelecteMsgs();
                    setDeleteUI();
                    adapter.setSelecteMode(selecteMode);
                    adapter.notifyDataSetChanged();

                } else {
                    onBackPressed();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearSelecteMsgs();
                setDeleteUI();
                adapter.setSelecteMode(selecteMode);
                adapter.notifyDataSetChanged();
            }
        });
        tvDeleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs selection mode 2 and at least one selected message. Otherwise the
                // tap does nothing.
                if (selecteMode == 2 && adapter.getSelecteMsgs() != null && adapter.getSelecteMsgs().size() > 0) {
                    List<BAMessage> selecteMsg = adapter.getSelecteMsgs();
                    selectDeleteDialog(selecteMsg);
                }
            }
        });
        adapter.setMoreClickListener(new BAChatAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // Item 2 of a message's more menu enters selection mode. The title buttons and the
                // input bar are hidden and the delete and cancel buttons shown until setDeleteUI
                // restores them.
                if (position == 2) {
                    selecteMode = 2;
                    titleLeftFun.setVisibility(View.GONE);
                    titleRightFun1.setVisibility(View.GONE);
                    rlChatBottom.setVisibility(View.GONE);
                    tvDeleteMsg.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is told whether the list is idle, and it is refreshed only when
                // scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    adapter.setmIsListViewIdle(true);
                    adapter.notifyDataSetChanged();

                } else {
                    adapter.setmIsListViewIdle(false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    protected void insertCharsToEditText(CharSequence chars) {
        // Replaces the current selection with the given text and puts the cursor after it. For
        // example, "abc" with the selection 1 to 2 and "XY" inserted becomes "aXYc" with the
        // cursor at 3.
        int begin = etChatInput.getSelectionStart();
        int end = etChatInput.getSelectionEnd();
        if (begin != end) {
            etChatInput.getText().delete(begin, end);
        }
        etChatInput.getText().insert(begin, chars);
        etChatInput.setSelection(begin + chars.length());
    }

    protected void insertStringToEditText(String someTextAsStringsTr) {
        int begin = etChatInput.getSelectionStart();
        int end = etChatInput.getSelectionEnd();
        if (begin != end) {
            etChatInput.getText().delete(begin, end);
        }
        etChatInput.getText().insert(begin, someTextAsStringsTr);
        etChatInput.setSelection(begin + someTextAsStringsTr.length());
        // Same as insertCharsToEditText, except that it also sets isAtToUser back to true.
        isAtToUser = true;
    }

    protected void deleteAChar() {
        // Sends a synthetic DEL key-down straight to the edit text's onKeyDown. A long press in
        // the emoji grid uses it.
        etChatInput.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * 语音按钮点击效果
     */
    private void changeInputFunBtn() {
        // Voice mode hides the text box, smiley button and send button, and shows the record
        // button and the function button. Text mode brings them back and, like afterTextChanged,
        // shows either send or function depending on whether the box is empty.
        if (inputMode == INPUT_MODE_TEXT) {
            inputMode = INPUT_MODE_VOICE;
            rbPressToRecord.setVisibility(View.VISIBLE);
            rlChatInput.setVisibility(View.GONE);
            ((View) ivSmileyBtn.getParent()).setVisibility(View.GONE);
            btnChatSend.setVisibility(View.GONE);
            ((View) viChatFunBtn.getParent()).setVisibility(View.VISIBLE);
            ivInputFunBtn.setImageResource(R.drawable.im_chat_bottom_text);
            ((TextView) findViewById(R.id.tv_input_fun_label)).setText(R.string.im_chat_text_btn);
        } else {
            inputMode = INPUT_MODE_TEXT;
            rbPressToRecord.setVisibility(View.GONE);
            rlChatInput.setVisibility(View.VISIBLE);
            ((View) ivSmileyBtn.getParent()).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(etChatInput.getText().toString())) {
                btnChatSend.setVisibility(View.GONE);
                ((View) viChatFunBtn.getParent()).setVisibility(View.VISIBLE);
            } else {
                btnChatSend.setVisibility(View.VISIBLE);
                ((View) viChatFunBtn.getParent()).setVisibility(View.GONE);
            }
            ivInputFunBtn.setImageResource(R.drawable.im_chat_bottom_voice);
            ((TextView) findViewById(R.id.tv_input_fun_label)).setText(R.string.im_text_voice);
        }
    }

    @Override
    public void onClick(View v) {
        hideSmileyAndFunc(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the input box closes the panels but keeps the keyboard. A touch anywhere else
        // also closes the keyboard. Returning false lets the touch continue to the view.
        if (v.equals(etChatInput))
            hideSmileyAndFunc(false);
        else
            hideSmileyAndFunc(true);
        return false;
    }

    /**
     * 隐藏表情及功能界面
     */
    protected void hideSmileyAndFunc(boolean isInput) {
        // Each grid is null-checked because it may not exist yet: there is no GIF grid without
        // asset folders, and no funcGrid before initFunc. Only the children are hidden, and
        // llSmileyAndFunction keeps its own visibility.
        if (smileyGrid != null)
            smileyGrid.getGridView().setVisibility(View.GONE);
        if (smileyGridCustom != null)
            smileyGridCustom.getGridView().setVisibility(View.GONE);
        if (funcGrid != null)
            funcGrid.getGridView().setVisibility(View.GONE);
        if(recyclerView!=null)
            recyclerView.setVisibility(View.GONE);
        hideGifLayout();
        // isInput true also closes the soft keyboard. The button icons and both open flags are
        // reset in every case.
        if (isInput) {
            BAUtil.closeInputMethod(this);
        }
        ivSmileyBtn.setImageResource(R.drawable.im_chat_bottom_smiley_closed);
        viChatFunBtn.setImageResource(R.drawable.im_chat_bottom_fun_closed);
        isSmileOpen = false;
        isFuncOpen = false;
    }

    protected void hideGifLayout() {
        for (BAGridLayout emojiLayout : gifGridList) {
            if (emojiLayout != null)
                emojiLayout.getGridView().setVisibility(View.GONE);
        }
    }

    /**
     * 显示默认表情
     */
    private void showDefaultSmiley() {
        // Everything is hidden first so the function grid cannot stay open, then the tab from
        // bottomIndex is shown together with the tab strip.
        hideSmileyAndFunc(true);
        BAUtil.closeInputMethod(this);
        llSmileyAndFunction.setVisibility(View.VISIBLE);
        if (bottomIndex == 0) {
            smileyGrid.getGridView().setVisibility(View.VISIBLE);
        } else {
            gifGridList.get(bottomIndex - 1).getGridView().setVisibility(View.VISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        ivSmileyBtn.setImageResource(R.drawable.im_chat_bottom_smiley_opened);
        isSmileOpen = true;
    }

    /**
     * 显示更多功能
     */
    private void showFunc() {
        // funcGrid must already exist, which means initFunc has run, or the next line fails.
        hideSmileyAndFunc(true);
        BAUtil.closeInputMethod(this);
        llSmileyAndFunction.setVisibility(View.VISIBLE);
        funcGrid.getGridView().setVisibility(View.VISIBLE);
        viChatFunBtn.setImageResource(R.drawable.im_chat_bottom_fun_opened);
        isFuncOpen = true;
    }

    @Override
    public void onGridItemClickListener(int position, int pos, boolean isLong) {
        // The position value is the grid's type number: 0 is the emoji grid, where a long press
        // deletes one character and a tap inserts the emoji, and 2 is the function grid, whose
        // item index is mapped to a drawable ID.
        if (position == 0) {
            if (isLong) {
                deleteAChar();
            } else {
                insertCharsToEditText(chatSmiley.getSmileyByIndex(pos));
            }
        } else if (position == 2) {
            onFuncItemClick(chatFunc.getFuncID(pos));
        }
    }

    protected boolean checkStatus() {
        boolean flag = true;
        // Both a working network and an online IM session are needed. Otherwise a toast is shown
        // and false is returned.
        if (!com.bellelin.basdk.utilites.BAUtil.isNetworkAvailable(this)
                || !BAIM.getInstance().isOnline()) {
            flag = false;
        }
        if (!flag)
            BAUtil.showToast(this, R.string.im_user_not_login_or_network_unavailable);
        return flag;
    }

    protected void deleteAttachByMsg(String msgId, String localPath) {
        // Removes every attachment row stored for the message ID, one delete call per row. An ID
        // with no attachments does nothing.
        List<BAAttach> attachs = BADataHelper.getAttachs(context, msgId);
        int length = attachs.size();
        for (int i = 0; i < length; i++) {
            BAAttach tAttach = attachs.get(i);
            BADataHelper.deleteAttach(context, tAttach.getId());
        }
    }

    /**
     * 功能点击事件
     */
    protected void onFuncItemClick(int id) {
        // The file-type functions each check bit 0x0001 of the message rights and then the
        // connection. Location, vote, cloud disk and the attachment library run no checks, and
        // shoot checks only the rights bit.
        if (id == R.drawable.im_chat_func_photo) {
            if ((BALoginInfos.getInstance().getMsgAce() & 0x0001) != 0) {
                BAUtil.showToast(this, R.string.im_forbid_send_file);
                return;
            }
            if (!checkStatus())
                return;
            // The path is kept in the static capturePath until onActivityResult handles
            // SEND_IMAGE_CAPTURE.
            capturePath = BAUtil.startTakePhoto(this, SEND_IMAGE_CAPTURE);
        } else if (id == R.drawable.im_chat_func_image) {
            if ((BALoginInfos.getInstance().getMsgAce() & 0x0001) != 0) {
                BAUtil.showToast(this, R.string.im_forbid_send_file);
                return;
            }
            if (!checkStatus())
                return;
            pickImage();
        } else if (id == R.drawable.im_chat_func_file) {
            if ((BALoginInfos.getInstance().getMsgAce() & 0x0001) != 0) {
                BAUtil.showToast(this, R.string.im_forbid_send_file);
                return;
            }
            if (!checkStatus())
                return;
            pickFile();
        } else if (id == R.drawable.im_chat_func_voice) {
            // A voice call is blocked by bit 0x0020 of the client flag or bit 0x0004 of the
            // message rights. The third argument of goBAAVCallActivity is true here and false for
            // video.
            boolean isForbidVoiceCall = (BALoginInfos.getInstance().getClientFlag() & 0x0020) != 0;
            boolean isNoAudioAce = (BALoginInfos.getInstance().getMsgAce() & 0x0004) != 0;
            if (isForbidVoiceCall || isNoAudioAce) {
                BAUtil.showToast(this, R.string.im_forbid_voice_call);
                return;
            }
            if (!checkStatus())
                return;
            if (chatTo instanceof BAUser) {
                BAPageToApi.goBAAVCallActivity(this, chatTo.getID(), true, true, SEND_AV_CALL);
            }
        } else if (id == R.drawable.im_chat_func_video) {
            // A video call is blocked by bit 0x0040 of the client flag or bit 0x0008 of the
            // message rights.
            boolean isForbidVideoCall = (BALoginInfos.getInstance().getClientFlag() & 0x0040) != 0;
            boolean isNoVideoAce = (BALoginInfos.getInstance().getMsgAce() & 0x0008) != 0;
            if (isForbidVideoCall || isNoVideoAce) {
                BAUtil.showToast(this, R.string.im_forbid_video_call);
                return;
            }
            if (!checkStatus())
                return;
            if (chatTo instanceof BAUser && chatTo != null) {
                BAPageToApi.goBAAVCallActivity(this, chatTo.getID(), false, true, SEND_AV_CALL);

            }
        } else if (id == R.drawable.im_chat_func_sgin) {
            // Sign mode replaces the function grid with a single sign-off item and changes the
            // input hint. Sign-off rebuilds the full grid from initFunIds and clears the hint.
            ArrayList<Integer> signIds = new ArrayList<Integer>(1);
            signIds.add(R.drawable.im_chat_func_sign_off);
            aboutSign(signIds);
            etChatInput.setHint(R.string.im_text_sign_enter);
            isSignOpen = true;
        } else if (id == R.drawable.im_chat_func_sign_off) {
            aboutSign(initFunIds());
            etChatInput.setHint("");
            isSignOpen = false;
        } else if (id == R.drawable.im_chat_func_shoot) {
            if ((BALoginInfos.getInstance().getMsgAce() & 0x0001) != 0) {
                BAUtil.showToast(this, R.string.im_forbid_send_file);
                return;
            }
            Intent intent = new Intent(this, BAShootActivity.class);
            startActivityForResult(intent, SEND_VIDEO_FILE);
        } else if (id == R.drawable.im_chat_func_location) {
            Intent intent = new Intent(this, BASendLocationInfoActivity.class);
            startActivityForResult(intent, SEND_LOCATION_MSG);
        } else if (id == R.drawable.im_chat_func_vote) {
            toWebActivity(URL_VOTE);
        } else if (id == R.drawable.im_chat_func_yunpan) {
            Intent intent = BABusinessApi.goYunPan(this);
            // The result comes back as case 100 in onActivityResult. The attachment library below
            // returns as case 1011.
            startActivityForResult(intent, 100);
        }else if(id==R.drawable.img_fujianku){
            Intent intent = BABusinessApi.goMOADownloadAttachManagerActivity(this);
            startActivityForResult(intent, 1011);
        }
    }


    private void aboutSign(ArrayList<Integer> signIds) {
        // The open panel is closed before the grid is rebuilt, then the new grid is shown straight
        // away.
        if (isFuncOpen)     //如果功能已经打开 则先隐藏
            hideSmileyAndFunc(true);
        initFunc(signIds);
        showFunc();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The pending mention is cleared here because onTextChanged has already passed it to
        // atSharpHelper during this same edit.
        atSharpType = 0;
        atSharpContent = "";
        // 输入框内容显示或隐藏发送和更多按钮，考虑草稿的情况
        if (TextUtils.isEmpty(editable.toString())) {
            btnChatSend.setVisibility(View.GONE);
            ((View) viChatFunBtn.getParent()).setVisibility(View.VISIBLE);
        } else {
            btnChatSend.setVisibility(View.VISIBLE);
            ((View) viChatFunBtn.getParent()).setVisibility(View.GONE);
        }
        setDraft();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lets atSharpHelper record or adjust mention ranges for the changed span, using the
        // pending mention if one was set just before the insert.
        atSharpHelper.changeToBTF(s, start, before, count, atSharpType, atSharpContent);
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared from the shared voice player and the upload and download managers
        // so they no longer call into this finished activity.
        super.onDestroy();
        BAVoicePlayer.getInstance().exit();
        BAFileULManager.getInstance().clearListener();
        BAFileDLManager.getInstance().clearListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BAVoicePlayer.getInstance().unRegistListener();
        // The cancel flag is set before stopAndSendVoice is called, so leaving the screen ends any
        // recording that is in progress.
        rbPressToRecord.setIsCanceled(true);
        rbPressToRecord.stopAndSendVoice();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so views still get
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isHideInput(rlChatBottom, ev)) {
                HideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ev.getY() is compared with the bar's top in window coordinates. For example, a bar top of
     * 1500 and a tap at y 900 hides the panels while keeping the keyboard, then returns true so
     * HideSoftInput runs.
     */
    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int top = location[1];
            float y = ev.getY();
            if (y < top) {
                hideSmileyAndFunc(false);
                return true;
            }
        }
        return false;
    }

    /**
     * 将消息列表设为始终滚动到底部，并定位到最后一条消息
     */
    protected void selectionAssignPosition() {
        // This switches only once. The handler's what 2 then selects the last item after the mode
        // change.
        if (listView.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            mHandler.sendEmptyMessage(2);
        }
    }

    protected void updateMsgList() {
    }

    /**
     * 根据当前可见位置设置消息列表的滚动模式
     */
    protected void chatShowMode() {
        // For example, with 50 items and last visible position 49 new messages keep scrolling into
        // view. At 45 the mode is normal, so new messages do not pull the user away from the older
        // ones being read.
        if ((listView.getLastVisiblePosition() >= adapter.getCount() - 1)) {     //已在列表底部时保持滚动到最后
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run as well, as the
        // Handler.Callback contract provides.
        switch (msg.what) {
            case 1:
                listView.setSelection(refreshCount + 1);//刷新后回到当前位置
                break;
            case 2:
                listView.setSelection(adapter.getCount() - 1);//定位到最后
                break;
        }
        return false;
    }

    /**
     * Used as the permission request code and matched in onRequestPermissionsResult.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    protected static final String IMAGE_PATH = "image_path";

    private void pickImage() {
        // On API 16 and above, reading storage needs a runtime grant first. Once it is granted,
        // onRequestPermissionsResult calls this method again.
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Opens the multi-image selector without a camera tile, with at most 9 images and no
            // preselection. The result returns as SEND_IMAGE_FILE.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(false);
            selector.count(9);
            selector.multi();
            selector.origin(new ArrayList<String>());
            selector.start(this, SEND_IMAGE_FILE);
        }
    }

    private void pickFile() {
        // Any MIME type that can be opened is offered through a chooser. When no app can handle
        // it, a toast is shown instead of a crash.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent,
                    getString(R.string.im_text_select_file)), SEND_NORMAL_FILE);
        } catch (ActivityNotFoundException ex) {
            BAUtil.showToast(BABaseChatActivity.this, R.string.im_can_not_find_file_manager);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // A rationale dialog is shown when the system asks for one, and the request is made only
        // if the user accepts. Cancel does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BABaseChatActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only the first result is checked. A denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 将url中的参数替换为实际值后打开网页
     *
     * @param url
     */
    private void toWebActivity(final String url) {
        String goUrl = url;
        // chatTo is dereferenced here whenever the URL has [group_id]. The token is fetched on a
        // worker thread, and an empty token leaves [token] in the URL as it is.
        if (goUrl.contains("[group_id]"))
            goUrl = goUrl.replace("[group_id]", chatTo.getID());
        final String replacedUrl = BAUtil.replaceUrlParams(goUrl);
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... voids) {
                String token = BAUtil.getTokenFormServer();
                String tokenUrl;
                if (!TextUtils.isEmpty(token)) {
                    tokenUrl = replacedUrl.replace("[token]", token);
                }else {
                    tokenUrl = replacedUrl;
                }
                return tokenUrl;
            }

            @Override
            protected void onPostExecute(String url) {
                // onPostExecute runs on the UI thread and opens the web screen with the finished
                // URL.
                super.onPostExecute(url);
                Intent intent = new Intent(context, BAWebActivity.class);
                intent .setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }.execute();
    }

    public void setEditText(BAUser user) {
        // The method returns when "@name" is already anywhere in the text. Otherwise "@" is
        // appended and the cursor moved to the end, and only after that is the mention state set,
        // because that first insert's afterTextChanged clears it. isAtToUser is false at entry and
        // set back to true by insertStringToEditText.
        isAtToUser = false;
        String str = etChatInput.getText().toString();
        if (str.contains("@" + user.getName())) {
            return;
        }
        etChatInput.getText().insert(str.length(), "@");
        etChatInput.setSelection(etChatInput.getText().length());
        atSharpContent = user.getID() + ";" + user.getName();
        atSharpType = 1;
        String userName = user.getName();
        insertStringToEditText(userName + " ");
    }

    private void setDraft() {
        // A non-empty draft is stored under the chat ID and the whole map is rewritten. A recent
        // entry is also created if none exists, so the conversation shows up in recents:
        // self-device or person chat for users, and group or discuss chat for groups depending on
        // whether the type is 2. An entry that already exists is left as it is.
        if (chatTo == null)
            return;
        String draft = etChatInput.getText().toString();
        if (!TextUtils.isEmpty(draft) && chatTo != null) {
            map.put(chatTo.getID(), draft);
            BAUtil.writeDraftFile(BAUtil.mapToString(map));
            if (chatTo instanceof BAUser) {
                if (BADataHelper.getRecentByID(context, chatTo.getID(), BARecent.TYPE_PERSON_CHAT) == null) {
                    BARecent recent = new BARecent();
                    if (chatTo.getID().equals(BAIM.getInstance().getLoginInfo().getUserID()))
                        recent.setType(BARecent.TYPE_SELF_DEVICE);
                    else
                        recent.setType(BARecent.TYPE_PERSON_CHAT);
                    recent.setDate(System.currentTimeMillis());
                    recent.setId(chatTo.getID());
                    BADataHelper.updateRecent(context, recent);
                }
            } else {
                int type = ((BAGroup) chatTo).getType();
                BARecent recent = type != 2 ? BADataHelper.getRecentByID(
                        context, chatTo.getID(), BARecent.TYPE_GROUP_CHAT) : BADataHelper.getRecentByID(
                        context, chatTo.getID(), BARecent.TYPE_DISCUSS_CHAT);
                if (recent == null) {
                    recent = new BARecent();
                    if (type != 2)
                        recent.setType(BARecent.TYPE_GROUP_CHAT);
                    else
                        recent.setType(BARecent.TYPE_DISCUSS_CHAT);
                    recent.setDate(System.currentTimeMillis());
                    recent.setId(chatTo.getID());
                    BADataHelper.updateRecent(context, recent);
                }
            }
        } else {
            // An empty box removes the draft for this chat and rewrites the file.
            if (chatTo != null)
                map.remove(chatTo.getID());
            BAUtil.writeDraftFile(BAUtil.mapToString(map));
        }
    }

    private void setDeleteUI() {
        // Leaves selection mode and brings back the normal title and input bar. Callers then pass
        // the reset selecteMode to the adapter.
        selecteMode = 0;
        titleLeftFun.setVisibility(View.VISIBLE);
        titleRightFun1.setVisibility(View.VISIBLE);
        rlChatBottom.setVisibility(View.VISIBLE);
        tvDeleteMsg.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * context is cast to Activity when the popup is shown, so it must be an Activity. The first
     * item is only a colored label. Delete leaves selection mode and removes the messages through
     * BAIM and then from the adapter. Cancel clears the selection.
     */
    protected void selectDeleteDialog(final List<BAMessage> selecteMsg) {
        final BABottomPushPopupWindow deletePopup = new BABottomPushPopupWindow(context);
        View commonPopupView = deletePopup.initView(R.layout.im_popup_menu_two_select_item);
        TextView tvMsgDelete = (TextView) commonPopupView.findViewById(R.id.tv_operation_item1);
        tvMsgDelete.setTextSize(16);
        TextView tvDelete = (TextView) commonPopupView.findViewById(R.id.tv_operation_item2);
        tvDelete.setTextSize(18);
        TextView tvCancel = (TextView) commonPopupView.findViewById(R.id.tv_cancel_item);
        tvCancel.setTextSize(18);
        tvMsgDelete.setText(R.string.im_text_msg_delete);
        tvMsgDelete.setTextColor(context.getResources().getColor(
                R.color.colorPopupItemDisable));
        tvDelete.setText(R.string.im_text_delete);
        tvDelete.setTextColor(context.getResources().getColor(
                R.color.colorPopupItemConfirm));
        tvCancel.setText(R.string.im_text_cancel);
        tvCancel.setTextColor(context.getResources().getColor(
                R.color.colorPopupItemEnable));

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDeleteUI();
                adapter.setSelecteMode(selecteMode);

                BAIM.getInstance().deleteMsgs(selecteMsg);
                adapter.deleteMsgList(selecteMsg);

                deletePopup.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearSelecteMsgs();
                setDeleteUI();
                adapter.setSelecteMode(selecteMode);
                deletePopup.dismiss();
            }
        });

        deletePopup.show((Activity) context);
    }

    @Override
    protected void permissionsGranted(int requestCode) {
        super.permissionsGranted(requestCode);
        // Carries on with the action that needed the permission, once the base class reports the
        // grant. The camera path is stored the same way as in onFuncItemClick.
        switch (requestCode) {
            case CODE_CAMERA:
                capturePath = BAUtil.startTakePhoto(this, SEND_IMAGE_CAPTURE);
                break;
            case CODE_PHOTO:
                pickImage();
                break;
            case CODE_FILE:
                pickFile();
                break;
            case CODE_LOCATION:
                Intent intent = new Intent(this, BASendLocationInfoActivity.class);
                startActivityForResult(intent, SEND_LOCATION_MSG);
                break;
            case CODE_RECORD:
                Intent shootIntent = new Intent(this, BAShootActivity.class);
                startActivityForResult(shootIntent, SEND_VIDEO_FILE);
                break;
        }
    }

    @Override
    protected void permissionsDenied(int requestCode) {
        super.permissionsDenied(requestCode);
    }
}
