// Stand-in for the IM server: speaks the IM wire format (4-byte length + UTF-8 JSON) on a free port of 127.0.0.1.
package standin.im;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.client.BACodec;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.BACmdHead;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.data.BAUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in IM server. It keeps its data in an {@link IMStore}, answers login, heartbeat,
 * logout, organisation sync, user info, person and group messages with their acks, groups,
 * calls, revokes, collections, profile changes and friends ({@link IMFriends}), and relays each message and notice to the
 * other connected clients. Command codes come from the client's own table, BACmdCode.
 * Every command a client sends is kept in {@link #received} for tests to inspect.
 */
public class IMStandInServer {
	private final IMStore store;
	private ServerSocket serverSocket;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	public final List<BAResponse> received = new CopyOnWriteArrayList<BAResponse>();
	private int ackSeq = 1;
	/** 好友与好友邀请 */
	public final IMFriends friends;

	public IMStandInServer(IMStore store) {
		this.store = store;
		this.friends = new IMFriends(store);
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						Socket s = serverSocket.accept();
						Session session = new Session(s);
						sessions.add(session);
						session.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "im-standin-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (Session s : sessions) {
			s.close();
		}
	}

	/**
	 * 向某用户的全部会话发送通知（命令序号为 0）
	 */
	public void notifyUser(String userID, BAResponse notice) {
		for (Session s : sessions) {
			if (userID.equals(s.userID)) {
				s.send(notice);
			}
		}
	}

	private boolean isOnline(String userID) {
		for (Session s : sessions) {
			if (userID.equals(s.userID)) {
				return true;
			}
		}
		return false;
	}

	static BAResponse reply(BABaseCommand request, int status) {
		return frame(request.getCmdCode(), request.getCmdOrder(), status);
	}

	static BAResponse notice(short code) {
		return frame(code, 0, 0);
	}

	private static BAResponse frame(short code, int order, int status) {
		BAResponse r = new BAResponse();
		r.setCmdCode(code);
		r.setHead(new BACmdHead(order, status));
		return r;
	}

	private static List<String> split(String ids) {
		if (ids == null || ids.length() == 0) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(ids.split(",")));
	}

	private static String joinIDs(Iterable<String> ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(id);
		}
		return sb.toString();
	}

	private static JsonObject row(Map<String, String> cols) {
		JsonObject obj = new JsonObject();
		for (Map.Entry<String, String> e : cols.entrySet()) {
			obj.addProperty(e.getKey(), e.getValue());
		}
		return obj;
	}

	private static void putGroup(BABaseCommand cmd, IMStore.Group g) {
		cmd.setProp("groupID", g.id);
		cmd.setProp("name", g.name);
		cmd.setProp("groupType", String.valueOf(g.type));
		cmd.setProp("ownerID", g.ownerID);
		cmd.setProp("ownerName", g.ownerName);
		cmd.setProp("pic", g.pic);
		cmd.setProp("userCount", String.valueOf(g.capacity));
		cmd.setProp("desc", g.desc);
		cmd.setProp("note", g.note);
		cmd.setProp("createDate", g.createDate);
		cmd.setProp("ssid", g.ssid);
	}

	/** 一个客户端连接 */
	private class Session extends Thread {
		private final Socket socket;
		private OutputStream out;
		volatile String userID;
		volatile int platform;

		Session(Socket socket) {
			super("im-standin-session");
			setDaemon(true);
			this.socket = socket;
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		synchronized void send(BABaseCommand cmd) {
			try {
				BACodec.write(out, cmd);
			} catch (IOException e) {
				close();
			}
		}

		@Override
		public void run() {
			try {
				InputStream in = socket.getInputStream();
				out = socket.getOutputStream();
				while (true) {
					BAResponse cmd = BACodec.read(in);
					received.add(cmd);
					synchronized (store) {
						handle(cmd);
					}
				}
			} catch (IOException e) {
				// 连接关闭
			} finally {
				sessions.remove(this);
				close();
				if (userID != null) {
					statusChanged(userID);
				}
			}
		}

		private void handle(BAResponse cmd) {
			short code = cmd.getCmdCode();
			if (code == BACmdCode.LGN) {
				login(cmd);
				return;
			}
			if (code == BACmdCode.SCL || code == BACmdCode.NTE_ACK) {
				return;
			}
			if (userID == null) {
				// 未登录时只接受登录
				send(reply(cmd, 1));
				return;
			}
			switch (code) {
			case BACmdCode.CCL:
				send(reply(cmd, 0));
				break;
			case BACmdCode.OUT:
				send(reply(cmd, 0));
				String id = userID;
				userID = null;
				statusChanged(id);
				break;
			case BACmdCode.SLGA:
				autoLogin(cmd);
				break;
			case BACmdCode.GAO:
				syncOrg(cmd);
				break;
			case BACmdCode.GOUI:
				syncUsers(cmd);
				break;
			case BACmdCode.GOM:
			case BACmdCode.GOI:
				orgs(cmd);
				break;
			case BACmdCode.GUI:
				userInfo(cmd);
				break;
			case BACmdCode.GET_APP:
				appList(cmd);
				break;
			case BACmdCode.MSG:
				personMsg(cmd);
				break;
			case BACmdCode.SMR:
				personAck(cmd);
				break;
			case BACmdCode.MRD:
				read(cmd, BACmdCode.NTE_MRD);
				break;
			case BACmdCode.OFM:
				for (IMStore.Pending p : store.pendingFor(userID)) {
					send((BAResponse) p.frame);
					// 呼叫没有回执，送达后即移除
					if (((BAResponse) p.frame).getCmdCode() == BACmdCode.NTE_AV_SREQ) {
						store.ack(userID, p.msgID);
					}
				}
				send(reply(cmd, 0));
				break;
			case BACmdCode.GMSG:
				groupMsg(cmd);
				break;
			case BACmdCode.GSR:
				store.ack(userID, cmd.getProp("msgID"));
				send(reply(cmd, 0));
				break;
			case BACmdCode.GRD:
				read(cmd, BACmdCode.NTE_GRD);
				break;
			case BACmdCode.GLT:
				groupList(cmd);
				break;
			case BACmdCode.GCT:
				createGroup(cmd);
				break;
			case BACmdCode.GLU:
			case BACmdCode.GIU:
			case BACmdCode.GRU:
			case BACmdCode.GET:
			case BACmdCode.GDT:
			case BACmdCode.GMF:
			case BACmdCode.GUP:
			case BACmdCode.GUO:
			case BACmdCode.GSM:
			case BACmdCode.GSMN:
				groupOp(cmd);
				break;
			case BACmdCode.GGMF:
				shields(cmd);
				break;
			case BACmdCode.GSS:
				shieldMap().put(cmd.getProp("groupID"), cmd.getProp("type"));
				send(reply(cmd, 0));
				break;
			case BACmdCode.AV_SREQ:
				relayAV(cmd, BACmdCode.NTE_AV_SREQ);
				break;
			case BACmdCode.AV_SRET:
				relayAV(cmd, BACmdCode.NTE_AV_SRET);
				break;
			case BACmdCode.AV_MEETING:
				relayAV(cmd, BACmdCode.NTE_AV_MEETING);
				break;
			case BACmdCode.FUN:
				revoke(cmd);
				break;
			case BACmdCode.COL:
			case BACmdCode.GCL:
			case BACmdCode.DCL:
				collect(cmd);
				break;
			case BACmdCode.SUI:
				selfInfo(cmd);
				break;
			case BACmdCode.PWD:
				password(cmd);
				break;
			case BACmdCode.GUS:
				userStatus(cmd);
				break;
			default:
				if (friends.handles(code)) {
					friends.handle(userID, cmd, new IMFriends.Out() {
						@Override
						public void reply(BAResponse r) {
							send(r);
						}

						@Override
						public void notify(String to, BAResponse n) {
							notifyUser(to, n);
						}
					});
					break;
				}
				// 本替身不支持的命令（其余的好友命令、短信验证码……）
				send(reply(cmd, 1));
				break;
			}
		}

		private void login(BAResponse cmd) {
			IMStore.User user = store.findAccount(cmd.getProp("ssid"), cmd.getProp("account"));
			BAResponse r = reply(cmd, 0);
			if (user == null) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
				r.setProp("errorCode", "201");
				send(r);
				return;
			}
			if (!store.passwordMatches(user, cmd.getProp("password"))) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
				r.setProp("errorCode", "202");
				r.setProp("mobile", user.cols.containsKey("MOBILE") ? user.cols.get("MOBILE") : "");
				send(r);
				return;
			}
			int newPlatform = parseInt(cmd.getProp("platForm"));
			// 同一平台的旧会话被踢下线
			for (Session s : sessions) {
				if (s != this && user.id().equals(s.userID) && s.platform == newPlatform) {
					BAResponse out = notice(BACmdCode.NTE_OUT);
					out.setProp("ack", String.valueOf(ackSeq++));
					out.setProp("platForm", String.valueOf(newPlatform));
					out.setProp("forceOut", "1");
					s.send(out);
					s.userID = null;
				}
			}
			userID = user.id();
			platform = newPlatform;
			r.setProp("userID", user.id());
			r.setProp("userName", user.name());
			r.setProp("ssid", user.ssid);
			r.setProp("authen", store.newID("token-"));
			r.setProp("serverTime", String.valueOf(System.currentTimeMillis()));
			r.setProp("mobile", user.cols.containsKey("MOBILE") ? user.cols.get("MOBILE") : "");
			JsonObject config = new JsonObject();
			for (Map.Entry<String, String> e : store.config.entrySet()) {
				config.addProperty(e.getKey(), e.getValue());
			}
			r.setContent(config.toString());
			send(r);
			statusChanged(userID);
		}

		/**
		 * 自动登录（扫码登录）：二维码的 guid 是存储中等待登录的电脑端，密码（客户端加密）和域空间与本会话用户
		 * 在存储中的一致才成功，该电脑端记为此用户登录
		 */
		private void autoLogin(BAResponse cmd) {
			IMStore.User user = store.users.get(userID);
			String ssid = cmd.getProp("sassNamel");
			String guid = cmd.getProp("guid");
			BAResponse r = reply(cmd, 0);
			if (!"".equals(store.scanCodes.get(guid)) || !store.passwordMatches(user, IMStore.decryptPwd(cmd.getProp("password")))
					|| (ssid != null && ssid.length() > 0 && !ssid.equalsIgnoreCase(user.ssid))) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
				r.setProp("errorCode", "202");
			} else {
				store.scanCodes.put(guid, userID);
			}
			send(r);
		}

		private void syncOrg(BAResponse cmd) {
			send(reply(cmd, 0));
			String version = String.valueOf(store.orgVersion);
			JsonObject data = new JsonObject();
			JsonArray orgs = new JsonArray();
			for (Map<String, String> org : store.orgs.values()) {
				orgs.add(row(org));
			}
			JsonArray users = new JsonArray();
			for (IMStore.User user : store.users.values()) {
				users.add(row(user.cols));
			}
			JsonArray relations = new JsonArray();
			for (Map<String, String> rel : store.relations) {
				relations.add(row(rel));
			}
			JsonArray delOrgs = new JsonArray();
			for (String id : split(cmd.getProp("groupIDs"))) {
				if (!store.orgs.containsKey(id)) {
					delOrgs.add(id);
				}
			}
			data.add("orgs", orgs);
			data.add("users", users);
			data.add("relations", relations);
			data.add("delOrgs", delOrgs);
			BAResponse n = notice(BACmdCode.NTE_GAO);
			n.setProp("syncID", version);
			// 客户端的同步号不是当前版本时，用户也全部重新同步
			n.setProp("flag", version.equals(cmd.getProp("syncID")) ? "0" : "1");
			n.setContent(data.toString());
			send(n);
		}

		private void syncUsers(BAResponse cmd) {
			send(reply(cmd, 0));
			JsonArray users = new JsonArray();
			for (IMStore.User user : store.users.values()) {
				users.add(row(user.cols));
			}
			BAResponse n = notice(BACmdCode.NTE_GOUI);
			n.setProp("syncID", String.valueOf(store.orgVersion));
			n.setContent(users.toString());
			send(n);
		}

		private void orgs(BAResponse cmd) {
			BAResponse r = reply(cmd, 0);
			JsonArray list = new JsonArray();
			for (Map<String, String> org : store.orgs.values()) {
				boolean match = cmd.getCmdCode() == BACmdCode.GOM ? cmd.getProp("parentID").equals(org.get("PARENTID")) : cmd.getProp("orgID").equals(org.get("_id"));
				if (match) {
					list.add(row(org));
				}
			}
			r.setContent(list.toString());
			send(r);
		}

		private void userInfo(BAResponse cmd) {
			IMStore.User user = store.users.get(cmd.getProp("userID"));
			BAResponse r = reply(cmd, user == null ? 1 : 0);
			r.setProp("userID", cmd.getProp("userID"));
			if (user != null) {
				JsonObject infos = new JsonObject();
				for (String tag : cmd.getProp("infos").split(";")) {
					String col = BAUser.TAG2DB_MAP.get(tag);
					if (col != null && user.cols.containsKey(col)) {
						infos.addProperty(tag, user.cols.get(col));
					}
				}
				r.setContent(infos.toString());
			}
			send(r);
		}

		private void appList(BAResponse cmd) {
			StringBuilder xml = new StringBuilder("<apps>");
			for (Map<String, String> app : store.apps.values()) {
				xml.append("<app_data>");
				for (Map.Entry<String, String> e : app.entrySet()) {
					xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
				}
				xml.append("</app_data>");
			}
			xml.append("</apps>");
			BAResponse r = reply(cmd, 0);
			r.setContent(xml.toString());
			send(r);
		}

		private void personMsg(BAResponse cmd) {
			String msgID = cmd.getProp("msgID");
			if (!userID.equals(cmd.getProp("fromID"))) {
				BAResponse r = reply(cmd, 1);
				r.setProp("msgID", msgID);
				send(r);
				return;
			}
			long date = store.newDate();
			store.msgSenders.put(msgID, userID);
			store.msgTargets.put(msgID, cmd.getProp("receivers"));
			BAResponse rcm = copy(cmd, BACmdCode.RCM);
			rcm.setProp("msgDate", String.valueOf(date));
			List<String> targets = split(cmd.getProp("receivers"));
			for (String to : targets) {
				if (!store.users.containsKey(to)) {
					continue;
				}
				store.addPending(to, msgID, userID, rcm);
				store.keep(userID, to, msgID, date, cmd.getContent(), cmd.getProp("attachments"));
				deliver(to, rcm);
			}
			// 自己的其他终端也收到一份
			if (!targets.contains(userID)) {
				for (Session s : sessions) {
					if (s != this && userID.equals(s.userID)) {
						s.send(rcm);
					}
				}
			}
			BAResponse r = reply(cmd, 0);
			r.setProp("msgID", msgID);
			r.setProp("msgDate", String.valueOf(date));
			send(r);
		}

		private void deliver(String to, BAResponse frame) {
			for (Session s : sessions) {
				if (s != this && to.equals(s.userID)) {
					s.send(frame);
				}
			}
		}

		private void personAck(BAResponse cmd) {
			IMStore.Pending p = store.ack(userID, cmd.getProp("msgID"));
			send(reply(cmd, 0));
			if (p != null && !p.senderID.equals(userID)) {
				BAResponse opm = notice(BACmdCode.NTE_OPM);
				opm.setProp("msgID", p.msgID);
				notifyUser(p.senderID, opm);
			}
		}

		private void read(BAResponse cmd, short noticeCode) {
			send(reply(cmd, 0));
			String sender = store.msgSenders.get(cmd.getProp("msgID"));
			if (sender != null && !sender.equals(userID)) {
				BAResponse n = notice(noticeCode);
				n.setProp("msgID", cmd.getProp("msgID"));
				n.setProp("groupID", cmd.getProp("groupID"));
				notifyUser(sender, n);
			}
		}

		private void groupMsg(BAResponse cmd) {
			String msgID = cmd.getProp("msgID");
			IMStore.Group g = store.groups.get(cmd.getProp("groupID"));
			if (g == null || !g.members.contains(userID) || !userID.equals(cmd.getProp("fromID"))) {
				BAResponse r = reply(cmd, 1);
				r.setProp("msgID", msgID);
				send(r);
				return;
			}
			long date = store.newDate();
			store.msgSenders.put(msgID, userID);
			store.msgTargets.put(msgID, g.id);
			store.keep(userID, g.id, msgID, date, cmd.getContent(), cmd.getProp("attachments"));
			BAResponse grm = copy(cmd, BACmdCode.GRM);
			grm.setProp("msgDate", String.valueOf(date));
			for (String member : g.members) {
				if (!member.equals(userID)) {
					store.addPending(member, msgID, userID, grm);
				}
				deliver(member, grm);
			}
			BAResponse r = reply(cmd, 0);
			r.setProp("msgID", msgID);
			r.setProp("msgDate", String.valueOf(date));
			send(r);
		}

		private void groupList(BAResponse cmd) {
			JsonArray list = new JsonArray();
			for (IMStore.Group g : store.groups.values()) {
				if (g.members.contains(userID)) {
					BAResponse entry = new BAResponse();
					putGroup(entry, g);
					entry.setProp("userIDs", joinIDs(g.members));
					list.add(row(entry.getAllProps()));
				}
			}
			BAResponse r = reply(cmd, 0);
			r.setContent(list.toString());
			send(r);
		}

		private void createGroup(BAResponse cmd) {
			IMStore.Group g = new IMStore.Group();
			g.id = store.newID("g");
			g.name = cmd.getProp("name");
			g.type = parseInt(cmd.getProp("type"));
			g.pic = cmd.getProp("pic");
			g.ownerID = userID;
			g.ownerName = store.users.get(userID).name();
			g.ssid = store.users.get(userID).ssid;
			g.createDate = String.valueOf(System.currentTimeMillis());
			g.members.add(userID);
			List<String> added = new ArrayList<String>();
			for (String id : split(cmd.getProp("userIDs"))) {
				if (store.users.containsKey(id) && g.members.add(id)) {
					added.add(id);
				}
			}
			g.name = IMGroups.name(store, g);
			store.groups.put(g.id, g);
			BAResponse r = reply(cmd, 0);
			putGroup(r, g);
			r.setProp("userIDs", joinIDs(g.members));
			send(r);
			// 随后推送新群的资料（GGI），创建者据此打开群聊
			send(copy(r, BACmdCode.GGI));
			membersAdded(g, added);
		}

		/** 通知群里其他人有成员加入（被加入的人据此得到整个群） */
		private void membersAdded(IMStore.Group g, List<String> added) {
			if (added.isEmpty()) {
				return;
			}
			List<String> names = new ArrayList<String>();
			for (String id : added) {
				names.add(store.users.get(id).name());
			}
			BAResponse n = notice(BACmdCode.NTE_GADD);
			putGroup(n, g);
			n.setProp("userIDs", joinIDs(added));
			n.setProp("names", joinIDs(names));
			n.setProp("memberIDs", joinIDs(g.members));
			notifyOthers(g.members, n);
		}

		private void notifyOthers(Iterable<String> members, BAResponse n) {
			for (String member : members) {
				if (!member.equals(userID)) {
					notifyUser(member, n);
				}
			}
		}

		private void groupOp(BAResponse cmd) {
			String groupID = cmd.getProp("groupID");
			IMStore.Group g = store.groups.get(groupID);
			if (g == null || !g.members.contains(userID)) {
				BAResponse r = reply(cmd, 1);
				r.setProp("groupID", groupID);
				send(r);
				return;
			}
			boolean isOwner = userID.equals(g.ownerID);
			BAResponse r = reply(cmd, 0);
			r.getAllProps().putAll(cmd.getAllProps());
			List<String> before = new ArrayList<String>(g.members);
			switch (cmd.getCmdCode()) {
			case BACmdCode.GLU:
				r.setProp("userIDs", joinIDs(g.members));
				send(r);
				return;
			case BACmdCode.GIU: {
				List<String> added = new ArrayList<String>();
				for (String id : split(cmd.getProp("userIDs"))) {
					if (store.users.containsKey(id) && g.members.add(id)) {
						added.add(id);
					}
				}
				r.setProp("userIDs", joinIDs(added));
				send(r);
				membersAdded(g, added);
				return;
			}
			case BACmdCode.GRU:
			case BACmdCode.GET: {
				List<String> removed = cmd.getCmdCode() == BACmdCode.GET ? Collections.singletonList(userID) : split(cmd.getProp("userIDs"));
				if (cmd.getCmdCode() == BACmdCode.GRU && !isOwner && !g.admins.contains(userID)) {
					send(reply(cmd, 1));
					return;
				}
				g.members.removeAll(removed);
				g.admins.removeAll(removed);
				send(r);
				BAResponse n = notice(BACmdCode.NTE_GREM);
				n.setProp("groupID", g.id);
				n.setProp("userIDs", joinIDs(removed));
				notifyOthers(before, n);
				return;
			}
			case BACmdCode.GDT: {
				if (!isOwner) {
					send(reply(cmd, 1));
					return;
				}
				store.groups.remove(g.id);
				send(r);
				BAResponse n = notice(BACmdCode.NTE_GEXIT);
				n.setProp("groupID", g.id);
				notifyOthers(before, n);
				return;
			}
			case BACmdCode.GMF:
			case BACmdCode.GUP: {
				g.name = cmd.getProp("name");
				if (cmd.getCmdCode() == BACmdCode.GUP) {
					g.desc = cmd.getProp("desc");
					g.note = cmd.getProp("note");
					g.pic = cmd.getProp("pic");
				}
				send(r);
				BAResponse n = notice(BACmdCode.NTE_GUPD);
				putGroup(n, g);
				notifyOthers(g.members, n);
				return;
			}
			case BACmdCode.GUO: {
				String newOwner = cmd.getProp("userID");
				if (!isOwner || !g.members.contains(newOwner)) {
					send(reply(cmd, 1));
					return;
				}
				g.ownerID = newOwner;
				g.ownerName = store.users.get(newOwner).name();
				send(r);
				BAResponse n = notice(BACmdCode.NTE_GOWN);
				n.setProp("groupID", g.id);
				n.setProp("userID", newOwner);
				notifyOthers(g.members, n);
				return;
			}
			case BACmdCode.GSM: {
				if (!isOwner) {
					send(reply(cmd, 1));
					return;
				}
				boolean admin = "1".equals(cmd.getProp("admin"));
				for (String id : split(cmd.getProp("userIDs"))) {
					if (admin) {
						g.admins.add(id);
					} else {
						g.admins.remove(id);
					}
				}
				send(r);
				BAResponse n = notice(BACmdCode.NTE_GMGR);
				n.setProp("groupID", g.id);
				n.setProp("userIDs", cmd.getProp("userIDs"));
				n.setProp("admin", cmd.getProp("admin"));
				notifyOthers(g.members, n);
				return;
			}
			case BACmdCode.GSMN: {
				g.nickNames.put(cmd.getProp("userID"), cmd.getProp("nickName"));
				send(r);
				BAResponse n = notice(BACmdCode.GSMNI);
				n.setProp("groupID", g.id);
				n.setProp("userID", cmd.getProp("userID"));
				n.setProp("nickName", cmd.getProp("nickName"));
				notifyOthers(g.members, n);
				return;
			}
			default:
				send(reply(cmd, 1));
			}
		}

		private Map<String, String> shieldMap() {
			Map<String, String> map = store.shields.get(userID);
			if (map == null) {
				map = new LinkedHashMap<String, String>();
				store.shields.put(userID, map);
			}
			return map;
		}

		private void shields(BAResponse cmd) {
			JsonObject obj = new JsonObject();
			Map<String, String> map = shieldMap();
			for (String id : cmd.getProp("groupIDs").split("\\|")) {
				if (map.containsKey(id)) {
					obj.addProperty(id, parseInt(map.get(id)));
				}
			}
			BAResponse r = reply(cmd, 0);
			r.setContent(obj.toString());
			send(r);
		}

		private void relayAV(BAResponse cmd, short noticeCode) {
			BAResponse n = copy(cmd, noticeCode);
			// 发送人和时间（微秒）由服务器填写，接收方据此判断来电是否已过时
			IMStore.User sender = store.users.get(userID);
			n.setProp("sendID", userID);
			n.setProp("sendName", sender.name());
			n.setProp("sendSSID", sender.ssid);
			n.setProp("date", String.valueOf(store.newDate()));
			List<String> to = new ArrayList<String>(split(cmd.getProp("receiverID")));
			for (String id : split(cmd.getProp("userIDs"))) {
				if (!to.contains(id)) {
					to.add(id);
				}
			}
			boolean call = "VideoReq".equals(cmd.getProp("cmdName")) || "AudioReq".equals(cmd.getProp("cmdName"));
			for (String id : to) {
				if (!id.equals(userID)) {
					// 收方不在线时留下呼叫，登录后连同它的时间送达，收方据此记为未接来电
					if (call && noticeCode == BACmdCode.NTE_AV_SREQ && !isOnline(id) && store.users.containsKey(id)) {
						store.addPending(id, n.getProp("guid"), userID, n);
					}
					notifyUser(id, n);
				}
			}
			send(reply(cmd, 0));
		}

		private void revoke(BAResponse cmd) {
			String msgID = cmd.getProp("msgID");
			BAResponse r = reply(cmd, 0);
			if (!userID.equals(store.msgSenders.get(msgID))) {
				r.setHead(new BACmdHead(cmd.getCmdOrder(), 1));
				r.setProp("errCode", "1");
				send(r);
				return;
			}
			r.setProp("errCode", "0");
			store.unkeep(msgID);
			send(r);
			BAResponse n = copy(cmd, BACmdCode.NTE_FUN);
			n.setProp("senderID", userID);
			n.setProp("ssid", store.users.get(userID).ssid);
			n.setProp("opPlatform", String.valueOf(platform));
			String target = store.msgTargets.get(msgID);
			IMStore.Group g = store.groups.get(target);
			Iterable<String> to = g != null ? g.members : split(target);
			notifyOthers(to, n);
		}

		private void collect(BAResponse cmd) {
			List<Map<String, String>> list = store.collects.get(userID);
			if (list == null) {
				list = new ArrayList<Map<String, String>>();
				store.collects.put(userID, list);
			}
			BAResponse r = reply(cmd, 0);
			if (cmd.getCmdCode() == BACmdCode.COL) {
				Map<String, String> c = new LinkedHashMap<String, String>(cmd.getAllProps());
				c.put("content", cmd.getProp("content"));
				c.put("id", store.newID("c"));
				c.put("createDate", String.valueOf(store.newDate()));
				list.add(c);
				r.setProp("collectID", c.get("id"));
				r.setProp("createDate", c.get("createDate"));
			} else if (cmd.getCmdCode() == BACmdCode.GCL) {
				JsonArray array = new JsonArray();
				for (Map<String, String> c : list) {
					array.add(row(c));
				}
				r.setContent(array.toString());
			} else {
				boolean removed = false;
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).get("id").equals(cmd.getProp("collectID"))) {
						list.remove(i);
						removed = true;
						break;
					}
				}
				r.setHead(new BACmdHead(cmd.getCmdOrder(), removed ? 0 : 1));
			}
			send(r);
		}

		private void selfInfo(BAResponse cmd) {
			Map<String, String> changed = IMProfile.read(cmd.getContent());
			if (changed == null || !userID.equals(cmd.getProp("userID"))) {
				send(reply(cmd, 1));
				return;
			}
			JsonObject infos = new JsonObject();
			for (Map.Entry<String, String> e : changed.entrySet()) {
				store.users.get(userID).cols.put(BAUser.TAG2DB_MAP.get(e.getKey()), e.getValue());
				infos.addProperty(e.getKey(), e.getValue());
			}
			BAResponse r = reply(cmd, 0);
			r.setProp("userID", userID);
			r.setContent(infos.toString());
			send(r);
			BAResponse n = notice(BACmdCode.NTE_UIC);
			n.setProp("userID", userID);
			n.setContent(infos.toString());
			for (Session s : sessions) {
				if (s != this && s.userID != null) {
					s.send(n);
				}
			}
		}

		private void password(BAResponse cmd) {
			IMStore.User user = store.users.get(userID);
			boolean ok = store.passwordMatches(user, cmd.getProp("oldPassword"));
			if (ok) {
				store.setPassword(user, cmd.getProp("password"));
			}
			send(reply(cmd, ok ? 0 : 1));
		}

		private void userStatus(BAResponse cmd) {
			JsonObject obj = new JsonObject();
			for (String id : split(cmd.getProp("userIDs"))) {
				obj.addProperty(id, isOnline(id) ? "1" : "0");
			}
			BAResponse r = reply(cmd, 0);
			r.setContent(obj.toString());
			send(r);
		}
	}

	/** 用户上下线时通知其他在线用户 */
	private void statusChanged(String userID) {
		BAResponse n = notice(BACmdCode.NTE_US);
		n.setProp("userID", userID);
		n.setProp("status", isOnline(userID) ? "1" : "0");
		for (Session s : sessions) {
			if (s.userID != null && !userID.equals(s.userID)) {
				s.send(n);
			}
		}
	}

	private static BAResponse copy(BABaseCommand cmd, short code) {
		BAResponse n = notice(code);
		n.getAllProps().putAll(cmd.getAllProps());
		n.setContent(cmd.getContent());
		return n;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
