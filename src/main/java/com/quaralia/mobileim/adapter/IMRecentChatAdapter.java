package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.utils.DateUtils;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileim.utils.TextViewSetImage;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per recent conversation: an avatar, the peer or group name, a preview of the last
 * message, its time, and an optional unread badge.
 */
public class IMRecentChatAdapter extends BaseAdapter {
    private Context con;
    private List<IMChatMsgModel> currentFriends;
    private LayoutInflater mInflater;

    private ImageLoader imageLoader;
    private boolean isShowUnRead;

    private String mySequenceId;

    public IMRecentChatAdapter(Context con, List<IMChatMsgModel> currentFriends, boolean isShowUnRead) {
        this.con = con;
        this.currentFriends = currentFriends;
        this.isShowUnRead = isShowUnRead;
        this.mInflater = LayoutInflater.from(con);

        imageLoader = ImageLoader.getInstance();

        // Read once at construction. It decides which side of a one-to-one chat is the peer.
        mySequenceId = IMBaseInfo.getUserSequenceId();
    }

    public Context getContext() {
        return con;
    }

    @Override
    public int getCount() {
        return currentFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return currentFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        IMChatMsgModel baseModel = currentFriends.get(position);
        // Backslashes are stripped before type detection and display. content must not be null.
        String msg = baseModel.content.replace("\\", "");
        String chattype = baseModel.chattype;
        String user_guid = "";
        // For a one-to-one chat, the peer is whichever id is not the current user. In groups,
        // receiver_userid is the group id.
        if ("0".equals(chattype)) {// 单聊
            if (mySequenceId.equals(baseModel.receiver_userid)) {
                user_guid = baseModel.sender_userid;// 对方guid
            } else {
                user_guid = baseModel.receiver_userid;// 对方guid
            }
        } else {
            user_guid = baseModel.receiver_userid;// 群guid
        }
        String time = baseModel.sendtime;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_currentfriends_msgitem, null);
            holder = new ViewHolder();
            holder.ivUserImage = (RoundedImageView) convertView.findViewById(R.id.user_img);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
            holder.tvLastMsg = (TextView) convertView.findViewById(R.id.last_msg);
            holder.tvLastTime = (TextView) convertView.findViewById(R.id.lastmsg_time);
            holder.tvTips = (TextView) convertView.findViewById(R.id.im_tvTips);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ivUserImage.setTag(user_guid);
        if ("1".equals(chattype)) {
            holder.ivUserImage.setImageResource(R.drawable.img_im_group);
        } else if ("2".equals(chattype)) {
            holder.ivUserImage.setImageResource(R.drawable.img_im_room);
        } else {
            // Only one-to-one rows load a photo. The sequence id is mapped to a guid to build the
            // photo URL, and img_im_man is the fallback.
            String user_guid_down = ImDBFrameUtil.getGuidBySequenceId(user_guid);
            String photoUrl = MOACommonAction.getRealPhotoUrl(user_guid_down);
            imageLoader.displayImage(photoUrl, holder.ivUserImage,
                    FrmAction.getImageLoaderOptions(0, R.drawable.img_im_man, true, true));
        }
        holder.tvUserName.setText(ImDBFrameUtil.getNameByGuid(user_guid, chattype));
        // The last three characters of sendtime are dropped before formatting, so a 19-character
        // time becomes 16. A time shorter than 3 characters throws.
        holder.tvLastTime.setText(DateUtils.getDateDay(time.substring(0, time.length() - 3)));
        String name = "";
        // Group and discussion rows prefix the sender's display name and a colon.
        if (!"0".equals(chattype)) {
            name = ImDBFrameUtil.getDisplayNameBySequenceId(baseModel.sender_userid) + ":";
        }
        String msgtype = baseModel.msgtype;
        // msgtype "1" is voice or file, and "0" is picture or text. Other values do not set the
        // preview text.
        if ("1".equals(msgtype)) {
            boolean isVoice = IMChatAction.isVoiceMSg(msg);
            if (isVoice) {
                holder.tvLastMsg.setText(name + "[语音]");
            } else {
                holder.tvLastMsg.setText(name + "[文件]");
            }
        } else if ("0".equals(msgtype)) {
            boolean isPic = IMChatAction.hasPic(msg);
            if (isPic) {
                holder.tvLastMsg.setText(name + "[图片]");
            } else {
                // The text goes through TextViewSetImage so that emoticons can appear as spans.
                TextViewSetImage tIv = new TextViewSetImage(con);
                tIv.setSpannableText(holder.tvLastMsg, name + msg);
            }
        }
        if (isShowUnRead) {
            int count = ImDBFrameUtil.getUnReadCountByGuid(user_guid, chattype);
            if (count > 0) {
                // The badge is capped at two digits: 42 shows "42", and 100 or more shows "99+".
                if (count < 100) {
                    holder.tvTips.setText(count + "");
                } else {
                    holder.tvTips.setText("99+");
                }
                holder.tvTips.setVisibility(View.VISIBLE);
            } else {
                // The badge is hidden explicitly, so a recycled row does not keep a stale count.
                holder.tvTips.setVisibility(View.GONE);
            }
        } else {
            holder.tvTips.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public RoundedImageView ivUserImage;
        public TextView tvUserName;
        public TextView tvLastMsg;
        public TextView tvLastTime;
        public TextView tvTips;
    }
}
