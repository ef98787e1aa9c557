package com.quaralia.wuchang.msgRecords;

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
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileim.utils.TextViewSetImage;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the recent-chat list. Each row shows an avatar, a name, a preview of the last
 * message, its time and, if enabled, an unread badge.
 */
public class WC_IMRecentChatAdapter extends BaseAdapter {
	private Context con;
	private List<IMChatMsgModel> currentFriends;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private String mySequenceId;
	private boolean isShowUnRead;

	public WC_IMRecentChatAdapter(Context con, List<IMChatMsgModel> imChatMsgModels, boolean isShowUnRead) {
		this.con = con;
		currentFriends = imChatMsgModels;
		this.isShowUnRead = isShowUnRead;
		this.mInflater = LayoutInflater.from(con);
		this.imageLoader = ImageLoader.getInstance();
		mySequenceId = ImDBFrameUtil_gxh.getSequenceIdByGuid(MOABaseInfo.getUserGuid());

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		IMChatMsgModel msgModel = currentFriends.get(position);
		// Backslashes are removed before the content is tested for voice or picture and before it
		// is shown.
		String content = msgModel.content.replace("\\", "");// 消息内容
		String chattype = msgModel.chattype;// 聊天类型
		String fromSequenceId = "";// 显示界面的id，GUID或者SequenceId
		if ("0".equals(chattype) && mySequenceId.equals(msgModel.receiver_userid))
			fromSequenceId = msgModel.sender_userid;
		else
			fromSequenceId = msgModel.receiver_userid;
		String sendtime = msgModel.sendtime;// 发送时间
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.im_currentfriends_msgitem, null);
			viewHolder = new ViewHolder();// 初始化ViewHolder对象
			viewHolder.ivUserImage = (RoundedImageView)convertView.findViewById(R.id.user_img);
			viewHolder.tvUserName = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.tvLastMsg = (TextView)convertView.findViewById(R.id.last_msg);
			viewHolder.tvLastTime = (TextView)convertView.findViewById(R.id.lastmsg_time);
			viewHolder.tvTips = (TextView)convertView.findViewById(R.id.im_tvTips);
			convertView.setTag(viewHolder);// 使用setTag设置转载ViewHolder的视图当中
		} else {
			// 使用getTag获取保存在convertView中的数据(viewholder)
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.ivUserImage.setTag(fromSequenceId);
		if ("1".equals(chattype)) {
			viewHolder.ivUserImage.setImageResource(R.drawable.img_im_group);
		}
		// 临时聊天室
		else if ("2".equals(chattype)) {
			viewHolder.ivUserImage.setImageResource(R.drawable.img_im_room);
		}
		else {
			// 一对一
			String guid = ImDBFrameUtil_gxh.getGuidBySequenceId(fromSequenceId);
			String url = MOACommonAction.getRealPhotoUrl(guid);
			imageLoader.displayImage(url, viewHolder.ivUserImage,
					FrmAction.getImageLoaderOptions(0, R.drawable.img_im_man, true, true));
		}
		viewHolder.tvUserName.setText(ImDBFrameUtil_gxh.getNameByGuid(fromSequenceId, chattype));
		// The last three characters of sendtime are cut off before formatting, so sendtime must
		// have at least three characters.
		viewHolder.tvLastTime.setText(DateUtils.getDateDay(sendtime.substring(0, sendtime.length() - 3)));
		
		String senderShow = "";
		// Only group and room rows prefix the preview with the sender, for example "Name:[图片]".
		if (!"0".equals(chattype)) {
			senderShow = ImDBFrameUtil_gxh.getDisplayNameBySequenceId(msgModel.sender_userid) + ":";
		}
		// msgtype "1" shows as [语音] for voice and [文件] otherwise. msgtype "0" shows [图片] for
		// pictures, else the text with inline images.
		if ("1".equals(msgModel.msgtype))
		{
			if (IMChatAction.isVoiceMSg(content))
				viewHolder.tvLastMsg.setText(senderShow + "[语音]");
			else
				viewHolder.tvLastMsg.setText(senderShow + "[文件]");
		}
		else if ("0".equals(msgModel.msgtype))
		{
			if (IMChatAction.hasPic(content)) {
				viewHolder.tvLastMsg.setText(senderShow + "[图片]");
			}
			else {
				TextViewSetImage t = new TextViewSetImage(con);
				t.setSpannableText(viewHolder.tvLastMsg, senderShow + content);
			}
		}
		
		if (isShowUnRead) {

			int count = ImDBFrameUtil.getUnReadCountByGuid(fromSequenceId, chattype);
			if (count > 0) {
				viewHolder.tvTips.setVisibility(View.VISIBLE);
				// The badge is capped at two digits: 7 shows "7", 99 shows "99", 100 or more shows
				// "99+".
				if (count < 100)//设置显示最近联系人时，底部显示的未读图标的样式
					viewHolder.tvTips.setText(count + "");
				else
					viewHolder.tvTips.setText("99+");
			}
			else {
				viewHolder.tvTips.setVisibility(View.GONE);
			}
		}
		else {
			// A recycled row may still show a badge, so it is hidden explicitly here.
			viewHolder.tvTips.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Stored on each inflated row with setTag, so findViewById runs once per row, not on every
	 * bind.
	 */
	static class ViewHolder {
		public RoundedImageView ivUserImage;
		public TextView tvUserName;
		public TextView tvLastMsg;
		public TextView tvLastTime;
		public TextView tvTips;
	}

}
