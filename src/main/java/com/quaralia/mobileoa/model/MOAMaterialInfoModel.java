package com.quaralia.mobileoa.model;

/**
 * 流程附件
 */
public class MOAMaterialInfoModel {

    public String MaterialType;
    public String DownLoadUrl;
    public String MaterialInstanceName;
    public String MaterialInstanceGuid;
    public String isBigFile;
    public String AttachLength;
}
