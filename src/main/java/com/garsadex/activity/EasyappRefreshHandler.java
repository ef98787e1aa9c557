/*
 * Refreshes EasyappUtil's content view when a message with code 291 arrives. Other codes, or an
 * EasyappUtil that has been collected, are ignored. The weak reference keeps queued messages from
 * holding EasyappUtil.
 */
package com.garsadex.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class EasyappRefreshHandler extends Handler {
    private WeakReference utilRef;

    public EasyappRefreshHandler(EasyappUtil easyappUtil) {
        utilRef = new WeakReference(easyappUtil);
    }

    public void handleMessage(Message message) {
        EasyappUtil easyappUtil = (EasyappUtil) utilRef.get();
        if (message.what == 291 && easyappUtil != null) {
            easyappUtil.contentView.refresh();
        }
    }
}
