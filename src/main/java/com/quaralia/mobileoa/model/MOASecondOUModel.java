package com.quaralia.mobileoa.model;

/**
 * 兼职人员
 */
public class MOASecondOUModel {

    public String OUGuid;
    public String OrderNumber;
    public String Tel;
    public String Title;
    public String UserGuid;
    public String User_OrderNumber;
}
