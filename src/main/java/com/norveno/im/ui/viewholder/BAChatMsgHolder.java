/*
 * Collects the common parts of a chat message row, the notice text, timestamp, multi-select icon,
 * sender photo and name, content containers and the info and flag labels, so an adapter can fill
 * them per message. init builds a fresh holder from an inflated row and returns it for the caller
 * to keep and reuse.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.component.BAChatMsgContentLayout;

public class BAChatMsgHolder {
    // 通知消息内容
    public TextView noticeMsgContent;
    // 消息时间
    public TextView msgTime;
    // 多选时，item是否被选中时的图标
    public ImageView msgSelector;
    // 用户头像
    public ImageView msgUserPhoto;
    // 用户名称
    public TextView msgUserName;
    // 消息ui视图
    public LinearLayout msgContainer;
    // 附加信息
    public TextView msgInfo;
    // 附加信息
    public TextView msgFlag;
    // 消息内容包装视图
    public LinearLayout llContentContainer;
    // 消息内容包装视图
    public RelativeLayout rlMsgAllInfo;
    // 消息body
    public BAChatMsgContentLayout msgContent;

    /**
     * Every field is looked up from the same row view; an id absent from that row leaves its field
     * null, so a row layout that omits a part yields a null field the caller must check before
     * use.
     */
    public static BAChatMsgHolder init(View view){
        BAChatMsgHolder msgHolder = new BAChatMsgHolder();

        msgHolder.noticeMsgContent = (TextView) view.findViewById(R.id.tv_chat_notice_msg_content);
        msgHolder.msgTime = (TextView) view.findViewById(R.id.tv_chat_msg_time);
        msgHolder.msgSelector = (ImageView) view.findViewById(R.id.iv_chat_msg_select_icon);
        msgHolder.msgUserPhoto = (ImageView) view.findViewById(R.id.iv_chat_user_photo);
        msgHolder.msgUserName = (TextView) view.findViewById(R.id.tv_chat_user_name);
        msgHolder.msgContainer = (LinearLayout) view.findViewById(R.id.ll_chat_msg_content);
        msgHolder.msgInfo = (TextView) view.findViewById(R.id.tv_chat_msg_info);
        msgHolder.msgFlag = (TextView) view.findViewById(R.id.tv_chat_msg_flag);
        msgHolder.rlMsgAllInfo = (RelativeLayout) view.findViewById(R.id.rl_chat_msg_all_info);
        msgHolder.llContentContainer = (LinearLayout) view.findViewById(R.id.ll_chat_msg_content_container);

        return msgHolder;
    }
}
