package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.utils.DensityUtil;

/**
 * 导航栏右侧弹出的竖向菜单（图标 + 文字）
 */
public class EpointSideMenu {

    private Activity activity;
    private View anchor;
    private PopupWindow popupWindow;

    public EpointSideMenu(Activity activity, View anchor, String[] titles, int[] icons,
                          final IconClickListener listener) {
        this.activity = activity;
        this.anchor = anchor;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.parseColor("#333333"));
        int padding = DensityUtil.dip2px(activity, 10);
        for (int i = 0; i < titles.length; i++) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding * 2, padding);
            if (icons != null && i < icons.length) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(icons[i]);
                item.addView(icon);
            }
            TextView title = new TextView(activity);
            title.setText(titles[i]);
            title.setTextColor(Color.WHITE);
            title.setPadding(padding, 0, 0, 0);
            item.addView(title);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.iconClick(position);
                    }
                }
            });
            menu.addView(item);
        }
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showOrDismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }
}
