/*
 * Forwards line-selection messages to EasyappUtil through a weak reference. Once the target is
 * collected, messages are dropped without the log that EasyappMainHandler writes.
 */
package com.garsadex.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EasyappMessageHandler extends Handler {
    private WeakReference utilRef;

    public EasyappMessageHandler(EasyappUtil easyappUtil) {
        utilRef = new WeakReference(easyappUtil);
    }

    public void handleMessage(Message message)
    {
        EasyappUtil easyappUtil = (EasyappUtil)this.utilRef.get();
        // Only what == 42 is handled, and its arg1 goes to onLineSelected.
        if ((easyappUtil == null) || (message.what != 42)) {
            return;
        }
        EasyappUtil.onLineSelected(easyappUtil, message.arg1);
    }
}
