package com.quaralia.mobileim.model;

/**
 * 服务器返回的离线消息
 */
public class IMOffLineMsgModel {

    public String id = "";
    public String sender = "";
    public String sendtime = "";
    public String content = "";
    public String filesize = "";
    public String groupid = "";
    public String roomid = "";
}
