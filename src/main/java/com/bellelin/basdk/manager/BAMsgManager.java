package com.bellelin.basdk.manager;

import android.content.Context;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestAV;
import com.bellelin.basdk.cmd.request.BARequestAVCmd;
import com.bellelin.basdk.cmd.request.BARequestCOL;
import com.bellelin.basdk.cmd.request.BARequestDCL;
import com.bellelin.basdk.cmd.request.BARequestFUN;
import com.bellelin.basdk.cmd.request.BARequestGCL;
import com.bellelin.basdk.cmd.request.BARequestGMC;
import com.bellelin.basdk.cmd.request.BARequestGMSG;
import com.bellelin.basdk.cmd.request.BARequestGRD;
import com.bellelin.basdk.cmd.request.BARequestGSR;
import com.bellelin.basdk.cmd.request.BARequestGSS;
import com.bellelin.basdk.cmd.request.BARequestMRD;
import com.bellelin.basdk.cmd.request.BARequestMSG;
import com.bellelin.basdk.cmd.request.BARequestOFM;
import com.bellelin.basdk.cmd.request.BARequestSMR;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseFUN;
import com.bellelin.basdk.cmd.response.BAResponseGMSG;
import com.bellelin.basdk.cmd.response.BAResponseGRM;
import com.bellelin.basdk.cmd.response.BAResponseGSR;
import com.bellelin.basdk.cmd.response.BAResponseMSG;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_MEETING;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_SREQ;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_SRET;
import com.bellelin.basdk.cmd.response.BAResponseNTE_FUN;
import com.bellelin.basdk.cmd.response.BAResponseNTE_OPM;
import com.bellelin.basdk.cmd.response.BAResponseRCM;
import com.bellelin.basdk.cmd.response.BAResponseSMR;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.bellelin.basdk.utilites.BAUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * 个人消息、群消息、音视频指令、撤回、收藏和短信验证码
 */
public class BAMsgManager extends BABaseManager {
	public static final String TAG = "BAMsgManager";

	public BAMsgManager(BIServiceListener serviceListener, Context context) {
		super(serviceListener, context);
	}

	/**
	 * 发送个人消息（消息已存入数据库）
	 */
	public void sendMsg(BANormalMsg msg) {
		sendRequest(new BARequestMSG(msg));
	}

	/**
	 * 发送群消息（消息已存入数据库）
	 */
	public void sendGroupMsg(BAGroupMsg msg) {
		sendRequest(new BARequestGMSG(msg));
	}

	/**
	 * 把一条消息作为新消息转发给一个人
	 */
	public void forwardMsg(BAMessage msg, BAUser user) {
		BANormalMsg copy = new BANormalMsg();
		copyForward(msg, copy);
		copy.setReceivers(user.getID());
		copy.setRecNames(user.getName());
		BADataHelper.insertNormalMsg(context, copy);
		copyAttachs(msg, copy);
		sendMsg(copy);
	}

	/**
	 * 把一条消息作为新消息转发到群
	 */
	public void forwardGMsg(BAMessage msg, String groupID) {
		BAGroupMsg copy = new BAGroupMsg();
		copyForward(msg, copy);
		copy.setGroupID(groupID);
		BADataHelper.insertGMsg(context, copy);
		copyAttachs(msg, copy);
		sendGroupMsg(copy);
	}

	private void copyForward(BAMessage from, BAMessage to) {
		BALoginInfo info = BAIMClient.getInstance().getLoginInfo();
		to.setId(BAUtil.newGuid());
		to.setFromID(info.getUserID());
		to.setFromName(info.getUserName());
		to.setSsid(info.getSSID());
		to.setSubject(from.getSubject());
		to.setBody(from.getBody());
		to.setContentType(from.getContentType());
		to.setAttachments(from.getAttachments());
		to.setAttachCount(from.getAttachCount());
		to.setMsgExtType(from.getMsgExtType());
		to.setType(from.getType());
		to.setFlag(from.getFlag());
		to.setDirection(1);
		to.setStatus(7);
		to.setDate((System.currentTimeMillis() - info.getSTimeOffset()) * 1000L);
	}

