package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

/**
 * 应用助手：设置各应用是否显示在首页。
 * 是否显示保存在配置项"用户Guid+模块Id"中："1"显示，"0"隐藏（与MOAMainPageAction一致）。
 */
public class MOAAppExtendAction {

    /**
     * 尚未设置过的应用默认显示
     */
    public static void initDefaultConfig() {
        for (MOAAppConfigModel model : MOAMainPageAction.getAppConfigList()) {
            String key = getShowKey(model.moduleId);
            if (FrmDBService.getConfigValue(key).equals("")) {
                FrmDBService.setConfigValue(key, "1");
            }
        }
    }

    /**
     * 全部应用
     */
    public static List<MOAAppConfigModel> getAppExtendList() {
        return MOAMainPageAction.getAppConfigList();
    }

    public static String getShowKey(String moduleId) {
        return FrmDBService.getConfigValue("MOA_KEY_UserGuid") + moduleId;
    }

    public static boolean isShow(String moduleId) {
        return !"0".equals(FrmDBService.getConfigValue(getShowKey(moduleId)));
    }

    public static void setShow(String moduleId, boolean show) {
        FrmDBService.setConfigValue(getShowKey(moduleId), show ? "1" : "0");
    }
}
