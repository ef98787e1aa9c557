package com.bellelin.basdk.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by BAMainService when it goes to the foreground: takes the same notice id, then leaves
 * the foreground and stops, so that the notice goes away while BAMainService stays in the
 * foreground.
 */
public class BAWakeMainInnerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(-1111, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
