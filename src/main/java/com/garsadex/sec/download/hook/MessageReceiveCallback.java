/*
 * Handler callback placed in front of another callback. While enabled, it picks out receiver
 * messages, gets their Intent through the owner, and hands DOWNLOAD_COMPLETE intents to
 * handleDownloadComplete before the message goes on.
 */
package com.garsadex.sec.download.hook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garsadex.bugreport.logger.Log;

class MessageReceiveCallback implements Handler.Callback {

    final DownloadRedirectManager owner;
    private boolean enabled;
    private final Handler.Callback delegate;
    public MessageReceiveCallback(DownloadRedirectManager owner, Handler.Callback delegate) {
        this.owner = owner;
        this.enabled = false;
        this.delegate = delegate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean handleMessage(Message msg) {                   
        if (enabled) {
            // 113: ActivityThread's message for a broadcast to a manifest receiver
            if (msg.what == 113) {
                handleReceiveMessage(msg.obj);  
            }
        }  

        // Returning false without a delegate lets the Handler's own handleMessage run, so the
        // app's receiver still gets the broadcast after the download has been processed.
        if (delegate != null) {
            return delegate.handleMessage(msg);
        }
        return false;
    }  
                                                
    private void handleReceiveMessage(Object obj) {
        Intent intent = owner.getReceivedIntent (obj);     

        // An msg.obj that is not the expected receiver data gives a null intent and is skipped.
        if(intent == null) {
           Log.i("CameraRestrictionManager", "getRecieve data intent failed.");
           return;
        }    

        if (!"android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
           return;
        }
        owner.handleDownloadComplete(intent);

    }
}