	/**
	 * 把原消息的附件行复制到新消息下。副本不带附件 ID：insertAttach 会把同 ID 的行改写到新消息下，
	 * 原消息就失去了它的附件。收方的附件行从消息正文（BTF）解析，不受影响。
	 */
	private void copyAttachs(BAMessage from, BAMessage to) {
		for (BAAttach attach : BADataHelper.getAttachs(context, from.getId())) {
			attach.setId(null);
			attach.setMsgID(to.getId());
			attach.setMsgType(to.getType());
			BADataHelper.insertAttach(context, attach);
		}
	}

	/**
	 * 请服务器重发未送达的消息
	 */
	public void fetchOfflineMsg() {
		sendRequest(new BARequestOFM());
	}

	/**
	 * 收到的个人消息在本地标为已读（同 BAMsgPresenter.setAllMsgRead），并告诉发送方
	 */
	public void setNormalMsgRead(BANormalMsg msg) {
		if (msg.getDirection() == 0) {
			BADataHelper.updateNormalMsgStatus(context, msg.getId(), 3);
		}
		sendRequest(new BARequestMRD(msg.getId(), msg.getFromID()));
	}

	/**
	 * 收到的群消息在本地标为已读（同 BAMsgPresenter.setAllMsgRead），并告诉群成员
	 */
	public void setGMsgRead(BAGroupMsg msg) {
		if (msg.getDirection() == 0) {
			BADataHelper.updateGroupMsgStatus(context, msg.getId(), 3);
		}
		sendRequest(new BARequestGRD(msg.getGroupID(), msg.getId()));
	}

	public void setGMsgShield(String groupID, int type) {
		sendRequest(new BARequestGSS(groupID, type + ""));
	}

	public void sendAVRequest(BAAVCmd cmd) {
		sendRequest(new BARequestAVCmd(BACmdCode.AV_SREQ, cmd));
	}

	public void sendAVResponse(BAAVCmd cmd) {
		sendRequest(new BARequestAVCmd(BACmdCode.AV_SRET, cmd));
	}

	public void sendAVMeetingRequest(BAAVCmd cmd) {
		sendRequest(new BARequestAVCmd(BACmdCode.AV_MEETING, cmd));
	}

	public void sendAV(String type, String parentID, String deskID, String body) {
		sendRequest(new BARequestAV(type, parentID, deskID, body));
	}

	public void revokeMsg(BARevokeMsg msg) {
		sendRequest(new BARequestFUN(msg.getMsgId(), msg.getGroupId(), msg.getSendDate(), msg.getDataPath()));
	}

	public void collectMsg(BACollect collect) {
		sendRequest(new BARequestCOL(collect.getSource(), collect.getSendID(), collect.getSendName(), collect.getContentType(), collect.getContent()));
	}

	public void getCollectList() {
		sendRequest(new BARequestGCL());
	}

	public void deleteCollectMsg(String collectID) {
		sendRequest(new BARequestDCL(collectID));
	}

