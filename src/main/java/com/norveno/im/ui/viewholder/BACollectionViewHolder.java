/*
 * Gives quick access to a collection item's header views, the sender photo, user name and time,
 * plus the content LinearLayout.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;

public class BACollectionViewHolder {
    public ImageView photo;
    public TextView userName;
    public TextView time;
    public LinearLayout layout;

    public static BACollectionViewHolder init(View view){
        BACollectionViewHolder textHolder = new BACollectionViewHolder();
        textHolder.photo = (ImageView) view.findViewById(R.id.view_collection_photo);
        textHolder.userName = (TextView) view.findViewById(R.id.view_collection_user_name);
        textHolder.time = (TextView) view.findViewById(R.id.view_collection_time);
        // The content container is typed LinearLayout, so the layout's view with this id must be
        // one or the cast fails.
        textHolder.layout = (LinearLayout) view.findViewById(R.id.view_collection_content);
        return textHolder;
    }
}
