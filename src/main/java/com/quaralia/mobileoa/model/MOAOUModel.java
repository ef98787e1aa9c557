package com.quaralia.mobileoa.model;

/**
 * 部门
 */
public class MOAOUModel {

    public String OUGuid;
    public String OUName;
    public String ParentOUGuid;
    public String HasChildOu;
    public String HasChildUser;
    public String OrderNum;
    public String NamePYShou;
    public String Mark;
}
