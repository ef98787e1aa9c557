package com.bellelin.basdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestGCT;
import com.bellelin.basdk.cmd.request.BARequestGDT;
import com.bellelin.basdk.cmd.request.BARequestGET;
import com.bellelin.basdk.cmd.request.BARequestGGMF;
import com.bellelin.basdk.cmd.request.BARequestGIU;
import com.bellelin.basdk.cmd.request.BARequestGLT;
import com.bellelin.basdk.cmd.request.BARequestGLU;
import com.bellelin.basdk.cmd.request.BARequestGMF;
import com.bellelin.basdk.cmd.request.BARequestGRU;
import com.bellelin.basdk.cmd.request.BARequestGSM;
import com.bellelin.basdk.cmd.request.BARequestGSMN;
import com.bellelin.basdk.cmd.request.BARequestGUO;
import com.bellelin.basdk.cmd.request.BARequestGUP;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseGCT;
import com.bellelin.basdk.cmd.response.BAResponseGDT;
import com.bellelin.basdk.cmd.response.BAResponseGET;
import com.bellelin.basdk.cmd.response.BAResponseGGI;
import com.bellelin.basdk.cmd.response.BAResponseGGMF;
import com.bellelin.basdk.cmd.response.BAResponseGIU;
import com.bellelin.basdk.cmd.response.BAResponseGLT;
import com.bellelin.basdk.cmd.response.BAResponseGLU;
import com.bellelin.basdk.cmd.response.BAResponseGMF;
import com.bellelin.basdk.cmd.response.BAResponseGRU;
import com.bellelin.basdk.cmd.response.BAResponseGSM;
import com.bellelin.basdk.cmd.response.BAResponseGSMN;
import com.bellelin.basdk.cmd.response.BAResponseGSMNI;
import com.bellelin.basdk.cmd.response.BAResponseGUO;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupCreator;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 群与讨论组：列表、创建、资料、成员、管理员、昵称、屏蔽设置，以及其他成员操作的通知
 */
public class BAGroupManager extends BABaseManager {
	public static final String TAG = "BAGroupManager";

	public BAGroupManager(BIServiceListener serviceListener, Context context) {
		super(serviceListener, context);
	}

	public void getAllGroups() {
		sendRequest(new BARequestGLT());
	}

	public void creatGroup(BAGroupCreator creator) {
		List<BAUser> users = creator.getUsers() == null ? new ArrayList<BAUser>() : creator.getUsers();
		sendRequest(new BARequestGCT(creator.getName(), creator.getType(), creator.getPic(), joinIDs(users), joinNames(users)));
	}

	public void getGroupMembers(String groupID) {
		sendRequest(new BARequestGLU(groupID));
	}

	public void addUsersToGroup(BAGroup group, List<BAUser> users) {
		sendRequest(new BARequestGIU(group.getID(), joinIDs(users), joinNames(users)));
	}

	public void removeUsersFromGroup(BAGroup group, List<BAUser> users) {
		sendRequest(new BARequestGRU(group.getID(), joinIDs(users)));
	}

	public void changeOwner(String groupID, BAUser user) {
		sendRequest(new BARequestGUO(groupID, user.getID(), user.getName()));
	}

	public void deleteGroup(BAGroup group) {
		sendRequest(new BARequestGDT(group.getID()));
	}

	public void exitGroup(BAGroup group) {
		sendRequest(new BARequestGET(group.getID()));
	}

	public void renameGroup(String groupID, String name) {
		sendRequest(new BARequestGMF(groupID, name));
	}

	public void updateGroupInfos(BAGroup group) {
		sendRequest(new BARequestGUP(group.getID(), group.getName(), group.getDesc(), group.getNote(), group.getPic()));
	}

	public void setGroupManager(String groupID, List<String> userIDs, boolean isManager) {
		sendRequest(new BARequestGSM(groupID, TextUtils.join(",", userIDs), isManager ? "1" : "0"));
	}

	public void setGroupNickName(String groupID, String userID, String nickName) {
		sendRequest(new BARequestGSMN(groupID, userID, nickName));
	}

