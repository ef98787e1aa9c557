package com.bellelin.basdk.cmd;

import android.text.TextUtils;

import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BAUser;

import java.util.ArrayList;
import java.util.List;

/**
 * How messages, groups and audio/video commands are laid out in a command's props and content:
 * the requests write them and the responses read them with these same field names.
 */
public final class BACmdData {
	private BACmdData() {
	}

	/** 消息：字段写入 props，正文写入 content */
	public static void putMsg(BABaseCommand cmd, BAMessage msg) {
		cmd.setProp("msgID", msg.getId());
		cmd.setProp("fromID", msg.getFromID());
		cmd.setProp("fromName", msg.getFromName());
		cmd.setProp("subject", msg.getSubject());
		cmd.setProp("contentType", msg.getContentType());
		cmd.setProp("type", msg.getType() + "");
		cmd.setProp("flag", msg.getFlag() + "");
		cmd.setProp("msgDate", msg.getDate(false) + "");
		cmd.setProp("attachments", msg.getAttachments());
		cmd.setProp("attachCount", msg.getAttachCount() + "");
		cmd.setProp("msgExtType", msg.getMsgExtType());
		cmd.setProp("ssid", msg.getSsid());
		if (msg instanceof BANormalMsg) {
			BANormalMsg normal = (BANormalMsg) msg;
			cmd.setProp("receivers", normal.getReceivers());
			cmd.setProp("recNames", normal.getRecNames());
			cmd.setProp("appCode", normal.getAppCode());
		} else if (msg instanceof BAGroupMsg) {
			cmd.setProp("groupID", ((BAGroupMsg) msg).getGroupID());
		}
		cmd.setContent(msg.getBody());
	}

	public static BANormalMsg readNormalMsg(BABaseCommand cmd) {
		BANormalMsg msg = new BANormalMsg();
		readMsg(cmd, msg);
		msg.setReceivers(cmd.getProp("receivers"));
		msg.setRecNames(cmd.getProp("recNames"));
		msg.setAppCode(cmd.getProp("appCode"));
		return msg;
	}

	public static BAGroupMsg readGroupMsg(BABaseCommand cmd) {
		BAGroupMsg msg = new BAGroupMsg();
		readMsg(cmd, msg);
		msg.setGroupID(cmd.getProp("groupID"));
		return msg;
	}

	private static void readMsg(BABaseCommand cmd, BAMessage msg) {
		msg.setId(cmd.getProp("msgID"));
		msg.setFromID(cmd.getProp("fromID"));
		msg.setFromName(cmd.getProp("fromName"));
		msg.setSubject(cmd.getProp("subject"));
		msg.setContentType(cmd.getProp("contentType"));
		msg.setType(toInt(cmd.getProp("type")));
		msg.setFlag(toInt(cmd.getProp("flag")));
		msg.setDate(toLong(cmd.getProp("msgDate")));
		msg.setAttachments(cmd.getProp("attachments"));
		msg.setAttachCount(toInt(cmd.getProp("attachCount")));
		msg.setMsgExtType(cmd.getProp("msgExtType"));
		msg.setSsid(cmd.getProp("ssid"));
		msg.setBody(cmd.getContent());
	}

	/** 群资料：字段写入 props */
	public static void putGroup(BABaseCommand cmd, BAGroup group) {
		cmd.setProp("groupID", group.getID());
		cmd.setProp("name", group.getName());
		cmd.setProp("groupType", group.getType() + "");
		cmd.setProp("ownerID", group.getOwnerID());
		cmd.setProp("ownerName", group.getOwnerName());
		cmd.setProp("pic", group.getPic());
		cmd.setProp("userCount", group.getUserCount() + "");
		cmd.setProp("desc", group.getDesc());
		cmd.setProp("note", group.getNote());
		cmd.setProp("createDate", group.getCreateDate());
		cmd.setProp("ssid", group.getSsid());
	}

	public static BAGroup readGroup(BABaseCommand cmd) {
		BAGroup group = new BAGroup();
		group.setID(cmd.getProp("groupID"));
		group.setName(cmd.getProp("name"));
		group.setType(toInt(cmd.getProp("groupType")));
		group.setOwnerID(cmd.getProp("ownerID"));
		group.setOwnerName(cmd.getProp("ownerName"));
		group.setPic(cmd.getProp("pic"));
		// userCount 是群的人数上限；成员数由成员得出（BADataHelper.addGroupMembers）
		group.setUserCount(toInt(cmd.getProp("userCount")));
		group.setDesc(cmd.getProp("desc"));
		group.setNote(cmd.getProp("note"));
		group.setCreateDate(cmd.getProp("createDate"));
		group.setSsid(cmd.getProp("ssid"));
		return group;
	}

	/** 音视频指令：字段写入 props，正文写入 content，参与人 ID 以逗号分隔 */
	public static void putAVCmd(BABaseCommand cmd, BAAVCmd av) {
		cmd.setProp("guid", av.getGuid());
		cmd.setProp("cmdName", av.getCmdName());
		cmd.setProp("subject", av.getSubject());
		cmd.setProp("contentType", av.getContentType());
		cmd.setProp("extData", av.getExtData());
		cmd.setProp("reason", av.getReason());
		cmd.setProp("platForm", av.getPlatForm());
		cmd.setProp("sendID", av.getSendID());
		cmd.setProp("sendName", av.getSendName());
		cmd.setProp("sendSSID", av.getSendSSID());
		cmd.setProp("receiverID", av.getReceiverID());
		cmd.setProp("receiverSSID", av.getReceiverSSID());
		cmd.setProp("date", av.getDate() + "");
		cmd.setProp("status", av.getStatus() + "");
		cmd.setProp("nReturn", av.getnReturn() + "");
		StringBuilder ids = new StringBuilder();
		if (av.getUserList() != null) {
			for (BAUser user : av.getUserList()) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(user.getID());
			}
		}
		cmd.setProp("userIDs", ids.toString());
		cmd.setContent(av.getBody());
	}

	public static BAAVCmd readAVCmd(BABaseCommand cmd) {
		BAAVCmd av = new BAAVCmd();
		av.setGuid(cmd.getProp("guid"));
		av.setCmdName(cmd.getProp("cmdName"));
		av.setSubject(cmd.getProp("subject"));
		av.setContentType(cmd.getProp("contentType"));
		av.setExtData(cmd.getProp("extData"));
		av.setReason(cmd.getProp("reason"));
		av.setPlatForm(cmd.getProp("platForm"));
		av.setSendID(cmd.getProp("sendID"));
		av.setSendName(cmd.getProp("sendName"));
		av.setSendSSID(cmd.getProp("sendSSID"));
		av.setReceiverID(cmd.getProp("receiverID"));
		av.setReceiverSSID(cmd.getProp("receiverSSID"));
		av.setDate(toLong(cmd.getProp("date")));
		av.setStatus(toInt(cmd.getProp("status")));
		av.setnReturn(toInt(cmd.getProp("nReturn")));
		List<BAUser> users = new ArrayList<BAUser>();
		if (!TextUtils.isEmpty(cmd.getProp("userIDs"))) {
			for (String id : cmd.getProp("userIDs").split(",")) {
				BAUser user = new BAUser();
				user.setID(id);
				users.add(user);
			}
		}
		av.setUserList(users);
		av.setBody(cmd.getContent());
		return av;
	}

	public static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
