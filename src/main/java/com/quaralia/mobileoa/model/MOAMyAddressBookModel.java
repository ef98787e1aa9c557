package com.quaralia.mobileoa.model;

/**
 * 我的通讯录分组人员
 */
public class MOAMyAddressBookModel {

    public String ObjectGuid;
    public String ObjectType;
    public String ObjectName;
}
