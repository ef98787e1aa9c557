package com.quaralia.frame.core.controls;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.controls.model.FrmTabIconModel;

/**
 * 底部标签栏：容器中每个子视图（布局 frm_tabitem）对应一个标签
 */
public class FrmTabbar {

    public interface FrmTabbarListener {
        void tabbarItemClickListener(int selectIndex);
    }

    private LinearLayout tabbarLayout;
    private FrmTabIconModel[] models;
    private FrmTabbarListener listener;
    private int selectedColor = Color.parseColor("#1E90FF");
    private int normalColor = Color.parseColor("#888888");

    public FrmTabbar(LinearLayout tabbarLayout, FrmTabIconModel[] models) {
        this.tabbarLayout = tabbarLayout;
        this.models = models;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setTabbarListener(FrmTabbarListener listener) {
        this.listener = listener;
    }

    /**
     * 给每个标签设置标题、图标和点击事件
     */
    public void create() {
        for (int i = 0; i < models.length && i < tabbarLayout.getChildCount(); i++) {
            View item = tabbarLayout.getChildAt(i);
            getTitle(item).setText(models[i].title);
            getIcon(item).setImageResource(models[i].iconNormal);
            getTitle(item).setTextColor(normalColor);
            getTips(item).setVisibility(View.GONE);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabbarItemClick(index);
                }
            });
        }
    }

    /**
     * 点击标签：切换选中图标并通知监听
     */
    public void tabbarItemClick(int index) {
        changeSelectedIcon(index);
        if (listener != null) {
            listener.tabbarItemClickListener(index);
        }
    }

    public void changeSelectedIcon(int index) {
        for (int i = 0; i < models.length && i < tabbarLayout.getChildCount(); i++) {
            View item = tabbarLayout.getChildAt(i);
            boolean selected = i == index;
            getIcon(item).setImageResource(selected ? models[i].iconSelected : models[i].iconNormal);
            getTitle(item).setTextColor(selected ? selectedColor : normalColor);
            item.setSelected(selected);
        }
    }

    /**
     * 设置标签角标，空值或"0"时隐藏
     */
    public void setItemTipsValue(int index, String value) {
        TextView tips = getTips(tabbarLayout.getChildAt(index));
        if (TextUtils.isEmpty(value) || "0".equals(value)) {
            tips.setVisibility(View.GONE);
        } else {
            tips.setText(value);
            tips.setVisibility(View.VISIBLE);
        }
    }

    private ImageView getIcon(View item) {
        return (ImageView) item.findViewById(FrmControlsUtil.getId("ivTabIcon"));
    }

    private TextView getTitle(View item) {
        return (TextView) item.findViewById(FrmControlsUtil.getId("tvTabTitle"));
    }

    private TextView getTips(View item) {
        return (TextView) item.findViewById(FrmControlsUtil.getId("tvTabTips"));
    }
}
