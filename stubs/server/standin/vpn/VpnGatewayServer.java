// Stand-in for the VPN gateway the security SDK signs in to: accounts, sessions, password change and random codes.
package standin.vpn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import standin.Directory;

/**
 * Speaks the gateway protocol of com.garsadex.ssl.easyapp.VpnClient and of the SDK's password
 * change:
 * <ul>
 * <li>GET / : a page (line probing only needs it non-empty)</li>
 * <li>POST /por/login_psw.csp (svpn_name, svpn_password, svpn_rand_code) : {"result":0,"twfid":"…"}
 * for an account of the store, else {"result":n,"message":"…"}: 1 wrong user or password, 2 a
 * random code is needed (after 3 failures of the user), 3 wrong random code, 4 (with the password
 * policy enforced) the right password breaks the policy: the message names the broken rules,
 * Location=https://host/por/perinfo.csp?pwp_errorcode=bits, and the twfid of a session that may only
 * change the password</li>
 * <li>GET /por/rand_code.csp : PNG of a new random code (kept per client address)</li>
 * <li>GET /por/mobile_sso.csp?app_id=…&type=… (in a session) : {"sso":{"enable_sso":"1","sso_info":"…"}},
 * sso_info the Base64 of the app's SSO rules (a JSON array of pages), or enable_sso "0" for an app
 * without rules</li>
 * <li>GET /por/logout.csp : ends the session of the TWFID cookie</li>
 * <li>POST /por/changepwd.csp (newpsw, pripsw) : "0" changed; "1" wrong old password; "2" no
 * session; otherwise 20 + the bits of the broken policy rules (1 shorter than 8, 2 no digit, 4 no
 * letter, 8 no other character, 16 same as the old one, 32 contains the user name)</li>
 * </ul>
 */
public class VpnGatewayServer {

    static final int RAND_CODE_AFTER_FAILURES = 3;

    private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    /** Where accounts and passwords are checked and changed: its own accounts, or a directory (useDirectory). */
    private volatile Directory directory = new Directory() {
        @Override
        public boolean signsIn(String login, String password) {
            return password != null && password.equals(accounts.get(login));
        }

        @Override
        public void setPassword(String login, String password) {
            accounts.put(login, password);
        }
    };
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Sessions of logins whose password breaks the policy: they may only change the password. */
    private final Map<String, String> passwordOnly = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
    private final Map<String, String> randCodes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean policyEnforced;
    private final Map<String, String> ssoRules = new ConcurrentHashMap<String, String>();
    private HttpServer http;
    private KeyStore trusted;

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public String getPassword(String user) {
        return accounts.get(user);
    }

    /** Signs people in against the directory (the OA platform's users) instead of its own accounts. */
    public void useDirectory(Directory directory) {
        this.directory = directory;
    }

    /** The SSO rules of an app (a JSON array of pages with their controls), as an administrator set them. */
    public void setSsoRules(String appId, String rules) {
        ssoRules.put(appId, rules);
    }

    /** With the policy enforced, a login whose password breaks it may only change the password. */
    public void enforcePasswordPolicy(boolean enforced) {
        policyEnforced = enforced;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", handler());
        http.start();
    }

