package com.quaralia.frame.core.controls.model;

import android.app.Fragment;

/**
 * 标签栏项：标题、普通/选中图标、对应的Fragment
 */
public class FrmTabIconModel {

    public String title;
    public int iconNormal;
    public int iconSelected;
    public Fragment fragment;

    public FrmTabIconModel(String title, int iconNormal, int iconSelected, Fragment fragment) {
        this.title = title;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
        this.fragment = fragment;
    }
}
