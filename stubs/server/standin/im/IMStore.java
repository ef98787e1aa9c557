// Stand-in for the IM server's data store: accounts, organisation, groups, messages awaiting delivery, collections, the IM's apps.
package standin.im;

import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Directory;

/**
 * 内存中的 IM 数据。用户与组织以客户端表的列名保存（_id、NAME、PARENTID……），
 * 同步时原样发给客户端。所有方法在同一把锁下执行。
 */
public class IMStore {

	public static class User {
		public final Map<String, String> cols = new LinkedHashMap<String, String>();
		public String account;
		public String password;
		public String ssid;

		public String id() {
			return cols.get("_id");
		}

		public String name() {
			return cols.get("NAME");
		}
	}

	public static class Group {
		public String id;
		public String name;
		public int type;
		public String ownerID;
		public String ownerName;
		public String pic = "";
		public String desc = "";
		public String note = "";
		public String createDate;
		public String ssid;
		/** 群的人数上限，在群资料中作为 userCount 下发 */
		public int capacity = 200;
		public final Set<String> members = new LinkedHashSet<String>();
		public final Set<String> admins = new LinkedHashSet<String>();
		public final Map<String, String> nickNames = new LinkedHashMap<String, String>();
	}

	/** 已发出、尚未被收方回执的消息 */
	public static class Pending {
		public final String toUserID;
		public final Object frame;
		public final String msgID;
		public final String senderID;

