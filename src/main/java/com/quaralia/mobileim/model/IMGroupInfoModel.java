package com.quaralia.mobileim.model;

/**
 * IM群组（表 im_groups，type 为 "1"）
 */
public class IMGroupInfoModel {

    public String groupid = "";
    public String groupname = "";
    public String introduction = "";
    public String notice = "";
    public String joinsetting = "";
    public String creatorid = "";
    public String ownerid = "";
    public String ownerusertype = "";
    public String createtime = "";
    /** 1 群组，2 讨论组 */
    public String type = "";
}
