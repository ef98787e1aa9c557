package com.garsadex.sec.download.hook;

import android.net.Uri;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.hook.HookUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Wraps a content provider binder. For the media authority, calls on the system media tables are
 * sent to the SDK media provider with the matching table; everything else goes to the provider.
 */
class ProviderRedirectHandler implements InvocationHandler {

    private final String authority;
    private final Object provider;
    private final Object mediaProvider;

    ProviderRedirectHandler(String authority, Object provider, Object mediaProvider) {
        this.authority = authority;
        this.provider = provider;
        this.mediaProvider = mediaProvider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (mediaProvider != null && args != null) {
            for (int i = 0; i < args.length; i++) {
                if (!(args[i] instanceof Uri)) {
                    continue;
                }
                String uri = args[i].toString();
                for (int k = 0; k < ContentProviderHook.external_content_uris.length; k++) {
                    String from = ContentProviderHook.external_content_uris[k];
                    if (uri.startsWith(from)) {
                        Object[] redirected = args.clone();
                        redirected[i] = Uri.parse(ContentProviderHook.mediaProviderUris[k] + uri.substring(from.length()));
                        Log.i("ContentProviderHook", authority + ": " + method.getName() + " " + uri + " -> " + redirected[i]);
                        return HookUtils.invoke(mediaProvider, method, redirected);
                    }
                }
            }
        }
        return HookUtils.invoke(provider, method, args);
    }
}