		Pending(String toUserID, String msgID, String senderID, Object frame) {
			this.toUserID = toUserID;
			this.msgID = msgID;
			this.senderID = senderID;
			this.frame = frame;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Map<String, String>> orgs = new LinkedHashMap<String, Map<String, String>>();
	public final List<Map<String, String>> relations = new ArrayList<Map<String, String>>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final List<Pending> pending = new ArrayList<Pending>();
	/** 消息 ID → 发送者 ID，用于已读回执与撤回 */
	public final Map<String, String> msgSenders = new LinkedHashMap<String, String>();
	/** 消息 ID → 个人消息的收方（逗号分隔）或群 ID */
	public final Map<String, String> msgTargets = new LinkedHashMap<String, String>();
	/**
	 * 转发过的消息，按转发先后：个人消息每个收方一条，群消息一条（to 为群 ID）；各有 from、to、id、date 微秒、
	 * content、attachment（消息的附件串），撤回的不在其中
	 */
	public final List<Map<String, String>> history = new ArrayList<Map<String, String>>();
	public final Map<String, Map<String, String>> shields = new LinkedHashMap<String, Map<String, String>>();
	/** 用户 ID → 收藏（id、source、sendID、sendName、contentType、content、createDate 微秒） */
	public final Map<String, List<Map<String, String>>> collects = new LinkedHashMap<String, List<Map<String, String>>>();
	/** 登录应答中下发的配置（roleacexml、webserver……） */
	public final Map<String, String> config = new LinkedHashMap<String, String>();
	/** 应用列表 XML 中的各应用，键为 app_code */
	public final Map<String, Map<String, String>> apps = new LinkedHashMap<String, Map<String, String>>();
	/** 电脑端登录二维码的 guid → 扫码登录的用户 ID（未登录时为空串） */
	public final Map<String, String> scanCodes = new LinkedHashMap<String, String>();
	/** 口令的出处（启动时为 OA 平台的用户库）：设置后登录、扫码登录和修改密码都查改它，不用 User.password */
	public Directory directory;
	/** 组织数据每次修改加一，作为同步号 */
	public int orgVersion = 1;
	private int nextID = 1;
	private long lastDate;

	{
		// 张三（1）收藏过的李四（2）的两条消息；应用页列出的两个应用
		long now = System.currentTimeMillis() * 1000L;
		addCollect("1", "李四", "2", "李四", "周五下午三点在三楼开会", now - 86400000000L);
		addCollect("1", "群组-办公室", "2", "李四", "年度报告已放在共享目录", now - 3600000000L);
		addApp("app-1", "notice", "通知公告", "单位的通知与公告");
		addApp("app-2", "vote", "投票", "发起和参加投票");
	}

	private void addCollect(String userID, String source, String sendID, String sendName, String text, long date) {
		IMBTFManager btf = new IMBTFManager();
		btf.addItem(new IMBTFText(text));
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("source", source);
		c.put("sendID", sendID);
		c.put("sendName", sendName);
		c.put("contentType", "Text/Btf");
		c.put("content", btf.toBTFXml());
		c.put("id", newID("c"));
		c.put("createDate", String.valueOf(date));
		if (!collects.containsKey(userID)) {
			collects.put(userID, new ArrayList<Map<String, String>>());
		}
		collects.get(userID).add(c);
	}

	/** 应用的手机页在 IM web 服务器的 Addin 下（[webserver] 等由客户端替换） */
	private void addApp(String id, String code, String name, String desc) {
		Map<String, String> app = new LinkedHashMap<String, String>();
		app.put("app_id", id);
		app.put("app_code", code);
		app.put("app_name", name);
		app.put("url_mobile", "[webserver]/index.php/Addin/" + code + "/m_list?uid=[uid]&ssid=[ssid]");
		app.put("desc", desc);
		app.put("show_in_chat", "0");
		apps.put(code, app);
	}

	public synchronized String newID(String prefix) {
		return prefix + (nextID++);
	}

	/** 服务器的时间（微秒，消息、来电、收藏）：当前毫秒 ×1000，且严格递增，同一毫秒内的也有先后 */
	public synchronized long newDate() {
		return lastDate = Math.max(lastDate + 1, System.currentTimeMillis() * 1000L);
	}

	public synchronized void addOrg(String id, String name, String parentID, String ssid) {
		Map<String, String> org = new LinkedHashMap<String, String>();
		org.put("_id", id);
		org.put("NAME", name);
		org.put("PARENTID", parentID);
		org.put("ITEMINDEX", String.valueOf(orgs.size()));
		org.put("SAASID", ssid);
		orgs.put(id, org);
		orgVersion++;
	}

	public synchronized User addUser(String id, String account, String password, String name, String ssid, String orgID) {
		User user = new User();
		user.account = account;
		user.password = password;
		user.ssid = ssid;
		user.cols.put("_id", id);
		user.cols.put("NAME", name);
		user.cols.put("LOGIN", account);
		user.cols.put("SAASID", ssid);
		users.put(id, user);
		if (orgID != null) {
			Map<String, String> rel = new LinkedHashMap<String, String>();
			rel.put("USERID", id);
			rel.put("TYPE", "1");
			rel.put("PARENTID", orgID);
			rel.put("ITEMINDEX", String.valueOf(relations.size()));
			rel.put("SAASID", ssid);
			relations.add(rel);
		}
		orgVersion++;
		return user;
	}

	/** password（用户输入的原文）是否为该用户的口令 */
	public synchronized boolean passwordMatches(User user, String password) {
		return directory != null ? directory.signsIn(user.account, password) : user.password.equals(password);
	}

	public synchronized void setPassword(User user, String password) {
		if (directory != null) {
			directory.setPassword(user.account, password);
		} else {
			user.password = password;
		}
	}

	/** 客户端以 BAAES256 加密的口令的原文（密钥与客户端共用），解不开时为 null */
	public static String decryptPwd(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			byte[] key = MessageDigest.getInstance("SHA-256").digest("bellelin.basdk.pwd".getBytes(StandardCharsets.UTF_8));
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized User findAccount(String ssid, String account) {
		for (User user : users.values()) {
			if (user.account.equalsIgnoreCase(account) && (ssid == null || ssid.length() == 0 || ssid.equalsIgnoreCase(user.ssid))) {
				return user;
			}
		}
		return null;
	}

	public synchronized void addPending(String toUserID, String msgID, String senderID, Object frame) {
		pending.add(new Pending(toUserID, msgID, senderID, frame));
	}

	public synchronized void keep(String from, String to, String msgID, long date, String content, String attachment) {
		Map<String, String> msg = new LinkedHashMap<String, String>();
		msg.put("from", from);
		msg.put("to", to);
		msg.put("id", msgID);
		msg.put("date", String.valueOf(date));
		msg.put("content", content);
		msg.put("attachment", attachment == null ? "" : attachment);
		history.add(msg);
	}

	/** 撤回的消息不再留在记录中 */
	public synchronized void unkeep(String msgID) {
		for (int i = history.size() - 1; i >= 0; i--) {
			if (history.get(i).get("id").equals(msgID)) {
				history.remove(i);
			}
		}
	}

	/** 群（或讨论组）groupID 的消息，按时间先后 */
	public synchronized List<Map<String, String>> groupConversation(String groupID) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> msg : history) {
			if (msg.get("to").equals(groupID)) {
				list.add(msg);
			}
		}
		return list;
	}

	/** a 与 b 之间的个人消息，按时间先后 */
	public synchronized List<Map<String, String>> conversation(String a, String b) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> msg : history) {
			if (msg.get("from").equals(a) && msg.get("to").equals(b) || msg.get("from").equals(b) && msg.get("to").equals(a)) {
				list.add(msg);
			}
		}
		return list;
	}

	/**
	 * @return 收方回执后移除的那条，没有时为 null
	 */
	public synchronized Pending ack(String toUserID, String msgID) {
		for (int i = 0; i < pending.size(); i++) {
			Pending p = pending.get(i);
			if (p.toUserID.equals(toUserID) && p.msgID.equals(msgID)) {
				pending.remove(i);
				return p;
			}
		}
		return null;
	}

	public synchronized List<Pending> pendingFor(String userID) {
		List<Pending> list = new ArrayList<Pending>();
		for (Pending p : pending) {
			if (p.toUserID.equals(userID)) {
				list.add(p);
			}
		}
		return list;
	}
}
