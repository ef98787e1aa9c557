// Stand-in for the IM server's web side (the login config's webserver, [webserver]/api/...): serves the roaming history of a person or group conversation from the IM store; official accounts are IMOfficial's, the 应用 pages IMAddins'.
package standin.im;

import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * POST /api/message/方法.html，正文为表单参数（msg_type、my_user_id、opposing_user_id、uid……），
 * 应答 {"status":"1","data":[{"gid","send_id","send_date"（微秒）,"content","attachment"}]}，出错时
 * {"status":"0","err_code","err_msg"}。msg_type 1 为与 opposing_user_id 的个人消息，其余为本人所在的群 group_id 的消息，
 * 均取自 {@link IMStore#history}。
 * <ul>
 * <li>getRoamingMsgList：month（yyyyMM）月内两人之间的消息，正文含 contents 的（为空时全部），由新到旧，
 * 第 page 页，每页 limit 条；</li>
 * <li>getOrientedRoamingMsgList：create_time（微秒）及以前（seach_type 1）或及以后（2）最近的 limit 条，由旧到新。</li>
 * </ul>
 */
public class IMWebServer {
	private final IMStore store;
	private HttpServer http;
	/** 公众号（/index.php/ServiceAccount/） */
	public final IMOfficial official;
	/** 群聊 # 话题查询的企业信息服务（/demo/test/） */
	public final CompanyDirectory companies = new CompanyDirectory();
	/** 应用页（/index.php/Addin/）与其令牌（/api/common/） */
	public final IMAddins addins;

	public IMWebServer(IMStore store) {
		this.store = store;
		official = new IMOfficial(store);
		addins = new IMAddins(store);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/api/message/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
				Map<String, String> form = new HashMap<String, String>();
				IMOfficial.parse(in.hasNext() ? in.next() : "", form);
				String path = ex.getRequestURI().getPath();
				byte[] data = answer(path.substring(path.lastIndexOf('/') + 1).replace(".html", ""), form).toString().getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				ex.sendResponseHeaders(200, data.length);
				OutputStream out = ex.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		http.createContext("/index.php/ServiceAccount/", official);
		http.createContext("/demo/test/", companies);
		http.createContext("/index.php/Addin/", addins);
		http.createContext("/api/common/", addins);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private JsonObject answer(String method, Map<String, String> form) {
		JsonObject reply = new JsonObject();
		String me = form.get("my_user_id");
		boolean known = me != null && me.equals(form.get("uid")) && store.users.containsKey(me);
		boolean person = "1".equals(form.get("msg_type"));
		IMStore.Group group = store.groups.get(String.valueOf(form.get("group_id")));
		if (!known || !person && (group == null || !group.members.contains(me))
				|| !"getRoamingMsgList".equals(method) && !"getOrientedRoamingMsgList".equals(method)) {
			reply.addProperty("status", "0");
			reply.addProperty("err_code", known ? "2" : "1");
			reply.addProperty("err_msg", known ? "不支持的请求" : "用户无效");
			return reply;
		}
		List<Map<String, String>> all = person ? store.conversation(me, form.get("opposing_user_id")) : store.groupConversation(group.id);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		int limit = Integer.parseInt(form.get("limit"));
		if ("getRoamingMsgList".equals(method)) {
			Collections.reverse(all);
			SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
			for (Map<String, String> msg : all) {
				if (month.format(new Date(Long.parseLong(msg.get("date")) / 1000L)).equals(form.get("month"))
						&& text(msg.get("content")).contains(form.get("contents"))) {
					found.add(msg);
				}
			}
			int from = (Integer.parseInt(form.get("page")) - 1) * limit;
			found = found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size()));
		} else {
			long time = Long.parseLong(form.get("create_time"));
			boolean before = "1".equals(form.get("seach_type"));
			for (Map<String, String> msg : all) {
				long date = Long.parseLong(msg.get("date"));
				if (before ? date <= time : date >= time) {
					found.add(msg);
				}
			}
			found = before ? found.subList(Math.max(0, found.size() - limit), found.size()) : found.subList(0, Math.min(limit, found.size()));
		}
		JsonArray data = new JsonArray();
		for (Map<String, String> msg : found) {
			JsonObject row = new JsonObject();
			row.addProperty("gid", msg.get("id"));
			row.addProperty("send_id", msg.get("from"));
			row.addProperty("send_date", msg.get("date"));
			row.addProperty("content", msg.get("content"));
			row.addProperty("attachment", msg.get("attachment"));
			data.add(row);
		}
		reply.addProperty("status", "1");
		reply.add("data", data);
		return reply;
	}

	/** 消息（BTF）中的文字 */
	private static String text(String content) {
		StringBuilder sb = new StringBuilder();
		for (IMBTFItem item : IMBTFManager.parse(content)) {
			if (item instanceof IMBTFText) {
				sb.append(item.getContent());
			}
		}
		return sb.toString();
	}
}