    /**
     * Serves HTTPS as the given host, with a key and self-signed certificate made by the JDK's
     * keytool; clientSocketFactory() trusts that certificate.
     */
    public void startHttps(String host) throws Exception {
        char[] pass = "standin".toCharArray();
        File file = File.createTempFile("vpn-gateway", ".p12");
        file.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + host,
                "-ext", "san=dns:" + host, "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(pass)).redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(file);
        try {
            keys.load(in, pass);
        } finally {
            in.close();
            file.delete();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("gateway", keys.getCertificate("gateway"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = https;
        http.createContext("/", handler());
        http.start();
    }

    /** A client socket factory that trusts the certificate of startHttps. */
    public SSLSocketFactory clientSocketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        return tls.getSocketFactory();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } finally {
                    ex.close();
                }
            }
        };
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/por/login_psw.csp")) {
            login(ex);
        } else if (path.endsWith("/por/rand_code.csp")) {
            randCode(ex);
        } else if (path.endsWith("/por/logout.csp")) {
            String twfid = cookie(ex, "TWFID");
            if (twfid != null) {
                sessions.remove(twfid);
            }
            send(ex, 200, "text/plain", "0");
        } else if (path.endsWith("/por/mobile_sso.csp")) {
            sso(ex);
        } else if (path.endsWith("/por/changepwd.csp")) {
            changePassword(ex);
        } else if (path.equals("/")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><head><title>SSL VPN</title></head><body>SSL VPN</body></html>");
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        String user = form.get("svpn_name");
        String password = form.get("svpn_password");
        String client = ex.getRemoteAddress().getAddress().getHostAddress();
        int failed = user == null || !failures.containsKey(user) ? 0 : failures.get(user);
        if (failed >= RAND_CODE_AFTER_FAILURES) {
            String code = form.get("svpn_rand_code");
            if (code == null || code.isEmpty()) {
                sendJson(ex, "{\"result\":2,\"message\":\"请输入图形校验码 (randcode)\"}");
                return;
            }
            String expected = randCodes.remove(client);
            if (expected == null || !expected.equalsIgnoreCase(code)) {
                sendJson(ex, "{\"result\":3,\"message\":\"图形校验码错误 (randcode_error)\"}");
                return;
            }
        }
        if (user == null || !directory.signsIn(user, password)) {
            if (user != null) {
                failures.put(user, failed + 1);
            }
            sendJson(ex, "{\"result\":1,\"message\":\"用户名或密码错误\"}");
            return;
        }
        failures.remove(user);
        byte[] id = new byte[16];
        random.nextBytes(id);
        StringBuilder twfid = new StringBuilder();
        for (byte b : id) {
            twfid.append(String.format("%02x", b & 0xff));
        }
        int broken = policyEnforced ? policyViolations(user, "", password) & ~16 : 0;
        if (broken != 0) {
            passwordOnly.put(twfid.toString(), user);
            sendJson(ex, "{\"result\":4,\"message\":\"Location=https://" + ex.getRequestHeaders().getFirst("Host")
                    + "/por/perinfo.csp?pwp_errorcode=" + broken + "\",\"twfid\":\"" + twfid + "\"}");
            return;
        }
        sessions.put(twfid.toString(), user);
        sendJson(ex, "{\"result\":0,\"twfid\":\"" + twfid + "\"}");
    }

    private void randCode(HttpExchange ex) throws IOException {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        randCodes.put(ex.getRemoteAddress().getAddress().getHostAddress(), code.toString());
        BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        g.drawString(code.toString(), 18, 23);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] data = png.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private void sso(HttpExchange ex) throws IOException {
        String twfid = cookie(ex, "TWFID");
        if (twfid == null || !sessions.containsKey(twfid)) {
            send(ex, 403, "text/plain", "no session");
            return;
        }
        Map<String, String> query = parseForm(String.valueOf(ex.getRequestURI().getRawQuery()));
        String rules = ssoRules.get(String.valueOf(query.get("app_id")));
        if (rules == null) {
            sendJson(ex, "{\"sso\":{\"enable_sso\":\"0\"}}");
            return;
        }
        String info = Base64.getEncoder().encodeToString(rules.getBytes(StandardCharsets.UTF_8));
        sendJson(ex, "{\"sso\":{\"enable_sso\":\"1\",\"sso_info\":\"" + info + "\"}}");
    }

    /**
     * The random code last handed to the client address (what the image shows).
     */
    public String getRandCode(String clientAddress) {
        return randCodes.get(clientAddress);
    }

    private void changePassword(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        String twfid = cookie(ex, "TWFID");
        String user = twfid == null ? null : sessions.containsKey(twfid) ? sessions.get(twfid) : passwordOnly.get(twfid);
        if (user == null) {
            send(ex, 200, "text/plain", "2");
            return;
        }
        String oldPassword = form.get("pripsw");
        String newPassword = form.get("newpsw");
        if (!directory.signsIn(user, oldPassword)) {
            send(ex, 200, "text/plain", "1");
            return;
        }
        int broken = policyViolations(user, oldPassword, newPassword == null ? "" : newPassword);
        if (broken != 0) {
            send(ex, 200, "text/plain", String.valueOf(20 + broken));
            return;
        }
        directory.setPassword(user, newPassword);
        passwordOnly.remove(twfid);
        send(ex, 200, "text/plain", "0");
    }

    static int policyViolations(String user, String oldPassword, String password) {
        int bits = 0;
        if (password.length() < 8) {
            bits |= 1;
        }
        boolean digit = false;
        boolean letter = false;
        boolean other = false;
        for (char c : password.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                other = true;
            }
        }
        if (!digit) {
            bits |= 2;
        }
        if (!letter) {
            bits |= 4;
        }
        if (!other) {
            bits |= 8;
        }
        if (password.equals(oldPassword)) {
            bits |= 16;
        }
        if (user.length() > 0 && password.toLowerCase(Locale.ROOT).contains(user.toLowerCase(Locale.ROOT))) {
            bits |= 32;
        }
        return bits;
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
