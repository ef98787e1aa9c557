package com.quaralia.frame.core.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.utils.DensityUtil;

/**
 * 导航栏分段选择控件：每段一个标题，选中段高亮，点击回调 segAction(index)
 */
public class ActionBarSeg extends LinearLayout {

    private SegActionCallBack callBack;
    private String[] titles;
    private int bgResId;
    private int selectedIndex;
    private TextView[] items;

    public ActionBarSeg(Context context, SegActionCallBack callBack, String[] titles, int bgResId,
                        int defaultIndex) {
        super(context);
        this.callBack = callBack;
        this.titles = titles;
        this.bgResId = bgResId;
        this.selectedIndex = defaultIndex;
    }

    /**
     * 生成各分段并选中默认段
     */
    public ActionBarSeg create() {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        items = new TextView[titles.length];
        int padding = DensityUtil.dip2px(getContext(), 10);
        for (int i = 0; i < titles.length; i++) {
            TextView item = new TextView(getContext());
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAction(index);
                }
            });
            items[i] = item;
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        clickAction(selectedIndex);
        return this;
    }

    /**
     * 选中某段并回调
     */
    public void clickAction(int index) {
        selectedIndex = index;
        for (int i = 0; i < items.length; i++) {
            if (i == index) {
                items[i].setBackgroundResource(bgResId);
                items[i].setTextColor(Color.WHITE);
                items[i].setSelected(true);
            } else {
                items[i].setBackgroundColor(Color.TRANSPARENT);
                items[i].setTextColor(Color.parseColor("#CCFFFFFF"));
                items[i].setSelected(false);
            }
        }
        if (callBack != null) {
            callBack.segAction(index);
        }
    }
}
