/*
 * Resolves a user info header from its parent view at construction: photo, a LinearLayout wrapping
 * name and subtitle, both text views, and a right side icon.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;

public class BAUserBaseInfoHolder {
    public View parent;
    public ImageView userPhoto;
    public LinearLayout userNameASubName;
    public TextView userName;//名称
    public TextView userSubName;//副标题

    public ImageView rightIcon;

    public BAUserBaseInfoHolder(View p) {
        this.parent = p;
        this.userPhoto = (ImageView) this.parent.findViewById(R.id.iv_user_photo);

        // Keeping the wrapper beside its two text views lets callers act on the pair as one block,
        // such as hiding it, and still set each text.
        this.userNameASubName = (LinearLayout) this.parent.findViewById(R.id.ll_user_name_subname);
        this.userName = (TextView) this.parent.findViewById(R.id.tv_user_name);
        this.userSubName = (TextView) this.parent.findViewById(R.id.tv_user_subname);

        this.rightIcon = (ImageView) this.parent.findViewById(R.id.iv_user_base_info_right_icon);
    }
}
