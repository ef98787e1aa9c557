// Stand-in for the IM server's web side of official accounts ([webserver]/index.php/ServiceAccount/...): the accounts, their followers, menus and articles, and the push of an article to the followers.
package standin.im;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * GET 或 POST /index.php/ServiceAccount/ServiceAccApi/方法，参数（查询串或表单）含 account_id 与身份参数 uid，
 * 应答 {"status":"1","data":…}，出错时 {"status":"0","err_msg"}：
 * <ul>
 * <li>getServiceAccList：全部公众号及本人是否关注（is_follow）；</li>
 * <li>getServiceAccMenuList：公众号的菜单；</li>
 * <li>getServiceAccWhiteStatus：本人是否在可关注的名单中（名单为空时人人可关注）；</li>
 * <li>getServiceAccFollowStatus / setServiceAccFollowStatus：本人的关注状态，及其修改（is_follow 1 关注、0 取消）；</li>
 * <li>getServiceAccHistoryArticleList：推送过的文章组，由新到旧，第 pager 页，每页 pager_size 组。</li>
 * </ul>
 * ServiceAccClient/getArticleDetail（account_id、article_id）给出一篇文章的网页，ServiceAccClient/getArticleFile/文章ID/文件名
 * 给出文章的附件。
 * {@link #push} 把一组文章作为应用通知（类型 3，appCode 为 "gzh:" 加公众号 ID）发给每个关注者。
 */
public class IMOfficial implements HttpHandler {

	public static class Account {
		public String id;
		public String name;
		public String intro = "";
		public String dept = "";
		public final Set<String> followers = new LinkedHashSet<String>();
		/** 可关注的用户，为空时人人可关注 */
		public final Set<String> white = new LinkedHashSet<String>();
		/** 菜单名 → 地址 */
		public final Map<String, String> menus = new LinkedHashMap<String, String>();
		/** 推送过的文章组，按推送先后 */
		public final List<Block> blocks = new ArrayList<Block>();
	}

	public static class Block {
		public String id;
		/** 推送时间（秒） */
		public long time;
		/** 每篇文章：article_id、article_title、article_intro、text（正文） */
		public final List<Map<String, String>> articles = new ArrayList<Map<String, String>>();
	}

	private final IMStore store;
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** 文章 ID → 附件（文件名、内容） */
	private final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

	public IMOfficial(IMStore store) {
		this.store = store;
	}

	public synchronized Account addAccount(String id, String name, String intro, String dept) {
		Account a = new Account();
		a.id = id;
		a.name = name;
		a.intro = intro;
		a.dept = dept;
		accounts.put(id, a);
		return a;
	}

	/**
	 * 推送一组文章（每篇为标题、正文交替）给公众号的关注者，在线的立即收到，其余在取离线消息时收到
	 *
	 * @return 文章组的 ID
	 */
	public synchronized String push(IMStandInServer im, String accountID, String... titlesAndTexts) {
		Account a = accounts.get(accountID);
		Block b = new Block();
		b.id = store.newID("b");
		b.time = System.currentTimeMillis() / 1000L;
		for (int i = 0; i + 1 < titlesAndTexts.length; i += 2) {
			Map<String, String> article = new LinkedHashMap<String, String>();
			article.put("article_id", store.newID("a"));
			article.put("article_title", titlesAndTexts[i]);
			article.put("article_intro", titlesAndTexts[i + 1].length() > 20 ? titlesAndTexts[i + 1].substring(0, 20) : titlesAndTexts[i + 1]);
			article.put("text", titlesAndTexts[i + 1]);
			b.articles.add(article);
		}
		a.blocks.add(b);
		JsonObject ext = accountJson(a, null);
		ext.addProperty("block_id", b.id);
		ext.add("article_list", articlesJson(b));
		String xml = "<app_data><app_name>" + escape(a.name) + "</app_name><app_code>gzh:" + a.id + "</app_code><icon></icon><title>"
				+ escape(b.articles.get(0).get("article_title")) + "</title><desc>" + escape(a.intro) + "</desc><ext>"
				+ escape(ext.toString()) + "</ext></app_data>";
		long date = store.newDate();
		synchronized (store) {
			for (String to : a.followers) {
				String msgID = store.newID("gzh-m");
				BAResponse rcm = IMStandInServer.notice(BACmdCode.RCM);
				rcm.setProp("msgID", msgID);
				rcm.setProp("fromID", "gzh:" + a.id);
				rcm.setProp("fromName", a.name);
				rcm.setProp("receivers", to);
				rcm.setProp("type", "3");
				rcm.setProp("appCode", "gzh:" + a.id);
				rcm.setProp("msgDate", String.valueOf(date));
				rcm.setContent(xml);
				store.addPending(to, msgID, "gzh:" + a.id, rcm);
				im.notifyUser(to, rcm);
			}
		}
		return b.id;
	}

	/** 给文章组 blockID 的第一篇文章附上文件，文章网页中可打开 */
	public synchronized void attach(String accountID, String blockID, String name, byte[] data) {
		for (Block b : accounts.get(accountID).blocks) {
			if (b.id.equals(blockID)) {
				files.put(b.articles.get(0).get("article_id"), new Object[] {name, data});
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String query = ex.getRequestURI().getRawQuery();
		parse(query == null ? "" : query, form);
		parse(in.hasNext() ? in.next() : "", form);
		String path = ex.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		byte[] data;
		String type;
		synchronized (this) {
			String[] file = path.split("/ServiceAccClient/getArticleFile/");
			Object[] attached = file.length > 1 ? files.get(file[1].split("/")[0]) : null;
			if (attached != null && file[1].endsWith("/" + attached[0])) {
				data = (byte[]) attached[1];
				type = "application/octet-stream";
			} else if (path.contains("/ServiceAccClient/")) {
				data = page(method, form, ex.getRequestURI().toString()).getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			} else {
				data = answer(method, form).toString().getBytes("UTF-8");
				type = "application/json; charset=UTF-8";
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static void parse(String text, Map<String, String> form) throws IOException {
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	private JsonObject answer(String method, Map<String, String> form) {
		JsonObject reply = new JsonObject();
		String me = form.get("uid");
		Account a = accounts.get(form.get("account_id"));
		boolean listing = "getServiceAccList".equals(method);
		if (me == null || !store.users.containsKey(me) || !listing && a == null) {
			reply.addProperty("status", "0");
			reply.addProperty("err_msg", me == null || !store.users.containsKey(me) ? "用户无效" : "公众号不存在");
			return reply;
		}
		JsonObject data = new JsonObject();
		reply.addProperty("status", "1");
		if (listing) {
			JsonArray list = new JsonArray();
			for (Account each : accounts.values()) {
				list.add(accountJson(each, me));
			}
			reply.add("data", list);
			return reply;
		} else if ("getServiceAccMenuList".equals(method)) {
			JsonArray menus = new JsonArray();
			for (Map.Entry<String, String> e : a.menus.entrySet()) {
				JsonObject menu = new JsonObject();
				menu.addProperty("menu_name", e.getKey());
				menu.addProperty("menu_url", e.getValue());
				menu.add("sub_menu_list", new JsonArray());
				menus.add(menu);
			}
			data.add("menu_list", menus);
		} else if ("getServiceAccWhiteStatus".equals(method)) {
			data.addProperty("is_white", white(a, me) ? "1" : "0");
		} else if ("getServiceAccFollowStatus".equals(method)) {
			data.addProperty("is_follow", a.followers.contains(me) ? "1" : "0");
		} else if ("setServiceAccFollowStatus".equals(method) && white(a, me)) {
			if ("1".equals(form.get("is_follow"))) {
				a.followers.add(me);
			} else {
				a.followers.remove(me);
			}
		} else if ("getServiceAccHistoryArticleList".equals(method)) {
			int size = Integer.parseInt(form.get("pager_size"));
			int from = (Integer.parseInt(form.get("pager")) - 1) * size;
			JsonArray blocks = new JsonArray();
			for (int i = a.blocks.size() - 1 - from; i >= 0 && i > a.blocks.size() - 1 - from - size; i--) {
				Block b = a.blocks.get(i);
				JsonObject block = new JsonObject();
				block.addProperty("block_id", b.id);
				block.addProperty("publish_time", String.valueOf(b.time));
				block.add("article_list", articlesJson(b));
				blocks.add(block);
			}
			data.add("block_list", blocks);
		} else {
			reply.addProperty("status", "0");
			reply.addProperty("err_msg", "不支持的请求");
			return reply;
		}
		reply.add("data", data);
		return reply;
	}

	/**
	 * 文章的网页：公众号名、标题和正文，页脚经客户端的 JS 桥（IMClient.function）取用户信息、分享本页、
	 * 看公众号资料、打开我的公众号、回到首页、关闭和打开附件（有附件时）；没有这篇文章时说明之
	 */
	private String page(String method, Map<String, String> form, String url) {
		Account a = accounts.get(form.get("account_id"));
		for (int i = 0; "getArticleDetail".equals(method) && a != null && i < a.blocks.size(); i++) {
			for (Map<String, String> article : a.blocks.get(i).articles) {
				if (article.get("article_id").equals(form.get("article_id"))) {
					JsonObject share = new JsonObject();
					share.addProperty("shared_url", url);
					JsonArray detail = new JsonArray();
					detail.add(accountJson(a, null).toString());
					return "<html><head><title>" + escape(article.get("article_title")) + "</title><script>\n"
							+ bridge("userInfo", "getUserInfo", array("user"), "showUser")
							+ bridge("share", "startShareMenu", array(share), "")
							+ bridge("detail", "showServiceAccDetail", detail, "")
							+ bridge("accounts", "startGzh", new JsonArray(), "")
							+ bridge("home", "popToRootWindow", new JsonArray(), "")
							+ bridge("closePage", "closeWindow", array("read"), "")
							+ (files.containsKey(article.get("article_id")) ? bridge("openFile", "openInNewWindow",
									array(url.substring(0, url.indexOf("/ServiceAccClient/")) + "/ServiceAccClient/getArticleFile/"
											+ article.get("article_id") + "/" + files.get(article.get("article_id"))[0], "file"), "") : "")
							+ "function showUser(info){document.getElementById('user').innerText=JSON.parse(info).account;}\n"
							+ "</script></head><body onload=\"userInfo()\"><p>" + escape(a.name) + " <span id=\"user\"></span></p><h1>"
							+ escape(article.get("article_title")) + "</h1><p>" + escape(article.get("text")) + "</p>"
							+ "<p><a onclick=\"share()\">分享</a> <a onclick=\"detail()\">公众号资料</a> <a onclick=\"accounts()\">我的公众号</a> "
							+ "<a onclick=\"home()\">首页</a> <a onclick=\"closePage()\">关闭</a>"
							+ (files.containsKey(article.get("article_id")) ? " <a onclick=\"openFile()\">附件</a>" : "") + "</p></body></html>";
				}
			}
		}
		return "<html><body><p>文章不存在</p></body></html>";
	}

	/** 页面中调用 JS 桥的函数：参数为 {"fun","params","callback"}，写成 JS 单引号字符串 */
	private static String bridge(String name, String fun, JsonArray params, String callback) {
		JsonObject call = new JsonObject();
		call.addProperty("fun", fun);
		call.add("params", params);
		call.addProperty("callback", callback);
		return "function " + name + "(){IMClient.function('" + call.toString().replace("\\", "\\\\").replace("'", "\\'") + "');}\n";
	}

	private static JsonArray array(Object... values) {
		JsonArray array = new JsonArray();
		for (Object value : values) {
			if (value instanceof JsonObject) {
				array.add((JsonObject) value);
			} else {
				array.add(String.valueOf(value));
			}
		}
		return array;
	}

	private static boolean white(Account a, String userID) {
		return a.white.isEmpty() || a.white.contains(userID);
	}

	private static JsonObject accountJson(Account a, String userID) {
		JsonObject obj = new JsonObject();
		obj.addProperty("account_id", a.id);
		obj.addProperty("account_name", a.name);
		obj.addProperty("account_icon", "");
		obj.addProperty("account_intro", a.intro);
		obj.addProperty("dept_name", a.dept);
		if (userID != null) {
			obj.addProperty("is_follow", a.followers.contains(userID) ? "1" : "0");
		}
		return obj;
	}

	private static JsonArray articlesJson(Block b) {
		JsonArray list = new JsonArray();
		for (Map<String, String> article : b.articles) {
			JsonObject obj = new JsonObject();
			obj.addProperty("article_id", article.get("article_id"));
			obj.addProperty("article_title", article.get("article_title"));
			obj.addProperty("article_cover", "");
			obj.addProperty("article_intro", article.get("article_intro"));
			obj.addProperty("article_content", "");
			obj.addProperty("original_link", "");
			list.add(obj);
		}
		return list;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
