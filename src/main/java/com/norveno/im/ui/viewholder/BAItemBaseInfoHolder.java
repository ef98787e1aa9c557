/*
 * Resolves the name, info text and icon of a generic info item from its parent view at
 * construction, and keeps that parent so callers can reach the whole row.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BAItemBaseInfoHolder {
    public TextView itemName;//名称
    public TextView itemInfo;//内容
    public View parent;
    public ImageView itemIcon;//图标

    public BAItemBaseInfoHolder(View p){
        this.parent = p;
        this.itemName = (TextView) parent.findViewById(R.id.tv_item_name);
        this.itemInfo = (TextView) parent.findViewById(R.id.tv_item_info);
        this.itemIcon = (ImageView) parent.findViewById(R.id.iv_item_icon);
    }
}
