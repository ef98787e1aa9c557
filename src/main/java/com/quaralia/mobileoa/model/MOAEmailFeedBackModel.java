package com.quaralia.mobileoa.model;

/**
 * 邮件反馈
 */
public class MOAEmailFeedBackModel {

    public String UserGuid;
    public String DISPNAME;
    public String Content;
    public String BackTime;
}
