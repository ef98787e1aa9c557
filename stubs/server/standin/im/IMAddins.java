// Stand-in for the IM server's web side of the IM's apps ([webserver]/index.php/Addin/...): the 应用 page that lists the apps of the IM store, each app's page, and the token the 应用 page is opened with ([webserver]/api/common/get_token.html).
package standin.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * <ul>
 * <li>POST /api/common/get_token.html（表单含 uid）：给该用户发一个令牌，应答 {"status":"1","data":{"token"}}；</li>
 * <li>GET /index.php/Addin/index/index?uid=…&amp;ssid=…&amp;token=…：令牌是发给 uid 的才列出 {@link IMStore#apps}，
 * 每个应用的链接经客户端的 JS 桥（IMClient.function 的 openInNewWindow）在新窗口打开应用的手机页；</li>
 * <li>GET /index.php/Addin/应用代码/…?uid=…：该应用的手机页（名称和说明）。</li>
 * </ul>
 */
public class IMAddins implements HttpHandler {
	private final IMStore store;
	/** 用户 ID → 发给他的令牌 */
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();

	public IMAddins(IMStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String query = ex.getRequestURI().getRawQuery();
		IMOfficial.parse(query == null ? "" : query, form);
		IMOfficial.parse(in.hasNext() ? in.next() : "", form);
		String path = ex.getRequestURI().getPath();
		byte[] data;
		String type;
		synchronized (store) {
			if (path.startsWith("/api/common/get_token")) {
				data = token(form.get("uid")).toString().getBytes("UTF-8");
				type = "application/json; charset=UTF-8";
			} else {
				data = page(path.substring("/index.php/Addin/".length()).split("/")[0], form).getBytes("UTF-8");
				type = "text/html; charset=UTF-8";
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private JsonObject token(String uid) {
		JsonObject reply = new JsonObject();
		if (uid == null || !store.users.containsKey(uid)) {
			reply.addProperty("status", "0");
			reply.addProperty("err_msg", "用户无效");
			return reply;
		}
		tokens.put(uid, store.newID("addin-"));
		JsonObject data = new JsonObject();
		data.addProperty("token", tokens.get(uid));
		reply.addProperty("status", "1");
		reply.add("data", data);
		return reply;
	}

	/** 应用页（code 为 index）或一个应用的手机页 */
	private String page(String code, Map<String, String> form) {
		String uid = form.get("uid");
		IMStore.User user = uid == null ? null : store.users.get(uid);
		if ("index".equals(code)) {
			if (user == null || !tokens.containsKey(uid) || !tokens.get(uid).equals(form.get("token"))) {
				return "<html><body><p>用户无效</p></body></html>";
			}
			StringBuilder html = new StringBuilder("<html><head><title>应用</title></head><body>");
			for (Map<String, String> app : store.apps.values()) {
				String url = app.get("url_mobile").replace("[webserver]", store.config.get("webserver"))
						.replace("[uid]", uid).replace("[ssid]", user.ssid);
				JsonObject call = new JsonObject();
				call.addProperty("fun", "openInNewWindow");
				JsonArray params = new JsonArray();
				params.add(url);
				params.add(app.get("app_code"));
				call.add("params", params);
				call.addProperty("callback", "");
				html.append("<p><a onclick=\"IMClient.function('").append(call.toString().replace("\"", "&quot;")).append("')\">")
						.append(escape(app.get("app_name"))).append("</a> ").append(escape(app.get("desc"))).append("</p>");
			}
			return html.append("</body></html>").toString();
		}
		Map<String, String> app = store.apps.get(code);
		if (user == null || app == null) {
			return "<html><body><p>应用不存在</p></body></html>";
		}
		return "<html><head><title>" + escape(app.get("app_name")) + "</title></head><body><h1>" + escape(app.get("app_name"))
				+ "</h1><p>" + escape(app.get("desc")) + "</p></body></html>";
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
