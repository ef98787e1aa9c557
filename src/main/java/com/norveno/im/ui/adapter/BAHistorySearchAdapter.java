/*
 * Lists search hits from message history using a search-specific row layout. Each row shows the
 * sender, a full timestamp and the message content. getView builds or recycles the row, sets a
 * click handler for the current position and then calls bindView. A tap reopens
 * BAHistoryMsgActivity at the tapped message's date, using the message type and contact ID from
 * the hosting Activity's intent. Content layouts are shared through the parent's per-message cache
 * and have their own views disabled, so only the row tap reacts.
 */
package com.norveno.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.component.BAChatMsgContentLayout;
import com.norveno.im.data.BANoticeMsg;
import com.norveno.im.ui.presenter.BAHistoryMsgPresenter;
import com.norveno.im.ui.view.BAHistoryMsgActivity;
import com.norveno.im.ui.viewholder.BAChatMsgHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.BAUtil;

import java.util.List;

/**
 * 历史消息搜索列表适配器
 */
@SuppressWarnings("ALL")
public class BAHistorySearchAdapter extends BAChatAdapter {
    private static final String TAG = "BAChatAdapter";

    public BAHistorySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BAChatMsgHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.im_item_history_search_msg, null);
            viewHolder = BAChatMsgHolder.init(convertView);
            // msgTime is taken from tv_chat_time in this layout after init, replacing whatever
            // init set it to.
            viewHolder.msgTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BAChatMsgHolder) convertView.getTag();
        }

        // This listener is attached on every bind so it matches the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read from the hosting Activity on each click, so the context must be
                // an Activity. A missing type falls back to 0 and a missing contact ID to null.
                // The literal "2" and the message's getDate(false), as a string, go to
                // BAHistoryMsgActivity.go.
                int msgType =  ((Activity)getContext()).getIntent().getIntExtra(BAHistoryMsgPresenter.Extra_Msg_Type,0);
                String oppoUserId = ((Activity)getContext()).getIntent().getStringExtra(BAHistoryMsgPresenter.Extra_Opposing_User_Id);//联系人user_id
                BAHistoryMsgActivity.go(getContext(), msgType, oppoUserId, "2", "" + getItem(position).getDate(false));
            }
        });

        bindView(viewHolder, position);
        return convertView;
    }

    @Override
    public void bindView(BAChatMsgHolder viewHolder, final int pos) {
        if (viewHolder == null) {
            return;
        }

        BAMessage msg = getItem(pos);
        // Notice rows return here, so the sender, time and content fields aren't touched.
        if (msg instanceof BANoticeMsg) {
            viewHolder.noticeMsgContent.setText(((BANoticeMsg) msg).getContent());
            viewHolder.noticeMsgContent.setVisibility(View.VISIBLE);
            viewHolder.rlMsgAllInfo.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.noticeMsgContent.setVisibility(View.GONE);
            viewHolder.rlMsgAllInfo.setVisibility(View.VISIBLE);
            viewHolder.msgContainer.setVisibility(View.VISIBLE);
        }
        final BAUser user = BABusinessApi.getBAUserBySequenceId(msg.getFromID());
        // An unknown sender leaves the rest of a recycled row showing its previous message.
        if (user == null) {
            BALog.e(TAG, " msg from id = " + msg.getFromID() + " from name = " + msg.getFromName() + "  but user not exist!!!");
            return;
        }

        if ((msg.getFlag() & 0x20000) != 0) {
            viewHolder.msgFlag.setVisibility(View.VISIBLE);
            viewHolder.msgFlag.setText(R.string.im_text_sign);
        } else {
            viewHolder.msgFlag.setVisibility(View.GONE);
        }
        // 请求用户状态
        BAIM.getInstance().fetchUserStatus(user.getID());

        BAImageUtil.getInstance().setMemberItemPhoto(getContext(),user,viewHolder.msgUserPhoto);

        final String name = user.getName();
        viewHolder.msgUserName.setText(name);
        // Unlike the history list, every row shows its own full date and time, with no gap check
        // against the row above.
        String timeStr = BADateUtil.longToString(msg.getDate(true),"yyyy-MM-dd HH:mm:ss");
        viewHolder.msgTime.setText(timeStr);
        List<BAAttach> attachs = BAUtil.parseAttachFromMsg(msg);
        viewHolder.msgContainer.setMinimumWidth(0);
        if (msg.getDirection() == 0 && attachs.size() > 2) {
            for (BAAttach attach : attachs) {
                if (attach.getType() == 0 || attach.getType() == 1) {
                    // A minimum width of 230 dp, under the same direction and attachment rules as
                    // the history list; the reset to 0 above clears it on recycled rows.
                    viewHolder.msgContainer.setMinimumWidth(com.norveno.im.util.BAUtil.dp2px((Activity) getContext(), 230));
                    break;
                }
            }
        }
        // 检查是否已经创建Content Layout 创建过的就不在创建
        BAChatMsgContentLayout contentLayout = getMsgAttachViewMap().get(msg.getId());
        if (contentLayout == null) {
            // View type 0 is always passed here, whatever the message's direction. The holder's
            // msgContent field is assigned only when a layout is created on this path.
            viewHolder.msgContent = new BAChatMsgContentLayout(getContext(), msg, 0, this);
            viewHolder.msgContent.setHistory(true);
            viewHolder.msgContent.createViews();
            getMsgAttachViewMap().put(msg.getId(), viewHolder.msgContent);
            viewHolder.msgContent.bindViews(viewHolder.msgContainer);
        } else {
            contentLayout.bindViews(viewHolder.msgContainer);
        }
        viewHolder.msgSelector.setVisibility(View.GONE);
        viewHolder.msgInfo.setVisibility(View.GONE);
        viewHolder.msgInfo.setOnClickListener(null);
        viewHolder.msgInfo.setCompoundDrawables(null, null, null, null);

        if (viewHolder.msgContent != null) {
            // 历史消息搜索列表，不允许点击
            viewHolder.msgContent.setViewsEnabled(false);
        }
    }
}
