// Stand-in for the Huawei Mobile Services SDK's HuaweiPush (push token and switches, served locally).
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

/**
 * The push service, kept on the device: a connected client gets this device's token (made once
 * and kept) through the app's PushReceiver, and the receive switches are stored.
 */
public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    private static final String PREFS = "hms_push";

    public static class HuaweiPushApi {

        /** Sends the token to the app's PushReceiver; the result tells whether the request was taken. */
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (client == null || !client.isConnected()) {
                return new PendingResult<TokenResult>(new TokenResult(-1));
            }
            Context context = client.getContext();
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token)
                    .putExtra("belongId", "1");
            context.sendBroadcast(intent);
            return new PendingResult<TokenResult>(new TokenResult(0));
        }

        /** Asks for the connection state; the app reads no answer, so none is sent. */
        public static void getPushState(HuaweiApiClient client) {
        }

        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            setSwitch(client, "normal", enable);
        }

        public static void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
            setSwitch(client, "notify", enable);
        }

        private static void setSwitch(HuaweiApiClient client, String name, boolean enable) {
            if (client != null) {
                client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(name, enable).apply();
            }
        }
    }
}
