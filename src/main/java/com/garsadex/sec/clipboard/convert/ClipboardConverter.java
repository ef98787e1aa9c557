/*
 * Converts clipboard contents both ways between the platform's ClipData and the
 * android.sec.clipboard data objects, whose classes are reached only by reflection.
 * convertFromClipData uses the platform's own converter when both of its reflected methods are
 * bound. Otherwise it picks a per-type wrapper from the first MIME type. convertToClipData first
 * asks a generic clipboard data object for its embedded ClipData, then tries the text, Uri, Intent
 * and HTML types in that order, and finally the parcel-based extractor. A class or method that
 * failed to bind is skipped, so each path can end in null.
 */
package com.garsadex.sec.clipboard.convert;

import static android.content.ClipDescription.MIMETYPE_TEXT_HTML;
import static android.content.ClipDescription.MIMETYPE_TEXT_INTENT;
import static android.content.ClipDescription.MIMETYPE_TEXT_PLAIN;
import static android.content.ClipDescription.MIMETYPE_TEXT_URILIST;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.reflect.ReflectClass;
import com.garsadex.reflect.ReflectMethod;
import com.garsadex.reflect.ReflectStaticMethod;

public final class ClipboardConverter {
    // bound by field name to the methods of the Samsung class
    public static ReflectStaticMethod getInstance;
    /**
     * Used only with getInstance: the platform path runs only when both are bound, and its result
     * is returned even when it is null.
     */
    public static ReflectMethod ClipDataToClipbaordData;
    public static Class clipboardConverterClass
            = ReflectClass.load(ClipboardConverter.class, "android.sec.clipboard.ClipboardConverter");

    public static Object convertFromClipData(Context context, ClipData clipData) {
        // call samsung convert method if exist
        if (getInstance != null && ClipDataToClipbaordData != null) {
            // A null converter instance drops through to the local conversion below.
            Object converter = getInstance.call(context);
            if (converter != null) {
                return ClipDataToClipbaordData.call(converter, clipData);
            }
        }

        // convert by this
        if (clipData == null || clipData.getItemCount() <= 0
                || clipData.getDescription() == null
                || clipData.getDescription().getMimeTypeCount() <= 0) {
            return null;
        }
        // Only the first MIME type and the first item decide the result; for a clip with two text
        // items, only item 0 is wrapped.
        String mimeType = clipData.getDescription().getMimeType(0);
        if (MIMETYPE_TEXT_PLAIN.equals(mimeType)) {
            CharSequence text = clipData.getItemAt(0).getText();
            return ClipboardDataTextConverter.wrapText(text);
        } else if (MIMETYPE_TEXT_HTML.equals(mimeType)) {
            // An HTML clip is wrapped as text taken from getText, so only the item's text part
            // reaches the wrapper, not its HTML.
            CharSequence text = clipData.getItemAt(0).getText();
            return ClipboardDataTextConverter.wrapText(text);
        } else if (MIMETYPE_TEXT_URILIST.equals(mimeType)) {
            Uri uri = clipData.getItemAt(0).getUri();
            return ClipboardDataUriConverter.wrapUri(uri);
        } else if (MIMETYPE_TEXT_INTENT.equals(mimeType)) {
            Intent intent = clipData.getItemAt(0).getIntent();
            return ClipboardDataIntentConverter.wrapIntent(intent);
        }
        // Any other type, such as an image MIME type, is turned into text by coerceToText, which
        // can read the text that a Uri item points to.
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        return ClipboardDataTextConverter.wrapText(text);
    }

    public static ClipData convertToClipData(Context context, Object cbData) {
        if (context == null || cbData == null) {
            Log.e("ClipboardConverter", "Invalid Argument: " + context + ", " + cbData);
            return null;
        }
        Class cbDataClass = cbData.getClass();
        // The generic ClipData is tried first; a null result falls through to the type-specific
        // builders.
        if (null != ClipboardDataUnwrapper.getClipData
                && isTypeAssignable(cbDataClass, ClipboardDataUnwrapper.clipboardDataClass)) {
            ClipData ret = (ClipData) ClipboardDataUnwrapper.getClipData.call(cbData);
            if (null != ret) {
                return ret;
            }
        }
        ClipData ret = null;
        // The first matching type wins, so a class assignable to several of these is built by the
        // earliest branch.
        if (isTypeAssignable(cbDataClass, ClipboardDataTextConverter.textDataClass)) {
            ret = ClipboardDataTextConverter.buildClipData(cbData);
        } else if (isTypeAssignable(cbDataClass, ClipboardDataUriConverter.uriDataClass)) {
            ret = ClipboardDataUriConverter.buildClipData(cbData);
        } else if (isTypeAssignable(cbDataClass, ClipboardDataIntentConverter.intentDataClass)) {
            ret = ClipboardDataIntentConverter.buildClipData(cbData);
        } else if (isTypeAssignable(cbDataClass, ClipboardDataHtmlConverter.htmlFragmentClass)) {
            ret = ClipboardDataHtmlConverter.buildClipData(cbData);
        }
        if (null != ret) {
            return ret;
        }
        return ClipboardDataUnwrapper.extractClipData(cbData);
    }

    /**
     * A class that failed to load is null here and never matches.
     */
    private static boolean isTypeAssignable(Class cls, Class assignFrom) {
        return assignFrom != null && assignFrom.isAssignableFrom(cls);
    }

    private ClipboardConverter() {
    }
}
