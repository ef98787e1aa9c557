package com.quaralia.mobileim.model;

/**
 * 群组或讨论组成员（表 im_groupmembers）
 */
public class IMGroupMemberModel {

    public String memberid = "";
    public String groupid = "";
    public String ismanager = "";
    /** 群名片 */
    public String name = "";
}
