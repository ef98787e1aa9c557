// Stand-in for the OA platform and the OA mobile service: the platform SOAP service, the JSON
// methods that MOACommonAction.request posts, and the module XML, answered from its own store.
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Directory;

/**
 * Answers requests by their path, so that it serves as the JVM's HTTP proxy as well as directly:
 * the app's fixed hosts reach it through http.proxyHost/http.proxyPort.
 */
public class OaServer implements Directory {

    private final HttpServer http;
    private final JsonObject store;
    /** Every JSON method called, in order, with its paras: what reached the server. */
    public final List<String> calls = new ArrayList<String>();

    public OaServer() throws IOException {
        InputStream in = OaServer.class.getResourceAsStream("oa-store.json");
        store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public OaServer start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public OaServer asHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The store's users (LoginID, SequenceId, DisplayName, OUGuid, …): the one set of people of the start. */
    public JsonArray users() {
        return store.getAsJsonArray("users");
    }

    /** The password as typed: the store keeps its MD5, which the sign-in compares. */
    @Override
    public boolean signsIn(String login, String password) {
        JsonObject user = user(login);
        return user != null && password != null && AccountMethods.md5(password).equals(string(user, "Password"));
    }

    @Override
    public void setPassword(String login, String password) {
        user(login).addProperty("Password", AccountMethods.md5(password));
    }

    private void handle(HttpExchange ex) throws IOException {
        if (FileMethods.handle(ex, store, calls)) {
            return;
        }
        String path = ex.getRequestURI().getPath();
        byte[] raw = read(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String reply;
        byte[] image = null;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        try {
            if (path.endsWith("/User_UploadPhoto_V6")) {
                reply = AccountMethods.uploadPhoto(store, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), raw);
                type = "application/json; charset=utf-8";
            } else if (path.endsWith("/ReadUserPicture.jspx") || path.endsWith("/down2dm.png")) {
                image = path.endsWith(".png") ? AccountMethods.downloadQr(store) : AccountMethods.photo(store, ex.getRequestURI().getRawQuery());
                status = image == null ? 404 : 200;
                reply = "no photo";
                type = "image/png";
            } else if (path.contains("/headnews/")) {
                image = WebInfoMethods.headNews(store, path);
                status = image == null ? 404 : 200;
                reply = "no picture";
                type = "image/png";
            } else if (path.matches(".*/rest/list/[^/]+$")) {
                JsonObject para = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("para");
                reply = AccountMethods.feedback(store, path.substring(path.lastIndexOf('/') + 1), para).toString();
                type = "application/json; charset=utf-8";
            } else if (path.contains("/services/") || path.endsWith(".asmx")) {
                reply = soap(body);
                type = "text/xml; charset=utf-8";
                status = reply.contains("<soapenv:Fault>") ? 500 : 200;
            } else if (path.matches(".*/rest/(oa|oawc|phone)/[^/]+$")) {
                reply = json(path.substring(path.lastIndexOf('/') + 1), body).toString();
                type = "application/json; charset=utf-8";
            } else if (AppMethods.serve(path, store) != null) {
                type = AppMethods.serve(path, store)[0];
                reply = AppMethods.serve(path, store)[1];
            } else if (path.endsWith("/androidphone.xml")) {
                reply = moduleXml();
                type = "text/xml; charset=utf-8";
            } else {
                status = 404;
                reply = "not found: " + path;
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = image != null ? image : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // ---- platform SOAP service ----

    private String soap(String envelope) {
        Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:(\\w+):)?(\\w+)[^>]*>(.*?)</(?:\\w+:)?\\2>", Pattern.DOTALL)
                .matcher(envelope);
        if (!m.find()) {
            throw new IllegalArgumentException("no SOAP body");
        }
        String method = m.group(2);
        String params = m.group(3);
        String result;
        if ("checkLoginInfo".equals(method)) {
            result = checkLoginInfo(soapParam(params, "LoginId"));
        } else if ("CheckLogin".equals(method)) {
            String paras = soapParam(params, "paras");
            result = AccountMethods.checkLogin(store, soapParam(paras, "LoginID"), soapParam(paras, "Password"));
        } else if ("registHuaWeiPushToken".equals(method)) {
            result = AccountMethods.registPushToken(store, soapParam(params, "UserGuid"), soapParam(params, "PushToken"), soapParam(params, "appguid"));
        } else if ("deleteHuaWeiPushToken".equals(method)) {
            result = AccountMethods.deletePushToken(store, soapParam(params, "token"));
        } else if ("uploadErrorLog".equals(method)) {
            Map<String, String> log = new LinkedHashMap<String, String>();
            for (String name : new String[] {"userguid", "displayName", "devicemodel", "manufacturer", "systemname", "systemversion",
                    "appname", "appversion", "errorlog", "deviceid", "appguid"}) {
                log.put(name, soapParam(params, name));
            }
            result = AccountMethods.errorLog(store, log);
        } else {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><soapenv:Fault>"
                    + "<faultcode>soapenv:Client</faultcode><faultstring>" + escape("未知方法 " + method) + "</faultstring>"
                    + "</soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<ns:" + method + "Response xmlns:ns=\"http://server.service.axis2\"><ns:return>" + escape(result)
                + "</ns:return></ns:" + method + "Response></soapenv:Body></soapenv:Envelope>";
    }

    private static String soapParam(String params, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "[^>]*>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(params);
        return m.find() ? unescape(m.group(1)) : "";
    }

    private String checkLoginInfo(String loginId) {
        JsonObject user = user(loginId);
        if (user == null) {
            return "<EpointDataBody><ReturnInfo><Status>false</Status><Description>用户不存在</Description></ReturnInfo></EpointDataBody>";
        }
        JsonObject platform = store.getAsJsonObject("platform");
        return "<EpointDataBody><ReturnInfo><Status>true</Status><Description></Description></ReturnInfo><UserArea>"
                + "<BusinessWebServiceUrl>" + platform.get("BusinessWebServiceUrl").getAsString() + "</BusinessWebServiceUrl>"
                + "<needHandwrite>" + platform.get("needHandwrite").getAsString() + "</needHandwrite>"
                + "<mqttServer>" + platform.get("mqttServer").getAsString() + "</mqttServer>"
                + "</UserArea></EpointDataBody>";
    }

    // ---- JSON methods ----

    private JsonObject json(String method, String body) {
        JsonObject paras = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("paras");
        synchronized (calls) {
            calls.add(method + " " + paras);
        }
        JsonObject todo = TodoMethods.handle(method, paras, store); if (todo != null) { return todo; }
        JsonObject account = AccountMethods.handle(method, paras, store); if (account != null) { return account; }
        if ("UserLogin_V6".equals(method)) {
            return userLogin(paras);
        }
        if ("Address_GetAllOUList_V6".equals(method)) {
            return listReply("OuList", "OuInfo", store.getAsJsonArray("ous"), null);
        }
        if ("Address_GetAllSecond_V6".equals(method)) {
            return listReply("InfoList", "Info", store.getAsJsonArray("secondOus"), null);
        }
        if ("Address_GetAllUserList_V6".equals(method)) {
            return userList(paras);
        }
        if ("getBaseOuGuidByOuGuid_V6".equals(method)) {
            return baseOu(string(paras, "UserGuid"));
        }
        JsonObject contacts = ContactsMethods.handle(method, paras, store); if (contacts != null) { return contacts; }
        JsonObject mail = MailMethods.handle(method, paras, store); if (mail != null) { return mail; }
        JsonObject schedule = ScheduleMethods.handle(method, paras, store); if (schedule != null) { return schedule; }
        JsonObject app = AppMethods.handle(method, paras, store); if (app != null) { return app; }
        JsonObject webInfo = WebInfoMethods.handle(method, paras, store); if (webInfo != null) { return webInfo; }
        JsonObject netDisk = NetDiskMethods.handle(method, paras, store); if (netDisk != null) { return netDisk; }
        return reply("0", "未知方法 " + method, null);
    }

    private JsonObject userLogin(JsonObject paras) {
        JsonObject user = user(string(paras, "LoginID"));
        if (user == null || !user.get("Password").getAsString().equals(string(paras, "Password"))) {
            return reply("1", "用户名或密码错误", null, "0");
        }
        JsonObject area = new JsonObject();
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!"Password".equals(e.getKey()) && !"LoginID".equals(e.getKey())) {
                area.add(e.getKey(), e.getValue());
            }
        }
        return reply("1", "", area);
    }

    /** One page (1-based CurrentPageIndex, PageSize 0 = all) of the address book's users, without passwords. */
    private JsonObject userList(JsonObject paras) {
        JsonArray users = store.getAsJsonArray("users");
        int size = string(paras, "PageSize").matches("[1-9][0-9]*") ? Integer.parseInt(string(paras, "PageSize")) : users.size();
        int index = string(paras, "CurrentPageIndex").matches("[1-9][0-9]*") ? Integer.parseInt(string(paras, "CurrentPageIndex")) : 1;
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < users.size() && i < index * size; i++) {
            JsonObject u = users.get(i).getAsJsonObject().deepCopy();
            u.remove("Password");
            u.remove("userToken");
            page.add(u);
        }
        return listReply("UserList", "UserInfo", page, String.valueOf(users.size()));
    }

    /** UserArea {listName:[{itemName:{…}}, …]} (and UserCount when given). */
    private static JsonObject listReply(String listName, String itemName, JsonArray items, String count) {
        JsonArray list = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = new JsonObject();
            item.add(itemName, e);
            list.add(item);
        }
        JsonObject area = new JsonObject();
        area.add(listName, list);
        if (count != null) {
            area.addProperty("UserCount", count);
        }
        return reply("1", "", area);
    }

