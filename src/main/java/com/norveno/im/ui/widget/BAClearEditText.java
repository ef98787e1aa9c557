package com.norveno.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示“×”，点击清空
 */
public class BAClearEditText extends EditText {

    private final ClearButton clear;

    public BAClearEditText(Context context) {
        this(context, null);
    }

    public BAClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BAClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clear = new ClearButton(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clear.draw(canvas, hasFocus() && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasFocus() && length() > 0 && clear.hit(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 在输入框右端画一个“×”并判断点击是否落在其上，BAClearTextView 共用 */
    static class ClearButton {
        private final android.widget.TextView view;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float size;

        ClearButton(android.widget.TextView view) {
            this.view = view;
            float density = view.getResources().getDisplayMetrics().density;
            size = 20 * density;
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(2 * density);
        }

        void draw(Canvas canvas, boolean visible) {
            if (!visible) {
                return;
            }
            float right = view.getScrollX() + view.getWidth() - view.getPaddingRight();
            float cx = right - size / 2;
            float cy = view.getScrollY() + view.getHeight() / 2f;
            float r = size / 4;
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, paint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, paint);
        }

        boolean hit(MotionEvent event) {
            return event.getX() > view.getWidth() - view.getPaddingRight() - size;
        }
    }
}
