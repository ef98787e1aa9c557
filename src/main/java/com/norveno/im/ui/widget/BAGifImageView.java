/*
 * A GIF-playing image view that draws through its parent class but catches any exception thrown
 * while drawing, so one failed draw pass leaves nothing drawn rather than ending the app.
 */
package com.norveno.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bellelin.basdk.utilites.BALog;

import pl.droidsonroids.gif.GifImageView;

public class BAGifImageView extends GifImageView {

    public BAGifImageView(Context context) {
        super(context);
    }

    public BAGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            // Only an error log entry is written; the caught exception itself is dropped.
            BALog.e("MyImageView","onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
