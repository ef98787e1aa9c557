package com.bellelin.basdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after a login: keeps BAMainService, which holds the IM connection, running while the
 * app is in the background.
 */
public class BAKeepAliveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, BAMainService.class));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
