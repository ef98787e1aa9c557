package com.quaralia.frame.core.controls;

/**
 * 弹出菜单图标点击回调
 */
public interface IconClickListener {
    void iconClick(int position);
}
