/*
 * Holds the views of a recent conversation row, the top image, photo, name with its tag icon,
 * subtitle, time and message count, looked up once from the row in init.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BARecentHolder{
    public ImageView recentTop;
    public ImageView recentPhoto;
    public ImageView recentNameTag;
    public TextView recentName;//名称
    public TextView recentSubName;//副标题
    public TextView recentTime;//时间
    public TextView recentPoint;//消息个数

    public BARecentHolder() {
    }

    /**
     * Each call creates a new holder and runs all seven lookups, so it belongs in the row's
     * creation path rather than in every bind.
     */
    public static BARecentHolder init(View view) {
        BARecentHolder recentHolder = new BARecentHolder();
        recentHolder.recentTop = (ImageView)view.findViewById(R.id.iv_recent_top);
        recentHolder.recentPhoto = (ImageView)view.findViewById(R.id.iv_recent_photo);
        recentHolder.recentName = (TextView)view.findViewById(R.id.tv_recent_name);
        recentHolder.recentNameTag = (ImageView)view.findViewById(R.id.im_recent_name_tag);
        recentHolder.recentSubName = (TextView)view.findViewById(R.id.tv_recent_sub_name);
        recentHolder.recentTime = (TextView)view.findViewById(R.id.tv_recent_time);
        recentHolder.recentPoint = (TextView)view.findViewById(R.id.tv_recent_point);
        return recentHolder;
    }
}
