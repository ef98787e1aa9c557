/*
 * Draws a fixed sample curve so the current pen color and width can be previewed. The size is
 * computed once in init: the width is the screen width minus two margin dimensions, and the height
 * is a fixed dimension. onMeasure reports that size regardless of the parent's constraints.
 * setPenWidth and setPenColor change the shared Paint and call invalidate, so onDraw repaints with
 * the new stroke.
 */
package com.quaralia.wuchang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ELog;

/**
 * 用于显示笔迹效果
 */

public class DjPenShowView extends View {
    private Paint mPaint;
    private Path mPath;
    private int width;
    private int height;
    public static int initPenWidth = 20;

    public DjPenShowView(Context context) {
        super(context);
        // 初始化
        init();
    }

    public DjPenShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // 初始化
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(30);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(8);
        //样式
        mPaint.setStyle(Paint.Style.STROKE);
        // 获得屏幕宽高
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // For example, a 1080 px wide screen with margins of 40 and 40 px leaves a width of 1000.
        width = displayMetrics.widthPixels;
        height = (int) this.getContext().getResources().getDimension(R.dimen.pen_show_height);
        int left = (int) this.getContext().getResources().getDimension(R.dimen.pen_show_margin_left);
        int right = (int) this.getContext().getResources().getDimension(R.dimen.pen_show_margin_right);
        width -= left;
        width -= right;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored; the view always takes the precomputed size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startX = 20;
        int endY = height - 10;
        // Two quadratic segments form an S. With width 1000 and height 100, the path runs from
        // (20,50) through control (250,100) to (500,50), then through control (750,0) to (980,90).
        mPath.moveTo(startX, height / 2);
        mPath.quadTo(width / 4, height, width / 2, height / 2);
        mPath.quadTo(width / 4 * 3, 0, width - startX, endY);

        canvas.drawPath(mPath, mPaint);
    }

    public void setPenWidth(int width) {
        ELog.d("signlog", "width=" + width);
        // Values below 2 are raised to 2 and then halved with integer division: 15 gives a stroke
        // of 7, and 0 or 1 gives 1.
        if (width <= 2) {
            width = 2;
        }
        int real_width = width / 2;
        mPaint.setStrokeWidth(real_width);
        invalidate();
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }
}
