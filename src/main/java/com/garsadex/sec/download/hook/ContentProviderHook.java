/*
 * Installs the activity-manager and provider hooks for the process and keeps the
 * ProviderHookManager returned by hooking the context. A failure in either step is only logged, so
 * providerManager keeps its previous value if hooking did not complete.
 */
package com.garsadex.sec.download.hook;

import android.content.Context;
import android.provider.MediaStore;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.hook.HookUtils;

public class ContentProviderHook {
    /**
     * Both arrays are built once at class load from URI constants, with four entries each.
     */
    static final String external_content_uris[] = {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.toString(),
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(),
        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI.toString()
    };

    static final String mediaProviderUris[] = {
        MediaProviderUris.IMAGES.toString(),
        MediaProviderUris.THUMBNAILS.toString(),
        MediaProviderUris.VIDEO.toString(),
        MediaProviderUris.THUMBNAILS.toString()
    };

    static ProviderHookManager providerManager;

    public static void install(Context context) {
        try {
            HookUtils.install(new ActivityManagerHook());
            providerManager = ProviderHookManager.getInstance().hook(context);
        } catch (Exception e) {
            Log.e("ContentProviderHook", "installHook hook failed.", e);

        }
    }
}
