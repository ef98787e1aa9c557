/*
 * Starts a login check task and stores or clears the signed-in user's details as config values.
 * checkLogin hands the credentials to FrmLoginCheckTask, and its result goes to the given
 * callback. Saving is a separate call the caller must make. deleteLoginInfo blanks the same four
 * keys that saveLoginInfo writes instead of deleting them.
 */
package com.quaralia.frame.action;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.task.FrmLoginCheckTask;
import com.quaralia.frame.task.model.FrmLoginModel;

public class FrmLoginAction {

    public static void checkLogin(IEpointTaskCallback callback, String loginId, String psw) {
        FrmLoginCheckTask task = new FrmLoginCheckTask(callback, 524289);
        task.LoginId = loginId;
        task.password = psw;
        task.startTask();
    }

    public static void saveLoginInfo(FrmLoginModel data) {
        FrmDBService.setConfigValue("UserGuid", data.UserGuid);
        FrmDBService.setConfigValue("DisplayName", data.UserDisplayName);
        FrmDBService.setConfigValue("LoginId", data.LoginId);
        FrmDBService.setConfigValue("Psw", data.Psw);
    }

    public static void deleteLoginInfo() {
        FrmDBService.setConfigValue("UserGuid", "");
        FrmDBService.setConfigValue("DisplayName", "");
        FrmDBService.setConfigValue("LoginId", "");
        FrmDBService.setConfigValue("Psw", "");
    }
}
