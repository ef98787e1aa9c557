package com.norveno.im.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 涂鸦中的一笔：路径和画笔颜色
 */
public class BAMarkPath {

    /** 可选的画笔颜色，下标即画笔类型 */
    public static final int[] m_penColors = {
            Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE
    };

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BAMarkPath(int penType, float strokeWidth) {
        paint.setColor(m_penColors[Math.max(0, Math.min(m_penColors.length - 1, penType))]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
