// Stand-in for the cloud disk's sign-in service (the app's fixed http://10.100.0.203:9998/v1/auth1): an app
// registered with its id and secret signs its users in by account and key = MD5(appid + secret + account).
package standin.yunpan;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST /v1/auth1?method=extloginclient {appid, account, key} answers {expires, tokenid, userid} for a
 * registered app and a known account, and 401 {errcode, errmsg} otherwise. Each sign-in gets a new token.
 */
public class CloudDiskServer {
    /** Seconds a token lives. */
    public static final long EXPIRES = 3600;

    private final HttpServer http;
    private final Map<String, String> apps = new HashMap<String, String>();
    private final Map<String, String> users = new LinkedHashMap<String, String>();
    /** The tokens handed out, each with its user id. */
    public final Map<String, String> tokens = new LinkedHashMap<String, String>();

    /** Serves from the start, on a free port, until stop. */
    public CloudDiskServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v1/auth1", this::auth);
        http.start();
    }

    public CloudDiskServer addApp(String appId, String secret) {
        apps.put(appId, secret);
        return this;
    }

    /** A cloud-disk user: the OA account and the disk's own user id. */
    public CloudDiskServer addUser(String account, String userId) {
        users.put(account, userId);
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Ends serving at once. */
    public void stop() {
        http.stop(0);
    }

    private void auth(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        JsonObject reply = new JsonObject();
        JsonObject req = null;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            req = null;
        }
        String appId = req == null || !req.has("appid") ? "" : req.get("appid").getAsString();
        String account = req == null || !req.has("account") ? "" : req.get("account").getAsString();
        String key = req == null || !req.has("key") ? "" : req.get("key").getAsString();
        if (!"extloginclient".equals(query(ex, "method")) || !"POST".equals(ex.getRequestMethod())) {
            status = 404;
            reply.addProperty("errcode", 404);
            reply.addProperty("errmsg", "unknown method");
        } else if (!apps.containsKey(appId) || !users.containsKey(account) || !md5(appId + apps.get(appId) + account).equals(key)) {
            status = 401;
            reply.addProperty("errcode", 401);
            reply.addProperty("errmsg", "invalid app or account");
        } else {
            String token = "tk-" + (tokens.size() + 1) + "-" + account;
            synchronized (tokens) {
                tokens.put(token, users.get(account));
            }
            reply.addProperty("expires", String.valueOf(EXPIRES));
            reply.addProperty("tokenid", token);
            reply.addProperty("userid", users.get(account));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
