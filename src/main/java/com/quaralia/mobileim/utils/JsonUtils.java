package com.quaralia.mobileim.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.mobileim.model.IMChatMsgModel;

import java.util.Map;

/**
 * 解析IM服务器（MQTT）推送的消息，形如 {"类别":{"动作":{字段...}}}，
 * 类别 chat/filetrans 为单聊，groupchat/groupsharefiles/groups 为群组，roomchat/roomsharefiles/rooms 为讨论组
 */
public class JsonUtils {

    /**
     * 取出最内层的字段对象，解析失败返回null
     */
    private static JsonObject body(String json, String[] category) {
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            for (Map.Entry<String, JsonElement> outer : root.entrySet()) {
                for (Map.Entry<String, JsonElement> inner : outer.getValue().getAsJsonObject().entrySet()) {
                    if (category != null) {
                        category[0] = outer.getKey();
                    }
                    return inner.getValue().getAsJsonObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 取第一个存在的字段的值，都没有时为"" */
    private static String get(JsonObject obj, String... names) {
        for (String name : names) {
            JsonElement e = obj.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.getAsString();
            }
        }
        return "";
    }

    private static String chatType(String category) {
        if (category.startsWith("group")) {
            return "1";
        } else if (category.startsWith("room")) {
            return "2";
        }
        return "0";
    }

    /**
     * 聊天消息或文件消息（sendmessage / sendfile / uploadfile）
     */
    public static IMChatMsgModel parseChatJson(String json) {
        String[] category = new String[1];
        JsonObject obj = body(json, category);
        if (obj == null) {
            return null;
        }
        IMChatMsgModel model = new IMChatMsgModel();
        model.chattype = chatType(category[0]);
        model.msgid = get(obj, "id");
        model.sender_userid = get(obj, "sender", "memberid");
        model.receiver_userid = get(obj, "receiver", "groupid", "roomid");
        model.sendtime = get(obj, "sendtime", "uploadtime");
        if (obj.has("filename")) {
            // 文件与语音：文件名带有文件标记
            model.content = get(obj, "filename");
            model.filesize = get(obj, "filesize");
            model.msgtype = "1";
        } else {
            model.content = get(obj, "content");
            model.msgtype = "0";
        }
        return model;
    }

    /**
     * 图片上传完成消息（uploadsuperobject），content 为带图片标记的内容
     */
    public static IMChatMsgModel parseImgJson(String json) {
        String[] category = new String[1];
        JsonObject obj = body(json, category);
        if (obj == null) {
            return null;
        }
        IMChatMsgModel model = new IMChatMsgModel();
        model.chattype = chatType(category[0]);
        model.msgid = get(obj, "id");
        model.content = get(obj, "superobjectcode");
        model.sender_userid = get(obj, "sender");
        model.receiver_userid = get(obj, "receiver", "groupid", "roomid");
        model.sendtime = get(obj, "sendtime");
        model.msgtype = "0";
        return model;
    }

    /**
     * 移除成员消息：返回 {群id, 成员id}
     */
    public static String[] parseDelGroupMember(String json) {
        JsonObject obj = body(json, null);
        if (obj == null) {
            return new String[] { "", "" };
        }
        return new String[] { get(obj, "groupid", "roomid"), get(obj, "memberid", "userid") };
    }

    /**
     * 解散群消息：返回群id
     */
    public static String parseDelGroup(String json) {
        JsonObject obj = body(json, null);
        return obj == null ? "" : get(obj, "groupid", "roomid");
    }
}
