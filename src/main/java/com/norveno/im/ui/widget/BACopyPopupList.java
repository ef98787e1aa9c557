package com.norveno.im.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按消息时在其上方弹出的横向操作条（复制、转发、撤回……），下方带一个指向消息的小三角
 */
public class BACopyPopupList {

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    private Context context;
    private View anchorView;
    private List<String> items;
    private OnPopupListClickListener listener;
    private View indicatorView;
    private PopupWindow popupWindow;

    /** 绑定到 anchorView：长按时弹出 items */
    public void init(Context context, View anchorView, List<String> items, OnPopupListClickListener listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.items = items;
        this.listener = listener;
        anchorView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                show();
                return true;
            }
        });
    }

    public void setIndicatorView(View indicatorView) {
        this.indicatorView = indicatorView;
    }

    /** 宽 width、高 height、颜色 color 的向下三角 */
    public View getDefaultIndicatorView(final float width, final float height, final int color) {
        View view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());
                path.close();
                paint.setColor(color);
                canvas.drawPath(path, paint);
            }
        };
        view.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) height));
        return view;
    }

    public int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void show() {
        if (items == null || items.isEmpty() || anchorView.getWindowToken() == null) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.DKGRAY);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView tv = new TextView(context);
            tv.setText(items.get(i));
            tv.setTextColor(Color.WHITE);
            tv.setPadding(dp2px(12), dp2px(8), dp2px(12), dp2px(8));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        listener.onPopupListClick(anchorView, 0, position);
                    }
                }
            });
            bar.addView(tv);
        }
        root.addView(bar);
        if (indicatorView != null) {
            if (indicatorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) indicatorView.getParent()).removeView(indicatorView);
            }
            root.addView(indicatorView);
        }
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        int x = loc[0] + anchorView.getWidth() / 2 - root.getMeasuredWidth() / 2;
        int y = loc[1] - root.getMeasuredHeight();
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
