package com.quaralia.mobileoa.model;

import java.util.List;

/**
 * 办理操作
 */
public class MOAOperationModel implements java.io.Serializable {

    public String OperationGuid;
    public String OperationName;
    public String Is_RequireOpinion;
    public String Is_ShowOperationPage;
    public String DefaultOpinion;
    public String IsSongPY;
    public String PYNeedUsers;
    public String OperationType;
    public List<MOATargetActivityInfoModel> TargetActivityList;
}
