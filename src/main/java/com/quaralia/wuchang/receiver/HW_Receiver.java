/*
 * Handles HMS push callbacks. A new token is logged, reported through Task_registHuaWeiPushToken,
 * and stored in config as "HW_Token". Each pass-through message adds one to the tip count held by
 * CGTTipsManager. Opening a notification or pressing its button cancels that notification.
 * setBadgeNum separately sends a badge count to the launcher's badge provider.
 */
package com.quaralia.wuchang.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.frm.CGTTipsManager;
import com.quaralia.wuchang.task.Task_registHuaWeiPushToken;
import com.huawei.hms.support.api.push.PushReceiver;

public class HW_Receiver extends PushReceiver {
	@Override
	public void onToken(Context context, String token, Bundle extras) {
        // extras is read without a null check; belongId is only logged.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        MOABaseAction.writeLogThread("获取token和belongId成功，token = ", token + ",belongId = " + belongId);
        Log.i( TAG, content);
        // The registration task is started before the token is written to config.
        registHuaWeiPushToken(token);
        FrmDBService.setConfigValue("HW_Token", token);
    }

    /**
     * Set to false the first time the badge provider call throws; nothing in this class sets it
     * back to true.
     */
    public static boolean mIsSupportedBade = true;

    /**
     * 更新华为桌面角标
     * @param context 应用上下文
     * @param number 要显示的角标
     */
    public static void setBadgeNum(Context context, int number) {
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", "com.quaralia.frame_szgs"); // 包名
            bunlde.putString("class", "com.quaralia.mobileoa.actys.MOAInitActivity"); // 类名
            bunlde.putInt("badgenumber", number); // 角标数
            // Calls the launcher provider method "change_badge" with the bundle; any exception,
            // such as the provider being absent, marks badges as unsupported.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bunlde);
        } catch (Exception e) {
            mIsSupportedBade = false;
        }
    }
    /**
     * 上报token
     */
    private void registHuaWeiPushToken(String value) {
    	Task_registHuaWeiPushToken task = new Task_registHuaWeiPushToken();
        // appguid is a fixed value; UserGuid comes from the stored login info.
        task.appguid = "moa_app_standard_v6";
        task.UserGuid = MOABaseInfo.getUserGuid();
        task.PushToken = value;
        task.start();
		
	}
	String TAG = "my";
    @Override
    // 收到透传消息时角标数加一
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            // The new count num+1 is passed as a string to both setCount and setTips, e.g. 4 tips
            // become "5".
            int num =CGTTipsManager.getInstance().getTips();
            MOABaseAction.writeLogThread("msg",content);
            CGTTipsManager.getInstance().setCount(context, (num+1)+"");CGTTipsManager.getInstance().setTips((num+1)+"");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 点击通知或通知按钮时取消对应通知并记录附加消息
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.i( TAG, extras.toString());

        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A pushNotifyId of 0, which is also the default when the key is missing, means there
            // is no notification to cancel.
            int pushNotifyId = extras.getInt("pushNotifyId", 0);
            if (0 != pushNotifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(pushNotifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.i( TAG, content);
        }
        // The base handler runs for every event, including those not handled above.
        super.onEvent(context, event, extras);
	}
}
