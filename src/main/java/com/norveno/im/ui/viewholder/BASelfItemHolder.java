/*
 * Finds the icon and name text inside a given item view at construction and keeps that view as
 * parent so callers can reach the whole row.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BASelfItemHolder {
    public TextView itemName;//名称
    public View parent;
    public ImageView itemIcon;//图标

    public BASelfItemHolder(View p) {
        this.parent = p;
        this.itemIcon = (ImageView) parent.findViewById(R.id.iv_self_item_icon);
        this.itemName = (TextView) parent.findViewById(R.id.tv_self_item_name);
    }
}
