// Stand-in for the IM server's friends: groupings, invitations and their answers (GUL, CGR, IF, AORF), the groupings' changes (AUR, RMU, MVU, DLG, RNG) and deleting a friend (DF), for the IM stand-in (IMStandInServer).
package standin.im;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.BACmdHead;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友：每人的好友分组、好友（好友 → 所在分组）和未答复的邀请。邀请的答复为同意时，双方互为好友；
 * 不指定分组的好友放入本人的默认分组“我的好友”（ID 为空串，客户端以此认出默认分组），没有时先建立它。删除好友时双方都不再是好友，被删除的一方收到 NF_REM。
 */
public class IMFriends {
	/** 向会话发应答、向用户发通知 */
	interface Out {
		void reply(BAResponse r);

		void notify(String userID, BAResponse n);
	}

	private static class Invite {
		String from;
		String to;
		String groupID;
	}

	private final IMStore store;
	/** 用户 → 分组 ID → {groupID, name, createDate} */
	private final Map<String, Map<String, Map<String, String>>> groupings = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	/** 用户 → 好友 → 分组 ID */
	private final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Invite> invites = new LinkedHashMap<String, Invite>();

	IMFriends(IMStore store) {
		this.store = store;
	}

	/** The friends of userID (friend → grouping), for tests to read. */
	public Map<String, String> friendsOf(String userID) {
		return map(friends, userID);
	}

	/** The name of userID's grouping groupID, for tests to read. */
	public String groupingName(String userID, String groupID) {
		Map<String, String> g = map(groupings, userID).get(groupID);
		return g == null ? null : g.get("name");
	}

	boolean handles(short code) {
		return code == BACmdCode.GUL || code == BACmdCode.CGR || code == BACmdCode.IF || code == BACmdCode.AORF
				|| code == BACmdCode.AUR || code == BACmdCode.RMU || code == BACmdCode.MVU || code == BACmdCode.DLG
				|| code == BACmdCode.RNG || code == BACmdCode.DF;
	}

