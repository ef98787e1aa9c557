/*
 * Shows one saved chat item. onCreate reads a BACollect from the launching intent, loads its
 * attachments from the local database, and then either finds the chat message of the first
 * attachment or builds one from the collect's own fields. initUI turns each attachment into a view
 * and appends it to ll_content in list order. Text, mention and tag attachments are merged into
 * one styled TextView per consecutive run, and the textEnd field, shared by initUI and
 * getNextTextContent, keeps a run from being drawn twice. Voice, image and video files that are
 * not on disk are queued for download, and their views are updated on the UI thread from the
 * download callbacks. The title-bar forward action passes msg to a contact picker and is shown
 * only when there is exactly one attachment.
 */
package com.norveno.im.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.norveno.im.R;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BAConfig;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.function.BAChatSmiley;
import com.norveno.im.function.BAVoicePlayer;
import com.norveno.im.ui.viewholder.BAChatMsgFileHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.ui.widget.BACopyPopupList;
import com.norveno.im.util.BABitmapUtil;
import com.norveno.im.util.BACameraUtil;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BASpeakerMode;
import com.norveno.im.util.BAStaticPath;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.filetransfer.download.BIFileDldListener;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 名    称：收藏内容Activity
 * 概    要：显示收藏的内容，可做转发。
 */
