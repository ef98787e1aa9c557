/*
 * Static helpers for the chat screens: they parse message content wrapped in protocol markers
 * (images, files, voice) into local paths, file names, durations and list item types, build
 * download URLs, and upload attachments as multipart POSTs on a worker thread. Uploads run
 * uploadFile, then postFile, then httpPostFile, and the result is reported through
 * IMChatSendMsgAction as either a send or a failure notice. Forwarding sets a static callback on
 * MOAChoosePersonActivity before starting it, and that callback posts a rebuilt message model to
 * the caller's Handler. Static state is shared with other classes: the lazily created downloader
 * below and the gallery list in SelectPhotosAction.tempSelectBitmap.
 */
package com.quaralia.mobileim.action;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.GetUserLoginStatusTask;
import com.quaralia.mobileim.utils.DateUtils;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOAMessagePushAction;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmContactsFragment;
import com.quaralia.mobileoa.frgs.FrmMainAppFragment;
import com.quaralia.mobileoa.frgs.FrmMessage2AlertsFragment;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * IM聊天业务
 */
public class IMChatAction {
    /**
     * Shared downloader created on the first download call and reused by every later call,
     * together with the Context it was first built with.
     */
    public static IMDownloadFile downloadFile;

    /**
     * Builds the four main tabs in display order (reminders, apps, contacts, IM messages); each
     * call creates new fragment instances.
     */
    public static FrmTabIconModel[] getTabIconModel() {
        FrmTabIconModel oamodel = new FrmTabIconModel("提醒", R.drawable.moa_tab_remind_normal,
                R.drawable.moa_tab_remind_selected, new FrmMessage2AlertsFragment());
        FrmTabIconModel appModel = new FrmTabIconModel("应用", R.drawable.moa_tab_app_normal,
                R.drawable.moa_tab_app_selected, new FrmMainAppFragment());
        FrmTabIconModel contactsModel = new FrmTabIconModel("通讯录", R.drawable.moa_tabbar_contacts_normal,
                R.drawable.moa_tabbar_contacts_selected, new FrmContactsFragment());
        FrmTabIconModel imeModel = new FrmTabIconModel("微消息", R.drawable.moa_tab_dialog_normal,
                R.drawable.moa_tab_dialog_selected, new IMChatFragment());
        return new FrmTabIconModel[] {
                oamodel, appModel, contactsModel, imeModel
        };
    }

