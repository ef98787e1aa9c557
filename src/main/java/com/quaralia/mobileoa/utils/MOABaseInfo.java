/*
 * Central static configuration for the app, where each method returns either a fixed value or a
 * value read from the FrmDBService config store. Server-address methods choose between two
 * addresses with isDebug(), which returns false, so the second address of each ternary is the one
 * used. Stored addresses for the platform, the Java interface and the OA interface fall back to
 * built-in defaults when the stored value is empty. getPlatformWebservice and getAppConfigUrl
 * build on getPlatformURL, and the IM type from isWxxEnable steers both getAntLogInState and
 * needWXX.
 */
package com.quaralia.mobileoa.utils;

import android.os.Build;
import android.text.TextUtils;

import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.model.FrmTabIconModel;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.norveno.im.ui.fragment.BAMsgFragment4App;

public class MOABaseInfo {

    /**
     * Fallback for getPlatformURL when no platform address has been saved in the config store.
     */
    public static String getDefaultPlatformURL() {
        return isDebug() ? "http://203.0.113.11:8081/MobilePlatform6" : "http://203.0.113.10:8080/MobilePlatform6";
    }

    /**
     * OA业务默认地址，请记住格式！
     *
     * @return
     */
    public static String getDefaultOAInterfaceURL() {
        return isDebug() ? "http://203.0.113.11:8008/MobileService8.5" : "http://203.0.113.10:8008/MobileService8.5";
    }

    /**
     * 蜂鸟云盘地址 192.168.107.23:8080/F9Mobile/rest/oawc
     *
     * @return
     */

    public static String getyunurl() {
        return "http://192.168.107.23:8080/F9Mobile/rest/oawc";
    }

    /**
     * 公心汇线上地址
     *
     * @return
     */
    public static String getGXHUrl() {
        return isDebug() ? "http://203.0.113.11:8008/MobileService8.5/rest/oawc" : "http://203.0.113.10:8008/MobileService8.5/rest/oawc";

    }


    public static String getAipUpdata() {
        return isDebug() ? "http://203.0.113.11:8008/MobileService8.5/rest/oa" : "http://203.0.113.10:8008/MobileService8.5/rest/oa";
    }

    /**
     * 获取IM通知的实际路径
     * @return
     */
    public static String getIMNoticeListUrl() {
            return isDebug() ? "http://203.0.113.10:8008/ejs.m7.groupnotice.BigAnt/pages/notice/notice_list.html" : "http://203.0.113.10:8008/ejs.m7.groupnotice.BigAnt/pages/notice/notice_list.html";
    }

    /**
     * 大蚂蚁是否已登录
     * @return
     */
    public static boolean getAntLogInState() {
        // isWxxEnable returns 3, so the stored IsAntLogIn flag decides the result: only the exact
        // string "1" counts as logged in, and null, empty or any other value gives false. Any
        // other IM type would report true.
        if (MOABaseInfo.isWxxEnable() == 3) {
            String data = FrmDBService.getConfigValue("IsAntLogIn");
            if ("1".equals(data)) {
                return true;
            } else {
                return false;

            }
        } else {
            return true;
        }
    }


    /**
     * 获取反馈列表地址
     * @return
     */
    public static String getFeedBackURL() {
            return isDebug() ? "http://203.0.113.11:8081/MobilePlatform6/rest/list/getFeedbackList" : "http://203.0.113.10:8080/MobilePlatform6/rest/list/getFeedbackList";
    }


    /**
     * 蜂鸟云盘文件选择页地址
     *
     * @return
     */

    public static String getYunPanUrl() {
        return "http://10.100.0.201:8008/wcdemo/wcdemo/fileSelect.html";
    }


    public static String getYunPanUserIDUrl() {
        return "http://10.100.0.203:9998/v1/auth1?method=extloginclient";
    }

    public static String GETQGXURL() {
        return "http://203.0.113.10:8008/ejs.m7.groupnotice.BigAnt/pages/share/index.html";
    }

