package com.quaralia.mobileoa.model;

/**
 * 常用应用
 */
public class MOACommonAppModel {

    public String name;
    public String url;
    public String icon;
}
