package com.garsadex.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds EasyappUtil weakly so a queued message does not keep it alive.
 */
class EasyappMessageHandler extends Handler {
    private WeakReference utilRef;

    public EasyappMessageHandler(EasyappUtil easyappUtil) {
        utilRef = new WeakReference(easyappUtil);
    }

    public void handleMessage(Message paramMessage)
    {
        EasyappUtil easyappUtil = (EasyappUtil)this.utilRef.get();
        // Only what == 42 is handled, and its arg1 goes to access$4000.
        if ((easyappUtil == null) || (paramMessage.what != 42)) {
            return;
        }
        EasyappUtil.access$4000(easyappUtil, paramMessage.arg1);
    }
}
