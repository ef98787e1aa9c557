/*
 * Builds JSON text from positional format templates and publishes it to the MQTT topic
 * "EpointMsgServerTopic" through the controller held by FrmMqttService. It covers chat messages
 * (text, image, file, oversized file) for one-to-one, group and room chats, receipts, and login or
 * logout notices. Send state is stored through ImDBFrameUtil, and pages are told about changes by
 * broadcasts with action UIDataReceiver.ActionName, which need a non-null context. After each chat
 * publish, a main-thread handler checks the stored state five seconds later and marks the message
 * failed if it is not yet "1".
 */
package com.quaralia.mobileim.action;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mqtt.EpointMqttController;
import com.quaralia.mqtt.EpointPublichMessageModel;

/**
 * 处理发送的聊天信息
 * 
 * 
 */
public class IMChatSendMsgAction
{

    /**
     * 单聊文本信息
     */
    private String jsonString1 = "{\"chat\":{\"sendmessage\":{\"id\":\"%s\",\"content\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 单聊文件信息
     */
    private String jsonString2 = "{\"filetrans\":{\"sendfile\":{\"id\":\"%s\",\"filename\":\"%s\",\"filesize\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 单聊超大文件时上传文件code
     */
    private String jsonString3 = "{\"chat\":{\"uploadsuperobject\":{\"id\":\"%s\",\"superobjectcode\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 群聊文本信息
     */
    private String jsonString4 = "{\"groupchat\":{\"sendmessage\":{\"groupid\":\"%s\",\"id\":\"%s\",\"content\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 群聊文件信息
     */
    private String jsonString5 = "{\"groupsharefiles\":{\"uploadfile\":{\"groupid\":\"%s\",\"id\":\"%s\",\"filename\":\"%s\",\"filesize\":\"%s\",\"memberid\":\"%s\",\"uploadtime\":\"%s\"}}}";
    /**
     * 群聊超大文件时上传文件code
     */
    private String jsonString6 = "{\"groupchat\":{\"uploadsuperobject\":{\"groupid\":\"%s\",\"id\":\"%s\",\"superobjectcode\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 聊天室文本信息
     */
    private String jsonString7 = "{\"roomchat\":{\"sendmessage\":{\"roomid\":\"%s\",\"id\":\"%s\",\"content\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 聊天室文件信息
     */
    private String jsonString8 = "{\"roomsharefiles\":{\"uploadfile\":{\"roomid\":\"%s\",\"id\":\"%s\",\"filename\":\"%s\",\"filesize\":\"%s\",\"memberid\":\"%s\",\"uploadtime\":\"%s\"}}}";
    /**
     * 聊天室超大文件时上传文件code
     */
    private String jsonString9 = "{\"roomchat\":{\"uploadsuperobject\":{\"roomid\":\"%s\",\"id\":\"%s\",\"superobjectcode\":\"%s\",\"sender\":\"%s\",\"sendtime\":\"%s\"}}}";
    /**
     * 登出
     */
    private String jsonString10 = "{\"users\":{\"logout\":{\"userid\":\"%s\",\"devicetype\":\"2\"}}}";
    /**
     * 登入
     */
    private String jsonString11 = "{\"users\":{\"login\":{\"userid\":\"%s\",\"devicetype\":\"2\"}}}";
    /**单聊离线接收消息回执
     * 
     */
    private String jsonString12 = "{\"chat\":{\"reportmessage\":{\"id\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"ack\":\"%s\"}}}";
    /**
     * One-to-one receipt that carries a sendtime and has ack fixed to "2"; reportMsg uses it only
     * when ack is "2".
     */
    private String jsonString16 = "{\"chat\":{\"reportmessage\":{\"id\":\"%s\",\"sender\":\"%s\",\"receiver\":\"%s\",\"sendtime\":\"%s\",\"ack\":\"2\"}}}";
    /**群聊接收消息回执
     * 
     */
    private String jsonString13 = "{\"groupchat\":{\"reportmessage\":{\"groupid\":\"%s\",\"id\":\"%s\",\"userid\":\"%s\",\"ack\":\"%s\"}}}";
    /**回话消息回执
     * 
     */
    private String jsonString14 = "{\"roomchat\":{\"reportmessage\":{\"roomid\":\"%s\",\"id\":\"%s\",\"userid\":\"%s\",\"ack\":\"%s\"}}}";
    /**单聊文件回执
     * 
     */
    private String jsonString15 = "{\"filetrans\":{\"reportfile\":{\"id\":\"%s\",\"userid\":\"%s\"}}}";

