/*
 * Proxies a clipboard service so that data written through it is kept in a ClipboardStore under
 * this app's package name and is read back from there. Write calls convert the service's data
 * object to ClipData and store it. They reach the real service only when flags has its value-1 bit
 * set; otherwise they just report true. Reads and the size query use only the store, and unlisted
 * methods are forwarded.
 */
package com.garsadex.sec.clipboard.hook;

import android.content.ClipData;
import android.content.Context;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.hook.HookUtils;
import com.garsadex.sec.clipboard.ClipboardStore;
import com.garsadex.sec.clipboard.convert.ClipboardConverter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class SamsungClipboardHandler implements InvocationHandler {

    private final Object target;
    private final ClipboardStore store;
    private final int flags;
    private final Context context;

    public SamsungClipboardHandler(Context context, Object target, ClipboardStore store, int flags) {
        this.context = context;
        this.target = target;
        this.store = store;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        Log.i("SamsungClipboardServiceEx", "invoke " + methodName);
        // Always reports the service as disabled, whatever the real service would say.
        if (methodName.equals("isEnabled")) {
            return false;
        } else if (methodName.equals("setData")) {
            // with bit 1 of the flags set the call is passed on to the system service
            if ((flags & 1) != 0) {
                Log.i("SamsungClipboardServiceEx", "call delegate");
                return HookUtils.invoke(target, method, args);
            }
            return true;
        } else if (methodName.equals("SetClipboardData")) {
            // args[1] holds the data object; when it cannot be converted nothing is stored, but
            // the call still returns true or is forwarded.
            ClipData clipData = ClipboardConverter.convertToClipData(context, args[1]);
            if (clipData != null)
                store.setClip(clipData, context.getPackageName());
            if ((flags & 1) != 0) {
                Log.i("SamsungClipboardServiceEx", "call delegate");
                return HookUtils.invoke(target, method, args);
            }

            return true;
        } else if (methodName.equals("GetClipboardData")) {
            // The stored clip is converted back into a service data object; the real service is
            // not called.
            ClipData clipData = store.getClip(context.getPackageName());
            return ClipboardConverter.convertFromClipData(context, clipData);
        } else if (methodName.equals("SetClipboardDataOriginalToEx")) {
            if ((flags & 1) != 0) {
                Log.i("SamsungClipboardServiceEx", "call delegate");
                return HookUtils.invoke(target, method, args);
            }
            return true;
        } else if (methodName.equals("SetClipboardDataWithoutSendingOrginalClipboard")) {
            ClipData clipData = ClipboardConverter.convertToClipData(context, args[1]);
            if (clipData != null)
                store.setClip(clipData, context.getPackageName());
            if ((flags & 1) != 0) {
                Log.i("SamsungClipboardServiceEx", "call delegate");
                return HookUtils.invoke(target, method, args);
            }
            return true;
        } else if (methodName.equals("getDataSize")) {
            // Reports 1 when the store has a clip for this package and 0 otherwise, never the real
            // service's count.
            if (store.hasClip(context.getPackageName()))
                return 1;
            return 0;
        } else {
            Log.i("SamsungClipboardServiceEx", "call delegate");
            return HookUtils.invoke(target, method, args);
        }
    }

}