	void handle(String userID, BAResponse cmd, Out out) {
		BAResponse r = IMStandInServer.reply(cmd, 0);
		r.getAllProps().putAll(cmd.getAllProps());
		switch (cmd.getCmdCode()) {
		case BACmdCode.GUL:
			r.setContent(list(userID).toString());
			out.reply(r);
			return;
		case BACmdCode.CGR:
			r.getAllProps().putAll(grouping(userID, store.newID("fg"), cmd.getProp("name")));
			r.setProp("ssid", store.users.get(userID).ssid);
			out.reply(r);
			return;
		case BACmdCode.IF: {
			String to = cmd.getProp("userID");
			if (!store.users.containsKey(to) || to.equals(userID) || map(friends, userID).containsKey(to)) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
				out.reply(r);
				return;
			}
			Invite invite = new Invite();
			invite.from = userID;
			invite.to = to;
			invite.groupID = cmd.getProp("groupID");
			String gid = cmd.getProp("gid");
			invites.put(gid, invite);
			out.reply(r);
			BAResponse n = IMStandInServer.notice(BACmdCode.NF_NIVU);
			n.setProp("gid", gid);
			n.setProp("userID", userID);
			n.setProp("userName", store.users.get(userID).name());
			n.setProp("groupID", invite.groupID);
			n.setProp("desc", cmd.getProp("desc"));
			n.setProp("ssid", store.users.get(userID).ssid);
			out.notify(to, n);
			return;
		}
		case BACmdCode.AORF: {
			Invite invite = invites.get(cmd.getProp("gid"));
			if (invite == null || !invite.to.equals(userID)) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
				out.reply(r);
				return;
			}
			invites.remove(cmd.getProp("gid"));
			boolean agreed = "0".equals(cmd.getProp("replyState"));
			if (agreed) {
				befriend(userID, invite.from, cmd.getProp("invitedGroupID"));
				befriend(invite.from, userID, invite.groupID);
			}
			out.reply(r);
			BAResponse n = IMStandInServer.notice(BACmdCode.NF_NIVR);
			n.setProp("gid", cmd.getProp("gid"));
			n.setProp("userID", userID);
			n.setProp("userName", store.users.get(userID).name());
			n.setProp("replyState", cmd.getProp("replyState"));
			out.notify(invite.from, n);
			return;
		}
		default:
			boolean done = change(userID, cmd);
			if (!done) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
			}
			// 应答带上变更后的全部分组与好友（同 GUL 的正文）
			r.setContent(list(userID).toString());
			out.reply(r);
			if (done && cmd.getCmdCode() == BACmdCode.DF) {
				// 被删除的一方得知（NF_REM）
				BAResponse n = IMStandInServer.notice(BACmdCode.NF_REM);
				n.setProp("userID", userID);
				n.setProp("userName", store.users.get(userID).name());
				n.setProp("ssid", store.users.get(userID).ssid);
				out.notify(cmd.getProp("userID"), n);
			}
		}
	}

	/** AUR、RMU、MVU（好友移入、移出分组）、DLG、RNG（删除、改名分组）、DF（删除好友）；false：不能照办 */
	private boolean change(String userID, BAResponse cmd) {
		Map<String, Map<String, String>> mine = map(groupings, userID);
		Map<String, String> myFriends = map(friends, userID);
		String groupID = cmd.getProp("groupID");
		switch (cmd.getCmdCode()) {
		case BACmdCode.AUR:
		case BACmdCode.MVU: {
			String to = cmd.getCmdCode() == BACmdCode.AUR ? groupID : cmd.getProp("newGroupID");
			List<String> ids = Arrays.asList(cmd.getProp("userIDs").split(","));
			if (!mine.containsKey(to) || !myFriends.keySet().containsAll(ids)) {
				return false;
			}
			for (String id : ids) {
				myFriends.put(id, to);
			}
			return true;
		}
		case BACmdCode.RMU:
		case BACmdCode.DLG: {
			if (!mine.containsKey(groupID)) {
				return false;
			}
			if (cmd.getCmdCode() == BACmdCode.DLG) {
				mine.remove(groupID);
			}
			// 移出的（或所在分组被删的）好友回到“我的好友”
			for (Map.Entry<String, String> f : new ArrayList<Map.Entry<String, String>>(myFriends.entrySet())) {
				if (f.getValue().equals(groupID) && (cmd.getCmdCode() == BACmdCode.DLG || Arrays.asList(cmd.getProp("userIDs").split(",")).contains(f.getKey()))) {
					befriend(userID, f.getKey(), null);
				}
			}
			return true;
		}
		case BACmdCode.RNG:
			if (!mine.containsKey(groupID)) {
				return false;
			}
			mine.get(groupID).put("name", cmd.getProp("name"));
			return true;
		case BACmdCode.DF: {
			String friend = cmd.getProp("userID");
			if (myFriends.remove(friend) == null) {
				return false;
			}
			map(friends, friend).remove(userID);
			return true;
		}
		default:
			return false;
		}
	}

	/** {"groupings":[{groupID,name,ssid,createDate}…],"friends":[{userID,groupID}…]} */
	private JsonObject list(String userID) {
		JsonObject all = new JsonObject();
		JsonArray gs = new JsonArray();
		for (Map<String, String> g : map(groupings, userID).values()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, String> e : g.entrySet()) {
				o.addProperty(e.getKey(), e.getValue());
			}
			o.addProperty("ssid", store.users.get(userID).ssid);
			gs.add(o);
		}
		JsonArray fs = new JsonArray();
		for (Map.Entry<String, String> f : map(friends, userID).entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("userID", f.getKey());
			o.addProperty("groupID", f.getValue());
			fs.add(o);
		}
		all.add("groupings", gs);
		all.add("friends", fs);
		return all;
	}

	private void befriend(String userID, String friendID, String groupID) {
		Map<String, Map<String, String>> mine = map(groupings, userID);
		if (groupID == null || !mine.containsKey(groupID)) {
			groupID = "";
			if (!mine.containsKey(groupID)) {
				grouping(userID, groupID, "我的好友");
			}
		}
		map(friends, userID).put(friendID, groupID);
	}

	private Map<String, String> grouping(String userID, String groupID, String name) {
		Map<String, String> g = new LinkedHashMap<String, String>();
		g.put("groupID", groupID);
		g.put("name", name);
		g.put("createDate", String.valueOf(System.currentTimeMillis()));
		map(groupings, userID).put(g.get("groupID"), g);
		return g;
	}

	private static <V> Map<String, V> map(Map<String, Map<String, V>> all, String userID) {
		Map<String, V> m = all.get(userID);
		if (m == null) {
			m = new LinkedHashMap<String, V>();
			all.put(userID, m);
		}
		return m;
	}
}
