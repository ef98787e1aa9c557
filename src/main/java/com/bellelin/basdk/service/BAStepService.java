package com.bellelin.basdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The step counter service BAIM can bind to. It offers no calls, so binding gives no interface.
 */
public class BAStepService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
