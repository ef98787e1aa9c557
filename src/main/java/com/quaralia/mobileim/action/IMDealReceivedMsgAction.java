/*
 * Routes messages from the long connection into the local chat store, the UI and the system
 * notification tray. dealArrivedMsg handles each message on the receive topic in a new thread and
 * picks a branch by the JSON text's prefix: single chat, group or room chat, image-upload
 * confirmation, or a group or room membership change. The chat branches save the message, send a
 * receipt, refresh the UI and call notifi. The static callbacks handle send success or failure,
 * login and logout replies, and connection changes, and they share config flags such as
 * IS_LOGIN_IM through FrmDBService. getModelFromString rebuilds an IMChatMsgModel from a server
 * echo for those callbacks.
 */
package com.quaralia.mobileim.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.task.GetGroupInfoTask;
import com.quaralia.mobileim.task.GetUserInfoTask;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileim.utils.JsonUtils;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.quaralia.mobileoa.action.MOAMessagePushAction;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the one instance created at class load owns lastNotifiyTime, so the notification
 * throttle is shared by every caller of getInstance.
 */
public class IMDealReceivedMsgAction {

    private static IMDealReceivedMsgAction ourInstance = new IMDealReceivedMsgAction();

    public static IMDealReceivedMsgAction getInstance() {
        return ourInstance;
    }

    private IMDealReceivedMsgAction() {

    }

