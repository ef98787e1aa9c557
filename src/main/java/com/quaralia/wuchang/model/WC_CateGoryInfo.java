/*
 * Plain data holder with three public strings (a category name, its GUID and NewWebInfo) and no
 * behaviour.
 */
package com.quaralia.wuchang.model;

@SuppressWarnings("serial")
public class WC_CateGoryInfo {

    /**
     * CategoryName : 新闻动态
     * CategoryGuid : 4445F6BB-3E57-4EBA-9A9A-A2CB5438559D
     * NewWebInfo : ''
     */
    public String CategoryName;
    public String CategoryGuid;
    public String NewWebInfo;
}