public class BACollectionContentActivity extends BABaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the launcher puts the BACollect parcelable; onCreate reads it
     * back with getParcelableExtra.
     */
    public static String     COLLECT_LIST = "collects";
    //收藏内容
    LinearLayout             ll_content;
    //本人图标
    ImageView                selfPhoto;
    //本人名称
    TextView                 userName;
    //收藏日期
    TextView                 collection_time;
    //收藏数据
    BACollect                collect;
    //收藏附件数据
    List<BAAttach>           attachs;
    //通过附件查询获取的消息
    private BAMessage        msg;
    //已显示的最后一个文本附件下标
    private int              textEnd = -1;
    /**
     * The steps run in a fixed order. The collect is read before its attachments are queried by
     * its id, and the attachments are loaded before the message lookup and initUserInfo read the
     * first one. initUserInfo assigns selfPhoto and userName before setListener attaches handlers
     * to them. Several steps read index 0, so the attachment list must hold at least one entry.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_collection_contant);

        initTitleView(findViewById(R.id.view_collectionContent_title));
        //初始化控件，显示数据
        collection_time = (TextView) findViewById(R.id.tv_collection_time);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        collect = getIntent().getParcelableExtra(COLLECT_LIST);

        // 获取收藏日期，设置显示格式
        collection_time.setText(BADateUtil.showLongTimeToString(Long.parseLong(collect.getCreateDate()) / 1000L));

        // Attachments are fetched by the collect id, and their list order is the order in which
        // their views are appended below.
        attachs = BADataHelper.getAttachs(this, collect.getId());

        // The message is looked up by the message id carried on the first attachment only.
        msg = BADataHelper.getNormalMsgByID(this, attachs.get(0).getMsgID());

        initUserInfo();

        // createMsg reads attachs, so it must run after the attachment query. The message it
        // builds is used only as the forward payload.
        if (msg == null) {//本地查不到消息时，根据收藏数据构造
            createMsg();
        }

        // initUI skips text attachments that fall inside an already rendered run, using textEnd,
        // so each run yields a single TextView.
        for (BAAttach item : attachs) {
            initUI(item);
        }
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has assigned the views, so the sender profile is read again each
        // time the screen returns to the foreground.
        updateSelfInfo();
    }

    private void setListener() {
        // onClick tells these views apart by id. Of the three, only the forward button leads to an
        // action.
        titleRightFun1.setOnClickListener(this);
        selfPhoto.setOnClickListener(this);
        userName.setOnClickListener(this);
    }

    /**
     * 模拟消息
     */
    private void createMsg() {
        // Body, sender and content type are copied from the collect, and the id comes from the
        // first attachment. Only the subject depends on the attachment type.
        msg = new BAMessage();
        msg.setBody(collect.getContent());
        msg.setId(attachs.get(0).getMsgID());
        msg.setFromID(collect.getSendID());
        msg.setContentType(collect.getContentType());
        msg.setFromName(collect.getSendName());

        // The subject follows the first attachment's type only, even when the collect holds
        // several attachments. Types with no case here, such as location (5), leave the subject
        // unset.
        switch (attachs.get(0).getType()) {
            case 0:
                msg.setSubject(getString(R.string.im_text_file));
                break;
            case 1:
                msg.setSubject(getString(R.string.im_text_folder));
                break;
            case 2:
                msg.setSubject(getString(R.string.im_text_image));
                break;
            case 3:
                msg.setSubject(getString(R.string.im_text_voice));
                break;
            case 4:
                msg.setSubject(getString(R.string.im_text_tiny_video));
                break;
            case 10001:
            case 10002:
            case 10003:
                // The subject is built from index 0 through the end of the first text run, with
                // the same mention and tag formatting used on screen. Only the plain string is
                // kept, so the clickable spans are dropped.
                SpannableStringBuilder sb = new SpannableStringBuilder();
                //包含图片或者文件以及其它
                getNextTextContent(attachs, 0, sb);
                // If the first smiley conversion throws NullPointerException, a BAChatSmiley is
                // constructed with this activity and the conversion is tried once more. A second
                // failure is not caught.
                try {
                    msg.setSubject(BAChatSmiley.getInstance().strToSmiley(sb).toString());
                } catch (NullPointerException e) {
                    new BAChatSmiley(this);
                    msg.setSubject(BAChatSmiley.getInstance().strToSmiley(sb).toString());
                }
                break;
            case 7:
                msg.setSubject("[Custom]");
                break;
            default:
                break;

        }

    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // The sender views are looked up here rather than in onCreate, so setListener and
        // updateSelfInfo depend on this method having run first.
        selfPhoto = (ImageView) findViewById(R.id.iv_collection_photo);
        userName = (TextView) findViewById(R.id.tv_collection_user_name);

        titleRightFun1.setText(getString(R.string.im_msg_forward));
        // Forwarding is offered only when the collect has exactly one attachment. With bit 0 of
        // getMsgAce set (say value 3), a single image (2) counts as a file and stays hidden, while
        // text (10003) or location (5) shows. With the bit clear (say value 2), every single type
        // except voice (3) shows.
        titleRightFun1.setVisibility(View.GONE);//默认隐藏
        if (attachs.size() == 1) {
            int fileType = attachs.get(0).getType();
            if ((BALoginInfos.getInstance().getMsgAce() & 1) != 0) {
                if (!isFile(fileType)) {
                    titleRightFun1.setVisibility(View.VISIBLE);
                }
            } else {
                if (fileType != 3) {
                    titleRightFun1.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 跟新用户信息UI
     */
    private void updateSelfInfo() {
        // The photo comes from the user found by the collect's sender id. The displayed name is
        // the collect's source field, not that user's name.
        BAUser user = BABusinessApi.getBAUserBySequenceId(collect.getSendID());//图片使用收藏内容中发送人的图标
        BAImageUtil.getInstance().setMemberItemPhoto(this, user, selfPhoto);

        //昵称使用source字段
        userName.setText(collect.getSource());
    }

    /**
     * 各种类型UI初始化流程处理
     *
     */
    private void initUI(final BAAttach attach) {
        // A 10003 attachment not already shown starts a text run, together with any mentions or
        // tags just before it. It is collected only up to the first non-text attachment.
        if (attach.getType() == 10003 && attachs.indexOf(attach) > textEnd) {
            // Link movement and Linkify.ALL make both URLs in the text and the ClickableSpans
            // added by getNextTextContent respond to taps.
            TextView textView = createTextView();
            //设置可点击连接
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            //开启链接识别
            textView.setAutoLinkMask(Linkify.ALL);
            textView.setTextColor(getResources().getColor(R.color.colorTextFocused));
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Walking back over adjacent mention (10001) and tag (10002) attachments puts them at
            // the head of the run. Example with types [10001, 10003, 10003, 2]: for index 1, start
            // drops to 0, getNextTextContent appends indices 0 to 2 and returns 2, so textEnd
            // becomes 2 and index 2 is skipped when the loop reaches it.
            int start = attachs.indexOf(attach);
            while (start > 0 && (attachs.get(start - 1).getType() == 10001 || attachs.get(start - 1).getType() == 10002)) {
                start--;
            }
            // textEnd receives the index of the run's last attachment, or the list size when the
            // run reaches the end of the list.
            textEnd = getNextTextContent(attachs, start, sb);
            // Same one-time retry after a NullPointerException as in createMsg.
            try {
                textView.setText(BAChatSmiley.getInstance().strToSmiley(sb));
            } catch (NullPointerException e) {
                new BAChatSmiley(this);
                textView.setText(BAChatSmiley.getInstance().strToSmiley(sb));
            }
            ll_content.addView(textView);
        } else if (attach.getType() == 3) {
            // Voice items reuse the left-side chat record layout, and whenever a voice item is
            // present the whole content container switches to the left bubble background.
            final View finalView = LayoutInflater.from(this).inflate(R.layout.im_chat_record_view_left, null);
            ll_content.setBackgroundResource(R.drawable.im_chat_collection_item_content_left_normal);
            final TextView lengthView = (TextView) finalView.findViewById(R.id.tv_record_length);
            final ImageView imageView = (ImageView) finalView.findViewById(R.id.iv_record_image);
            // updateVoiceView runs first, so the width and the play handler are set even before
            // the file exists. The block below then hides the length and shows a loading animation
            // in its place.
            updateVoiceView(attach, finalView, lengthView, imageView);
            if (!attach.isFileExist()) {
                lengthView.setVisibility(View.GONE);

                // The background is read back as an AnimationDrawable, so this resource has to be
                // an animation drawable or the cast throws ClassCastException.
                imageView.setBackgroundResource(R.drawable.im_custom_progress_samll_dialog);
                //loading加载动画
                AnimationDrawable a = (AnimationDrawable) imageView.getBackground();
                if (a != null) {
                    a.start();
                }
                // The download target is the recorder folder plus the file-name part of the
                // attachment name. Setting it on the attach before queuing also makes the play
                // handler use that same path.
                attach.setPath(getDownloadPath(BAStaticPath.RECORDER_FOLDER, attach.getName()));
                // Only success changes the view: it reruns updateVoiceView on the UI thread, which
                // restores the length text and the play icon. Failure and progress callbacks leave
                // the loading animation in place.
                BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
                    @Override
                    public void onDownloadFailed(BAAttach item, int errorCode) {

                    }

                    @Override
                    public void onDownloading(BAAttach item, int errorCode) {

                    }

                    @Override
                    public void onDownloadOk(final BAAttach item) {
                        Runnable updateUi = new Runnable() {
                            @Override
                            public void run() {
                                updateVoiceView(item, finalView, lengthView, imageView);
                            }
                        };
                        runOnUiThread(updateUi);
                    }
                });
            }
            ll_content.addView(finalView);
        } else if (attach.getType() == 4) {
            // Each remaining type has one builder: 4 video, 0 and 1 file or folder, 5 location, 2
            // image. Any other type adds no view, including a mention or tag that no text
            // attachment follows.
            View view = createVideoFileView(attach);
            ll_content.addView(view);
        } else if (attach.getType() == 0 || attach.getType() == 1) {
            View view = createNormalFileView(attach);
            ll_content.addView(view);
        } else if (attach.getType() == 5) {
            View view = createLocationView(attach);
            ll_content.addView(view);
        } else if (attach.getType() == 2) {
            View view = createScreenShotView(attach);
            ll_content.addView(view);
        }
    }

    /**
     * Maps the configured chat text size level to a size: 1 gives 14, 2 gives 18 and any other
     * value 16. setTextSize(float) reads the number as scaled pixels (sp).
     */
    public TextView createTextView() {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int textSize = BAConfig.getInstance().getChatTextSize();
        switch (textSize) {
            case 1:
                textSize = 14;
                break;
            case 2:
                textSize = 18;
                break;
            default:
                textSize = 16;
                break;
        }

        tv.setTextSize(textSize);
        return tv;
    }

    @Override
    public void onClick(View v) {
        // The photo and name branches are empty, so only the forward button id triggers anything.
        int id = v.getId();
        if (id == R.id.tv_title_right_fun1) {
            selectForwardDialog();
        } else if (id == R.id.tv_user_name) {
        } else if (id == R.id.iv_user_photo) {
        }
    }

    /**
     * Builds a bottom popup with two forward targets, taken from im_forward_array, and a cancel
     * item. The first target opens the organization contact list and the second the group list.
     * Each passes msg under the forwardMsg key, so the array must hold at least two entries.
     */
    private void selectForwardDialog() {
        final String[] forwardArray = getResources().getStringArray(R.array.im_forward_array);
        final BABottomPushPopupWindow forwardPopup = new BABottomPushPopupWindow(this);
        View view = forwardPopup.initView(R.layout.im_popup_menu_two_select_item);
        TextView operationItem1 = (TextView) view.findViewById(R.id.tv_operation_item1);
        operationItem1.setTextSize(18f);
        TextView operationItem2 = (TextView) view.findViewById(R.id.tv_operation_item2);
        operationItem2.setTextSize(18f);
        TextView cancelItem = (TextView) view.findViewById(R.id.tv_cancel_item);
        cancelItem.setTextSize(18f);
        operationItem1.setText(forwardArray[0]);
        operationItem1.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
        operationItem2.setText(forwardArray[1]);
        operationItem2.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
        cancelItem.setText(R.string.im_text_cancel);
        cancelItem.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        operationItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BACollectionContentActivity.this, BAContactOrgListActivity.class);
                intent.putExtra("forwardMsg", msg);//转发消息
                startActivity(intent);
                forwardPopup.dismiss();
            }
        });
        operationItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BACollectionContentActivity.this, BAContactGroupListActivity.class);
                // The group picker receives an empty contactID and contactType 5 along with the
                // message, then the popup is dismissed after the activity starts.
                intent.putExtra("contactID", new String());
                intent.putExtra("contactType", 5);
                intent.putExtra("forwardMsg", msg);//转发消息
                BACollectionContentActivity.this.startActivity(intent);
                forwardPopup.dismiss();
            }
        });
        cancelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardPopup.dismiss();
            }
        });
        forwardPopup.show(this);
    }


    /**
     * 根据BAAttach创建相应的位置信息布局
     *
     * @param attach 文件的对象信息
     * @return 相应文件的布局
     */
    private View createLocationView(final BAAttach attach) {
        View locationView = LayoutInflater.from(this).inflate(R.layout.im_chat_msg_location, null);

        locationView.setBackgroundColor(Color.WHITE);
        TextView locationTitle = (TextView) locationView.findViewById(R.id.tv_chat_location);

        TextView locationDesc = (TextView) locationView.findViewById(R.id.iv_chat_loc_title);
        ImageView locationImg = (ImageView) locationView.findViewById(R.id.iv_chat_loc_icon);
        locationImg.setImageResource(R.drawable.im_msg_loc_icon);
        // The attachment name holds ';'-separated parts: latitude, longitude, display name and an
        // optional description. Example: "1.5;2.5;Name;Desc" shows Name as the title and Desc
        // below it. At least three parts are required, or cc[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] cc = attach.getName().split(";");
        locationTitle.setText(cc[2]);
        // Copying the parts into a fixed four-slot array, with an empty fourth slot by default,
        // lets the click handler always read a description.
        final String[] coords = new String[]{cc[0], cc[1], cc[2], ""};
        if (cc.length > 3) {
            locationDesc.setText(cc[3]);
            coords[3] = cc[3];
        }
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are parsed only on tap, so a non-numeric part throws
                // NumberFormatException then, not while the view is built. cc[0] is passed as
                // latitude and cc[1] as longitude.
                LatLonPoint p = new LatLonPoint(Double.valueOf(coords[0]), Double.valueOf(coords[1]));
                // In PoiItem's (id, point, title, snippet) order, the description goes in as the
                // title and the display name as the snippet.
                PoiItem item = new PoiItem("", p, coords[3], coords[2]);

                Intent intent = new Intent(BACollectionContentActivity.this, BALocationInfoActivity.class);
                intent.putExtra("Location", item);
                BACollectionContentActivity.this.startActivity(intent);
            }
        });

        // No copy text is given here. The copy entry is added only when the view passed in is a
        // TextView.
        setMsgPopup(locationView, null);

        return locationView;
    }

    /**
     * 根据BAAttach更新语音Item的信息
     *
     * @param attach     当前语音Item对应的文件信息
     * @param voiceView  当前语音Item对应的View
     * @param lengthView 显示语音长度的TextView
     * @param imageView  显示语音播放的ImageView
     */
    private void updateVoiceView(final BAAttach attach, final View voiceView, final TextView lengthView, final ImageView imageView) {
        // Duration in seconds comes from extraData when present, otherwise from the recorded file
        // at attach.getPath(). A non-numeric extraData makes Integer.valueOf throw
        // NumberFormatException.
        int length;
        String s = attach.getExtraData();
        if (!TextUtils.isEmpty(s)) {
            length = Integer.valueOf(s); //秒
        } else {
            length = BAUtil.getRecordFileDuration(attach.getPath());
        }
        //时长越长，layout越长，最长按90秒计算
        int layoutLength = length > 90 ? 90 : length;
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(BAUtil.dp2px(this, 60 + layoutLength * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
        voiceView.setLayoutParams(vlp);
        lengthView.setVisibility(View.VISIBLE);
        // The length label and play icon are set only when the file is on disk. Otherwise the
        // caller's loading state stays until the download callback calls this method again.
        if (attach.isFileExist()) {
            lengthView.setGravity(Gravity.START);
            lengthView.setTextColor(getResources().getColor(R.color.colorTextFocused));
            imageView.setBackgroundResource(R.drawable.im_chat_to_voice_playing_f3_left);
            lengthView.setText(String.valueOf(length) + "\"");   //显示秒数
        }
        // On each tap, audio goes to the receiver when the earphone setting is on and to the
        // speaker otherwise. Then the shared player starts or stops this file, with imageView as
        // its animated indicator.
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final BASpeakerMode speakerMode = new BASpeakerMode(BACollectionContentActivity.this);
                boolean isHeadsetConfig = BAIM.getInstance().getEarphoneConfig();
                if (isHeadsetConfig) {  //if headset config true
                    speakerMode.setToReceiver();
                } else {
                    speakerMode.setToSpeaker();
                }

                BAVoicePlayer.getInstance().init(BACollectionContentActivity.this);
                BAVoicePlayer.getInstance().startOrStopPlay(imageView, attach.getPath(), 0);
            }
        });
    }

    /**
     * 提示信息点击事件，actionMenu
     *
     * @param view  被操作的view
     * @param spans span文本
     */
    public void setMsgPopup(final View view, final SpannableStringBuilder spans) {
        // Registers a BACopyPopupList menu on view. A copy entry is added only when view is a
        // TextView, and choosing it puts spans on the clipboard as plain text and shows a toast.
        // In this class it is called only from createLocationView.
        final List<String> popupMenuItemList = new ArrayList<String>();
        if (view instanceof TextView) {

            popupMenuItemList.add(this.getString(R.string.im_msg_copy));
        }
        BACopyPopupList copyPopupWindow = new BACopyPopupList();
        copyPopupWindow.init(this, view, popupMenuItemList, new BACopyPopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position) {
                if (BACollectionContentActivity.this.getString(R.string.im_msg_copy).equals(popupMenuItemList.get(position))) {
                    ClipboardManager cmb = (ClipboardManager) BACollectionContentActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", spans));
                    Toast.makeText(BACollectionContentActivity.this, BACollectionContentActivity.this.getString(R.string.im_toast_msg_copyremind), Toast.LENGTH_SHORT).show();

                } else if (getString(R.string.im_msg_forward).equals(popupMenuItemList.get(position))) { //转发消息
                } else if (BACollectionContentActivity.this.getString(R.string.im_msg_more).equals(popupMenuItemList.get(position))) {   //选择消息
                }
            }
        });

        // The menu's indicator arrow is 16 dp wide and 8 dp high, in dark gray.
        copyPopupWindow.setIndicatorView(copyPopupWindow.getDefaultIndicatorView(copyPopupWindow.dp2px(16f),
                copyPopupWindow.dp2px(8f), Color.DKGRAY));
    }

    /**
     * 根据BAAttach创建相关文件的截屏布局
     *
     * @param attach 文件的对象信息
     * @return 相关文件的截屏布局
     */
    private View createScreenShotView(final BAAttach attach) {
        // Shows a default placeholder until the image is loaded. An existing file is loaded at
        // once. A missing one is downloaded into the attachment folder, then loaded or marked
        // failed from the callbacks.
        final GifImageView screenshotImage = new GifImageView(this);
        screenshotImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        screenshotImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        screenshotImage.setImageResource(R.drawable.im_image_default);
        if (attach.isFileExist()) {
            Runnable updateUi = new Runnable() {
                @Override
                public void run() {
                    loadImage(screenshotImage, attach);
                }
            };
            // runOnUiThread runs the action immediately when called on the UI thread, as it is
            // during onCreate, so an existing image loads before the view is added.
            runOnUiThread(updateUi);
        } else {
            attach.setPath(getDownloadPath(BAStaticPath.ATTACH_FOLDER, attach.getName()));
            BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
                @Override
                public void onDownloadFailed(BAAttach item, int errorCode) {
                    Runnable updateUi = new Runnable() {
                        @Override
                        public void run() {
                            screenshotImage.setImageResource(R.drawable.im_image_load_failed);
                        }
                    };
                    runOnUiThread(updateUi);
                }

                @Override
                public void onDownloading(BAAttach item, int errorCode) {

                }

                @Override
                public void onDownloadOk(final BAAttach item) {
                    Runnable updateUi = new Runnable() {
                        @Override
                        public void run() {
                            loadImage(screenshotImage, item);
                        }
                    };
                    runOnUiThread(updateUi);
                }
            });
        }

        screenshotImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Existence is checked at tap time, so a tap after a finished download opens the
                // file in an external image viewer through a file Uri. Before that, a toast is
                // shown.
                if (attach.isFileExist()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(attach.getPath())), "image/*");
                    startActivity(intent);
                } else {
                    BAUtil.showToast(BACollectionContentActivity.this, R.string.im_file_not_download_or_not_exist);
                }

            }
        });

        return screenshotImage;
    }

    /**
     * 根据BAAttach创建相关文件的视频布局
     *
     * @param attach 文件的对象信息
     * @return 相关文件的视频布局
     */
    private View createVideoFileView(final BAAttach attach) {
        // Shows a rounded video thumbnail. The play icon stays hidden until a thumbnail is shown
        // for an existing file or a download completes.
        View view = LayoutInflater.from(this).inflate(R.layout.im_chat_video_view, null);
        final ImageView videoFile = (ImageView) view.findViewById(R.id.img_chat_item_video);

        final ImageView videoStart = (ImageView) view.findViewById(R.id.img_video_start);
        if (attach.isFileExist()) {
            // The thumbnail is built before the posted action runs. The action opens the file only
            // to check that available() reports bytes, and shows the failed image for a
            // zero-length file or an empty thumbnail. The stream is closed in finally whatever the
            // outcome.
            final Bitmap videoBm = BACameraUtil.getInstance().createVideoThumbnail(attach.getPath());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(attach.getPath());
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        if (fis.available() > 0 && !BAImageUtil.isEmptyBitmap(videoBm)) {
                            videoFile.setImageBitmap(BAImageUtil.GetRoundedCornerBitmap(BACollectionContentActivity.this, videoBm));
                            videoStart.setVisibility(View.VISIBLE);
                        } else {
                            videoFile.setImageResource(R.drawable.im_image_load_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        BAUtil.closeQuietly(fis);
                    }
                }
            });
        } else {
            videoFile.setImageResource(R.drawable.im_image_default);
            // A missing file is downloaded into the attachment folder. Progress keeps the
            // placeholder, failure shows the failed image, and success shows the play icon plus a
            // thumbnail when one can be built.
            attach.setPath(getDownloadPath(BAStaticPath.ATTACH_FOLDER, attach.getName()));
            BAFileDLManager.getInstance().addDownloadFile(attach, new BIFileDldListener() {
                @Override
                public void onDownloading(BAAttach item, int errorCode) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    videoFile.setImageResource(R.drawable.im_image_default);
                                }
                            };
                            BACollectionContentActivity.this.runOnUiThread(r);
                        }
                    });
                }

                @Override
                public void onDownloadFailed(BAAttach item, int errorCode) {
                    BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    videoFile.setImageResource(R.drawable.im_image_load_failed);
                                }
                            };
                            BACollectionContentActivity.this.runOnUiThread(r);
                        }
                    });
                }

                @Override
                public void onDownloadOk(final BAAttach item) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            videoStart.setVisibility(View.VISIBLE);
                            Bitmap bitmap = BACameraUtil.getInstance().createVideoThumbnail(item.getPath());
                            if (!BAImageUtil.isEmptyBitmap(bitmap)) {
                                videoFile.setImageBitmap(BAImageUtil.GetRoundedCornerBitmap(BACollectionContentActivity.this, bitmap));
                            }
                        }
                    };
                    BACollectionContentActivity.this.runOnUiThread(r);
                }
            });
        }
        view.setBackgroundResource(R.drawable.im_msg_attach_file_background);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player receives the local path under PLAY_SWITCH_MOVIE. Without the file, a
                // toast is shown instead.
                if (attach.isFileExist()) {
                    Intent intent = new Intent(BACollectionContentActivity.this, BAPlayVideoActivity.class);
                    intent.putExtra("PLAY_SWITCH_MOVIE", attach.getPath());
                    startActivity(intent);
                } else {
                    BAUtil.showToast(BACollectionContentActivity.this, R.string.im_file_not_download_or_not_exist);
                }
            }
        });

        return view;
    }

    /**
     * 根据BAAttach创建相关文件的布局
     *
     * @param attach 新建的BAAttach对象
     * @return 文件相关布局
     */
    private View createNormalFileView(final BAAttach attach) {
        // Builds a file or folder row whose status text follows attach.getStatus. For some
        // statuses it registers a download or upload listener keyed by the attachment id, so later
        // transfer events update this row.
        View view = LayoutInflater.from(this).inflate(R.layout.im_chat_msg_content_file, null);
        final BAChatMsgFileHolder holder = BAChatMsgFileHolder.init(view);
        // Folders (type 1) get the fixed folder icon. Other files get an icon chosen from the file
        // name.
        if (attach.getType() != 1) {
            holder.fileIcon.setImageResource(BAFileUtil.getFileIconByName(this, attach.getName()));
        } else {
            holder.fileIcon.setImageResource(R.drawable.im_file_folder);
        }
        holder.fileName.setText(attach.getName());
        holder.fileName.setMaxWidth(BAUtil.dp2px(this, 120));

        String strLength = String.valueOf(attach.getSize());
        holder.fileSize.setText(BAFileUtil.changFileSizeToString(strLength));
        holder.fileProgress.setVisibility(View.GONE);
        // The bar starts hidden with a maximum of 100, so the percent values from the callbacks
        // map directly onto it.
        holder.fileProgress.setMax(100);

        // Every upload and download callback posts its change to the UI thread. Progress shows the
        // bar with an "NN%" label, and success or failure hides the bar and sets a final status
        // text.
        final BIFileULDListener uploadDelegate = new BIFileULDListener() {
            @Override
            public void onUploadFailed(BAAttach item, int errorCode) {
                BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.fileProgress.setVisibility(View.GONE);
                        holder.fileStatus.setText(R.string.im_text_upload_failed);
                    }
                });
            }

            @Override
            public void onUploading(final BAAttach item, final int percent) {
                BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.fileProgress.setVisibility(View.VISIBLE);
                        holder.fileStatus.setText(String.valueOf(percent).concat("%"));
                        holder.fileProgress.setProgress(percent);
                    }
                });
            }

            @Override
            public void onUploadOk(BAAttach item) {
                BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.fileProgress.setVisibility(View.GONE);
                        holder.fileStatus.setText(R.string.im_text_upload_ok);
                    }
                });
            }
        };

        final BIFileDldListener delegate = new BIFileDldListener() {
            @Override
            public void onDownloadFailed(BAAttach item, int errorCode) {
                BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.fileProgress.setVisibility(View.GONE);
                        holder.fileStatus.setText(R.string.im_text_download_failed);
                    }
                });
            }

            @Override
            public void onDownloading(final BAAttach item, final int percent) {
                BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.fileProgress.setVisibility(View.VISIBLE);
                        holder.fileStatus.setText(String.valueOf(percent).concat("%"));
                        holder.fileProgress.setProgress(percent);
                    }
                });
            }

            @Override
            public void onDownloadOk(BAAttach item) {
                BACollectionContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.fileProgress.setVisibility(View.GONE);
                        holder.fileStatus.setText(R.string.im_text_downloaded);
                    }
                });
            }
        };

        int statusTextId;
        // Status 2 and any unlisted value, such as 0, get the download listener. Statuses 3 and 5
        // get the upload listener. Statuses 1 and 4 register nothing, so their text never changes
        // while the screen is open.
        if (attach.getStatus() == 2) {//下载失败
            statusTextId = R.string.im_text_download_failed;
            BAFileDLManager.getInstance().addListener(attach.getId(), delegate);
        } else if (attach.getStatus() == 1) {//已下载
            statusTextId = R.string.im_text_downloaded;
        } else if (attach.getStatus() == 4) {//已发送
            statusTextId = R.string.im_text_sent;
        } else if (attach.getStatus() == 5) { //发送失败
            statusTextId = R.string.im_text_sent_failed;
            BAFileULManager.getInstance().addListener(attach.getId(), uploadDelegate);
        } else if (attach.getStatus() == 3) {   //未发送
            statusTextId = R.string.im_text_not_sent;
            BAFileULManager.getInstance().addListener(attach.getId(), uploadDelegate);
        } else {
            statusTextId = R.string.im_text_not_downloaded;
            BAFileDLManager.getInstance().addListener(attach.getId(), delegate);
        }
        view.setBackgroundResource(R.drawable.im_msg_attach_file_background);
        holder.fileStatus.setText(statusTextId);
        holder.fileDivider.setVisibility(View.VISIBLE);

        // Tapping any file row, whatever its status, opens the detail screen with this attachment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BACollectionContentActivity.this, BAAttachDetailActivity.class);
                intent.putExtra("attach", attach);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * 显示图片,判断图片是否是动画的gif
     *
     * @param imageView     显示图片的ImageView
     * @param message       对应的附件对象
     */
    private void loadImage(GifImageView imageView, BAAttach message) {
        // Paths of 4 characters or fewer are ignored and the placeholder stays. Otherwise the last
        // three characters decide: "a.gif" ends in "gif" and is loaded by URI so GifImageView can
        // animate it. A mixed-case ending such as "Gif", or any other extension, is decoded to a
        // bitmap with the 200 and 150 arguments.
        String path = message.getPath();
        if (path.length() > 4) {
            String sub = path.substring(path.length() - 3);
            if ("gif".equals(sub) || "GIF".equals(sub)) {
                imageView.setImageURI(Uri.fromFile(new File(message.getPath())));
            } else {
                Bitmap bitmap = BABitmapUtil.getBitmap(message.getPath(), 200, 150);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Appends to sb the consecutive run of text (10003), mention (10001) and tag (10002)
     * attachments that starts at index, recursing once per attachment. It returns the index of the
     * last attachment appended. It returns index - 1 when the attachment at index is not
     * text-like, and index itself when index is outside the list, which is the list size when a
     * run reaches the end. Example: types [10003, 10001, 2] from 0 appends two items and returns
     * 1.
     */
    private int getNextTextContent(List<BAAttach> tmpAttachs, int index, SpannableStringBuilder sb) {
        if (tmpAttachs != null && tmpAttachs.size() > index && index >= 0) {
            final BAAttach attach = tmpAttachs.get(index);
            if (attach.getType() == 10003) {
                // Text is appended unchanged; the callers convert smiley codes in it afterwards.
                sb.append(attach.getName()); //包含微笑表情
                return getNextTextContent(tmpAttachs, index + 1, sb);
            } else if (attach.getType() == 10001 || attach.getType() == 10002) {
                // The name holds an id before the first ';' and a label after it. The label goes
                // after "@" for a mention or "#" for a tag, with a space on each side. Example:
                // "7;abc" as a mention appends " @abc ". With no ';', indexOf returns -1 and the
                // whole name becomes the label.
                final String aInfo = attach.getName();
                sb.append(" ");
                String s;
                final int color;
                final boolean isUnderLine;
                if (attach.getType() == 10001) {
                    s = "@";
                    s += aInfo.substring(aInfo.indexOf(";") + 1);
                    color = Color.BLUE;
                    isUnderLine = false;
                } else {
                    s = "#";
                    s += aInfo.substring(aInfo.indexOf(";") + 1);
                    color = 0xFF05A4CB;
                    isUnderLine = true;
                }
                // After this append the label is the last s.length() characters, which is the
                // range the span covers. The exclusive flags keep text appended later from taking
                // on its style.
                sb.append(s);
                //@ui re-draw, 重绘@ui样式
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Only mentions react to a tap. The part of the name before the first ';'
                        // is passed on as the user id, or the whole name when there is no ';'.
                        // Tags (10002) draw as links but do nothing when tapped.
                        if (attach.getType() == 10001) {
                            int sep = aInfo.indexOf(";");
                            BABusinessApi.goUserDetailActivity(BACollectionContentActivity.this, sep >= 0 ? aInfo.substring(0, sep) : aInfo);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The base call sets the default link paint first. The color and underline
                        // are then overridden: mentions draw in blue with no underline, and tags
                        // in the fixed color value with an underline.
                        super.updateDrawState(ds);
                        ds.setColor(color);//设置超链接的颜色
                        ds.setUnderlineText(isUnderLine);//有无下划线
                    }
                }, sb.length() - s.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(" ");
                return getNextTextContent(tmpAttachs, index + 1, sb);
            } else {
                // The attachment at index is not text-like, so the previous index was the last one
                // in the run.
                return index - 1;
            }
        } else {
            return index;
        }
    }

    /**
     * 生成附件在本地目录中的保存路径，只取附件名中的文件名部分
     *
     * @param folder 保存目录
     * @param name   附件名
     * @return 保存路径
     */
    private static String getDownloadPath(String folder, String name) {
        // Only the last path component of the name is kept: folder "d/" with name "x/y/v.amr"
        // gives "d/v.amr". No separator is added between folder and name, and a null name is
        // joined as the text "null".
        if (name == null) {
            return folder + name;
        }
        return folder + new File(name).getName();
    }

    /**
     * 判断附件类型是否为文件类
     *
     * @param contentType 附件类型
     * @return true:既不是文本也不是位置
     */
    private boolean isFile(int contentType) {
        // Only text (10003) and location (5) count as non-file. Every other code returns true,
        // including mentions, tags and unknown types.
        boolean isFile = true;
        if (contentType == 10003 || contentType == 5) {
            isFile = false;
        }
        return isFile;
    }
}
