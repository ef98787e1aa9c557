package com.quaralia.mobileoa.model;

/**
 * 待办/已办条目
 */
public class MOATodoHandleModel {

    public String MessageItemGuid;
    public String CanHanle;
    public String Title;
    public String FromDispName;
    public String GenerateDate;
}
