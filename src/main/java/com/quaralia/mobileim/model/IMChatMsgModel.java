package com.quaralia.mobileim.model;

import java.io.Serializable;

/**
 * 聊天消息（表 im_imessage 的一行）
 * chattype：0 单聊，1 群组，2 讨论组；msgtype：0 文字/图片，1 文件/语音
 */
public class IMChatMsgModel implements Comparable<IMChatMsgModel>, Serializable {

    public String msgid = "";
    public String sender_userid = "";
    public String sendtime = "";
    public String receiver_userid = "";
    public String content = "";
    public String duration = "";
    public String msgtype = "";
    public String issend = "";
    public String isshow = "";
    public String filesize = "";
    public String filestate = "";
    public String chattype = "";
    /** 表中的Id */
    public int rowid;

    /**
     * 按发送时间倒序，最新的在前（时间格式 yyyy-MM-dd HH:mm:ss 可按文字比较）
     */
    @Override
    public int compareTo(IMChatMsgModel another) {
        String mine = sendtime == null ? "" : sendtime;
        String other = another.sendtime == null ? "" : another.sendtime;
        return other.compareTo(mine);
    }
}
