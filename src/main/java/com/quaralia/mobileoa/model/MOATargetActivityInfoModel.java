package com.quaralia.mobileoa.model;

/**
 * 办理的目标步骤
 */
public class MOATargetActivityInfoModel implements java.io.Serializable {

    public String ActivityGuid;
    public String ActivityName;
    public String Is_TargetTransactor_Editable;
    public String TransactorAllowMaxCount;
    public String Is_ShowSelectUser;
    public MOATransactorModel DefaultTransactorList;
    public MOATransactorModel TransactorFilterList;
}
