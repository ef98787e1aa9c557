/*
 * Wraps a friend invitation row, the requester photo, name, description and action button, each
 * found once by id in init.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BAFriendInviteHolder {
    /**
     * Fixed prefix string held once in the class; being static final it costs nothing per row.
     */
    public static final String tag = "验证信息: ";
    public ImageView photo;
    public TextView name;
    public TextView desc;
    public Button btn;

    public static BAFriendInviteHolder init(View view){
        BAFriendInviteHolder inviteHolder = new BAFriendInviteHolder();
        inviteHolder.photo = (ImageView)view.findViewById(R.id.invite_photo);
        inviteHolder.name = (TextView)view.findViewById(R.id.invite_name);
        inviteHolder.desc = (TextView)view.findViewById(R.id.invite_info);
        inviteHolder.btn = (Button)view.findViewById(R.id.invite_btn);
        return inviteHolder;
    }

}
