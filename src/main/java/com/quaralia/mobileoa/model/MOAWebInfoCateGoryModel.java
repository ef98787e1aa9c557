package com.quaralia.mobileoa.model;

/**
 * 资讯分类
 */
public class MOAWebInfoCateGoryModel {

    public String CategoryGuid;
    public String CategoryName;
    public String ParentCategoryGuid;
}
