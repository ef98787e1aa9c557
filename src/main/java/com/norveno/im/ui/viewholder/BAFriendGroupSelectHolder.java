/*
 * Holds the name text and icon of one row in a friend group selection list, looked up once in init
 * so binding can set the label and icon without searching again.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BAFriendGroupSelectHolder {
    public TextView name;
    public ImageView icon;

    public static BAFriendGroupSelectHolder init(View view){
        BAFriendGroupSelectHolder holder = new BAFriendGroupSelectHolder();
        holder.name = (TextView)view.findViewById(R.id.tv_item_name);
        holder.icon = (ImageView)view.findViewById(R.id.iv_item_icon);
        return holder;
    }
}
