/*
 * Proxies the activity manager's getContentProvider so that the provider in each returned holder
 * is wrapped in a ProviderRedirectHandler proxy. For the media authority it also fetches the
 * provider of a second authority and passes it to that handler. Other calls, and every call made
 * while disabled, go straight to the target.
 */
package com.garsadex.sec.download.hook;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.hook.HookUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ContentProviderProxyHandler implements InvocationHandler {

    private Object  target;
    private boolean hookEnabled;

    public ContentProviderProxyHandler(Object target) {
        this.target = target;
    }

    public void setEnabled(boolean enabled) {
        hookEnabled = enabled;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        // hookEnabled starts false, so nothing is changed until setEnabled(true) is called.
        if (!hookEnabled)
            return HookUtils.invoke(target, method, args);

        String methodName = method.getName();
        if (methodName.equals("getContentProvider")) {

            // args[1] is the authority; it is read before args is changed below, so name keeps the
            // requested value.
            String name = (String)args[1];

            Object redirectHolder = null;
            // The real holder is fetched first; a null holder is returned untouched and no
            // redirect lookup is made.
            Object holder = HookUtils.invoke(target, method, args); 
            if (holder == null) {
                return holder;
            }

            if ("media".equals(name)) {
                Log.i("ContentProviderHook", "MediaProvider detected!");
                // The same args array is reused with a new authority, so the second call differs
                // from the first only in that entry.
                args[1] = "com.garsadex.emm.providers.media";
                redirectHolder = HookUtils.invoke(target, method, args);
                Log.i("ContentProviderHook", "redirectHolder " + redirectHolder);
            }
                 
            // The caller gets the first holder, whose provider field now points to the proxy.
            replaceProvider(name, holder, redirectHolder);
             return holder;
        }

        return HookUtils.invoke(target, method, args);
    }


    /**
     * Replaces the holder's provider field with a proxy. It does nothing when that field is null,
     * and redirectHolder is null for every authority except media.
     */
    private static void replaceProvider(String authority, Object holder, Object redirectHolder) {
        try {
             Class cls = Class.forName("android.app.IActivityManager$ContentProviderHolder");
             Field field = cls.getField("provider");
             field.setAccessible(true);

             // Any reflection failure here, such as a missing holder class, is logged and leaves
             // the holder unchanged.
             Object provider = field.get(holder);
             if (provider == null) {
                return ;
             }

             Object mediaProvider = null;
             if (redirectHolder != null) {
                mediaProvider = field.get(redirectHolder);
             }

             Class[] interfaces = new Class[1];
             interfaces[0] = Class.forName("android.content.IContentProvider");
             ProviderRedirectHandler  handler = new ProviderRedirectHandler(authority, provider, mediaProvider);
             Object o = Proxy.newProxyInstance(interfaces[0].getClassLoader(), interfaces, handler);
             field.set(holder, o);

        } catch (Exception e) {
             Log.e("ContentProviderHook", "replace failed.", e);
        }
    }

}
