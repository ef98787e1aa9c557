// Stand-in for the com.ta helper library's DensityUtils (dp to pixel conversion).
package com.ta.util.extend.draw;

import android.content.Context;

public class DensityUtils {

    /** Pixels for a length in dp on this screen, rounded. */
    public static int dipTopx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }
}
