package com.quaralia.frame.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * 守护服务：与 WatchComingPhoneService 互相守护，被启动时确保 WatchComingPhoneService 在运行
 */
public class DefendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isServiceWorked(this, WatchComingPhoneService.class.getName())) {
            startService(new Intent(this, WatchComingPhoneService.class));
        }
        return START_STICKY;
    }

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