    public static String GETTESTURL() {
        return "http://203.0.113.10:8008/MobileService8.5/rest/oa";
    }







    /**
     * 下载二维码图片地址
     *
     * @return
     */
    public static String getRWMURL() {
        return "http://appdown.example/down2dm.png";
    }


    // 业务接口地址，请记住格式！

    /**
     * 业务系统认证地址
     *
     * @return
     */
    public static String getJavaFrameInterfaceURL() {
        // A stored value wins; an empty string means nothing was saved, so the default frame
        // interface address is used instead.
        String address = FrmDBService.getConfigValue("MOAConfigKeys_JAVA_Interface_Address");
        if (address.equals("")) {
            address = getDefaultFrameInterfaceURL();
        }
        return address;
    }

    public static String getDefaultFrameInterfaceURL() {
        return isDebug() ? "http://203.0.113.11:8008/MobileService8.5" : "http://203.0.113.10:8008/MobileService8.5";
    }

    /**
     * Each identity getter here returns the value saved under its key in the config store, with no
     * default when nothing is stored.
     */
    public static String getUserGuid() {
        return FrmDBService.getConfigValue("MOA_KEY_UserGuid"); // 我的userguid
    }

    public static String getOUGuid() {
        return FrmDBService.getConfigValue("MOA_KEY_OUGuid"); // 我的ouguid
    }

    public static String getUserLoginId() {
        return FrmDBService.getConfigValue("MOA_KEY_LoginId"); // 我的账号
    }

    public static String getUserPassword() {
        return FrmDBService.getConfigValue("MOA_KEY_PSW"); // 我的密码
    }

    public static String getUserDisplayName() {
        return FrmDBService.getConfigValue("MOA_KEY_DisplayName"); // 我的显示昵称
    }

    /**
     * 平台地址
     *
     * @return
     */
    public static String getPlatformURL() {
        // Returns the saved platform address, or getDefaultPlatformURL when the stored value is
        // empty; getPlatformWebservice and getAppConfigUrl build their URLs on this result.
        String domain = FrmDBService.getConfigValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS");
        if (domain.equals("")) {
            domain = getDefaultPlatformURL();
        }
        return domain;
    }

    public static String getPlatformWebservice() {
        // With platform address P this yields P/services/MobileOaManageNew?wsdl; the two literals
        // are joined before formatting, so there is only one %s placeholder.
        return String.format("%s/services/MobileOaManageNew" + "?wsdl", getPlatformURL());
    }

    public static String getOAInterfaceURL() {
        String url;
        // needPlatform returns true, so the stored MOA_Interface_Address is read; the else branch
        // returns the default directly and skips the empty check below.
        if (MOABaseInfo.needPlatform()) {
            url = FrmDBService.getConfigValue("MOA_Interface_Address");
        } else {
            return getDefaultOAInterfaceURL();
        }
        // An empty stored address (length 0) also falls back to the default.
        if (url.length() == 0) {
            url = getDefaultOAInterfaceURL();
        }
        return url;
    }

    public static String getMQTTserverIP() {
        return isDebug() ? "tcp://203.0.113.11:1883" : "tcp://203.0.113.10:1883";
    }

    public static boolean isUserNeedWriteSign() {
        String isWriteSign = FrmDBService.getConfigValue("MOA_Key_WriteSign");
        // Only the exact value "1" enables the written signature.
        return isWriteSign.equals("1");
    }

    /**
     * 使用的IM类型：1 IMChatFragment，2 Ease_ChatHistoryFragment，3 BAMsgFragment4App
     */
    public static int isWxxEnable() {
        // Value 3 selects BAMsgFragment4App, per the mapping above; needWXX and getAntLogInState
        // both branch on it.
        return 3;
    }

