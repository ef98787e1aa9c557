package com.quaralia.mobileim.model;

/**
 * IM讨论组（存入表 im_groups，type 为 "2"）
 */
public class IMRoomInfoModel {

    public String roomid = "";
    public String roomname = "";
    public String introduction = "";
    public String notice = "";
    public String joinsetting = "";
    public String creatorid = "";
    public String ownerid = "";
    public String ownerusertype = "";
    public String createtime = "";
}
