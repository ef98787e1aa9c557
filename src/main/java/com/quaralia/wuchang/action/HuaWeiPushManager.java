/*
 * Keeps one shared HuaweiApiClient for Huawei push in static fields and runs push requests through
 * it. getInstance must run first, because it builds the client and ties it to the calling
 * activity, which receives the connection callbacks. The token, push-state and message-switch
 * calls each check that the client is connected. If it is not, they log the failure, start a
 * connection and return without doing the request, so the caller has to call again once connected.
 */
package com.quaralia.wuchang.action;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.quaralia.mobileoa.action.MOABaseAction;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HuaWeiPushManager {
    private static HuaweiApiClient client;
    /**
     * Held weakly so the manager does not keep a finished activity alive; it is only compared with
     * the next caller.
     */
    private static WeakReference<Activity> owner;
    private static String TAG = "华为";

    private HuaWeiPushManager() {
    }

    /**
     * A call from a different activity rebuilds the client, so the client stays bound to the latest
     * calling activity. That activity must implement ConnectionCallbacks and
     * OnConnectionFailedListener, or the casts throw ClassCastException.
     */
    public static HuaweiApiClient getInstance(Activity activity) {
        // Locks on the class so that two concurrent first calls cannot each build their own
        // client.
        synchronized (HuaWeiPushManager.class) {
            // Rebuilds in three cases: when no client exists, when the held activity has been
            // collected (get() returns null, which never equals a live activity), or when the
            // caller is a different activity.
            if (client == null || owner == null || owner.get() != activity) {
                if (client != null) {
                    // Disconnects the old client before the field is replaced, since nothing else
                    // keeps a reference to it.
                    client.disconnect();
                }
                owner = new WeakReference<Activity>(activity);
                client = new HuaweiApiClient.Builder(activity)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks((HuaweiApiClient.ConnectionCallbacks) activity)
                        .addOnConnectionFailedListener((HuaweiApiClient.OnConnectionFailedListener) activity)
                        .build();
            }
            return client;
        }
    }

    public static void getTokenAsyn() {
        MOABaseAction.writeLogThread("开始获取华为token", "-------");
        // Unlike the other calls, this one checks for a missing client and returns after only
        // writing a log entry.
        if (client == null) {
            MOABaseAction.writeLogThread(TAG, "获取token失败，原因：HuaweiApiClient未实例化");
            return;
        }
        if (!client.isConnected()) {
            Log.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            MOABaseAction.writeLogThread(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            // Only starts the connection; no token is requested on this call.
            client.connect();
            return;
        }
        Log.i(TAG, "异步接口获取push token");
        MOABaseAction.writeLogThread(TAG, "异步接口获取push token");
        // The result arrives asynchronously and is only logged; no token is stored or returned.
        HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                MOABaseAction.writeLogThread("token获取状态", result.toString());
                Log.i("token获取状态", result.toString());

            }
        });
    }

    public static void getPushStatus() {
        if (!client.isConnected()) {
            MOABaseAction.writeLogThread(TAG, "获取PUSH连接状态失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }
        // Runs the state request on a new thread, so this method returns before the request is
        // made.
        new Thread() {
            @Override
            public void run() {
                MOABaseAction.writeLogThread(TAG, "开始获取PUSH连接状态");
                Log.i(TAG, "开始获取PUSH连接状态");
                HuaweiPush.HuaweiPushApi.getPushState(client);
            }
        }.start();
    }

    public static void setReceiveNormalMsg(boolean enable) {
        if (!client.isConnected()) {
            MOABaseAction.writeLogThread(TAG, "设置是否接收push消息失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }
        if (enable) {
            MOABaseAction.writeLogThread(TAG, "允许应用接收push透传消息");
        } else {
            MOABaseAction.writeLogThread(TAG, "禁止应用接收push透传消息");
        }
        // Passes the flag straight to the push API; the log branch above only records which way it
        // was set.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, enable);
    }

    public static void setReceiveNotifyMsg(boolean enable) {
        if (!client.isConnected()) {
            MOABaseAction.writeLogThread(TAG, "设置是否接收push通知消息失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }
        if (enable) {
            MOABaseAction.writeLogThread(TAG, "允许应用接收push通知栏消息");
        } else {
            MOABaseAction.writeLogThread(TAG, "禁止应用接收push通知栏消息");
        }
        HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(client, enable);
    }
}
