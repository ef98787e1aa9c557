package com.bellelin.basdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestAORF;
import com.bellelin.basdk.cmd.request.BARequestAUR;
import com.bellelin.basdk.cmd.request.BARequestCGR;
import com.bellelin.basdk.cmd.request.BARequestDF;
import com.bellelin.basdk.cmd.request.BARequestDLG;
import com.bellelin.basdk.cmd.request.BARequestGUL;
import com.bellelin.basdk.cmd.request.BARequestIF;
import com.bellelin.basdk.cmd.request.BARequestMVU;
import com.bellelin.basdk.cmd.request.BARequestRMU;
import com.bellelin.basdk.cmd.request.BARequestRNG;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseAORF;
import com.bellelin.basdk.cmd.response.BAResponseAUR;
import com.bellelin.basdk.cmd.response.BAResponseCGR;
import com.bellelin.basdk.cmd.response.BAResponseDF;
import com.bellelin.basdk.cmd.response.BAResponseDLG;
import com.bellelin.basdk.cmd.response.BAResponseGUL;
import com.bellelin.basdk.cmd.response.BAResponseIF;
import com.bellelin.basdk.cmd.response.BAResponseMVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_NEG;
import com.bellelin.basdk.cmd.response.BAResponseNF_NIVR;
import com.bellelin.basdk.cmd.response.BAResponseNF_NIVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_NREM;
import com.bellelin.basdk.cmd.response.BAResponseNF_PIVR;
import com.bellelin.basdk.cmd.response.BAResponseNF_PIVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_REG;
import com.bellelin.basdk.cmd.response.BAResponseNF_REM;
import com.bellelin.basdk.cmd.response.BAResponseNF_RIG;
import com.bellelin.basdk.cmd.response.BAResponseRMU;
import com.bellelin.basdk.cmd.response.BAResponseRNG;
import com.bellelin.basdk.data.BAFriendGrouping;
import com.bellelin.basdk.data.BAFriendInvitation;
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友、好友分组与好友邀请
 */
public class BAFriendManager extends BABaseManager {
	public static final String TAG = "BAFriendManager";

	public BAFriendManager(BIServiceListener serviceListener, Context context) {
		super(serviceListener, context);
	}

	/**
	 * 获取好友列表（参数未用，总是取全部）
	 */
	public void getAllFriends(String syncID) {
		sendRequest(new BARequestGUL());
	}

	public void addFriendToGrouping(String groupingID, List<String> userIDs) {
		sendRequest(new BARequestAUR(groupingID, TextUtils.join(",", userIDs)));
	}

	public void deleteFriendFromGrouping(String groupingID, List<String> userIDs) {
		sendRequest(new BARequestRMU(groupingID, TextUtils.join(",", userIDs)));
	}

	public void createFriendGrouping(String name) {
		sendRequest(new BARequestCGR(name));
	}

	public void deleteFriendGrouping(String groupingID) {
		sendRequest(new BARequestDLG(groupingID));
	}

	public void renameFriendGrouping(String groupingID, String name) {
		sendRequest(new BARequestRNG(groupingID, name));
	}

	public void moveFiendToOtherGrouping(String fromGroupingID, String toGroupingID, List<String> userIDs) {
		sendRequest(new BARequestMVU(fromGroupingID, toGroupingID, TextUtils.join(",", userIDs)));
	}

	/**
	 * @param gid 邀请的 ID（由客户端生成）
	 */
	public void inviteFriend(String gid, String userID, String name, String groupingID, String msg) {
		sendRequest(new BARequestIF(gid, userID, name, groupingID, msg));
	}

	/** The service hands on BAIM.deleteFriend's arguments in their order: the friend's id, name and grouping. */
	public void deleteFriend(String userID, String userName, String groupingID) {
		sendRequest(new BARequestDF(groupingID, userID, userName));
	}

