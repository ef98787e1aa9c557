package com.quaralia.mobileoa.model;

/**
 * 办理时提交的目标步骤及处理人
 */
public class MOADealTargetActivityModel {

    public String ActivityGuid;
    public String HandlePerson;
}
