/*
 * Converts between a reflected clipboard intent object and a ClipData: buildClipData reads the
 * Intent through GetIntent into a one-item text/intent ClipData, and wrapIntent creates an empty
 * instance and fills it through SetIntent.
 */
package com.garsadex.sec.clipboard.convert;

import static android.content.ClipDescription.MIMETYPE_TEXT_INTENT;

import android.content.ClipData;
import android.content.Intent;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.reflect.ReflectClass;
import com.garsadex.reflect.ReflectMethod;

public final class ClipboardDataIntentConverter {
    public static Class intentDataClass
            = ReflectClass.load(ClipboardDataIntentConverter.class, "android.sec.clipboard.data.list.ClipboardDataIntent");
    public static ReflectMethod GetIntent;
    public static ReflectMethod SetIntent;


    /**
     * Expects an instance of intentDataClass, which convertToClipData checks before calling.
     */
    public static ClipData buildClipData(Object cbData) {
        if (GetIntent == null) {
            Log.e("ClipboardDataIntent", "GetIntent field not inited");
            return null;
        }
        Intent intent = (Intent) GetIntent.call(cbData);
        return new ClipData("clipboarddragNdrop", new String[]{MIMETYPE_TEXT_INTENT},
                new ClipData.Item(intent));
    }

    public static Object wrapIntent(Intent intent) {
        if (intentDataClass == null || SetIntent == null) {
            return null;
        }
        // newInstance needs an accessible no-argument constructor; its failure, or any exception
        // from SetIntent, is logged and yields null.
        try {
            Object obj = intentDataClass.newInstance();
            SetIntent.call(obj, intent);
            return obj;
        } catch (Exception e) {
            Log.e("ClipboardDataIntent", "newInstance failed", e);
        }

        return null;
    }

    private ClipboardDataIntentConverter() {
    }
}
