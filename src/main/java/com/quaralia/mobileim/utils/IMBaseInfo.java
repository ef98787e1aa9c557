package com.quaralia.mobileim.utils;

import android.net.Uri;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * IM（WXX类型1）的基础信息：服务器地址、接口地址、当前用户
 */
public class IMBaseInfo {

    /**
     * IM服务器的HTTP地址：MQTT服务器同一主机的5880端口（与IMChatAction的上传地址相同），
     * 例 "tcp://203.0.113.10:1883" → "http://203.0.113.10:5880"
     */
    public static String getIMServerIP() {
        return MOABaseInfo.getMQTTserverIP().replace("tcp", "http").replace("1883", "5880");
    }

    /**
     * 按用户id请求的接口地址，例 getPostUrl("getgroups", "12") → .../admin/api.php?method=getgroups&userid=12
     */
    public static String getPostUrl(String method, String userId) {
        return getPostUrl(method, "userid", userId);
    }

    /**
     * 带一个参数的接口地址，例 getPostUrl("getgroup", "groupid", "5")
     */
    public static String getPostUrl(String method, String key, String value) {
        return getIMServerIP() + "/admin/api.php?method=" + Uri.encode(method)
                + "&" + Uri.encode(key) + "=" + Uri.encode(value == null ? "" : value);
    }

    /**
     * 当前用户的IM id
     */
    public static String getUserSequenceId() {
        return FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
    }
}
