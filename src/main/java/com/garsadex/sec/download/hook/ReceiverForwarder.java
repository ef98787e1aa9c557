/*
 * Binder receiver that stands in for an app's dynamically registered receiver: every broadcast is
 * forwarded to the original, and a DOWNLOAD_COMPLETE broadcast first goes to the owning manager's
 * handleDownloadComplete.
 */
package com.garsadex.sec.download.hook;

import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.garsadex.bugreport.logger.Log;

class ReceiverForwarder extends IIntentReceiver.Stub {

    final ReceiverProxyHandler proxyHandler;


    private IIntentReceiver.Stub delegate;

    public ReceiverForwarder(ReceiverProxyHandler proxyHandler, IIntentReceiver.Stub delegate) {
        super();
        this.proxyHandler = proxyHandler;
        this.delegate = delegate;
    }

    @Override
    public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) throws RemoteException {             

        String receiverAction = intent.getAction();
        Log.i("CameraRestrictionManager", "Receiver action is " + intent.getAction());
        if (receiverAction.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            proxyHandler.owner.handleDownloadComplete(intent);
        } 
        // Forwarding happens after the download handling, so the original receiver runs only once
        // that call returns, and an exception from it stops the forward.
        delegate.performReceive(intent, resultCode, data, extras, ordered, sticky, sendingUser); 
    }

}
