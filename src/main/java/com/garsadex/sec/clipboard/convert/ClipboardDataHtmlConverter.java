package com.garsadex.sec.clipboard.convert;

import static android.content.ClipDescription.MIMETYPE_TEXT_HTML;

import android.content.ClipData;
import android.net.Uri;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.reflect.ReflectClass;
import com.garsadex.reflect.ReflectField;
import com.garsadex.reflect.ReflectMethod;

import java.io.File;

/**
 * Builds ClipData from a Samsung HTML fragment by reading its fields directly.
 */
public final class ClipboardDataHtmlConverter {
    public static Class htmlFragmentClass
            = ReflectClass.load(ClipboardDataHtmlConverter.class, "android.sec.clipboard.data.list.ClipboardDataHTMLFragment");
    public static ReflectField mFirstImgPath;
    public static ReflectField mValuePlainText;
    public static ReflectField mValue;
    public static ReflectMethod SetHTMLFragment;

    public static ClipData buildClipData(Object cbData) {
        // SetHTMLFragment is not needed here; only the three read fields are checked.
        if (mFirstImgPath == null || mValue == null || mValuePlainText == null) {
            Log.e("ClipboardDataHTMLFragment", "some fields not inited");
            return null;
        }
        String path = (String) mFirstImgPath.get(cbData);
        String html = (String) mValue.get(cbData);
        CharSequence text = (CharSequence) mValuePlainText.get(cbData);

        // The image path, when present, is turned into a file Uri; a fragment without an image
        // gets no Uri. The item holds the plain text, the HTML and that Uri.
        return new ClipData("clipboarddragNdrop", new String[] {MIMETYPE_TEXT_HTML},
                new ClipData.Item(text, html, null, path == null ? null : Uri.fromFile(new File(path))));
    }

    private ClipboardDataHtmlConverter() {
    }
}