    /**
     * 上下文
     */
    private Context con = null;

    /** 消息发送失败通知页面处理UI
     * 
     */
    private Handler sendHandler;

    /**
     * The handler is created only when the context and its main looper exist; without it,
     * sendChatMsg still publishes but never schedules the five-second failure check.
     */
    public IMChatSendMsgAction(Context con)
    {
        this.con = con;
        if ((con != null) && (con.getMainLooper() != null))
        {
            sendHandler = new Handler(con.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    // what 0 is the delayed check posted by sendChatMsg, with the message entity
                    // in obj.
                    if (msg.what == 0)
                    {
                        IMChatMsgModel entity = (IMChatMsgModel) msg.obj;
                        // If the stored state has become "1" by the time this runs, nothing
                        // changes; otherwise the state is set to "0", saved, and broadcast as a
                        // failure.
                        if (!"1".equals(ImDBFrameUtil.getSendState(entity.msgid)))
                        {
                            entity.issend = "0";
                            ImDBFrameUtil.updateSendState(entity.issend, entity.msgid);
                            send2ActivityUI(entity.sender_userid, entity.issend, entity.msgid);
                        }
                    }
                }
            };
        }
    }

    /** 发送聊天信息
     * 
     * @param entity
     * @param msgtype 数据类型
     */
    public void sendChatMsg(IMChatMsgModel entity, int msgtype)
    {
        // Both the service's connection flag and a non-null controller are required; otherwise the
        // else branch marks the message failed at once.
        EpointMqttController mqtt = FrmMqttService.getEpointMqttController();
        if (FrmMqttService.isConncet() && mqtt != null)
        {
            String jsonString = "";
            // chattype "1" is a group and "2" is a room; any other value, including null, is
            // treated as one-to-one. For group and room messages, receiver_userid fills the group
            // or room id slot.
            String mclass = entity.chattype;
            switch (msgtype)
            {// 数据类型：0文字/1图片/2其它文件/3超大文件
                case 0:
                    if ("1".equals(mclass))
                    {// 群聊
                        // Only text content goes through escapeJson before it is placed inside the
                        // quoted JSON value.
                        jsonString = String.format(jsonString4,
                                new Object[] { entity.receiver_userid, entity.msgid, escapeJson(entity.content),
                                        entity.sender_userid, entity.sendtime });

                    }
                    else if ("2".equals(mclass))
                    {// 回话
                        jsonString = String.format(jsonString7,
                                new Object[] { entity.receiver_userid, entity.msgid, escapeJson(entity.content),
                                        entity.sender_userid, entity.sendtime });
                    }
                    else
                    {
                        jsonString = String.format(jsonString1, new Object[] { entity.msgid, escapeJson(entity.content),
                                entity.sender_userid, entity.receiver_userid, entity.sendtime });
                    }
                    break;
                case 1:
                {
                    // An image is sent as the bare file name from transContent, wrapped again in
                    // the image start and end markers.
                    String content = IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE + transContent(entity)
                            + IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_;
                    if ("1".equals(mclass))
                    {// 群聊
                        jsonString = String.format(jsonString4,
                                new Object[] { entity.receiver_userid, entity.msgid, content, entity.sender_userid,
                                        entity.sendtime });
                    }
                    else if ("2".equals(mclass))
                    {// 回话
                        jsonString = String.format(jsonString7,
                                new Object[] { entity.receiver_userid, entity.msgid, content, entity.sender_userid,
                                        entity.sendtime });
                    }
                    else
                    {
                        jsonString = String.format(jsonString1, new Object[] { entity.msgid, content,
                                entity.sender_userid, entity.receiver_userid, entity.sendtime });
                    }
                    break;
                }
                case 2:
                    // Keeps only the part after the last "/" of the name built by transContent.
                    String filepath = transContent(entity);
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                    // 有时长时，把时长加到文件名后缀前
                    if (!TextUtils.isEmpty(entity.duration))
                    {
                        // Example: name "rec.amr" with duration "12" becomes "rec_12.amr". When a
                        // duration is set, the name must contain a dot, or substring gets index -1
                        // and throws.
                        filename = filename.substring(0, filename.lastIndexOf(".")) + "_" + entity.duration
                                + filename.substring(filename.lastIndexOf("."));
                    }

                    // Replaces the text between the first "]" and the last "[" of content with the
                    // file name, so the surrounding markers stay. For example, "X]/sdcard/a.txt[Y"
                    // with name "a.txt" gives "X]a.txt[Y". content needs a "]" before its last
                    // "[". replace changes every occurrence of that middle text.
                    String realPathName = entity.content.replace(
                            entity.content.substring(entity.content.indexOf("]") + 1, entity.content.lastIndexOf("[")),
                            filename);
                    if ("1".equals(mclass))
                    {// 群聊
                        jsonString = String.format(jsonString5, new Object[] { entity.receiver_userid, entity.msgid,
                                realPathName, entity.filesize, entity.sender_userid, entity.sendtime });

                    }
                    else if ("2".equals(mclass))
                    {// 回话
                        jsonString = String.format(jsonString8, new Object[] { entity.receiver_userid, entity.msgid,
                                realPathName, entity.filesize, entity.sender_userid, entity.sendtime });
                    }
                    else
                    {
                        jsonString = String.format(jsonString2, new Object[] { entity.msgid, realPathName,
                                entity.filesize, entity.sender_userid, entity.receiver_userid, entity.sendtime });
                    }
                    break;
                case 3:
                    String path = transContent(entity);
                    // Same bracket replacement as the file case, but the transContent result is
                    // used without any duration handling, and it fills the superobjectcode slot.
                    String realContent = entity.content.replace(
                            entity.content.substring(entity.content.indexOf("]") + 1, entity.content.lastIndexOf("[")),
                            path);

                    if ("1".equals(mclass))
                    {// 群聊
                        jsonString = String.format(jsonString6, new Object[] { entity.receiver_userid, entity.msgid,
                                realContent, entity.sender_userid, entity.sendtime });
                    }
                    else if ("2".equals(mclass))
                    {// 回话
                        jsonString = String.format(jsonString9, new Object[] { entity.receiver_userid, entity.msgid,
                                realContent, entity.sender_userid, entity.sendtime });
                    }
                    else
                    {
                        jsonString = String.format(jsonString3, new Object[] { entity.msgid, realContent,
                                entity.sender_userid, entity.receiver_userid, entity.sendtime });
                    }
                    break;
                // An unknown msgtype leaves jsonString empty, and the empty string is still
                // published below.
                default:
                    break;
            }
            try
            {
                String topic = "EpointMsgServerTopic";
                EpointPublichMessageModel msgModel = new EpointPublichMessageModel(topic, jsonString);
                // Publishing is asynchronous; only exceptions thrown during this call reach the
                // catch block, and later delivery failures are left to the delayed check.
                mqtt.publicMessageAsy(msgModel);

                // 界面5秒后还是sending，提示发送失败
                if (sendHandler != null)
                {
                    Message msg = sendHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = entity;
                    // Five seconds (5000 ms) before the handler checks whether the message was
                    // confirmed.
                    sendHandler.sendMessageDelayed(msg, 5000L);
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                // Uses the same failure handling as the handler: state "0" is saved and broadcast
                // right away.
                entity.issend = "0";
                ImDBFrameUtil.updateSendState(entity.issend, entity.msgid);
                send2ActivityUI(entity.sender_userid, entity.issend, entity.msgid);
            }

        }
        else
        {
            // Not connected: the message is marked failed immediately, and nothing is published or
            // scheduled.
            entity.issend = "0";
            ImDBFrameUtil.updateSendState(entity.issend, entity.msgid);
            send2ActivityUI(entity.sender_userid, entity.issend, entity.msgid);
        }
    }

    /** 发送消息接收回执
     * 
     * @param type 0单聊/1群聊/2回话
     */
    public void reportMsg(String type, String id, String sender, String receiver, String ack, String sendtime)
    {
        // Checks the controller's own isConnected rather than the service flag; when disconnected,
        // the receipt is dropped silently with no state change.
        EpointMqttController mqtt = FrmMqttService.getEpointMqttController();
        if ((mqtt != null) && mqtt.isConnected())
        {
            String jsonString = "";
            // type must not be null. Any value other than "0", "1" or "2" publishes an empty
            // string.
            if (type.equals("0"))
            {
                // 单聊
                if ("".equals(ack))
                {
                    // 文件回执
                    jsonString = String.format(jsonString15, new Object[] { id, sender });
                }
                else
                {
                    if ("2".equals(ack))
                    {// 电脑发消息给手机,id为msgid,sender为toflag,receiver为userid
                        jsonString = String.format(jsonString16, new Object[] { id, sender, receiver, sendtime });
                    }
                    else
                    {// 单聊,id为msgid,sender为senduserid,receiver为toflag
                        jsonString = String.format(jsonString12, new Object[] { id, sender, receiver, ack });
                    }
                }
            }
            else if (type.equals("1"))
            {
                // 群聊,sender为groupid,receiver为userid,id为msgid
                jsonString = String.format(jsonString13, new Object[] { sender, id, receiver, ack });
            }
            else if (type.equals("2"))
            {
                // 回话,sender为groupid,receiver为userid,id为msgid
                jsonString = String.format(jsonString14, new Object[] { sender, id, receiver, ack });
            }
            String topic = "EpointMsgServerTopic";
            EpointPublichMessageModel msgModel = new EpointPublichMessageModel(topic, jsonString);
            mqtt.publicMessageAsy(msgModel);
        }
    }

    /** 登出通知消息
     * 
     * 
     */
    public void sendLogoutMsg()
    {
        // No user sequence id means nothing is sent. There is no connection check, so a null
        // controller raises an exception that the catch below only prints.
        String userid = IMBaseInfo.getUserSequenceId();
        if (!TextUtils.isEmpty(userid))
        {
            String jsonString = String.format(jsonString10, new Object[] { userid });
            try
            {
                String topic = "EpointMsgServerTopic";
                EpointPublichMessageModel msgModel = new EpointPublichMessageModel(topic, jsonString);
                EpointMqttController mqtt = FrmMqttService.getEpointMqttController();
                mqtt.publicMessageAsy(msgModel);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /** 登入通知消息
     * 
     * 
     */
    public void sendLoginMsg()
    {
        String userid = IMBaseInfo.getUserSequenceId();
        if (!TextUtils.isEmpty(userid))
        {
            // Same flow as logout; devicetype is fixed to "2" inside the template.
            String jsonString = String.format(jsonString11, new Object[] { userid });
            try
            {
                String topic = "EpointMsgServerTopic";
                EpointPublichMessageModel msgModel = new EpointPublichMessageModel(topic, jsonString);
                EpointMqttController mqtt = FrmMqttService.getEpointMqttController();
                mqtt.publicMessageAsy(msgModel);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /** 发送界面
     * 
     * @param msgid
     * @param issend
     */
    public void send2Activity(String msgid, String issend)
    {
        // Maps the incoming value instead of storing it as given: "0" becomes "2", and any other
        // value, including null, becomes "0". For example, "1" is stored and broadcast as "0".
        if ("0".equals(issend))
        {
            issend = "2";
        }
        else
        {
            issend = "0";
        }
        ImDBFrameUtil.updateSendState(issend, msgid);
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        intent.putExtra("msgId", msgid);
        intent.putExtra("sendState", issend);
        con.sendBroadcast(intent);
    }

    /** 发送界面
     * 
     * @param id
     */
    public void send2Activity(int id)
    {
        // Broadcasts only an integer id, with no database change.
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        intent.putExtra("id", id);
        con.sendBroadcast(intent);

    }

    /** 发送MQTT是否连接的消息
     * 
     * @param state
     */
    public void send2Activity(boolean state)
    {
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        // MQTTSTATE is "02" when connected and "01" otherwise.
        String socketState = "01";
        if (state)
        {
            socketState = "02";
        }
        intent.putExtra("MQTTSTATE", socketState);
        con.sendBroadcast(intent);
    }

    /** 发送群的信息
     * 
     * @param groupid
     * @param reflag
     * @param type
     */
    public void send2Activity(String groupid, String reflag, String type)
    {
        // The name is read before delGroups removes the group's record for this type, so the
        // broadcast can still carry it.
        String groupname = ImDBFrameUtil.getNameByGuid(groupid, type);
        ImDBFrameUtil.delGroups(groupid, type);
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        intent.putExtra("NOTIFI_REFLAG", reflag);// 02,插入数据库;03,从在线列表移除该群
        intent.putExtra("groupid", groupid);
        intent.putExtra("groupname", groupname);
        intent.putExtra("type", type);
        con.sendBroadcast(intent);
    }

    /** 发送界面
     * 
     * @param fromSequenceId
     * @param sendState
     * @param msgId
     */
    public void send2ActivityUI(String fromSequenceId, String sendState, String msgId)
    {
        // The broadcast used by every failure path in this class, which sends sendState "0"
        // together with the sender and message ids.
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        intent.putExtra("sendState", sendState);
        intent.putExtra("fromSequenceId", fromSequenceId);
        intent.putExtra("msgId", msgId);
        con.sendBroadcast(intent);
    }

    /** 发送界面
     * 
     * @param percent
     * @param msgId
     */
    public void send2ActivityUI(String percent, String msgId)
    {
        // Broadcasts a progress percentage string for one message id.
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        intent.putExtra("percent", percent);
        intent.putExtra("msgId", msgId);
        con.sendBroadcast(intent);
    }

    /** 发送界面
     * 
     * @param entity
     */
    public void send2ActivityUI(IMChatMsgModel entity)
    {
        Intent intent = new Intent();
        intent.setAction(UIDataReceiver.ActionName);
        // This putExtra overload compiles only because IMChatMsgModel is Serializable or
        // Parcelable; the whole entity travels in the intent.
        intent.putExtra("entity", entity);
        con.sendBroadcast(intent);
    }

    /** 处理文件名
     * 
     * @param entity
     * @return
     */
    public String transContent(IMChatMsgModel entity)
    {
        // Strips every image, record, file and group-file marker, keeps the text after the last
        // "/", and splits the name at its last dot. If there is no dot, the extension is empty and
        // the whole name is the stem.
        String filename = entity.content;
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE_, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_RECORD, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_RECORD_, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_FILE, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_FILE_, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_GROUP_FILE, "");
        filename = filename.replace(IM_CONSTANT.JESONPRO.PROTOCOL_GROUP_FILE_, "");
        filename = filename.substring(filename.lastIndexOf("/") + 1);
        int index = 0;
        if (filename.contains("."))
        {
            index = filename.lastIndexOf(".");
        }
        else
        {
            index = filename.length();
        }
        String tmp = filename.substring(0, index);
        if ("0".equals(entity.msgtype))
        {
            // When entity.msgtype is "0", the message id without hyphens is inserted before the
            // extension. For example, "pic.jpg" with msgid "ab-cd" gives "pic-abcd.jpg". Other
            // types keep "pic.jpg".
            tmp = tmp + "-" + entity.msgid.replace("-", "") + filename.substring(index);
        }
        else
        {
            tmp = tmp + filename.substring(index);
        }
        return tmp;
    }

    /** 转义JSON字符串中的特殊字符
     * 
     * @param s
     * @return
     */
    private String escapeJson(String s)
    {
        // A null input returns null, which String.format then writes as the text "null".
        if (s == null)
        {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. For example, a"b\c becomes a\"b\\c.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
