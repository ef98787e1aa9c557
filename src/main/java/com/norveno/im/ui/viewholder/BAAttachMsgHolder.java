/*
 * Binds the widgets of one attachment message row for a RecyclerView adapter: the constructor
 * finds every child view by id once, and the adapter then sets image, name, sender, time, tag
 * image and line state through the public fields.
 */
package com.norveno.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BAAttachMsgHolder extends RecyclerView.ViewHolder {
    public ImageView itemImage;
    public TextView itemName;
    public TextView itemFromName;
    public TextView itemTime;
    public ImageView itemUnderLine;
    public View itemLine;
    public ImageView itemImageTag;

    /**
     * Each lookup returns null if the inflated row lacks that id, so callers must expect nulls for
     * rows built from other layouts.
     */
    public BAAttachMsgHolder(View view){
        super(view);
        itemImage = (ImageView)view.findViewById(R.id.iv_attach_item_image);
        itemName = (TextView)view.findViewById(R.id.tv_attach_item_name);
        itemFromName = (TextView)view.findViewById(R.id.tv_attach_item_right_info);
        itemTime = (TextView)view.findViewById(R.id.tv_attach_item_time);
        itemUnderLine = (ImageView)view.findViewById(R.id.underline);
        itemImageTag = (ImageView)view.findViewById(R.id.iv_attach_image);
        itemLine = view.findViewById(R.id.iv_attach_line);
    }
}
