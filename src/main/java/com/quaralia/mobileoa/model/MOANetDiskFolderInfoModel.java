package com.quaralia.mobileoa.model;

/**
 * 网盘文件夹
 */
public class MOANetDiskFolderInfoModel {

    public String Guid;
    public String Name;
}