	/**
	 * @param groupIDs 以 | 分隔的群 ID
	 */
	public void getShield(String groupIDs) {
		sendRequest(new BARequestGGMF(groupIDs));
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BARequest) {
			switch (command.getCmdCode()) {
			case BACmdCode.GLT:
			case BACmdCode.GCT:
			case BACmdCode.GGI:
			case BACmdCode.GLU:
			case BACmdCode.GIU:
			case BACmdCode.GRU:
			case BACmdCode.GUO:
			case BACmdCode.GDT:
			case BACmdCode.GET:
			case BACmdCode.GMF:
			case BACmdCode.GUP:
			case BACmdCode.GSM:
			case BACmdCode.GSMN:
			case BACmdCode.GGMF:
				// 超时未得到应答：界面不等待这些结果，不再处理
				return true;
			default:
				return false;
			}
		}
		if (!(command instanceof BAResponse)) {
			return false;
		}
		BAResponse response = (BAResponse) command;
		String groupID = response.getProp("groupID");
		switch (response.getCmdCode()) {
		case BACmdCode.GLT:
			for (JsonElement e : parseArray(response.getContent())) {
				BAResponse row = new BAResponse();
				for (Map.Entry<String, JsonElement> col : e.getAsJsonObject().entrySet()) {
					row.setProp(col.getKey(), col.getValue().isJsonNull() ? "" : col.getValue().getAsString());
				}
				saveGroup(BACmdData.readGroup(row), splitIDs(row.getProp("userIDs")));
			}
			serviceListener.onGetAllGroups(new BAResponseGLT(response));
			return true;
		case BACmdCode.GCT:
			if (response.isCorrect()) {
				BAResponseGCT gct = new BAResponseGCT(response);
				saveGroup(gct.getGroup(), splitIDs(response.getProp("userIDs")));
				serviceListener.onCreateGroup(gct);
			}
			return true;
		case BACmdCode.GGI:
			if (response.isCorrect()) {
				BAResponseGGI ggi = new BAResponseGGI(response);
				saveGroup(ggi.getGroup(), splitIDs(response.getProp("userIDs")));
				serviceListener.onGetGroupInfo(ggi);
			}
			return true;
		case BACmdCode.GLU:
			if (response.isCorrect()) {
				addMembers(groupID, splitIDs(response.getProp("userIDs")));
				serviceListener.onGetGroupMembers(new BAResponseGLU(response));
			}
			return true;
		case BACmdCode.GIU:
			if (response.isCorrect()) {
				addMembers(groupID, splitIDs(response.getProp("userIDs")));
				serviceListener.onAddUsersToGroup(new BAResponseGIU(response));
			}
			return true;
		case BACmdCode.GRU:
			if (response.isCorrect()) {
				removeMembers(groupID, splitIDs(response.getProp("userIDs")));
				serviceListener.onRemoveUsersFromGroup(new BAResponseGRU(response));
			}
			return true;
		case BACmdCode.GUO:
			if (response.isCorrect()) {
				setOwner(groupID, response.getProp("userID"));
				serviceListener.onChangeOwner(new BAResponseGUO(response));
			}
			return true;
		case BACmdCode.GDT:
			if (response.isCorrect()) {
				BADataHelper.deleteGroup(context, groupID);
				serviceListener.onDeleteGroup(new BAResponseGDT(response));
			}
			return true;
		case BACmdCode.GET:
			if (response.isCorrect()) {
				BADataHelper.deleteGroup(context, groupID);
				serviceListener.onExitGroup(new BAResponseGET(response));
			}
			return true;
		case BACmdCode.GMF:
			if (response.isCorrect()) {
				BAGroup group = BADataHelper.getGroupByID(context, groupID);
				if (group != null) {
					group.setName(response.getProp("name"));
					BADataHelper.updateGroupInfo(context, group);
				}
				serviceListener.onRenameGroup(new BAResponseGMF(response));
			}
			return true;
		case BACmdCode.GUP:
			if (response.isCorrect()) {
				serviceListener.onUpdatedGroupInfos(groupID);
			}
			return true;
		case BACmdCode.GSM:
			if (response.isCorrect()) {
				serviceListener.onSetGroupManager(new BAResponseGSM(response));
			}
			return true;
		case BACmdCode.GSMN:
			if (response.isCorrect()) {
				serviceListener.onSetGroupNickname(new BAResponseGSMN(response));
			}
			return true;
		case BACmdCode.GSMNI:
			serviceListener.onSetGroupNickname(new BAResponseGSMNI(response));
			return true;
		case BACmdCode.GGMF:
			serviceListener.onGetShield(new BAResponseGGMF(response));
			return true;
		case BACmdCode.NTE_GADD: {
			List<String> ids = splitIDs(response.getProp("userIDs"));
			List<String> names = splitIDs(response.getProp("names"));
			if (ids.contains(ownID())) {
				// 自己被加入群：存下群资料和全部成员
				BAGroup group = BACmdData.readGroup(response);
				saveGroup(group, splitIDs(response.getProp("memberIDs")));
				serviceListener.onJoinGroup(group);
			} else {
				addMembers(groupID, ids);
				serviceListener.onAddMembers(groupID, ids, names);
			}
			return true;
		}
		case BACmdCode.NTE_GREM: {
			List<String> ids = splitIDs(response.getProp("userIDs"));
			if (ids.contains(ownID())) {
				BADataHelper.deleteGroup(context, groupID);
				serviceListener.onExitGroup(groupID);
			} else {
				removeMembers(groupID, ids);
				serviceListener.onRemoveMembers(groupID, ids);
			}
			return true;
		}
		case BACmdCode.NTE_GEXIT:
			// 群已解散
			BADataHelper.deleteGroup(context, groupID);
			serviceListener.onExitGroup(groupID);
			return true;
		case BACmdCode.NTE_GMGR:
			serviceListener.onChangeManagers(groupID, splitIDs(response.getProp("userIDs")), "1".equals(response.getProp("admin")));
			return true;
		case BACmdCode.NTE_GOWN:
			setOwner(groupID, response.getProp("userID"));
			serviceListener.onChangeOwner(groupID, response.getProp("userID"), response.getContent());
			return true;
		case BACmdCode.NTE_GUPD: {
			BAGroup group = BACmdData.readGroup(response);
			BAGroup stored = BADataHelper.getGroupByID(context, groupID);
			if (stored != null) {
				group.setMemberCount(stored.getMemberCount());
			}
			BADataHelper.updateGroupInfo(context, group);
			serviceListener.onUpdateGroup(group);
			return true;
		}
		default:
			return false;
		}
	}

	private String ownID() {
		return BAIMClient.getInstance().getLoginInfo().getUserID();
	}

	private void saveGroup(BAGroup group, List<String> memberIDs) {
		BADataHelper.updateGroupInfo(context, group);
		if (!memberIDs.isEmpty()) {
			BADataHelper.addGroupMembers(context, group, memberIDs);
		}
	}

	private void addMembers(String groupID, List<String> ids) {
		BAGroup group = BADataHelper.getGroupByID(context, groupID);
		if (group != null && !ids.isEmpty()) {
			BADataHelper.addGroupMembers(context, group, ids);
		}
	}

	private void removeMembers(String groupID, List<String> ids) {
		BAGroup group = BADataHelper.getGroupByID(context, groupID);
		if (group != null && !ids.isEmpty()) {
			BADataHelper.removeGroupMembers(context, group, ids);
		}
	}

	private void setOwner(String groupID, String userID) {
		BAGroup group = BADataHelper.getGroupByID(context, groupID);
		if (group != null) {
			group.setOwnerID(userID);
			BADataHelper.updateGroupInfo(context, group);
		}
	}

	private static List<String> splitIDs(String ids) {
		if (TextUtils.isEmpty(ids)) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	private static Iterable<JsonElement> parseArray(String json) {
		if (TextUtils.isEmpty(json)) {
			return new ArrayList<JsonElement>();
		}
		return JsonParser.parseString(json).getAsJsonArray();
	}

	private static String joinIDs(List<BAUser> users) {
		List<String> ids = new ArrayList<String>();
		for (BAUser user : users) {
			ids.add(user.getID());
		}
		return TextUtils.join(",", ids);
	}

	private static String joinNames(List<BAUser> users) {
		List<String> names = new ArrayList<String>();
		for (BAUser user : users) {
			names.add(user.getName());
		}
		return TextUtils.join(",", names);
	}
}
