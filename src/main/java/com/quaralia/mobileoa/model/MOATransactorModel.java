package com.quaralia.mobileoa.model;

/**
 * 步骤处理人（UserGuid、UserName以";"分隔）
 */
public class MOATransactorModel implements java.io.Serializable {

    public String UserGuid;
    public String UserName;
}
