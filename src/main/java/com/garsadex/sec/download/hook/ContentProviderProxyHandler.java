package com.garsadex.sec.download.hook;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.hook.HookUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Activity manager proxy handler that wraps the provider in each holder returned by
 * getContentProvider. For the media authority, the wrapper is also given a second provider.
 */
public class ContentProviderProxyHandler implements InvocationHandler {

    private Object  target;
    private boolean hookEnabled;

    /**
     * hookEnabled starts false, so all calls pass through until setEnabled(true).
     */
    public ContentProviderProxyHandler(Object target) {
        this.target = target;
    }

    public void setEnabled(boolean enabled) {
        hookEnabled = enabled;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        if (!hookEnabled)
            return HookUtils.invoke(target, method, args);

        String methodName = method.getName();
        if (methodName.equals("getContentProvider")) {

            // Index 1 holds the provider authority.
            String name = (String)args[1];

            Object redirectHolder = null;
            // The system provider is fetched first. A null holder is returned as is, with no
            // second lookup.
            Object provider = HookUtils.invoke(target, method, args); 
            if (provider == null) {
                return provider;
            }

            if ("media".equals(name)) {
                Log.i("ContentProviderHook", "MediaProvider detected!");
                // This changes the caller's args array in place before the second lookup.
                args[1] = "com.garsadex.emm.providers.media";
                redirectHolder = HookUtils.invoke(target, method, args);
                Log.i("ContentProviderHook", "redirectHolder " + redirectHolder);
            }
                 
            replaceProvider(name, provider, redirectHolder);
             // The caller gets the original holder, whose provider field now points at the proxy.
             return provider;
        }

        return HookUtils.invoke(target, method, args);
    }


    /**
     * Replaces the holder's provider field with a proxy. It does nothing when that field is null,
     * and redirctProvider is null for every authority except media.
     */
    private static void replaceProvider(String authority, Object provider, Object redirctProvider) {
        try {
             Class cls = Class.forName("android.app.IActivityManager$ContentProviderHolder");
             Field field = cls.getField("provider");
             field.setAccessible(true);

             Object obj = field.get(provider);
             if (obj == null) {
                return ;
             }

             Object mediaProvider = null;
             if (redirctProvider != null) {
                mediaProvider = field.get(redirctProvider);
             }

             Class[] interfaces = new Class[1];
             interfaces[0] = Class.forName("android.content.IContentProvider");
             ProviderRedirectHandler  handler = new ProviderRedirectHandler(authority, obj, mediaProvider);
             Object o = Proxy.newProxyInstance(((Class) interfaces[0]).getClassLoader(), interfaces, handler);
             field.set(provider, o);

        } catch (Exception e) {
             Log.e("ContentProviderHook", "replace failed.", e);
        }
    }

}
