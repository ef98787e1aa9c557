package com.quaralia.mobileoa.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 由框架（JavaFrame，/rest/phone/）提供的接口方法名；其余方法由OA接口（/rest/oa/）提供
 */
public class FrmInterfaceList {

    public static final List<String> frameIntefaceArray = Arrays.asList(
            "User_GetUserInfo_V6",
            "User_ChangeUserInfo_V6",
            "User_ChangePassword_V6",
            "User_UploadPhoto_V6",
            "App_GetCommonAppList_V6");
}