	public void allowOrRefuseInvite(BAFriendMsg msg) {
		sendRequest(new BARequestAORF(msg.getGid(), msg.getUserId(), msg.getUserName(), msg.getGroupId(), msg.getInvitedGroupId(), msg.getReplyState() + ""));
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BARequest) {
			switch (command.getCmdCode()) {
			case BACmdCode.GUL:
			case BACmdCode.AUR:
			case BACmdCode.RMU:
			case BACmdCode.CGR:
			case BACmdCode.DLG:
			case BACmdCode.RNG:
			case BACmdCode.MVU:
			case BACmdCode.IF:
			case BACmdCode.DF:
			case BACmdCode.AORF:
				return true;
			default:
				return false;
			}
		}
		if (!(command instanceof BAResponse)) {
			return false;
		}
		BAResponse r = (BAResponse) command;
		switch (r.getCmdCode()) {
		case BACmdCode.GUL:
			if (r.isCorrect()) {
				saveFriends(r.getContent());
			}
			serviceListener.onGetAllFriends(new BAResponseGUL(r));
			return true;
		case BACmdCode.AUR:
			saveChanged(r);
			serviceListener.onAddFriendToGrouping(new BAResponseAUR(r));
			return true;
		case BACmdCode.RMU:
			saveChanged(r);
			serviceListener.onDeleteFriendFromGrouping(new BAResponseRMU(r));
			return true;
		case BACmdCode.CGR:
			if (r.isCorrect()) {
				BADataHelper.saveFriendGrouping(context, new BAResponseCGR(r).getGrouping());
			}
			serviceListener.onCreateFriendGrouping(new BAResponseCGR(r));
			return true;
		case BACmdCode.DLG:
			saveChanged(r);
			serviceListener.onDeleteFriendGrouping(new BAResponseDLG(r));
			return true;
		case BACmdCode.RNG:
			saveChanged(r);
			serviceListener.onRenameFriendGrouping(new BAResponseRNG(r));
			return true;
		case BACmdCode.MVU:
			saveChanged(r);
			serviceListener.onMoveFriendToOtherGrouping(new BAResponseMVU(r));
			return true;
		case BACmdCode.IF:
			serviceListener.onInviteFriend(new BAResponseIF(r));
			return true;
		case BACmdCode.DF:
			saveChanged(r);
			serviceListener.onDeleteFriend(new BAResponseDF(r));
			return true;
		case BACmdCode.AORF:
			if (r.isCorrect()) {
				// 已答复；同意时双方互为好友，重新取好友
				BAResponseAORF answer = new BAResponseAORF(r);
				BADataHelper.answerFriendInvitation(context, r.getProp("gid"), answer.getReplyStatus());
				if (answer.getReplyStatus() == 0) {
					sendRequest(new BARequestGUL());
				}
			}
			serviceListener.onAllowOrRefuseInvite(new BAResponseAORF(r));
			return true;
		case BACmdCode.NF_NIVU: {
			// 别人的好友邀请：存下，未答复（3）、未读（1000）
			BAFriendInvitation invitation = new BAFriendInvitation();
			invitation.setInviteId(r.getProp("gid"));
			invitation.setUserId(r.getProp("userID"));
			invitation.setUserName(r.getProp("userName"));
			invitation.setGroupId(r.getProp("groupID"));
			invitation.setDesc(r.getProp("desc"));
			invitation.setStatus(3);
			invitation.setState(1000);
			BADataHelper.insertFriendInvitation(context, invitation);
			// 新的朋友在最近会话中占一行（类型 9）
			BARecent recent = new BARecent();
			recent.setId(BARecent.ID_FOR_INVITE);
			recent.setDate(System.currentTimeMillis());
			recent.setType(BARecent.TYPE_INVITE);
			BADataHelper.updateRecent(context, recent);
			serviceListener.onInviteFriendNotice(new BAResponseNF_NIVU(r));
			return true;
		}
		case BACmdCode.NF_NIVR:
			// 邀请被同意：双方互为好友，重新取好友
			if (new BAResponseNF_NIVR(r).getReplyStatus() == 0) {
				sendRequest(new BARequestGUL());
			}
			serviceListener.onInviteFriendNIVR(new BAResponseNF_NIVR(r));
			return true;
		case BACmdCode.NF_PIVU:
			serviceListener.onInviteFriendMDNotice(new BAResponseNF_PIVU(r));
			return true;
		case BACmdCode.NF_PIVR:
			serviceListener.onInviteFriendPIVR(new BAResponseNF_PIVR(r));
			return true;
		case BACmdCode.NF_NREM:
			serviceListener.onInViteFriendNREM(new BAResponseNF_NREM(r));
			return true;
		case BACmdCode.NF_REM:
			// 对方删除了好友：重新取好友
			sendRequest(new BARequestGUL());
			serviceListener.onInviteFriendREM(new BAResponseNF_REM(r));
			return true;
		case BACmdCode.NF_NEG:
			serviceListener.onNTFFriendGrouping(new BAResponseNF_NEG(r));
			return true;
		case BACmdCode.NF_REG:
			serviceListener.onNTFRenameFriendGrouping(new BAResponseNF_REG(r));
			return true;
		case BACmdCode.NF_RIG:
			serviceListener.onDeleteFriendGroupingRIG(new BAResponseNF_RIG(r));
			return true;
		default:
			return false;
		}
	}

	/** 分组与好友的变更照办后，应答的正文是变更后的全部分组与好友（同 GUL） */
	private void saveChanged(BAResponse r) {
		if (r.isCorrect()) {
			saveFriends(r.getContent());
		}
	}

	/** GUL 的正文：{"groupings":[{groupID,name,ssid,createDate}…],"friends":[{userID,groupID}…]} */
	private void saveFriends(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		JsonObject all = JsonParser.parseString(content).getAsJsonObject();
		List<BAFriendGrouping> groupings = new ArrayList<BAFriendGrouping>();
		for (JsonElement e : all.getAsJsonArray("groupings")) {
			JsonObject o = e.getAsJsonObject();
			BAFriendGrouping g = new BAFriendGrouping();
			g.setID(o.get("groupID").getAsString());
			g.setName(o.get("name").getAsString());
			g.setSsid(o.get("ssid").getAsString());
			g.setCreateDate(o.get("createDate").getAsString());
			groupings.add(g);
		}
		Map<String, String> friends = new LinkedHashMap<String, String>();
		for (JsonElement e : all.getAsJsonArray("friends")) {
			friends.put(e.getAsJsonObject().get("userID").getAsString(), e.getAsJsonObject().get("groupID").getAsString());
		}
		BADataHelper.replaceFriends(context, groupings, friends);
	}
}
