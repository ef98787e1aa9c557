package com.quaralia.frame.core.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 导航栏（及列表行）的图片按钮：按下时变暗；图片下方写出它的字（values 里名为 "nb_" + 图片名 的字串，如返回、菜单、
 * 搜索），字在 bottom padding 里，有 setColorFilter 时随之着色，没有时为灰色
 */
public class NbImageView extends ImageView {

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String word;

    {
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Resources res = getResources();
        int wordId = resId == 0 ? 0 : res.getIdentifier("nb_" + res.getResourceEntryName(resId), "string",
                getContext().getPackageName());
        word = wordId == 0 ? null : res.getString(wordId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (word != null) {
            wordPaint.setColor(getColorFilter() == null ? Color.GRAY : Color.WHITE);
            wordPaint.setColorFilter(getColorFilter());
            canvas.drawText(word, getWidth() / 2f, getHeight() - wordPaint.descent() - 2, wordPaint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.5f : 1f);
    }
}
