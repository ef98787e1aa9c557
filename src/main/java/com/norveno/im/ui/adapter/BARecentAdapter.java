package com.norveno.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.bellelin.basdk.data.BAApp;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.presenter.BARecentPresenter;
import com.norveno.im.ui.viewholder.BARecentHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAOfficialUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表。会话类型：1 单聊、2 群组、3 讨论组、4 应用通知、5 群发、6 会议、7 我的电脑、
 * 8 直播、9 好友邀请、10 公众号。
 * 条目视图类型：1 已置顶，2 未置顶（决定侧滑菜单是“取消置顶”还是“置顶”）。
 */
public class BARecentAdapter extends BaseSwipListAdapter {

    private final Context context;
    private List<BARecent> recentList = new ArrayList<BARecent>();
    /** 列表停止滚动时才加载头像 */
    private boolean mIsListViewIdle = true;

    public BARecentAdapter(Context context) {
        this.context = context;
    }

    public void setRecentList(List<BARecent> recentList) {
        this.recentList = recentList != null ? recentList : new ArrayList<BARecent>();
    }

    public void setmIsListViewIdle(boolean idle) {
        this.mIsListViewIdle = idle;
    }

    /**
     * 应用通知的消息体（app_data 的 XML）转为 BAApp，id 为应用代码；解析不出时返回空的 BAApp
     */
    public static BAApp parseXml(String xml) {
        BAApp app = TextUtils.isEmpty(xml) ? null : BAOfficialUtil.parseXml(xml);
        if (app == null) {
            return new BAApp();
        }
        app.setId(app.getCode());
        return app;
    }

    @Override
    public int getCount() {
        return recentList.size();
    }

    @Override
    public BARecent getItem(int position) {
        return recentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getTopDate() > 0 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BARecentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.im_item_recent, parent, false);
            holder = BARecentHolder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BARecentHolder) convertView.getTag();
        }
        BARecent recent = getItem(position);
        holder.recentTop.setVisibility(recent.getTopDate() > 0 ? View.VISIBLE : View.GONE);
        holder.recentNameTag.setVisibility(View.GONE);
        holder.recentTime.setText(recent.getDate() > 0 ? BADateUtil.showLongTimeToString(recent.getDate()) : "");
        String selfID = BALoginInfos.getInstance().getUserID();
        int unread = 0;
        String subName = "";
        switch (recent.getType()) {
            case BARecent.TYPE_PERSON_CHAT: {
                BAUser user = BABusinessApi.getBAUserBySequenceId(recent.getId());
                holder.recentName.setText(user != null ? user.getName() : recent.getId());
                if (user != null && mIsListViewIdle) {
                    BAImageUtil.getInstance().setMemberItemPhoto(context, user, holder.recentPhoto);
                }
                BANormalMsg last = BARecentPresenter.getLastNormalMsg(context, selfID, recent.getId());
                subName = summary(last);
                unread = BARecentPresenter.getNormalUnreadMsgCount(context, selfID, recent.getId());
                break;
            }
            case BARecent.TYPE_SELF_DEVICE: {
                holder.recentName.setText(R.string.im_text_my_pc);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_my_pc);
                subName = summary(BARecentPresenter.getLastNormalMsg(context, selfID, selfID));
                unread = BARecentPresenter.getUnreadMyPCCount(context);
                break;
            }
            case BARecent.TYPE_GROUP_CHAT:
            case BARecent.TYPE_DISCUSS_CHAT: {
                BAGroup group = BADataHelper.getGroupByID(context, recent.getId());
                holder.recentName.setText(group != null ? group.getName() : recent.getName());
                if (group != null && group.getType() == 1) {
                    holder.recentNameTag.setImageResource(R.drawable.im_recent_name_tag);
                    holder.recentNameTag.setVisibility(View.VISIBLE);
                }
                if (recent.getType() == BARecent.TYPE_DISCUSS_CHAT || (group != null && group.getType() == 2)) {
                    holder.recentPhoto.setImageResource(R.drawable.im_recent_discuss_icon);
                } else if (group != null && mIsListViewIdle) {
                    BAImageUtil.getInstance().setMemberItemPhoto(context, group, holder.recentPhoto);
                } else {
                    holder.recentPhoto.setImageResource(R.drawable.im_recent_group_icon);
                }
                BAGroupMsg last = BARecentPresenter.getLastGroupMsg(context, recent.getId());
                if (last != null) {
                    subName = (TextUtils.isEmpty(last.getFromName()) || last.getDirection() == 1 ? "" : last.getFromName() + "：")
                            + summary(last);
                }
                unread = BARecentPresenter.getGroupUnreadMsgCount(context, recent.getId());
                break;
            }
            case BARecent.TYPE_NOTICE:
            case BARecent.TYPE_OFFICIAL: {
                BAApp app = parseXml(recent.getName());
                holder.recentName.setText(app.getName());
                holder.recentPhoto.setImageResource(R.drawable.im_recent_notice_icon);
                subName = !TextUtils.isEmpty(app.getTitle()) ? app.getTitle() : context.getString(R.string.im_recent_item_notice);
                unread = BADataHelper.getUnreadNoticeCount(context, recent.getId());
                break;
            }
            case BARecent.TYPE_MULTI_SENT: {
                holder.recentName.setText(R.string.im_recent_item_multi_sent);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_mass_icon);
                List<BANormalMsg> mass = BADataHelper.loadMassMsgList(context);
                subName = mass.isEmpty() ? "" : summary(mass.get(0));
                unread = BARecentPresenter.getMassUnreadMsgCount(context);
                break;
            }
            case BARecent.TYPE_AV_MEETING: {
                holder.recentName.setText(R.string.im_self_item_av_meeting);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_meeting_icon);
                unread = BARecentPresenter.getUnreadMeetingCount(context, "MeetReq");
                break;
            }
            case BARecent.TYPE_LIVE_MEETING: {
                holder.recentName.setText(R.string.im_self_item_av_live);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_meeting_icon);
                unread = BARecentPresenter.getUnreadMeetingCount(context, "LiveMeetReq");
                break;
            }
            case BARecent.TYPE_INVITE: {
                holder.recentName.setText(R.string.im_text_new_friend);
                holder.recentPhoto.setImageResource(R.drawable.im_recent_friend_icon);
                unread = BARecentPresenter.getUnreadInviteFriend(context);
                break;
            }
            default:
                holder.recentName.setText(recent.getName());
                break;
        }
        holder.recentSubName.setText(subName);
        if (unread > 0) {
            holder.recentPoint.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.recentPoint.setVisibility(View.VISIBLE);
        } else {
            holder.recentPoint.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** 最后一条消息的摘要：发送失败的加上标记 */
    private String summary(BAMessage msg) {
        if (msg == null) {
            return "";
        }
        String text = msg.getSubject() != null ? msg.getSubject() : "";
        if (msg.getDirection() == 1 && msg.getStatus() == 2) {
            return "[" + context.getString(R.string.im_text_sent_failed) + "]" + text;
        }
        return text;
    }
}
