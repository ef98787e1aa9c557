/*
 * Draws a sample stroke that previews the current pen width and color. Its size is fixed at
 * construction: the screen width minus the preview's left and right margins, by the
 * pen_show_height dimension. onMeasure reports those numbers whatever the parent asks.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ELog;

public class PenShowView extends View
{
    private Paint mPaint;
    // 点聚的view
    View mWriteView;
    private Path mPath;
    private Paint mPaintPoint;
    public static int initPenWidth = 20;
    private int width;
    private int height;

    public PenShowView(Context context, View writeView)
    {
        super(context);
        this.mWriteView = writeView;
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(30);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(8);
        mPaint.setStyle(Paint.Style.STROKE);
        // 屏幕密度
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        float density = dm.density;

        width = dm.widthPixels;
        height = (int) getContext().getResources().getDimension(R.dimen.pen_show_height);
        width = width - (int) getContext().getResources().getDimension(R.dimen.pen_show_margin_left) - (int) getContext()
                .getResources().getDimension(R.dimen.pen_show_margin_right);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the measured size from super with the fixed width and height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The S-shaped curve runs from (20, h/2) with control point (w/4, h) to (w/2, h/2), then
        // with control point (3w/4, 0) to (w-20, h-10). For example, w=1000 and h=100 give
        // (20,50), then (500,50), then (980,90).
        mPath.moveTo(20, height / 2);
        mPath.quadTo(width / 4, height, width / 2, height / 2);
        mPath.quadTo(width / 4 * 3, 0, width - 20, height - 10);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 设置笔的宽度
     *
     * @param penWidth
     */
    public void setPenWidth(int penWidth)
    {
        ELog.d("tracy", "width=" + penWidth);
        if (penWidth <= 2)
        {
            penWidth = 2;
        }
        // The preview draws half the pen width using integer division, and inputs up to 2 are
        // raised to 2. So 0, 1 and 2 all give a stroke of 1, and 15 gives 7.
        mPaint.setStrokeWidth((penWidth) / 2);
        invalidate();

    }

    /**
     * 设置笔的颜色
     *
     * @param penColor
     */
    public void setPenColor(int penColor)
    {
        mPaint.setColor(penColor);
        // Redraws the curve so the new color shows at once.
        invalidate();
    }
}
