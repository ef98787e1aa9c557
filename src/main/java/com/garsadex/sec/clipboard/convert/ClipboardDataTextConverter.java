/*
 * Converts between a reflected clipboard text object and a ClipData: buildClipData reads its text
 * through GetText into a one-item text/plain ClipData, and wrapText creates an empty instance and
 * stores the text through SetText.
 */
package com.garsadex.sec.clipboard.convert;

import static android.content.ClipDescription.MIMETYPE_TEXT_PLAIN;

import android.content.ClipData;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.reflect.ReflectClass;
import com.garsadex.reflect.ReflectMethod;

public final class ClipboardDataTextConverter {
    public static Class textDataClass
            = ReflectClass.load(ClipboardDataTextConverter.class, "android.sec.clipboard.data.list.ClipboardDataText");
    public static ReflectMethod GetText;
    public static ReflectMethod SetText;

    public static ClipData buildClipData(Object cbData) {
        if (GetText == null) {
            Log.e("ClipboardDataText", "GetText field not inited");
            return null;
        }
        CharSequence text = (CharSequence) GetText.call(cbData);
        return new ClipData("clipboarddragNdrop", new String[]{MIMETYPE_TEXT_PLAIN},
                new ClipData.Item(text));

    }

    /**
     * Returns null when the class or setter did not bind; convertFromClipData hands that null to
     * its caller for plain text, HTML and other types.
     */
    public static Object wrapText(CharSequence text) {
        if (textDataClass == null || SetText == null) {
            return null;
        }
        try {
            Object obj = textDataClass.newInstance();
            SetText.call(obj, text);
            return obj;
        } catch (Exception e) {
            Log.e("ClipboardDataText", "newInstance failed", e);
        }

        return null;
    }

    private ClipboardDataTextConverter() {
    }
}
