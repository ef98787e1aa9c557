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
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.interfaces.BIServiceListener;

import java.util.List;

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

	public void inviteFriend(String userID, String name, String groupingID, String mobile, String msg) {
		sendRequest(new BARequestIF(userID, name, groupingID, mobile, msg));
	}

	public void deleteFriend(String groupingID, String userID, String mobile) {
		sendRequest(new BARequestDF(groupingID, userID, mobile));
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
			serviceListener.onGetAllFriends(new BAResponseGUL(r));
			return true;
		case BACmdCode.AUR:
			serviceListener.onAddFriendToGrouping(new BAResponseAUR(r));
			return true;
		case BACmdCode.RMU:
			serviceListener.onDeleteFriendFromGrouping(new BAResponseRMU(r));
			return true;
		case BACmdCode.CGR:
			serviceListener.onCreateFriendGrouping(new BAResponseCGR(r));
			return true;
		case BACmdCode.DLG:
			serviceListener.onDeleteFriendGrouping(new BAResponseDLG(r));
			return true;
		case BACmdCode.RNG:
			serviceListener.onRenameFriendGrouping(new BAResponseRNG(r));
			return true;
		case BACmdCode.MVU:
			serviceListener.onMoveFriendToOtherGrouping(new BAResponseMVU(r));
			return true;
		case BACmdCode.IF:
			serviceListener.onInviteFriend(new BAResponseIF(r));
			return true;
		case BACmdCode.DF:
			serviceListener.onDeleteFriend(new BAResponseDF(r));
			return true;
		case BACmdCode.AORF:
			serviceListener.onAllowOrRefuseInvite(new BAResponseAORF(r));
			return true;
		case BACmdCode.NF_NIVU:
			serviceListener.onInviteFriendNotice(new BAResponseNF_NIVU(r));
			return true;
		case BACmdCode.NF_NIVR:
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
}
