package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件详情
 */
public class MOAEmailDetailModel implements Serializable {

    public String Subject;
    public String FROMDISPNAME;
    public String FromUserGuid;
    public String ToUserDispNameList;
    public String ChaoSongUserDispNameList;
    public String SecretUserDispNameList;
    public String SENDTIME;
    public String MailContent;
    public String NeedTaskMonitor;
    public List<MOAEmailAttachModel> attachList;
}
