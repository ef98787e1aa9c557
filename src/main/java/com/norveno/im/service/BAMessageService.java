package com.norveno.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.bellelin.basdk.BAIM;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.function.BALoginAction;
import com.norveno.im.util.BAUtil;

/**
 * 登录成功后常驻：与服务器断开或网络恢复时，稍等片刻，若仍未重新连上则在后台重新登录，
 * 使没有界面在前台时也能继续收消息。用户主动退出（账号被清空）后不再登录。
 */
public class BAMessageService extends Service {

    /** 断线后等待前台自行重连的时间 */
    private static final long RELOGIN_DELAY = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered;

    private final Runnable reloginTask = new Runnable() {
        @Override
        public void run() {
            if (BAIM.getInstance().isOnline() || BALoginAction.shouldlogin) {
                return;
            }
            if (TextUtils.isEmpty(BALoginInfos.getInstance().getAccount())
                    || !BAUtil.isNetworkAvailable(BAMessageService.this)) {
                return;
            }
            BAIM.getInstance().login(BALoginAction.getLoginParams(BAMessageService.this));
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.removeCallbacks(reloginTask);
            handler.postDelayed(reloginTask, RELOGIN_DELAY);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.onLostConnection");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        registered = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reloginTask);
        if (registered) {
            unregisterReceiver(receiver);
            registered = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
