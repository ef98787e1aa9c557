/*
 * Keeps the title, location text and icon of a location message bubble, found by id once in init
 * so later binds can set them directly.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BAChatMsgLocationHolder {
    public TextView contentText;// 聊天内容
    public TextView title;
    public ImageView iv_icon;

    /**
     * Returns a new holder on each call; nothing is cached across calls.
     */
    public static BAChatMsgLocationHolder init(View view){
        BAChatMsgLocationHolder locationHolder = new BAChatMsgLocationHolder();
        locationHolder.contentText = (TextView)view.findViewById(R.id.tv_chat_location);
        locationHolder.title = (TextView)view.findViewById(R.id.iv_chat_loc_title);
        locationHolder.iv_icon = (ImageView)view.findViewById(R.id.iv_chat_loc_icon);
        return locationHolder;
    }
}