    /**
     * 在首页叶签的哪个下面显示IM入口，-1代表不显示
     */
    public static int needWXX() {
        // A non-positive type skips the scan and yields -1.
        int wxxEnable = MOABaseInfo.isWxxEnable();
        if (wxxEnable > 0) {
            // Returns the index of the first tab whose fragment has the class matching the IM
            // type; with type 3 that is the first BAMsgFragment4App tab, or -1 if no tab holds
            // one.
            for (int i = 0; i < FrmMainTabbarFragment.tabModels.length; i++) {
                FrmTabIconModel model = FrmMainTabbarFragment.tabModels[i];
                if (wxxEnable == 1 && model.fragment instanceof IMChatFragment) {
                    return i;
                } else if (wxxEnable == 2 && model.fragment instanceof Ease_ChatHistoryFragment) {
                    return i;
                } else if (wxxEnable == 3 && model.fragment instanceof BAMsgFragment4App) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 配置信息URL
     */
    public static String getAppConfigUrl() {
        // With platform address P the result is
        // P/mobileconfig/moduleupdatefile/moa_app_standard_v6/androidphone.xml, and the last
        // segment matches getUserType.
        return String.format("%s/mobileconfig/moduleupdatefile/%s/androidphone.xml", getPlatformURL(), getAppGuid());
    }

    /**
     * 是否使用测试环境地址
     */
    public static boolean isDebug() {
        // Returning false makes every isDebug() ternary in this class choose its second address.
        return false;
    }

    public static String getAppGuid() {
        return "moa_app_standard_v6";
    }

    /**
     * 是否显示设置页面的配置图标
     */
    public static boolean isDisplaySetConfigIcon() {
        return false;
    }

    // 默认MQTT服务器地址
    public static String getDefaultMQTTServer() {
        return "tcp://192.168.202.56:1883";
    }

    public static String getDJUserId() {
        return "gttesta001";
    }

    // 设备唯一标识
    public static String getAppDeviceId() {
        return PhoneUtil.getDeviceId(AppUtil.getApplicationContext());
    }

    /**
     * 版本标识，为一位数字
     */
    public static String getMobileVersion() {
        return "1";
    }

    /**
     * 应用版本及设备信息
     *
     * @return
     */
    public static String getAppVersionInfo() {
        String fileServerPlatform;
        String name = "android_Phone_";
        // Builds android_Phone_<versionName>(<manufacturer>_<model>_<SDK level>); for version name
        // 2.1, manufacturer M, model X and SDK 28 the result is android_Phone_2.1(M_X_28).
        fileServerPlatform = String.format("%s(%s_%s_%s)", name + PhoneUtil.getVersionName(AppUtil.getApplicationContext()), Build.MANUFACTURER, Build.MODEL, "" + Build.VERSION.SDK_INT);

        return fileServerPlatform;
    }

    /**
     * 签章书写类型
     *
     * @return
     */
    public static int getSignWriteType() {
        return 1;
    }

    public static String getWriteType() {
        // The result is the single token fullwrite followed by a semicolon.
        StringBuffer buf = new StringBuffer();
        buf.append("fullwrite;");
        return buf.toString();
    }

    /**
     * 华为push开关
     *
     * @return
     */
    public static boolean huaweiPushEnable() {
        // TextUtils.isEmpty treats both null and an empty string as absent, so push is enabled
        // only when a non-empty HW_Token is stored.
        String value = FrmDBService.getConfigValue("HW_Token");
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getInterfaceFlag() {
        return "6003";
    }

    /**
     * 登录设备类型，与平台配置文件名（androidphone.xml）一致
     */
    public static String getUserType() {
        return "androidphone";
    }


    /**
     * 获取需要使用H5预览文件下载的服务器地址 路径为标签服务器地址  需要拼接上 filepath  和  _typeFrm_
     *
     * @return
     */
    public static String getPreFileServer() {
        return "http://10.100.0.204:8088?furl=";
    }

    /**
     * 是否为JAVA接口
     *
     * @return
     */
    public static boolean isJAVAInterface() {
        return true;
    }

    /**
     * 是否需要平台
     *
     * @return
     */
    public static boolean needPlatform() {
        return true;
    }
}
