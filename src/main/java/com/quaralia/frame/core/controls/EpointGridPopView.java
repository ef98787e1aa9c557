package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.frame.core.utils.DensityUtil;

/**
 * 导航栏下方弹出的图标网格菜单
 */
public class EpointGridPopView {

    public interface CallBack {
        void onPopDismiss();
    }

    private Activity activity;
    private View anchor;
    private String[] titles;
    private int[] icons;
    private IconClickListener listener;
    private PopupWindow popupWindow;
    private GridView gridView;
    private CallBack callBack;

    public EpointGridPopView(Activity activity, View anchor, String[] titles, int[] icons,
                             IconClickListener listener) {
        this.activity = activity;
        this.anchor = anchor;
        this.titles = titles;
        this.icons = icons;
        this.listener = listener;
        gridView = new GridView(activity);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setNumColumns(3);
        gridView.setAdapter(new IconAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (EpointGridPopView.this.listener != null) {
                    EpointGridPopView.this.listener.iconClick(position);
                }
            }
        });
        popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if (callBack != null) {
                    callBack.onPopDismiss();
                }
            }
        });
    }

    public void setNumColumns(int num) {
        gridView.setNumColumns(num);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void showOrDismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 设置页面背景透明度
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dip2px(activity, 8);
            item.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(activity);
            if (icons != null && position < icons.length) {
                icon.setImageResource(icons[position]);
            }
            TextView title = new TextView(activity);
            title.setText(titles[position]);
            title.setGravity(Gravity.CENTER);
            item.addView(icon);
            item.addView(title);
            return item;
        }
    }
}