    /** The top unit above the user's department. */
    private JsonObject baseOu(String userGuid) {
        String ouGuid = null;
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (string(e.getAsJsonObject(), "UserGuid").equals(userGuid)) {
                ouGuid = string(e.getAsJsonObject(), "OUGuid");
            }
        }
        if (ouGuid == null) {
            return reply("1", "用户不存在", null, "0");
        }
        for (JsonObject ou = ou(ouGuid); ou != null; ou = ou(string(ou, "ParentOUGuid"))) {
            ouGuid = string(ou, "OUGuid");
        }
        JsonObject area = new JsonObject();
        area.addProperty("BaseOuGuid", ouGuid);
        return reply("1", "", area);
    }

    private JsonObject ou(String ouGuid) {
        for (JsonElement e : store.getAsJsonArray("ous")) {
            if (string(e.getAsJsonObject(), "OUGuid").equals(ouGuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String loginId) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("LoginID").getAsString().equalsIgnoreCase(loginId == null ? "" : loginId.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject reply(String code, String description, JsonObject userArea) {
        return reply(code, description, userArea, code);
    }

    /** {"ReturnInfo":{Code,Description},"BusinessInfo":{Code,Description},"UserArea":{…}} */
    static JsonObject reply(String returnCode, String description, JsonObject userArea, String businessCode) {
        JsonObject o = new JsonObject();
        JsonObject ri = new JsonObject();
        ri.addProperty("Code", returnCode);
        ri.addProperty("Description", "1".equals(returnCode) ? "" : description);
        JsonObject bi = new JsonObject();
        bi.addProperty("Code", businessCode);
        bi.addProperty("Description", description);
        o.add("ReturnInfo", ri);
        o.add("BusinessInfo", bi);
        o.add("UserArea", userArea == null ? new JsonObject() : userArea);
        return o;
    }

    // ---- module XML ----

    private String moduleXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><modules>");
        JsonArray modules = store.getAsJsonArray("modules");
        for (JsonElement e : modules) {
            sb.append("<module>");
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                sb.append('<').append(f.getKey()).append('>').append(escape(f.getValue().getAsString()))
                        .append("</").append(f.getKey()).append('>');
            }
            sb.append("</module>");
        }
        return sb.append("</modules>").toString();
    }

    // ---- helpers ----

    static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
