package com.quaralia.mobileoa.model;

/**
 * 平台登录验证结果
 */
public class MOAPlatformLoginModel {

    public String Status;
    public String Description;
    public String BusinessWebServiceUrl;
    public String needHandwrite;
    public String mqttServer;
}
