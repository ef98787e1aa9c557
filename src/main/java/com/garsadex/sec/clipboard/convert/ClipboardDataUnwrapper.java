/*
 * Pulls the ClipData held inside a generic reflected clipboard data object, after checking that
 * the reflection bound, that the object is of that class and that it is Parcelable.
 */
package com.garsadex.sec.clipboard.convert;

import android.content.ClipData;
import android.os.Parcel;
import android.os.Parcelable;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.reflect.ReflectClass;
import com.garsadex.reflect.ReflectMethod;

public final class ClipboardDataUnwrapper {

    public static Class clipboardDataClass
            = ReflectClass.load(ClipboardDataUnwrapper.class, "android.sec.clipboard.data.ClipboardData");
    public static ReflectMethod getClipData;

    public static ClipData extractClipData(Object cbData) {
        // Each failed check logs and returns null, and that null becomes convertToClipData's final
        // result.
        if (clipboardDataClass == null || getClipData == null) {
            Log.e("ClipboardData", "method not init or init failed");
            return null;
        }
        if (cbData == null || !clipboardDataClass.isAssignableFrom(cbData.getClass())) {
            Log.e("ClipboardData", "not ClipboardData compatible type");
            return null;
        }

        if (!(cbData instanceof Parcelable)) {
            Log.e("ClipboardData", "not Parcelable compatible type");
            return null;
        }

        // The parcel is recycled in finally, so it goes back to the pool even when writeToParcel
        // or getClipData throws.
        Parcel p = Parcel.obtain();
        try {
            ((Parcelable)cbData).writeToParcel(p, 0);
            return (ClipData) getClipData.call(cbData);
        } finally {
            if (p != null) {
                p.recycle();
            }
        }
    }

    private ClipboardDataUnwrapper() {
    }
}
