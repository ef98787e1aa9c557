package com.quaralia.wuchang.model;

public class WC_OUGuid {
    /**
     * OUGuid : 79ADE7AB-3D63-E511-8BA8-0050569705B0
     * OUName : 南区项目战队
     * FullOuName : 南区项目战队
     * ParentOUGuid :
     * HasChildOu : true
     * HasChildUser : true
     * OrderNumber : 10000
     */
    public String OUGuid;
    public String OUName;
    public String FullOuName;
    public String ParentOUGuid;
    /**
     * These flags and the order number are strings such as "true" and "10000".
     */
    public String HasChildOu;
    public String HasChildUser;
    public String OrderNumber;
}
