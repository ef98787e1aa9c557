package com.quaralia.mobileoa.model;

/**
 * 设置页面的一项
 */
public class SetItem {

    public String title;
    /** 右侧的提示文字 */
    public String tips;
    public SetItemClickListener listener;

    public SetItem(String title, String tips, SetItemClickListener listener) {
        this.title = title;
        this.tips = tips;
        this.listener = listener;
    }

    public interface SetItemClickListener {
        void click();
    }
}
