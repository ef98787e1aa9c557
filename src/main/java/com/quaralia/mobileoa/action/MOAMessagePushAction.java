package com.quaralia.mobileoa.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.quaralia.frame.R;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOAScheduleActivity;
import com.quaralia.mobileoa.actys.MOATodoListActivity;
import com.quaralia.mobileoa.actys.MOAWebInfoDetailActivity;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wuchang.actys.WC_MainActivity;
import com.quaralia.wuchang.frm.CGTTipsManager;

public class MOAMessagePushAction {

	/**
	 * 通知Id，每次推送后递增
	 */
	private static int MessageID = 10;

	/**
	 * APP推送的主题
	 */
	public static final String MessagePushTopic = "EpointAllClientTopic";
	
	/**
	 * 大蚂蚁推送的主题
	 */
	public static final String MessagePushTopic_BigAntMsg = "BigAntMsgTopic";

	/**
	 * 消息到达
	 * 
	 * @param topic
	 * @param message
	 */
	public static void messageArrived(String topic, String message) {
		if (MOABaseInfo.huaweiPushEnable() && !MessagePushTopic.equals(topic)) {
			return;
		}
		MOABaseAction.writeLogThread("推送的消息－>", topic + "message的参数－>" + message);
		MOASetMessagePushModel model = MOAMessagePushAction.getMessagePushSet();

		if (topic.equals(MessagePushTopic) && model.isNotifhyEnable()) {
			
			String UserGuid = StringHelp.getXMLInFilterCData(message, "UserGuid");
			// 推送消息类型
			String Type = StringHelp.getXMLInFilterCData(message, "Type");
			if (!"30".equals(Type)) {
				// 非通知公告判定UserGuid
				if (!UserGuid.equals(MOABaseInfo.getUserGuid())){
					return;
				}
			}
			// 除日程提醒和内网通知外，启用华为推送时不在本地生成通知
			if(!"10".equals(Type)&&!"20".equals(Type)&&MOABaseInfo.huaweiPushEnable()){
				return;
			}
			// 消息内容
			String Content = StringHelp.getXMLInFilterCData(message, "Content");

			// 消息ID
			String MessageGuid = StringHelp.getXMLInFilterCData(message, "MessageGuid");

			// 内网通知URL
			String WebUrl = StringHelp.getXMLInFilterCData(message, "WebUrl");

			String Title = "新消息";
			Context context = AppUtil.getApplicationContext();
			Intent intentForristClick = new Intent();
			intentForristClick.setAction(System.currentTimeMillis() + "");
			int NotificationFlag = R.drawable.ico_notification_alert;
			if ("1".equals(Type)) {// 待办
				Title = "待办事宜";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, MOATodoListActivity.class);
			} else if ("2".equals(Type) || "3".equals(Type)) {// 新邮件/邮件反馈
				Title = "2".equals(Type) ? "新邮件" : "邮件反馈";
				NotificationFlag = "2".equals(Type) ? R.drawable.ico_notification_mail
						: R.drawable.ico_notification_reply;
				intentForristClick.setClass(context, MOAMailDetailActivity.class);
				intentForristClick.putExtra("MAILGUID", MessageGuid);
			} else if ("10".equals(Type)) {// 日程提醒
				Title = "日程提醒";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, MOAScheduleActivity.class);
			} else if ("20".equals(Type)) {// 内网通知
				Title = "内网通知";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, BaseWebLoader.class);
				intentForristClick.putExtra("PAGE_TITLE", "信息详情");
				intentForristClick.putExtra("PAGE_URL", WebUrl);
			} else if ("6".equals(Type)) {// 发文处理
				Title = "发文处理";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, MOATodoListActivity.class);
				intentForristClick.putExtra("HandleType", "FW");
			} else if ("7".equals(Type)) {// 收文处理
				Title = "收文处理";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, MOATodoListActivity.class);
				intentForristClick.putExtra("HandleType", "SW");
			} else if ("4".equals(Type) || "5".equals(Type)) {
				Title = "待办事宜";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, MOATodoListActivity.class);
			} else if ("30".equals(Type)) {// 通知公告
				Title = "通知公告";
				NotificationFlag = R.drawable.ico_notification_todo;
				intentForristClick.setClass(context, MOAWebInfoDetailActivity.class);
				intentForristClick.putExtra("InfoGuid", MessageGuid);
			}
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			int requestCode = 3;
			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intentForristClick, 0);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true).setContentTitle(Title).setContentIntent(pendingIntent).setContentText(Content)
					.setTicker(Title).setWhen(System.currentTimeMillis()).setSmallIcon(NotificationFlag).setLargeIcon(
							BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
			Notification notification = builder.build();

			if (model.isSoundEnable() && model.isVibaEnable()) {
				notification.defaults = Notification.DEFAULT_ALL;
			} else {
				if (model.isSoundEnable() && !model.isVibaEnable()) {
					notification.defaults = Notification.DEFAULT_SOUND;
				} else if (model.isVibaEnable() && !model.isSoundEnable()) {
					notification.defaults = Notification.DEFAULT_VIBRATE;
				}
			}

			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(MOAMessagePushAction.MessageID, notification);

			MessageID = MessageID + 1;
			
			// 消息计数
			int count = CGTTipsManager.getInstance().getTips();
			count++;
			CGTTipsManager.getInstance().setCount(AppUtil.getApplicationContext(), "" + count);
			CGTTipsManager.getInstance().setTips("" + count);
		}
	}

	/**
	 * 获取所有
	 */
	public static MOASetMessagePushModel getMessagePushSet() {
		MOASetMessagePushModel model = new MOASetMessagePushModel();
		model.setNotifhyEnable(!FrmDBService.getConfigValue("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY").equals("1"));
		model.setSoundEnable(!FrmDBService.getConfigValue("MOAConfigKeys_MESSAGEPUSH_SET_SOUND").equals("1"));
		model.setVibaEnable(!FrmDBService.getConfigValue("MOAConfigKeys_MESSAGEPUSH_SET_VIBA").equals("1"));
		model.setMicroBackEnable(
				!FrmDBService.getConfigValue("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE").equals("1"));
		return model;
	}

	/**
	 * 设置单项
	 */
	public static void setSingleItem(String Key, boolean value) {
		FrmDBService.setConfigValue(Key, (value ? "0" : "1"));
	}
	
	/**
	 * 大蚂蚁消息推送
	 * 
	 * @param topic
	 * @param message
	 */
	public static void messageArrivedBigAnt(String topic, String message) {
		if (MOABaseInfo.huaweiPushEnable()) {
			return;
		}
		MOASetMessagePushModel model = MOAMessagePushAction.getMessagePushSet();
		if (topic.equals(MessagePushTopic_BigAntMsg) && model.isNotifhyEnable()) {
			String Content=message;

			String Title = "新消息";
			Context context = AppUtil.getApplicationContext();
			Intent intentForristClick = new Intent();
			intentForristClick.setAction(System.currentTimeMillis() + "");
			intentForristClick.setClass(context, WC_MainActivity.class);
            intentForristClick.putExtra("TAB", "0");
			int NotificationFlag = R.drawable.ico_notification_alert;
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			int requestCode = 3;
			PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intentForristClick, 0);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true).setContentTitle(Title).setContentIntent(pendingIntent).setContentText(Content)
					.setTicker(Title).setWhen(System.currentTimeMillis()).setSmallIcon(NotificationFlag).setLargeIcon(
							BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

			Notification notification = builder.build();
			if (model.isSoundEnable() && model.isVibaEnable()) {
				notification.defaults = Notification.DEFAULT_ALL;
			} else {
				if (model.isSoundEnable() && !model.isVibaEnable()) {
					notification.defaults = Notification.DEFAULT_SOUND;
				} else if (model.isVibaEnable() && !model.isSoundEnable()) {
					notification.defaults = Notification.DEFAULT_VIBRATE;
				}
			}

			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(MOAMessagePushAction.MessageID, notification);

			MessageID = MessageID + 1;
			
			// 消息计数
			int count = CGTTipsManager.getInstance().getTips();
			count++;
			CGTTipsManager.getInstance().setCount(AppUtil.getApplicationContext(), "" + count);
			CGTTipsManager.getInstance().setTips("" + count);
		}
	}
}
