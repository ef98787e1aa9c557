package com.norveno.im.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.norveno.im.ui.view.BAHandDrawActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板：在图片上用手指画线，可撤销，可导出为图片。
 * 按下时广播 BAHandDrawActivity.ACTION_LINE_TOUCH（isTouch=true）以收起调色板。
 */
public class BABorderView extends View {

    private Bitmap image;
    private final List<BAMarkPath> paths = new ArrayList<BAMarkPath>();
    private BAMarkPath current;
    private int penType;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    public BABorderView(Context context) {
        super(context);
    }

    public void setImageView(Bitmap bitmap) {
        image = bitmap;
        paths.clear();
        invalidate();
    }

    /** 用导出的结果替换底图，已画的线并入底图 */
    public void setCutoutImage(Bitmap bitmap) {
        image = bitmap;
        paths.clear();
        invalidate();
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    /** 撤销最后一笔 */
    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    /** 底图加上所有线条，按底图原尺寸 */
    public Bitmap getResultBitmap() {
        int w = image != null ? image.getWidth() : Math.max(1, getWidth());
        int h = image != null ? image.getHeight() : Math.max(1, getHeight());
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (image != null) {
            canvas.drawBitmap(image, 0, 0, null);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        for (BAMarkPath p : paths) {
            p.draw(canvas);
        }
        return result;
    }

    private void updateMatrix() {
        matrix.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        matrix.invert(inverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        if (image != null) {
            canvas.drawBitmap(image, 0, 0, null);
        }
        for (BAMarkPath p : paths) {
            p.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Intent intent = new Intent(BAHandDrawActivity.ACTION_LINE_TOUCH);
                intent.putExtra("isTouch", true);
                getContext().sendBroadcast(intent);
                float scale = matrix.mapRadius(1f);
                current = new BAMarkPath(penType, 6f / (scale > 0 ? scale : 1f)
                        * getResources().getDisplayMetrics().density);
                current.moveTo(pt[0], pt[1]);
                paths.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(pt[0], pt[1]);
                }
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}
