/*
 * Converts between a reflected clipboard Uri object and a ClipData: buildClipData reads the Uri
 * through GetUri into a one-item text/uri-list ClipData, and wrapUri creates an empty instance and
 * stores the Uri through SetUri.
 */
package com.garsadex.sec.clipboard.convert;

import static android.content.ClipDescription.MIMETYPE_TEXT_URILIST;

import android.content.ClipData;
import android.net.Uri;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.reflect.ReflectClass;
import com.garsadex.reflect.ReflectMethod;

public final class ClipboardDataUriConverter {
    public static Class uriDataClass
            = ReflectClass.load(ClipboardDataUriConverter.class, "android.sec.clipboard.data.list.ClipboardDataUri");
    public static ReflectMethod GetUri;
    public static ReflectMethod SetUri;


    public static ClipData buildClipData(Object cbData) {
        if (GetUri == null) {
            Log.e("ClipboardDataUri", "GetUri field not inited");
            return null;
        }
        // The Uri is used as returned; a null from GetUri still yields a one-item ClipData.
        Uri uri = (Uri) GetUri.call(cbData);
        return new ClipData("clipboarddragNdrop", new String[] {MIMETYPE_TEXT_URILIST},
                new ClipData.Item(uri));

    }

    public static Object wrapUri(Uri uri) {
        if (uriDataClass == null || SetUri == null) {
            return null;
        }
        // A failure to construct the object or to set the Uri is logged and gives null, the same
        // as an unbound class.
        try {
            Object obj = uriDataClass.newInstance();
            SetUri.call(obj, uri);
            return obj;
        } catch (Exception e) {
            Log.e("ClipboardDataUri", "newInstance failed", e);
        }

        return null;
    }

    private ClipboardDataUriConverter() {
    }
}
