package com.garsadex.sec.clipboard.hook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.sec.clipboard.ClipboardStore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Protects the clipboard: the framework's clipboard service fetcher is replaced, so that every
 * context of the app gets a StoreClipboardManager backed by the SDK's ClipboardStore; on Samsung
 * devices the vendor clipboard service goes through SamsungClipboardHandler (reads from the store,
 * reported disabled) and its data list through DataStubHandler. A part that the device lacks is
 * left out, with a log line.
 */
public final class ClipboardHookInstaller {

    private static final ClipboardStore store = new ClipboardStore();
    /** The framework's clipboard fetcher that the hook replaced. */
    private static Object originalFetcher;

    private ClipboardHookInstaller() {
    }

    public static ClipboardStore getStore() {
        return store;
    }

    public static void install(final Context context) {
        try {
            final Object manager = new StoreClipboardManager(context, new Handler(Looper.getMainLooper()), store);
            Class<?> registry = Class.forName("android.app.SystemServiceRegistry");
            Field field = registry.getDeclaredField("SYSTEM_SERVICE_FETCHERS");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Object> fetchers = (Map<String, Object>) field.get(null);
            Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
            originalFetcher = fetchers.get(Context.CLIPBOARD_SERVICE);
            fetchers.put(Context.CLIPBOARD_SERVICE, Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[] {fetcher},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            return "getService".equals(method.getName()) ? manager : null;
                        }
                    }));
        } catch (Exception e) {
            Log.e("ClipboardHookInstaller", "clipboard hook failed", e);
        }
        installSamsung(context);
    }

    private static void installSamsung(Context context) {
        try {
            Object manager = context.getSystemService("clipboardEx");
            if (manager == null) {
                Log.i("ClipboardHookInstaller", "no vendor clipboard");
                return;
            }
            Field service = manager.getClass().getDeclaredField("mService");
            service.setAccessible(true);
            Object target = service.get(manager);
            service.set(manager, Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(),
                    new SamsungClipboardHandler(context, target, store, 0)));
            for (Field f : manager.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object list = f.get(manager);
                if (list != null && f.getType().isInterface() && hasDataMethods(f.getType())) {
                    f.set(manager, Proxy.newProxyInstance(list.getClass().getClassLoader(), new Class<?>[] {f.getType()},
                            new DataStubHandler(list)));
                }
            }
        } catch (Exception e) {
            Log.e("ClipboardHookInstaller", "vendor clipboard hook failed", e);
        }
    }

    private static boolean hasDataMethods(Class<?> type) {
        boolean add = false;
        boolean get = false;
        for (Method m : type.getMethods()) {
            add |= m.getName().equals("addData");
            get |= m.getName().equals("getData");
        }
        return add && get;
    }
}
