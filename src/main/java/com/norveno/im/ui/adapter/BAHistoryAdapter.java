/*
 * Binds history messages into chat rows by overriding BAChatAdapter.bindView, reusing the parent's
 * list, view types and holders. A notice message shows only its text. Any other message shows the
 * sender's photo and name, an optional sign label, a time header and its content. Content layouts
 * are cached in the parent's map by message ID, so each message's views are built once and
 * reattached to whichever row shows it. The selector and info area are always hidden, and the
 * sender's status is requested from the SDK on every bind.
 */
package com.norveno.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.component.BAChatMsgContentLayout;
import com.norveno.im.data.BANoticeMsg;
import com.norveno.im.ui.viewholder.BAChatMsgHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.BAUtil;

import java.util.List;

/**
 * 历史消息列表适配器
 */
@SuppressWarnings("ALL")
public class BAHistoryAdapter extends BAChatAdapter {
    private static final String TAG = "BAChatAdapter";

    public BAHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(final BAChatMsgHolder viewHolder, final int pos) {
        if (viewHolder == null) {
            return;
        } else {
            BAMessage msg = getItem(pos);
            // Notice rows hide the time header too and return early, so the holder's sender and
            // content fields are left as they were.
            if (msg instanceof BANoticeMsg) {
                viewHolder.noticeMsgContent.setText(((BANoticeMsg) msg).getContent());
                viewHolder.noticeMsgContent.setVisibility(View.VISIBLE);
                viewHolder.rlMsgAllInfo.setVisibility(View.GONE);
                viewHolder.msgTime.setVisibility(View.GONE);
                return;
            } else {
                viewHolder.msgTime.setVisibility(View.VISIBLE);
                viewHolder.noticeMsgContent.setVisibility(View.GONE);
                viewHolder.rlMsgAllInfo.setVisibility(View.VISIBLE);
                viewHolder.msgContainer.setVisibility(View.VISIBLE);
            }
            final BAUser user = BABusinessApi.getBAUserBySequenceId(msg.getFromID());
            // When the sender can't be resolved, the rest of the row isn't rebound, so a recycled
            // view keeps the previous message's photo, name and content.
            if (user == null) {
                BALog.e(TAG, " msg from id = " + msg.getFromID() + " from name = " + msg.getFromName() + "  but user not exist!!!");
                return;
            }

            // Only the 0x20000 bit of the flag is tested; any other bits don't affect the label.
            if ((msg.getFlag() & 0x20000) != 0) {
                viewHolder.msgFlag.setVisibility(View.VISIBLE);
                viewHolder.msgFlag.setText(R.string.im_text_sign);
            } else {
                viewHolder.msgFlag.setVisibility(View.GONE);
            }
            // 请求用户状态
            BAIM.getInstance().fetchUserStatus(user.getID());
            if (getItemViewType(pos) == 0 && msg instanceof BAGroupMsg) { // 如果是接收的群消息
                viewHolder.msgUserName.setVisibility(View.VISIBLE);
            } else {
                viewHolder.msgUserName.setVisibility(View.GONE);
            }
            BAImageUtil.getInstance().setMemberItemPhoto(getContext(),user,viewHolder.msgUserPhoto);
            viewHolder.msgUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemViewType(pos) == 0) { // 如果是接收的消息,点击打开详情
                        BABusinessApi.goUserDetailActivity(getContext(), user.getID());
                    }
                }
            });
            final String name = user.getName();
            viewHolder.msgUserName.setText(name);
            long time = msg.getDate(true);
            if (pos != 0) { // 不是第一条,当前时间与前一条时间相差大于一分钟再显示
                BAMessage formerMsg = getItem(pos - 1);
                long formerTime = formerMsg.getDate(true);
                time -= formerTime;
            }
            // For the first row, time is the raw date, so the header shows there. For later rows
            // it is the gap to the row above: 45 000 ms hides the header, and 120 000 ms shows it.
            // INVISIBLE keeps the header's space, so rows stay aligned.
            if (time > 60 * 1000) {
                String timeStr = BADateUtil.showLongTimeToString(msg.getDate(true));
                viewHolder.msgTime.setText(timeStr);
                viewHolder.msgTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.msgTime.setVisibility(View.INVISIBLE);
            }
            List<BAAttach> attachs = BAUtil.parseAttachFromMsg(msg);
            // The reset to 0 stops a recycled row from keeping a widened container. The 230 dp
            // width applies only when direction is 0, there are more than two attachments, and at
            // least one of them is type 0 or 1. The cast requires the context to be an Activity.
            viewHolder.msgContainer.setMinimumWidth(0);
            if (msg.getDirection() == 0 && attachs.size() > 2) {
                for (BAAttach attach : attachs) {
                    if (attach.getType() == 0 || attach.getType() == 1) {
                        viewHolder.msgContainer.setMinimumWidth(com.norveno.im.util.BAUtil.dp2px((Activity) getContext(), 230));
                        break;
                    }
                }
            }
            // 检查是否已经创建Content Layout 创建过的就不在创建
            BAChatMsgContentLayout contentLayout = getMsgAttachViewMap().get(msg.getId());
            if (contentLayout == null) {
                // A new layout is marked as history before createViews and is stored before
                // binding. viewHolder.msgContent is assigned only on this path; a cached layout is
                // reattached without it.
                viewHolder.msgContent = new BAChatMsgContentLayout(getContext(), msg, getItemViewType(pos), this);
                viewHolder.msgContent.setHistory(true);
                viewHolder.msgContent.createViews();
                getMsgAttachViewMap().put(msg.getId(), viewHolder.msgContent);
                viewHolder.msgContent.bindViews(viewHolder.msgContainer);
            } else {
                contentLayout.bindViews(viewHolder.msgContainer);
            }
            // These resets run for every rendered message, so recycled rows never show the
            // selector or the info area here.
            viewHolder.msgSelector.setVisibility(View.GONE);
            viewHolder.msgInfo.setVisibility(View.GONE);
            viewHolder.msgInfo.setOnClickListener(null);
            viewHolder.msgInfo.setCompoundDrawables(null, null, null, null);
        }
    }
}
