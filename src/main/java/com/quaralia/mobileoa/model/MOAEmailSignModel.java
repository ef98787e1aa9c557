package com.quaralia.mobileoa.model;

/**
 * 邮件签收情况
 */
public class MOAEmailSignModel {

    public String UserGuid;
    public String DisplayName;
    public String IsSign;
    public String SignTime;
}
