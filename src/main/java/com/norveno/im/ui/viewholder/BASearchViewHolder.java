/*
 * Serves search results in a RecyclerView with one holder type for two row styles: the constructor
 * looks up both the contact list ids and the recent conversation ids in the same row view, plus a
 * divider line. Only the ids present in the inflated layout resolve; the others stay null, so the
 * binding code must use the group that matches the row it inflated.
 */
package com.norveno.im.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;

public class BASearchViewHolder extends RecyclerView.ViewHolder{
    //通讯录viewholder的变量
    public ImageView itemImage;
    public TextView itemName;//名称
    public TextView itemNameInfo;//名称
    public TextView itemSubName;//副标题
    public TextView itemInfo;//简要内容
    public ImageView itemFun;//按钮

    //最近联系人viewholder的变量
    public ImageView recentPhoto;
    public ImageView recentPhotoTop;
    public TextView recentName;//名称
    public TextView recentSubName;//副标题
    public TextView recentTime;//设置时间
    public TextView recentPoint;//消息条数点击
    //分割线
    public ImageView recentLine;


    public BASearchViewHolder(View view) {
        super(view);

        //通讯录初始化
        itemImage = (ImageView) view.findViewById(R.id.iv_item_image);
        itemName = (TextView) view.findViewById(R.id.tv_item_name);
        itemNameInfo = (TextView) view.findViewById(R.id.tv_item_name_info);
        itemSubName = (TextView) view.findViewById(R.id.tv_item_sub_name);
        itemInfo = (TextView) view.findViewById(R.id.tv_item_info);
        itemFun = (ImageView) view.findViewById(R.id.iv_item_fun);
        //最近联系人初始化
        recentTime = (TextView)view.findViewById(R.id.tv_recent_time);
        recentSubName = (TextView)view.findViewById(R.id.tv_recent_sub_name);
        recentPhoto = (ImageView)view.findViewById(R.id.iv_recent_photo);
        recentPhotoTop = (ImageView)view.findViewById(R.id.iv_recent_top);
        recentName = (TextView)view.findViewById(R.id.tv_recent_name);
        recentPoint = (TextView)view.findViewById(R.id.tv_recent_point);
        // The divider is the one field outside both groups and is looked up in every row.
        recentLine = (ImageView)view.findViewById(R.id.iv_serch_line);
    }
}
