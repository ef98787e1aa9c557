package com.quaralia.mobileoa.model;

/**
 * 系统提醒
 */
public class MOAMessageInfoModel {

    public String InfoGuid;
    public String MailGuid;
    public String Subject;
    public String Content;
    public String DisplayName;
    public String FeedBackTime;
}