    /**
     * Any topic other than the receive topic is ignored. Each message runs on its own new thread,
     * so several messages can be processed at the same time, and nothing here orders them.
     */
    public void dealArrivedMsg(String topic, String immsg) {
        if ("BigAntMsgTopic".equals(topic)) {
            MOABaseAction.writeLogThread("dealArrivedMsg", "topic：" + topic + "  immsg:" + immsg);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    IMChatSendMsgAction sendMsgAction = new IMChatSendMsgAction(AppUtil.getApplicationContext());
                    // The current user's id decides whether a single-chat message belongs to this
                    // user and whether a message was sent by the user (isshow).
                    String sequenceId = FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
                    // The branch is chosen by a fixed prefix of the raw JSON text, so the first
                    // key and its spacing matter: a message matching none of the prefixes falls
                    // through every branch and is dropped.
                    if (immsg.startsWith("{\"chat\":{\"sendmessage\":")
                            || immsg.startsWith("{\"filetrans\"")) {// 接收聊天消息
                        IMChatMsgModel chatModel = JsonUtils.parseChatJson(immsg);
                        if (chatModel == null)
                            return;
                        // Single-chat messages are handled only when the current user is the
                        // sender or the receiver; any other message is skipped silently.
                        if (sequenceId.equals(chatModel.receiver_userid)
                                || sequenceId.equals(chatModel.sender_userid)) {

                            // Doubled single quotes in the content are collapsed to one before
                            // storing.
                            if (chatModel.content.contains("''")) {
                                chatModel.content = chatModel.content.replace("''", "'");
                            }
                            // 收到消息标示为发送成功
                            chatModel.issend = "1";

                            // isshow is "1" for the user's own messages and "0" for messages from
                            // others.
                            if (sequenceId.equals(chatModel.sender_userid)) {
                                chatModel.isshow = "1";
                            } else {
                                chatModel.isshow = "0";
                            }

                            if (IMChatAction.isVoiceMSg(chatModel.content)) {
                                String fileName = IMChatAction.getFileNameFromContent(chatModel.content);
                                // Voice file names carry the duration after the last underscore.
                                // For example, a name ending "voice_12.amr" gives duration "12",
                                // and "_12" is then cut from the content, so the stored name has
                                // no duration in it.
                                chatModel.duration = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                                chatModel.content = chatModel.content.replace("_" + chatModel.duration, "");
                            }

                            // 存储本地
                            ImDBFrameUtil.saveImessage(chatModel, sequenceId);

                            // 返回回执
                            sendMsgAction.reportMsg(chatModel.chattype, chatModel.msgid, chatModel.sender_userid,
                                    sequenceId, "1", chatModel.sendtime);

                            // 包含语音则下载
                            if (IMChatAction.isVoiceMSg(chatModel.content)) {
                                // In this branch the voice download starts only after the message
                                // is saved and the receipt is sent; the group branch starts it
                                // before saving.
                                IMChatAction.download(chatModel, AppUtil.getApplicationContext());
                            }

                            // User details are fetched when the local store has no guid for the
                            // sender.
                            if (TextUtils.isEmpty(ImDBFrameUtil.getGuidBySequenceId(chatModel.sender_userid))) {
                                GetUserInfoTask.getUserDetail(chatModel.sender_userid);
                            }

                            // 更新会话界面
                            sendMsgAction.send2ActivityUI(chatModel.sender_userid, null, chatModel.msgid);

                            // 显示通知
                            notifi(chatModel);
                        }
                    } else if (immsg.startsWith("{\"chat\":{\"uploadsuperobject\":")
                            || immsg.startsWith("{\"groupchat\":{\"uploadsuperobject\":")
                            || immsg.startsWith("{\"roomchat\":{\"uploadsuperobject\":")) {// 上传图片
                        // For an image-upload confirmation the text is parsed with the image
                        // parser, not the chat parser.
                        IMChatMsgModel chatModel = JsonUtils.parseImgJson(immsg);
                        if (chatModel == null)
                            return;

                        try {
                            // The worker thread waits three seconds before looking up the stored
                            // row. If it is interrupted, the interruption is only printed and the
                            // lookup still runs.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The row is found by msgid and content. A result of -1 means no match,
                        // and then nothing is updated or refreshed.
                        int rowId = ImDBFrameUtil.getRowId(chatModel.msgid, chatModel.content);
                        if (rowId > -1) {
                            // File state "1" is written for the matched row, and then the UI is
                            // told to refresh that row.
                            ImDBFrameUtil.updateFileStateByRowId(rowId + "", "1");
                            sendMsgAction.send2Activity(rowId);
                        }
                    } else if (immsg.startsWith("{\"users\"")) {
                        // 不做处理
                    } else if (immsg.startsWith("{\"groupchat\":{\"sendmessage\":")
                            || immsg.startsWith("{\"groupsharefiles\"")
                            || immsg.startsWith("{\"roomchat\":{\"sendmessage\":")
                            || immsg.startsWith("{\"roomsharefiles\"")) {
                        // Group and room messages share this branch, and the parser's chattype
                        // tells them apart. Unlike single chat, the receipt below names the group
                        // id (receiver_userid) instead of the sender, and the UI refresh is keyed
                        // by the group id too.
                        IMChatMsgModel chatModel = JsonUtils.parseChatJson(immsg);
                        if (chatModel == null)
                            return;

                        String chatType = chatModel.chattype;// 1--群组，2--会议群

                        // The message is kept only if the group is already stored or getNewGroup
                        // returns true for it. Otherwise it is dropped before anything is saved or
                        // acknowledged.
                        if (!ImDBFrameUtil.haveGroup(chatModel.receiver_userid, chatType)
                                && !GetGroupInfoTask.getNewGroup(chatModel.receiver_userid, chatType)) // 不属于群
                            return;

                        if (chatModel.content.contains("''")) {
                            chatModel.content = chatModel.content.replace("''", "'");
                        }
                        // 收到消息标示为发送成功
                        chatModel.issend = "1";

                        if (sequenceId.equals(chatModel.sender_userid)) {
                            chatModel.isshow = "1";
                        } else {
                            chatModel.isshow = "0";
                        }

                        if (IMChatAction.isVoiceMSg(chatModel.content)) {
                            String fileName = IMChatAction.getFileNameFromContent(chatModel.content);
                            chatModel.duration = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                            chatModel.content = chatModel.content.replace("_" + chatModel.duration, "");
                            IMChatAction.download(chatModel, AppUtil.getApplicationContext());
                        }
                        // 存储本地
                        ImDBFrameUtil.saveImessage(chatModel, sequenceId);

                        // 返回回执
                        sendMsgAction.reportMsg(chatModel.chattype, chatModel.msgid, chatModel.receiver_userid,
                                sequenceId, "1", chatModel.sendtime);

                        if (TextUtils.isEmpty(ImDBFrameUtil.getGuidBySequenceId(chatModel.sender_userid))) {
                            GetUserInfoTask.getUserDetail(chatModel.sender_userid);
                        }
                        // 更新会话界面
                        sendMsgAction.send2ActivityUI(chatModel.receiver_userid, null, chatModel.msgid);

                        // 显示通知
                        notifi(chatModel);
                    } else if (immsg.startsWith("{\"rooms\"") || immsg.startsWith("{\"groups\"")) {
                        // chatType is "2" for room notices and "1" for group notices, chosen from
                        // the first key.
                        String chatType = "";
                        if (immsg.startsWith("{\"rooms\""))
                            chatType = "2";
                        else
                            chatType = "1";

                        // Member removal is detected anywhere in the text. Every other group or
                        // room notice reaching here is treated as a dissolve.
                        if (immsg.contains("removegroupmember") || immsg.contains("removeroommember")) {
                            String[] deleteMember = JsonUtils.parseDelGroupMember(immsg);
                            String groupId = deleteMember[0];
                            String memberId = deleteMember[1];
                            // When the removed member is the current user, the UI receives code
                            // "04" and nothing is deleted locally. Other removed members are only
                            // deleted from local storage.
                            if (sequenceId.equals(memberId)) {// 移除自己
                                sendMsgAction.send2Activity(groupId, "04", chatType);
                            } else {
                                ImDBFrameUtil.delGroupMember(groupId, memberId, chatType);
                            }
                        } else {// 解散群
                            // On a dissolve notice the UI receives code "03" with the group id
                            // parsed from the message.
                            sendMsgAction.send2Activity(JsonUtils.parseDelGroup(immsg), "03", chatType);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 处理发送成功的消息
     *
     * @param topic 消息主题
     * @param msg   消息数据
     */
    public static void dealSendSuccessMsg(String topic, String msg) {
        // Handles server echoes on the server topic. Echoes of the receipts this client sends
        // (reportmessage, reportfile) are ignored.
        System.out.println("发送消息成功：" + msg);
        IMChatSendMsgAction sendMsgAction = new IMChatSendMsgAction(AppUtil.getApplicationContext());
        if ("EpointMsgServerTopic".equals(topic)) {
            if (msg.contains("chat\":{\"reportmessage\":") || msg.contains("filetrans\":{\"reportfile\":"))
                return;
            if (!msg.startsWith("{\"users\":")) {
                // The model is rebuilt from the echo, so chattype, msgid and the user ids come
                // from getModelFromString.
                IMChatMsgModel chatModel = getModelFromString(msg);

                // A single-chat echo whose content starts with the image protocol marker is passed
                // whole to send2ActivityUI, and the stored send state is left unchanged. Every
                // other echo marks the message as sent in both the database and the UI.
                if (chatModel.content.startsWith(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE)
                        && msg.contains("chat\":{\"sendmessage\":")) {
                    IMChatSendMsgAction chatSendMsgAction = new IMChatSendMsgAction(AppUtil.getApplicationContext());
                    chatSendMsgAction.send2ActivityUI(chatModel);
                } else {
                    // 发送成功
                    chatModel.issend = "1";
                    ImDBFrameUtil.updateSendState(chatModel.issend, chatModel.msgid);
                    sendMsgAction.send2ActivityUI(chatModel.sender_userid, chatModel.issend, chatModel.msgid);
                }
            } else {// 登录信息回调
                if (msg.startsWith("{\"users\":{\"login\"")) {
                    // A login reply sets IS_LOGIN_IM to "1". dealConnectSuccess reads this flag
                    // and sends a login only while it is empty.
                    FrmDBService.setConfigValue("IS_LOGIN_IM", "1");
                } else if (msg.startsWith("{\"users\":{\"logout\"")) {
                    // 注销账号，停止长连接服务
                    FrmMqttService.stopMqttService(AppUtil.getApplicationContext());
                }
            }
        }
    }

    /**
     * 处理发送失败的消息
     *
     * @param topic 消息主题
     * @param msg   消息数据
     */
    public static void dealSendFailMsg(String topic, String msg) {
        // Mirrors dealSendSuccessMsg for failures. The send state becomes "2" for a failed image
        // upload and "0" otherwise; it is written by msgid, and the UI is refreshed under the
        // sender's id.
        System.out.println("发送消息失败：" + msg);
        if ("EpointMsgServerTopic".equals(topic)) {
            if (!msg.startsWith("{\"users\":")) {
                IMChatMsgModel chatModel = getModelFromString(msg);

                if (msg.contains("chat\":{\"uploadsuperobject\":")) { // 上传图片消息失败
                    chatModel.issend = "2";
                } else {
                    // 发送失败
                    chatModel.issend = "0";
                }
                ImDBFrameUtil.updateSendState(chatModel.issend, chatModel.msgid);
                IMChatSendMsgAction sendMsgAction = new IMChatSendMsgAction(AppUtil.getApplicationContext());
                sendMsgAction.send2ActivityUI(chatModel.sender_userid, chatModel.issend, chatModel.msgid);
            } else {// 注销信息回调
                // A failed logout still stops the connection service. Failure replies for other
                // user actions are ignored.
                if (msg.startsWith("{\"users\":{\"logout\"")) {
                    // 注销账号，停止长连接服务
                    FrmMqttService.stopMqttService(AppUtil.getApplicationContext());
                }
            }
        }
    }

    /**
     * 连接丢失时作的相应的处理
     */
    public static void dealConnectLost(Throwable cause) {
        // Both connection callbacks act only when isWxxEnable returns 1. They pass the connection
        // state to the UI through send2Activity(false) or send2Activity(true).
        if (MOABaseInfo.isWxxEnable() == 1) {
            IMChatSendMsgAction sendMsgAction = new IMChatSendMsgAction(AppUtil.getApplicationContext());
            sendMsgAction.send2Activity(false);
        }
    }

    /**
     * 连接成功时作的相应的处理
     */
    public static void dealConnectSuccess() {
        if (MOABaseInfo.isWxxEnable() == 1) {
            IMChatSendMsgAction sendMsgAction = new IMChatSendMsgAction(AppUtil.getApplicationContext());
            // A login message is sent only when no successful login reply has been recorded.
            if (TextUtils.isEmpty(FrmDBService.getConfigValue("IS_LOGIN_IM")))// 未登录
                sendMsgAction.sendLoginMsg();
            // 是否拉取过离线消息
            String state = FrmDBService.getConfigValue("OFFMSG_STATE");
            // The offline-message state is reset to "05" when it is unset or "07"; other values
            // are left alone.
            if (TextUtils.isEmpty(state) || "07".equals(state)) {
                FrmDBService.setConfigValue("OFFMSG_STATE", "05");
            }
            sendMsgAction.send2Activity(true);
        }
    }

    /**
     * Holds the time the last notification was allowed. It is read and written under the instance
     * lock, because message threads run at the same time.
     */
    private long lastNotifiyTime;

    private void notifi(IMChatMsgModel chatModel) {
        // No notification is shown while MOABaseInfo's push flag is on.
        if (MOABaseInfo.huaweiPushEnable()) {
            return;
        }
        long millis = System.currentTimeMillis();
        synchronized (this) {
            // Throttle: a message arriving within 1000 ms of the last allowed one shows no
            // notification. For example, messages at t=0 and t=400 ms give one notification. The
            // time is stamped before needNotifi runs, so a message that passes the throttle but
            // then fails needNotifi still restarts the window.
            if (millis - lastNotifiyTime < 1000) {// 批量消息只提示一次
                return;
            }
            lastNotifiyTime = millis;
        }
        MOASetMessagePushModel messagePushSet = MOAMessagePushAction.getMessagePushSet();

        boolean needNotifi = needNotifi(messagePushSet, chatModel);
        if (needNotifi) {
            Context con = AppUtil.getApplicationContext();

            // An existing notification is cleared through PhoneUtil before a new one is posted.
            PhoneUtil.cancelNotify("1", "0", con);

            String chatType = chatModel.chattype;

            Intent intent = new Intent();
            intent.setClass(con, IMChattingActivity.class);
            intent.putExtra("type", chatType);
            String title = "";
            // Single chat (type "0") opens the conversation with the sender. Group and room chats
            // open the conversation named by receiver_userid.
            if ("0".equals(chatType)) {
                title = ImDBFrameUtil.getNameByGuid(chatModel.sender_userid, chatType);
                intent.putExtra("fromSequenceId", chatModel.sender_userid);
                intent.putExtra("fromName", title);
            } else {
                title = ImDBFrameUtil.getNameByGuid(chatModel.receiver_userid, chatType);
                intent.putExtra("fromSequenceId", chatModel.receiver_userid);
                intent.putExtra("fromName", title);
            }
            // Each notification gets a unique action, because extras do not count in Intent
            // matching. Without it, request code 3 would reuse an earlier PendingIntent carrying
            // the old conversation's extras.
            intent.setAction(System.currentTimeMillis() + "");
            String fromString = getContent(chatModel);
            // The notification id is the numeric peer id plus the chat type, so each conversation
            // replaces only its own notification. For example, sender 1005 in single chat gives
            // 1005, and group 77 of type 1 gives 78. If the peer id is not numeric, the id stays
            // 1.
            int id = 1;
            try {
                if ("0".equals(chatModel.chattype))
                    id = Integer.parseInt(chatModel.sender_userid);
                else
                    id = Integer.parseInt(chatModel.receiver_userid);
                id = id + Integer.parseInt(chatModel.chattype);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getActivity(con, 3, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(con);
            builder.setAutoCancel(true).setContentTitle(title).setContentIntent(pendingIntent).setContentText(fromString)
                    .setTicker(title).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.img_icon_chat)
                    .setLargeIcon(BitmapFactory.decodeResource(con.getResources(), R.mipmap.ic_launcher));

            Notification notification = builder.build();
            // Sound and vibration defaults follow the push settings. With both off, no defaults
            // are set.
            if (messagePushSet.isSoundEnable() && messagePushSet.isVibaEnable()) {
                notification.defaults = Notification.DEFAULT_ALL;
            } else if (messagePushSet.isSoundEnable()) {
                notification.defaults = Notification.DEFAULT_SOUND;
            } else if (messagePushSet.isVibaEnable()) {
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }

            // Assigning this field replaces whatever flags the builder set, leaving only
            // auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(id, notification);
        }
    }

    private static boolean needNotifi(MOASetMessagePushModel messagePushSet, IMChatMsgModel chatModel) {
        String chatType = chatModel.chattype;
        // The app counts as running when MOAMainActivity.activity is non-null.
        boolean appRunning = MOAMainActivity.activity != null;
        // IMConfigKeys_IsChatTo holds the conversation that is open: a sender id for single chat,
        // or "groupId_type" such as "77_1" for groups. Messages for that conversation do not
        // notify.
        boolean isChatToSelf = "0".equals(chatType) && FrmDBService.getConfigValue("IMConfigKeys_IsChatTo").equals(chatModel.sender_userid);// 添加防止通知在当前聊天窗口不停响
        boolean isChatToGroup = !"0".equals(chatType) && FrmDBService.getConfigValue("IMConfigKeys_IsChatTo").equals(chatModel.receiver_userid + "_" + chatType);// 添加防止通知在当前聊天窗口不停响
        // A notification is shown only if notifications are enabled, either the background setting
        // is on or the app is running, and the message is not for the open conversation.
        return messagePushSet.isNotifhyEnable() && (messagePushSet.isMicroBackEnable() || appRunning) && !isChatToSelf && !isChatToGroup;
    }

    /**
     * Builds the notification text from the message content.
     */
    private static String getContent(IMChatMsgModel chatModel) {
        String fromString = chatModel.content;
        // msgtype "1" is a file message: voice files show 【语音】, and all other files show 【文件】.
        if ("1".equals(chatModel.msgtype)) {
            if (IMChatAction.isVoiceMSg(chatModel.content)) {
                fromString = "【语音】";
            } else {
                fromString = "【文件】";
            }
        } else if (IMChatAction.hasPic(chatModel.content)) {
            int picStartInt = chatModel.content.indexOf(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE);
            // If the image marker is at index 10 or later, the text keeps its first 10 characters
            // plus "...". Otherwise it keeps what comes before the marker, so a marker at index 4
            // gives those 4 characters followed by 【图片】....
            if (picStartInt > 9)
                fromString = chatModel.content.substring(0, 10) + "...";
            else
                fromString = chatModel.content.substring(0, picStartInt) + "【图片】...";
        } else if (fromString.length() > 10) {
            // Plain text over 10 characters is cut; for example, a 13-character text shows its
            // first 10 characters plus "...".
            fromString = chatModel.content.substring(0, 10) + "...";
        }
        // 群消息
        if (!"0".equals(chatModel.chattype)) {
            // Group and room texts are prefixed with the sender's single-chat name and a
            // full-width colon.
            String userName = ImDBFrameUtil.getNameByGuid(chatModel.sender_userid,
                    "0");
            fromString = userName + "：" + fromString;
        }
        return fromString;
    }

    /**
     * Only the first top-level key and the first key inside it are read. The top-level key sets
     * chattype: a name starting with group gives "1", room gives "2", and anything else gives "0".
     * Inside, later keys overwrite earlier ones, so content takes whichever of filename, content
     * or superobjectcode comes last in iteration. filestate "3" and isshow "1" are set in advance.
     */
    public static IMChatMsgModel getModelFromString(String msg) {
        IMChatMsgModel chatModel = new IMChatMsgModel();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            Iterator iterator = jsonObject.keys();
            if (iterator.hasNext()) {
                String type = iterator.next().toString();

                if (type.startsWith("group")) {
                    chatModel.chattype = "1";
                } else if (type.startsWith("room")) {
                    chatModel.chattype = "2";
                } else {
                    chatModel.chattype = "0";
                }

                chatModel.filestate = "3";
                chatModel.isshow = "1";

                JSONObject typeJson = jsonObject.getJSONObject(type);
                Iterator typeIterator = typeJson.keys();
                if (typeIterator.hasNext()) {
                    JSONObject json = typeJson.getJSONObject(typeIterator.next().toString());
                    Iterator it = json.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (key.equals("id"))
                            chatModel.msgid = json.getString(key);
                        else if (key.equals("sendtime"))
                            chatModel.sendtime = json.getString(key);
                        else if (key.equals("sender"))
                            chatModel.sender_userid = json.getString(key);
                        else if (key.equals("receiver"))
                            chatModel.receiver_userid = json.getString(key);
                        else if (key.equals("filename"))
                            chatModel.content = json.getString(key);
                        else if (key.equals("content"))
                            chatModel.content = json.getString(key);
                        else if (key.equals("filesize"))
                            chatModel.filesize = json.getString(key);
                        else if (key.equals("superobjectcode"))
                            chatModel.content = json.getString(key);
                        else if (key.equals("groupid"))
                            chatModel.receiver_userid = json.getString(key);
                        else if (key.equals("memberid"))
                            chatModel.sender_userid = json.getString(key);
                        else if (key.equals("uploadtime"))
                            chatModel.sendtime = json.getString(key);
                        else if (key.equals("roomid"))
                            chatModel.receiver_userid = json.getString(key);
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled model is still returned, and any field not reached
            // keeps its default.
            e.printStackTrace();
        }
        return chatModel;
    }
}
