package com.quaralia.frame.core.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.FrmControlsUtil;

/**
 * 页面顶部导航栏：返回、标题、自定义区域、右侧图标/文字按钮
 */
public class BaseNavigationBar {

    public interface NBBarAction {
        void onNBBack();

        void onNBRight();
    }

    /** 导航栏本身 */
    public View root;
    public ImageView nbBack;
    public TextView nbTitle;
    public ImageView nbRight;
    public TextView nbRightText;
    public LinearLayout nbCustomLayout;

    private ActionBarSeg customView;

    public BaseNavigationBar(View rootView, final NBBarAction action) {
        root = rootView.findViewById(FrmControlsUtil.getId("frm_nb"));
        nbBack = (ImageView) rootView.findViewById(FrmControlsUtil.getId("nbBack"));
        nbTitle = (TextView) rootView.findViewById(FrmControlsUtil.getId("nbTitle"));
        nbRight = (ImageView) rootView.findViewById(FrmControlsUtil.getId("nbRight"));
        nbRightText = (TextView) rootView.findViewById(FrmControlsUtil.getId("nbRightText"));
        nbCustomLayout = (LinearLayout) rootView.findViewById(FrmControlsUtil.getId("nbCustomLayout"));
        View.OnClickListener rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onNBRight();
                }
            }
        };
        nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onNBBack();
                }
            }
        });
        nbRight.setOnClickListener(rightClick);
        nbRightText.setOnClickListener(rightClick);
    }

    /**
     * 显示文字标题（取代标题位置上的自定义控件）
     */
    public void setNBTitle(String title) {
        nbTitle.setText(title);
        nbTitle.setVisibility(View.VISIBLE);
        nbCustomLayout.setVisibility(View.GONE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setNBBackground(int resId) {
        root.setBackgroundResource(resId);
    }

    /**
     * 在标题位置放入自定义控件（如分段选择）
     */
    public void addNBCustomView(ActionBarSeg view) {
        customView = view;
        nbCustomLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        nbCustomLayout.addView(view);
        nbCustomLayout.setVisibility(View.VISIBLE);
        nbTitle.setVisibility(View.GONE);
    }

    public ActionBarSeg getNBCustomView() {
        return customView;
    }
}
