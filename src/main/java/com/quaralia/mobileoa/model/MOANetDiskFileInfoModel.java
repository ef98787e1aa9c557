package com.quaralia.mobileoa.model;

/**
 * 网盘文件
 */
public class MOANetDiskFileInfoModel {

    public String Guid;
    public String Name;
    public String DownLoadUrl;
}
