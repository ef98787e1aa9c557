package com.quaralia.mobileoa.model;

/**
 * 流程办理记录
 */
public class MOAFlowInfoModel {

    public String HandleDateTime;
    public String Opinion;
    public String HandleUserName;
    public String ActivityName;
}