    /**
     * 隐藏软键盘
     * 
     * @param context
     * @param view
     */
    public static void hideKeyBoard(Context context, View view) {
        // The keyboard is hidden for whichever window the given view is attached to, so the view
        // must currently be attached or its window token will not match.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Height in pixels as reported by the default display's metrics for this activity's window
     * manager.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 设置本地相册图片
     * 
     * @param chatList
     * @param position
     * @return
     */
    public static int setGalleryImages(List<IMChatMsgModel> chatList, int position) {
        // Collects, in chat order, every image message whose local file exists, and returns the
        // clicked image's index within that gallery list. Example: for messages [image, text,
        // image] with all files present and position 2, index becomes 0 at i=0 and 1 at i=2, so 1
        // is returned and both images are queued.
        List<ImageItem> hasSelectImageItem = new ArrayList<ImageItem>();// 所有图片信息

        // Stays -1 when no existing image sits at or before position, and this value tells the
        // caller to show nothing.
        int index = -1;
        for (int i = 0, count = chatList.size(); i < count; i++) {

            IMChatMsgModel msgModel = chatList.get(i);
            if (hasPic(msgModel.content)) {

                String localPath = getLocalPathFromContent(msgModel.content);
                // A missing file at the clicked position aborts the whole scan with -1, while a
                // missing file elsewhere is just left out of the gallery.
                if (!new File(localPath).exists()) {

                    if (i == position) {
                        index = -1;
                        break;
                    } else {
                        continue;
                    }
                }

                // Only images up to and including the clicked one move the index, but images after
                // it are still added so the viewer can page forward.
                if (i <= position) {
                    index++;
                }

                ImageItem item = new ImageItem();
                item.imagePath = localPath;
                item.type = 1;
                hasSelectImageItem.add(item);
            }
        }

        // On failure the collected items are discarded and the shared list is left as it was; on
        // success the shared list is emptied first, so it holds exactly this chat's images.
        if (index == -1) {
            hasSelectImageItem.clear();
        } else if (!SelectPhotosAction.tempSelectBitmap.isEmpty()) {
            SelectPhotosAction.tempSelectBitmap.clear();
        }
        // SelectPhotosAction.tempSelectBitmap is static, so the photo viewer opened afterwards
        // reads this list directly.
        SelectPhotosAction.tempSelectBitmap.addAll(hasSelectImageItem);
        return index;
    }

    /**
     * 获取通知栏高度
     * 
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 获取本地聊天缓存的目录地址
     * 
     * @return
     */
    public static String getImCachePath() {
        // Per-user cache folder under the app storage path, keyed by the configured user guid; the
        // folder is created on every call, so callers can write into the returned path straight
        // away.
        String storePath = AppUtil.getStoragePath() + "/im/"
                + FrmDBService.getConfigValue("MOA_KEY_UserGuid") + "/";
        IOHelp.FoldCreate(storePath);
        return storePath;
    }

    /**
     * 获取当前用户登录状态
     * 
     * @param chatType
     *            请求方式
     * @param nameOrGuid
     * @param callBack
     */
    public static void getUserLoginStatus(int chatType, String nameOrGuid,
            BaseTask.BaseTaskCallBack callBack) {
        // The name-or-guid field must be set before start() so the task sees it when it runs.
        GetUserLoginStatusTask task = new GetUserLoginStatusTask(chatType,
                callBack);
        task.useridorname = nameOrGuid;
        task.start();
    }

    /**
     * 获取聊天历史信息
     * 
     * @param chatUserId
     * @param page
     * @return
     */
    public static List<IMChatMsgModel> getChatData(String chatUserId, int page,
            String ingoreId) {
        // Delegates to the database helper with an empty second filter and false, so paging and
        // the ignored id are the only inputs the caller controls.
        return ImDBFrameUtil.getImessageByGuid(chatUserId, "", page, false,
                ingoreId);
    }

    /**
     * 转发信息
     * 
     * @param context
     * @param model
     * @param cilckHandler
     */
    public static void goChoosePersonActivity(final Context context,
            final IMChatMsgModel model, final Handler cilckHandler) {

        String content = model.content;
        // 0：普通文字 1：发图片 2：其它文件 3：语音
        int msgType = 0;

        // Works out the forward type: 1 for a pure image, 0 for text (including text that has an
        // image embedded in it), 2 for a file and 3 for voice; anything else is forwarded as plain
        // text.
        if ("0".equals(model.msgtype) && hasPic(content)) {

            // A pure image both ends with the closing marker and has its only opening marker at
            // index 0; only then is the content reduced to the local image path.
            if (content.endsWith(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_)
                    && content.lastIndexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE) == 0) {
                msgType = 1;
                content = getLocalPathFromContent(content);
            } else {
                msgType = 0;
                // Mixed text and image: the first marker-wrapped image segment is cut out, and
                // every copy of that exact segment is replaced with the "[图片]" placeholder text.
                content = content.replace((content.substring(
                        content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE),
                        content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_) + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_
                                .length())), "[图片]");

            }

        } else if ("1".equals(model.msgtype)) {
            // Type "1" messages carry a duration only when they are voice, so an empty duration
            // means a plain file; content is reduced to the bare file name.
            msgType = TextUtils.isEmpty(model.duration) ? 2 : 3;
            content = getFileNameFromContent(content);
        }

        Intent i = new Intent(context, MOAChoosePersonActivity.class);
        i.putExtra("Choose_Tag_Single", content);
        i.putExtra("MsgType", msgType);
        final int finalMsgType = msgType;
        final String finalMessage = content;
        // The chooser reports the picked person through this static callback, so it must be
        // assigned before startActivity and is replaced by each new forward.
        MOAChoosePersonActivity.singleCheckCallBack = new MOAChoosePersonActivity.SingleCheckCallBack() {
            @Override
            public void singleCheckCallBack(String webguid,
                    MOAUserModel userModel) {// 点击回调
                String senderId = IMBaseInfo.getUserSequenceId();
                // Picking yourself only shows a toast, and nothing is posted to the handler.
                if (senderId.equals(userModel.SequenceId)) {
                    EpointToast.showShort(context, "您无法与自己聊天");
                    return;
                }
                String userId = userModel.SequenceId;
                Message msg = cilckHandler.obtainMessage();
                // 获取当前会话体
                IMChatMsgModel msgModel = getMsgModel(senderId, userId, "0");
                msgModel.msgtype = model.msgtype;
                if (finalMsgType == 0) {// 普通文字
                    msgModel.content = finalMessage;
                    msg.obj = msgModel;
                    msg.what = 7;
                } else if (finalMsgType == 1) {// 图片
                    msgModel.content = IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE
                            + finalMessage + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_;
                    msg.obj = msgModel;
                    msg.what = 8;
                } else {// 普通文件或语音
                    msgModel.duration = model.duration;
                    msgModel.filesize = model.filesize;
                    if (TextUtils.isEmpty(msgModel.duration)) {
                        msgModel.content = IM_CONSTANT.JESONPRO.PROTOCOL_FILE
                                + finalMessage + IM_CONSTANT.JESONPRO.PROTOCOL_FILE_;
                    } else {
                        msgModel.content = IM_CONSTANT.JESONPRO.PROTOCOL_RECORD
                                + finalMessage + IM_CONSTANT.JESONPRO.PROTOCOL_RECORD_;
                    }
                    msg.obj = msgModel;
                    msg.what = 9;
                }
                // handleMessage is called directly, so the message is handled at once on the
                // callback's thread rather than queued; what 7, 8 and 9 select text, image and
                // file or voice.
                cilckHandler.handleMessage(msg);

            }

        };
        // The content and type extras let the chooser show what is being forwarded.
        context.startActivity(i);
    }

    /**
     * 忽略这些信息并发送省略信息
     * 
     * @param chatList
     *            信息集合
     * @param senderId
     * @param sendMsgAction
     *            聊天发送 Action
     */
    public static void ignoreMsg(List<IMChatMsgModel> chatList,
            String senderId, IMChatSendMsgAction sendMsgAction) {
        for (IMChatMsgModel item : chatList) {
            ignoreMsg(item, senderId, sendMsgAction);
        }
    }

    /**
     * 忽略这些信息并发送省略信息
     * 
     * @param item
     *            信息
     * @param senderId
     * @param sendMsgAction
     *            聊天发送 Action
     */
    public static void ignoreMsg(IMChatMsgModel item, String senderId,
            IMChatSendMsgAction sendMsgAction) {
        // Only items still marked "0" are reported, and they are flipped to "1" first, so calling
        // this again on the same item sends nothing.
        if ("0".equals(item.isshow)) {
            item.isshow = "1";
            // In one-to-one chat ("0") the report goes back to the original sender; for other chat
            // types it uses the receiver id, which is the group or room.
            String receiverId = "0".equals(item.chattype) ? item.sender_userid
                    : item.receiver_userid;
            sendMsgAction.reportMsg(item.chattype, item.msgid, receiverId,
                    senderId, "2", item.sendtime);
        }
    }

    /**
     * 收到消息后的通知提醒
     */
    public static void notifi() {
        MOASetMessagePushModel messagePush = MOAMessagePushAction.getMessagePushSet();
        if (messagePush.isNotifhyEnable()) {
            Context context = AppUtil.getApplicationContext();
            Intent intent = new Intent();
            intent.setClass(context, MOAMainActivity.class);
            // A unique action makes each Intent differ in action, so PendingIntent matching, which
            // compares actions, does not hand back one created earlier.
            intent.setAction(System.currentTimeMillis() + "");
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 3 together with flags 0 means an existing PendingIntent matching this
            // Intent would be reused as is.
            PendingIntent pi = PendingIntent.getActivity(context, 3, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            builder.setAutoCancel(true).setContentTitle("您有新的未读消息")
                    .setContentIntent(pi).setContentText("打开应用查看")
                    .setTicker("您有新的未读消息").setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.img_icon_chat)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

            Notification noti = builder.build();
            // Sound and vibration combined use DEFAULT_ALL; with neither enabled, defaults keep
            // whatever builder.build() produced.
            if (messagePush.isSoundEnable() && messagePush.isVibaEnable()) {
                noti.defaults = Notification.DEFAULT_ALL;
            } else if (messagePush.isSoundEnable()) {
                noti.defaults = Notification.DEFAULT_SOUND;
            } else if (messagePush.isVibaEnable()) {
                noti.defaults = Notification.DEFAULT_VIBRATE;
            }

            // Assigning the flags replaces any flags the builder set, leaving only auto-cancel.
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            // Notification id 3 is fixed, so each new message replaces the previous notification
            // instead of stacking.
            nm.notify(3, noti);
        }
    }

    /**
     * 获取对象
     * 
     * @return
     */
    public static IMChatMsgModel getMsgModel(String senderId,
            String receiverId, String chattype) {
        IMChatMsgModel model = new IMChatMsgModel();
        // 生成消息Id
        model.msgid = UUID.randomUUID().toString().replace("-", "");
        model.sender_userid = senderId;
        model.sendtime = DateUtils.getDate();// 当前时间
        model.receiver_userid = receiverId;
        model.isshow = "1";
        model.issend = "";
        model.filestate = "3"; // 文件状态
        model.chattype = chattype;
        return model;
    }

    /**
     * 注册接收聊天信息的接收者
     * 
     * @param uiDataReceiver
     * @param context
     */
    public static void registReceiveChatMsg(UIDataReceiver uiDataReceiver,
            Context context) {
        // A null receiver is ignored, so callers can pass one that was never created.
        if (uiDataReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UIDataReceiver.ActionName);
            context.registerReceiver(uiDataReceiver, filter);
        }
    }

    /**
     * 取消注册接收聊天信息的接收者
     * 
     * @param uiDataReceiver
     * @param currentActivity
     */
    public static void unregistReceiveChatMsg(UIDataReceiver uiDataReceiver,
            Context currentActivity) {
        if (uiDataReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case and any other exception are only logged.
            try {
                currentActivity.unregisterReceiver(uiDataReceiver);// 取消注册广播
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 复制信息到系统剪贴板
     * 
     * @param msg
     * @param context
     */
    public static void copy(String msg, Context context) {
        ClipboardManager copy = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before copying; a null msg fails here.
        ClipData clipData = ClipData.newPlainText("simple text",
                msg.trim());
        copy.setPrimaryClip(clipData);

    }

    /**
     * 获取粘贴板的数据
     * 
     * @param context
     * @return
     */
    public static String paste(Context context) {
        String res = "";
        ClipboardManager paste = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = paste.getPrimaryClip();
        // A missing clip is treated as zero items, so an empty clipboard returns "".
        int count = clipData == null ? 0 : clipData.getItemCount();
        for (int i = 0; i < count; ++i) {
            ClipData.Item item = clipData.getItemAt(i);
            CharSequence str = item.coerceToText(context);
            res += str;
        }
        // All items are joined as text and every backslash is stripped from the result.
        return res.replace("\\", "");
    }

    /**
     * 转换[br] [B]之类的文本 注：防止[/B]和[B]转义后变成一样的，必须是[/B]在[B]之后
     * 
     * @param content
     * @param replace
     * @return
     */
    public static String replaceText(String content, String replace) {
        String key = "";
        try {
            // The tag name is the text between the outer brackets, e.g. "[B]" gives "B"; an
            // argument shorter than two characters throws, and the exception is caught, so content
            // comes back unchanged.
            key = replace.substring(1, replace.length() - 1);
            // This also returns early when neither tag is present (-1 >= -1) or when the closing
            // tag is missing; conversion goes ahead only when the first opening tag comes before
            // the first closing tag.
            if (content.indexOf(replace) >= content.indexOf("[/" + key + "]")) {
                return content;
            }
            if (content.contains(replace)) {

                // Every occurrence is swapped for full-width brackets, e.g. "a[B]x[/B]" becomes
                // "a【B】x【/B】", so the tags are no longer bracket markup.
                content = content.replace(replace, "【" + key + "】");
                content = content.replace("[/" + key + "]", "【/" + key + "】");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 获取文件的状态
     * 
     * @param url
     *            文件下载路径 或者 原始网络地址，具体看是接收信息还是发送
     * @param receiverId
     * @param filestate
     *            文件的状态
     * @return
     */
    public static String getFileState(String url, String receiverId,
            String filestate) {
        String content = "";
        // When url equals receiverId the result is an empty label; any other state value outside 1
        // to 4 also yields "".
        if (!url.equals(receiverId)) {
            if ("1".equals(filestate)) {
                // The label for state "1" starts with a full-width space.
                content = "　未下载";
            } else if ("2".equals(filestate)) {
                content = "下载失败";
            } else if ("3".equals(filestate)) {
                content = "下载成功";
            } else if ("4".equals(filestate)) {
                content = "正在下载";
            }
        }
        return content;
    }

    /**
     * 从消息内容中解析：文件名 ，[Msg_录音时长]
     * 
     * @param content
     * @return
     */
    public static String getFileNameFromContent(String content) {
        String fileName = "";
        // Text between the first "]" and the last "[" is taken, e.g. "[Msg_X]a.txt[Y]" gives
        // "a.txt".
        if (content.startsWith("[Msg_")
                && content.endsWith("]")) {
            // If the last "[" comes before the first "]", substring throws.
            fileName = content.substring(content.indexOf("]") + 1,
                    content.lastIndexOf("["));
        } else if (hasPic(content)) {
            // For image content, the name is the text between the first opening and first closing
            // image markers.
            fileName = content.substring(
                    content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE)
                            + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE.length(),
                    content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_));
        }
        return fileName;
    }

    /**
     * 从消息内容获取录音时长
     * 
     * @param content
     * @return
     */
    public static String getDurationFromContent(String content) {
        String duration = "";
        if (isVoiceMSg(content)) {
            // Takes the file name between the markers, then the part between its last "_" and last
            // ".", e.g. "rec_12.amr" gives "12"; with no "_" the name is read from its start.
            duration = content
                    .substring(content.indexOf("]") + 1, content.lastIndexOf("["));
            // A name without "." makes lastIndexOf return -1, and substring then throws.
            duration = duration.substring(duration.lastIndexOf("_") + 1,
                    duration.lastIndexOf("."));
        }
        return duration;
    }

    /**
     * 获取下载地址
     * 
     * @param context
     * @param imChatMsgModel
     * @return
     */
    public static String getDownloadUrl(Context context,
            IMChatMsgModel imChatMsgModel) {
        String fileName = getFileNameFromContent(imChatMsgModel.content);
        String ip = IMBaseInfo.getIMServerIP();
        String chatType = imChatMsgModel.chattype;
        // Files and voice ("1") are addressed per message id; everything else goes to the photo
        // URLs, by file name only.
        if ("1".equals(imChatMsgModel.msgtype)) {
            int id = R.string.im_downloadFileURL;
            String ipUrl = "";
            // One-to-one files sit under the sender's id, while any chat type other than "0" or
            // "1" is treated as a room and uses the receiver id.
            if ("0".equals(chatType)) {
                ipUrl = context.getString(id) + imChatMsgModel.sender_userid;
            } else {
                if ("1".equals(chatType)) {
                    id = R.string.im_downloadGroupFileURL;
                } else {
                    id = R.string.im_downloadRoomFileURL;
                }
                ipUrl = context.getString(id) + imChatMsgModel.receiver_userid;
            }
            return ip + ipUrl + "/" + imChatMsgModel.msgid + "/"
                    + Uri.encode(fileName);// 编码文件名
        } else {
            // For photos, the one-to-one URL resource is used as is, with no id or slash added, so
            // the encoded name follows it directly.
            int id = R.string.im_downloadPhotoURL;
            String ipUrl = "";
            if ("0".equals(chatType)) {
                ipUrl = context.getString(id);
            } else {
                if ("1".equals(chatType)) {
                    id = R.string.im_downloadGroupPhotoURL;
                } else {
                    id = R.string.im_downloadRoomPhotoURL;
                }
                // Group and room photo paths put a slash after the receiver id before the file
                // name.
                ipUrl = context.getString(id) + imChatMsgModel.receiver_userid
                        + "/";
            }
            return ip + ipUrl + Uri.encode(fileName);// 编码文件名
        }

    }

    /**
     * 文件大小
     * 
     * @param length
     * @return
     */
    public static String getFileSize(String length) {
        return IOHelp.getFileSize(length);
    }

    /**
     * 显示发送时间
     * 
     * @param position
     *            第几个数据源
     * @param convertView
     *            扩大view
     * @param sendTime
     *            发送时间
     */
    public static void showSendTime(int position, View convertView,
            String sendTime, String nextTime) {
        TextView textView = (TextView) convertView.findViewById(R.id.timestamp);
        // The first row always shows its time; later rows show it only when DateUtils.isShowDate
        // says the gap from the neighbouring time is large enough.
        if (position == 0 || DateUtils.isShowDate(sendTime, nextTime)) {
            // The last three characters of sendTime are dropped before formatting, so the string
            // must be at least three characters long.
            textView.setText(DateUtils.getDateTime(sendTime.substring(0,
                    sendTime.length() - 3)));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 判断音频信息
     * 
     * @param content
     * @return
     */
    public static boolean isVoiceMSg(String content) {
        return content.startsWith(IM_CONSTANT.JESONPRO.PROTOCOL_RECORD)
                && content.endsWith(IM_CONSTANT.JESONPRO.PROTOCOL_RECORD_);
    }

    /**
     * 判断文件信息
     * 
     * @param content
     * @return
     */
    public static boolean isFileMSg(String content) {
        // One-to-one and group file markers are both accepted, and each must wrap the whole
        // content.
        return (content.startsWith(IM_CONSTANT.JESONPRO.PROTOCOL_FILE) && content
                .endsWith(IM_CONSTANT.JESONPRO.PROTOCOL_FILE_))
                || (content
                        .startsWith(IM_CONSTANT.JESONPRO.PROTOCOL_GROUP_FILE) && content
                        .endsWith(IM_CONSTANT.JESONPRO.PROTOCOL_GROUP_FILE_));
    }

    /**
     * 从信息内容中获取信息分类
     * 
     * @param content
     * @return 1：文件或语音，0：其它
     */
    public static String getMsgTypeFromContent(String content) {
        String msgType = "0";
        if (isVoiceMSg(content) || isFileMSg(content)) {
            msgType = "1";
        }
        return msgType;
    }

    /**
     * 有图片
     * 
     * @param content
     * @return
     */
    public static boolean hasPic(String content) {
        // Needs an opening marker that comes before the first closing marker; if the closer is
        // absent, indexOf gives -1 and the check fails.
        return content.contains(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE)
                && content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE) < content
                        .indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_);
    }

    /**
     * 获取本地缓存地址 可以是完整路劲地址，也可以是文件名字
     * 
     * @param content
     * @return
     */
    public static String getLocalPathFromContent(String content) {
        String localFilePath = "";
        if (hasPic(content)) {
            localFilePath = content
                    .substring(content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE)
                            + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE.length(),
                            content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_));
        } else {
            localFilePath = getFileNameFromContent(content);
        }
        // Bare names are resolved against the per-user cache folder; content with no image or file
        // yields that folder itself.
        if (!localFilePath.startsWith("/")) {
            localFilePath = getImCachePath() + localFilePath;
        }
        return localFilePath;
    }

    /**
     * 获取信息的种类
     * 
     * @param tempMsgModel
     * @param senderId
     *            发送人Id
     * @return 0：接收文本 1：接收图片 2：接收文件 3：接收语音 4：发送文本 5：发送图片 6：发送文件 7：发送语音
     */
    public static int getitemType(IMChatMsgModel tempMsgModel, String senderId) {
        String content = tempMsgModel.content;
        String msgtype = tempMsgModel.msgtype;
        int type = 0;
        // A message counts as received when its sender is not the given id, and received types use
        // 0 to 3 while sent types add 4.
        boolean isFrom = !senderId.equals(tempMsgModel.sender_userid);
        // Checks run in this order: image inside a text message, then file, then voice, and
        // anything else falls back to text.
        if ("0".equals(msgtype) && hasPic(content)) {
            if (isFrom) {
                type = 1;
            } else {
                type = 5;
            }
        } else if ("1".equals(msgtype) && isFileMSg(content)) {
            if (isFrom) {
                type = 2;
            } else {
                type = 6;
            }
        } else if ("1".equals(msgtype) && isVoiceMSg(content)) {
            if (isFrom) {
                type = 3;
            } else {
                type = 7;
            }
        } else {
            if (isFrom) {
                type = 0;
            } else {
                type = 4;
            }
        }
        return type;

    }

    /**
     * 设置录音条
     * 
     * @param mediaRecorder
     * @param cilckHandler
     * @param duration
     */
    public static void updateMicStatus(MediaRecorder mediaRecorder,
            Handler cilckHandler, int duration) {
        if (mediaRecorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so each call measures the
            // interval since the last one.
            double ratio = (double) mediaRecorder.getMaxAmplitude() / 1;
            double db = 0;// 分贝
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            // Maps decibels onto bar levels with a floor of 1; e.g. amplitude 1000 gives 60 dB and
            // round(8.4) = 8, while the maximum 32767 gives about 90.3 dB and level 13.
            int level = (int) Math.rint(db * 14 / 100d);
            if (level < 1) {
                level = 1;
            }
            Message m = cilckHandler.obtainMessage();
            m.what = 4;
            m.arg1 = level;
            // The level is delivered as what 4 after duration milliseconds; a null recorder posts
            // nothing.
            cilckHandler.sendMessageDelayed(m, duration);
        }
    }

    /**
     * 上传文件
     * 
     * @param item
     * @param senderId
     * @param context
     * @param chatType
     */
    public static void uploadFile(IMChatMsgModel item, String senderId,
            final Context context, String chatType) {

        // 读取数据库，防止修改过
        Map map = ImDBFrameUtil.getImessageByMsgid(item.msgid);
        // When the database row exists, its content, send flag, chat type and message type
        // overwrite the in-memory item; a missing key there fails on toString.
        if (!map.isEmpty()) {
            item.content = map.get("Content").toString();
            item.issend = map.get("IsSend").toString();
            item.chattype = map.get("ChatType").toString();
            item.msgtype = map.get("MsgType").toString();
        }

        String filePath = IMChatAction.getLocalPathFromContent(item.content);
        File file = new File(filePath);
        if (!file.exists()) {
            EpointToast.showShort(context, "您上传的文件不存在");
            new IMChatSendMsgAction(context).send2Activity(item.msgid,
                    item.msgtype);
            return;
        }

        // The upload host comes from the MQTT address with every "tcp" turned into "http" and
        // every "1883" into "5880".
        String url = MOABaseInfo.getMQTTserverIP().replace("tcp", "http")
                .replace("1883", "5880");// 上传地址

        // 文件地址
        if ("0".equals(chatType)) {
            url += context.getString(R.string.im_uploadfileURL);// 单聊文件
        } else if ("1".equals(chatType)) {
            url += context.getString(R.string.im_uploadGroupfileURL);// 群聊文件
        } else if ("2".equals(chatType)) {
            url += context.getString(R.string.im_uploadRoomfileURL);// 讨论组文件
        }

        // A null uid marks a plain picture, and postFile then sends uptype "0" with no uid field.
        String uid = "0".equals(item.msgtype) ? null : senderId;// 普通图片（msgType为0）不带uid

        try {
            // Exceptions are only logged here; a missing file was already handled above.
            postFile(url, file, uid, item.msgid, context, item, chatType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传文件
     * 
     * @param url
     * @param file
     *            文件
     * @throws FileNotFoundException
     */
    public static void postFile(String url, File file, String uid,
            String msgid, Context context, IMChatMsgModel im, String chatType)
            throws FileNotFoundException {
        if (!file.exists()) {
            return;// 文件不存在
        }
        final IMChatSendMsgAction sendMsg = new IMChatSendMsgAction(context);
        Map<String, String> params = new HashMap<String, String>();
        // "sid" ties the upload to the message id, and the group or room id is added only for chat
        // types "1" and "2".
        params.put("sid", msgid);// 那一条数据上传

        String uptype = "0";
        if (uid != null) {
            params.put("uid", uid);// 用户身份认证（普通图片没有）
            uptype = "1";
        }

        if ("1".equals(chatType)) {
            params.put("groupid", im.receiver_userid);// 群组Id
        } else if ("2".equals(chatType)) {
            params.put("roomid", im.receiver_userid);// 讨论组Id
        }
        params.put("uptype", uptype);// 上传类型

        // 要耗时操作，放到子线程中
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 上传文件
                    String responseResult = httpPostFile(url, params, file);
                    // Only a body of exactly "0" counts as success; a non-200 status returns null
                    // and goes to the failure branch, and the send then uses 3 for plain pictures
                    // and 2 otherwise.
                    if ("0".equals(responseResult)) {
                        // 发送上传成功信息
                        sendMsg.sendChatMsg(im, "0".equals(im.msgtype) ? 3 : 2);
                    } else {
                        // 修改文件的上传问题
                        sendMsg.send2Activity(im.msgid, im.msgtype);
                    }
                } catch (IOException e) {
                    // I/O errors are reported to the activity as a failed upload; other runtime
                    // exceptions are not caught on this thread.
                    e.printStackTrace();
                    // 发生意外
                    sendMsg.send2Activity(im.msgid, im.msgtype);
                }
            }
        }.start();

    }

    /**
     * 上传文件
     * 
     * @param url
     * @param params
     * @param file
     * @return
     * @throws IOException
     */
    public static String httpPostFile(String url, Map<String, String> params,
            File file) throws IOException {
        // 随机生成一个字符串作为信息体的边界
        String BOUNDARY = java.util.UUID.randomUUID().toString();
        // Each form part starts with "--" plus the boundary, and the body ends with the boundary
        // followed by "--".
        String PREFIX = "--";// 标识请求从哪开始
        String LINE_END = "\r\n";// 换行
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Chunked streaming sends the body in 50 KB chunks without a Content-Length, so the file
        // is not buffered in memory first.
        connection.setChunkedStreamingMode(50 * 1024);// 分段传输（上传文件）
        connection.setReadTimeout(20 * 1000);// 设置从主机读取数据超时
        connection.setConnectTimeout(20 * 1000);// 设置连接主机超时
        connection.setDoInput(true);// 允许输入流，即允许下载
        connection.setDoOutput(true);// 允许输出流，即允许上传
        connection.setUseCaches(false);// 不允许使用缓存
        connection.setRequestMethod("POST");// 请求方式
        connection.setRequestProperty("Connection", "keep-alive");// 让服务器保持连接
        connection.setRequestProperty("Charsert", "UTF-8");// 设置字符编码
        connection.setRequestProperty("Content-Type",
                "multipart/form-data;boundary=" + BOUNDARY);
        // 准备参数数据
        StringBuilder sb = new StringBuilder();
        // One text part per parameter, written in HashMap iteration order, which has no fixed
        // sequence.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\""
                    + entry.getKey()
                    + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=UTF-8" + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);// 空行
            sb.append(entry.getValue());// 内容
            sb.append(LINE_END);// 换行
        }
        // 输出器链接
        DataOutputStream outputStream = null;
        try {
        outputStream = new DataOutputStream(
                connection.getOutputStream());
        // getBytes() uses the platform default charset for the headers and values.
        outputStream.write(sb.toString().getBytes());// 发送普通内容信息
        // 建立文件上传参数的头部信息并输出：name是键，filename是原来真实文件的名字
        if (file.exists()) {
            String filenameEncode = file.getName();// 类似 1.jpg
            StringBuilder sb1 = new StringBuilder();
            sb1.append(PREFIX).append(BOUNDARY).append(LINE_END);
            sb1.append("Content-Disposition: form-data; name=\"upfile\"; filename=\""
                    + filenameEncode
                    + "\"");
            sb1.append(LINE_END);
            sb1.append("Content-Type: application/octet-stream; charset=UTF-8");
            sb1.append(LINE_END + LINE_END);
            outputStream.write(sb1.toString().getBytes());
            // The file stream is closed in finally even if copying fails partway.
            InputStream is = new FileInputStream(file);
            try {
            byte[] buffer = new byte[1024];
            int len = 0;
            // The file is copied in 1 KB blocks straight into the request stream.
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            } finally {
                is.close();
            }
            // This CRLF ends the file part before the closing boundary.
            outputStream.write(LINE_END.getBytes());// 换行
        }
        // 请求结束标记
        byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
        // The body is complete only after this closing boundary; the server reads the request up
        // to here.
        outputStream.write(endData);// 输出结束标志
        outputStream.flush();
        // getResponseCode finishes sending the request and blocks until the status arrives,
        // bounded by the 20-second timeouts.
        int response = connection.getResponseCode();// 响应码
        String responceStr = null;
        // The body is read and decoded with the default charset only on HTTP 200, otherwise null
        // is returned.
        if (response == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int read = 0;
            while ((read = inputStream.read(buffer)) >= 0) {// 读取响应数据
                bos.write(buffer, 0, read);
            }
            buffer = bos.toByteArray();
            inputStream.close();
            responceStr = new String(buffer);
        }
        return responceStr;
        } finally {
            // The nested finally makes sure disconnect runs even if closing the output stream
            // throws.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }

    /**
     * 下载文件和图片
     * 
     * @param imChatMsgModel
     * @param context
     */
    public static void download(IMChatMsgModel imChatMsgModel, Context context) {
        // The Context passed on the first call is the one the shared downloader keeps, and later
        // contexts are ignored.
        if (downloadFile == null) {
            downloadFile = new IMDownloadFile(context);
        }
        downloadFile.download(imChatMsgModel);
    }

    /**
     * 跳转到聊天页面
     * 
     * @param activity
     * @param intent
     * @param userMap
     */
    public static void goChatActivity(Activity activity, Intent intent,
            HashMap<String, Object> userMap) {
        // userMap must contain non-null "UserGuid" and "DisplayName" values, or toString throws.
        String guid = userMap.get("UserGuid").toString();// guid

        // Chats are keyed by sequence id, so the guid is mapped through the local database first.
        String sequenceId = ImDBFrameUtil.getSequenceIdByGuid(guid);
        String displayName = userMap
                .get("DisplayName").toString();

        // An empty lookup means the user is not in the local data, and the chat is not opened.
        if (TextUtils.isEmpty(sequenceId)) {
            EpointToast.showShort(activity, "数据异常!");
        } else if (sequenceId.equals(FrmDBService.getConfigValue("MOAConfigKeys_SequenceId"))) {
            EpointToast.showShort(activity, "您无法与自己聊天!");
        } else {
            Intent intent1 = new Intent(activity,
                    IMChattingActivity.class);
            intent1.putExtra("fromSequenceId", sequenceId);
            intent1.putExtra("fromName", displayName);
            intent1.putExtra("type", "0");
            activity.startActivity(intent1);
            // The calling activity is closed only when its own Intent carries a non-empty "from"
            // extra.
            if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
                activity.finish();
            }
        }
    }

}
