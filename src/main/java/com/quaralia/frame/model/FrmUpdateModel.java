package com.quaralia.frame.model;

/**
 * 客户端更新信息
 */
public class FrmUpdateModel {
    public String version;
    public String updateinfo;
    public String updateurl;
}
