/*
 * Proxies the activity manager so that a receiver registered for DOWNLOAD_COMPLETE is replaced by
 * a ReceiverForwarder, with one forwarder per original receiver kept in a map until
 * unregistration. Unregistering swaps the original for its forwarder and removes the entry. The
 * start-activity methods are matched but left unchanged, and every call, changed or not, is passed
 * on to the target.
 */
package com.garsadex.sec.download.hook;

import android.content.IIntentReceiver;
import android.content.IntentFilter;

import com.garsadex.hook.HookUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReceiverProxyHandler implements InvocationHandler {
    final DownloadRedirectManager  owner;
    private boolean hookEnabled;
    private final Object target;

    /**
     * Maps each original receiver to its forwarder, so registering the same receiver twice reuses
     * one forwarder; every access locks the map itself.
     */
    private Map receivers;

    public ReceiverProxyHandler(DownloadRedirectManager  owner, Object target) {
        this.owner = owner;
        hookEnabled = false;

        receivers = new HashMap();
        this.target = target;
    }

    public void setEnabled(boolean enabled) {
        hookEnabled = enabled;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (!hookEnabled) {
            return HookUtils.invoke(target, method, args);
        }

        String methodName = method.getName();
        if (methodName.equals("startActivity")) {
        } else if (methodName.equals("startActivityAsUser")) {
        } else if (methodName.equals("startActivityAsCaller")) {
        } else if (methodName.equals("startActivityAndWait")) {
        } else if (methodName.equals("startActivityWithConfig")) {
        } else if (methodName.equals("registerReceiver")) {
            args = replaceReceiver(args);
        } else if (methodName.equals("unregisterReceiver")) {
            args = restoreReceiver(args);
        }
        return HookUtils.invoke(target, method, args);
    }

    private Object[] replaceReceiver(Object[] args) {

        try {

            // Relies on the receiver at index 2 and the filter at index 3; a null filter or a
            // receiver that is not a Stub throws before args is changed, so the call goes on with
            // the original arguments.
            IntentFilter filter = (IntentFilter) args[3];
            if (filter.hasAction("android.intent.action.DOWNLOAD_COMPLETE")) { 
                ReceiverForwarder stub;
                synchronized(receivers) {
                   stub = (ReceiverForwarder) receivers.get(args[2]);        
                   if (stub == null) {
                        stub = new ReceiverForwarder(this, (IIntentReceiver.Stub)args[2]);
                        receivers.put(args[2], stub);    
                   }
                }
                args[2] = stub;

            }
         } catch (Exception ignored) {
         }

        // A filter without DOWNLOAD_COMPLETE leaves the registration as it was.
        return args;
    }

    private Object[] restoreReceiver(Object[] args) {
        try { 
            synchronized(receivers) {
              // The forwarder replaces the original, so the system unregisters the binder it was
              // given at registration. unregisterReceiver takes the receiver as its only argument.
              ReceiverForwarder stub = (ReceiverForwarder) receivers.remove(args[0]);
              if (stub != null) {
                  args[0] = stub;
              }
            }
        } catch (Exception ignored) {
        }
        return args;
    } 
}
