/*
 * Routes main-thread messages to an EasyappUtil that is held only weakly, so a queued message does
 * not keep it reachable. Once it has been collected, each incoming message is logged and dropped.
 */
package com.garsadex.activity;

import android.os.Handler;
import android.os.Message;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.lang.Texts;

import java.lang.ref.WeakReference;

class EasyappMainHandler extends Handler {
    private final WeakReference utilRef;

    public EasyappMainHandler(EasyappUtil easyappUtil) {
        utilRef = new WeakReference(easyappUtil);
    }

    public void handleMessage(Message message) {
        // get returns null after collection, so the check below must come before any use.
        EasyappUtil easyappUtil = (EasyappUtil) utilRef.get();
        if (easyappUtil == null) {
            Log.warn("EasyappUtil", "EasyappUtil has been destructed");
            return;
        }
        // 1 starts handling, and 2 passes dialog id 1 and the alert texts to showAlert. Anything
        // else goes to the default Handler.
        switch (message.what) {
            case 1:
                easyappUtil.handleStartMessage();
                return;
            case 2:
                EasyappUtil.showAlert(easyappUtil, 1, Texts.alertTitle, Texts.alertMessage);
                return;
            default:
                // The base Handler's handleMessage does nothing, so unknown codes are in effect
                // ignored.
                super.handleMessage(message);
                return;
        }
    }
}