	public void getMessageCode(String msgID, String from) {
		sendRequest(new BARequestGMC(msgID, from));
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BAResponse) {
			return processResponse((BAResponse) command);
		}
		if (command instanceof BARequest) {
			return processTimeout((BARequest) command);
		}
		return false;
	}

	private boolean processResponse(BAResponse response) {
		switch (response.getCmdCode()) {
		case BACmdCode.MSG:
			if (response.isCorrect()) {
				serviceListener.onSendOK(new BAResponseMSG(response));
			} else {
				String msgID = response.getProp("msgID");
				BADataHelper.updateNormalMsgStatus(context, msgID, 2);
				serviceListener.onSendFailed(msgID);
			}
			return true;
		case BACmdCode.NTE_OPM:
			serviceListener.onSendAcked(new BAResponseNTE_OPM(response));
			return true;
		case BACmdCode.RCM:
			onReceivedMsg(new BAResponseRCM(response));
			return true;
		case BACmdCode.SMR:
			serviceListener.onReceiveAcked(new BAResponseSMR(response));
			return true;
		case BACmdCode.NTE_MRD:
			serviceListener.onMsgRead(response.getProp("msgID"));
			return true;
		case BACmdCode.GMSG:
			if (response.isCorrect()) {
				serviceListener.onGMsgSendOK(new BAResponseGMSG(response));
			} else {
				String msgID = response.getProp("msgID");
				BADataHelper.updateGroupMsgStatus(context, msgID, 2);
				serviceListener.onGMsgSendFailed(msgID);
			}
			return true;
		case BACmdCode.GRM:
			onReceivedGMsg(new BAResponseGRM(response));
			return true;
		case BACmdCode.GSR:
			serviceListener.onReceiveAcked(new BAResponseGSR(response));
			return true;
		case BACmdCode.NTE_GRD:
			serviceListener.onGMsgRead(response.getProp("groupID"), response.getProp("msgID"));
			return true;
		case BACmdCode.NTE_AV_SREQ:
			serviceListener.onAVCallReceived(new BAResponseNTE_AV_SREQ(response));
			return true;
		case BACmdCode.NTE_AV_SRET:
			serviceListener.onAVCallReplied(new BAResponseNTE_AV_SRET(response));
			return true;
		case BACmdCode.NTE_AV_MEETING: {
			BAAVCmd meeting = BACmdData.readAVCmd(response);
			BADataHelper.insertMeeting(context, meeting);
			// 与发出邀请时相同：会议或直播在最近会话中占一行（类型 6 或 8）
			BARecent recent = new BARecent();
			recent.setId(BARecent.ID_FOR_AV_MEETING_RECENT);
			recent.setDate(System.currentTimeMillis());
			recent.setType("LiveMeetReq".equals(meeting.getCmdName()) ? BARecent.TYPE_LIVE_MEETING : BARecent.TYPE_AV_MEETING);
			BADataHelper.updateRecent(context, recent);
			serviceListener.onAVMeetingReceived(new BAResponseNTE_AV_MEETING(response));
			return true;
		}
		case BACmdCode.FUN:
			serviceListener.onRevokeMsgOk(new BAResponseFUN(response));
			return true;
		case BACmdCode.NTE_FUN:
			serviceListener.onRevokeMsg(new BAResponseNTE_FUN(response));
			return true;
		case BACmdCode.COL:
			if (response.isCorrect()) {
				serviceListener.onCollectOK(response.getProp("collectID"), BACmdData.toLong(response.getProp("createDate")));
			} else {
				serviceListener.onCollectFailed();
			}
			return true;
		case BACmdCode.GCL:
			if (response.isCorrect()) {
				ArrayList<BACollect> collects = readCollects(response.getContent());
				// 收藏界面收到通知后从本地库重新读取
				BADataHelper.setCollects(context, collects);
				serviceListener.onGetCollectOK(collects);
			} else {
				serviceListener.onGetCollectFailed();
			}
			return true;
		case BACmdCode.DCL:
			serviceListener.onDeleteCollectOK(response.getHead().getCmdStatus());
			return true;
		case BACmdCode.GMC:
			if (response.isCorrect()) {
				serviceListener.onGetMessageCodeOK(response.getProp("msgID"), response.getProp("from"), response.getProp("messageCode"));
			} else {
				serviceListener.onGetMessageCodeFailed();
			}
			return true;
		case BACmdCode.MRD:
		case BACmdCode.GRD:
		case BACmdCode.OFM:
		case BACmdCode.GSS:
		case BACmdCode.AV:
		case BACmdCode.AV_SREQ:
		case BACmdCode.AV_SRET:
		case BACmdCode.AV_MEETING:
			return true;
		default:
			return false;
		}
	}

	private boolean processTimeout(BARequest request) {
		switch (request.getCmdCode()) {
		case BACmdCode.MSG: {
			String msgID = request.getProp("msgID");
			BADataHelper.updateNormalMsgStatus(context, msgID, 2);
			serviceListener.onSendFailed(msgID);
			return true;
		}
		case BACmdCode.GMSG: {
			String msgID = request.getProp("msgID");
			BADataHelper.updateGroupMsgStatus(context, msgID, 2);
			serviceListener.onGMsgSendFailed(msgID);
			return true;
		}
		case BACmdCode.SMR:
			serviceListener.onReceiveAckFailed((BARequestSMR) request);
			return true;
		case BACmdCode.GSR:
			serviceListener.onReceiveAckFailed((BARequestGSR) request);
			return true;
		case BACmdCode.COL:
			serviceListener.onCollectFailed();
			return true;
		case BACmdCode.GCL:
			serviceListener.onGetCollectFailed();
			return true;
		case BACmdCode.GMC:
			serviceListener.onGetMessageCodeFailed();
			return true;
		case BACmdCode.MRD:
		case BACmdCode.GRD:
		case BACmdCode.OFM:
		case BACmdCode.GSS:
		case BACmdCode.AV:
		case BACmdCode.AV_SREQ:
		case BACmdCode.AV_SRET:
		case BACmdCode.AV_MEETING:
		case BACmdCode.FUN:
		case BACmdCode.DCL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 收到个人消息：存入消息和由正文解析出的附件行，回执服务器，再通知服务。已存过的（重发的）只回执。
	 */
	private void onReceivedMsg(BAResponseRCM rcm) {
		BANormalMsg msg = rcm.getMsg();
		String ownID = BAIMClient.getInstance().getLoginInfo().getUserID();
		// 自己在其他终端发出的消息方向为 1（发出），其余为 0（收到）
		msg.setDirection(ownID.equals(msg.getFromID()) ? 1 : 0);
		msg.setStatus(msg.getDirection() == 1 ? 1 : 0);
		boolean isNew = BADataHelper.getNormalMsgByID(context, msg.getId()) == null;
		if (isNew) {
			BADataHelper.insertNormalMsg(context, msg);
			for (BAAttach attach : BAUtil.parseAttachFromMsg(msg)) {
				BADataHelper.insertAttach(context, attach);
			}
		}
		sendRequest(new BARequestSMR(msg.getId()));
		if (isNew) {
			serviceListener.onReceived(rcm);
		}
	}

	/**
	 * 收到群消息：存入消息和由正文解析出的附件行，回执服务器，再通知服务。已存过的只回执。
	 */
	private void onReceivedGMsg(BAResponseGRM grm) {
		BAGroupMsg msg = grm.getMsg();
		String ownID = BAIMClient.getInstance().getLoginInfo().getUserID();
		msg.setDirection(ownID.equals(msg.getFromID()) ? 1 : 0);
		msg.setStatus(msg.getDirection() == 1 ? 1 : 0);
		boolean isNew = BADataHelper.getGMsgByID(context, msg.getId()) == null;
		if (isNew) {
			BADataHelper.insertGMsg(context, msg);
			for (BAAttach attach : BAUtil.parseAttachFromMsg(msg)) {
				BADataHelper.insertAttach(context, attach);
			}
		}
		sendRequest(new BARequestGSR(msg.getGroupID(), msg.getId()));
		if (isNew) {
			serviceListener.onReceived(grm);
		}
	}

	/**
	 * 收藏列表：JSON 数组，每项为 id、source、content、contentType、createDate、sendID、sendName
	 */
	private ArrayList<BACollect> readCollects(String json) {
		ArrayList<BACollect> list = new ArrayList<BACollect>();
		if (json == null || json.length() == 0) {
			return list;
		}
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			JsonObject obj = e.getAsJsonObject();
			BACollect collect = new BACollect();
			collect.setId(text(obj, "id"));
			collect.setSource(text(obj, "source"));
			collect.setContent(text(obj, "content"));
			collect.setContentType(text(obj, "contentType"));
			collect.setCreateDate(text(obj, "createDate"));
			collect.setSendID(text(obj, "sendID"));
			collect.setSendName(text(obj, "sendName"));
			list.add(collect);
		}
		return list;
	}

	private static String text(JsonObject obj, String key) {
		JsonElement e = obj.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
