/*
 * Caches the views of a contact list row: avatar, name with its tag icon and extra label,
 * subtitle, summary, action button and divider. initHolder finds them once in an inflated row and
 * returns a new holder for the adapter to keep and fill on each bind.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BAContactHolder{
    public ImageView itemImage;
    public TextView itemName;//名称
    public ImageView itemNameTag;//名称预留标签
    public TextView itemNameInfo;//名称
    public TextView itemSubName;//副标题
    public TextView itemInfo;//简要内容
    public ImageView itemFun;//按钮
    public ImageView itemDivider;//分割线

    /**
     * The public no-argument constructor leaves every field null; initHolder is the way to get a
     * filled holder.
     */
    public BAContactHolder(){}

    public static BAContactHolder initHolder(View view) {
        BAContactHolder baContactHolder = new BAContactHolder();
        baContactHolder.itemImage = (ImageView) view.findViewById(R.id.iv_item_image);
        baContactHolder.itemName = (TextView) view.findViewById(R.id.tv_item_name);
        baContactHolder.itemNameTag = (ImageView) view.findViewById(R.id.im_contact_name_tag);
        baContactHolder.itemNameInfo = (TextView) view.findViewById(R.id.tv_item_name_info);
        baContactHolder.itemSubName = (TextView) view.findViewById(R.id.tv_item_sub_name);
        baContactHolder.itemInfo = (TextView) view.findViewById(R.id.tv_item_info);
        baContactHolder.itemFun = (ImageView) view.findViewById(R.id.iv_item_fun);
        baContactHolder.itemDivider = (ImageView) view.findViewById(R.id.iv_item_divider);
        return baContactHolder;
    }
}
