// Stand-in for the conference web service (SOAP at /common/webService/service.php) and its meeting server: keeps meetings and their members, answers createConf, joinMoblieConference and the reports, and tells the members' engines who joins and leaves.
package standin.conf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each SOAP operation is the body's first element; its child elements are the parameters. The
 * reply's first property is an XML text {@code <response><result>..</result><error>..</error>...}
 * that the client's *ReturnDTO classes read.
 * <ul>
 * <li>createConf: a new meeting with the topic and password; 50004 without siteKey, 50008 without
 * userName.</li>
 * <li>joinMoblieConference: adds the member and returns its sequence id and the meeting's
 * command line (a JSON array: meetingId, meetingTopic in Base64, meetingReallyStartTime in epoch seconds,
 * meetingPwd, userSequenceId, userDisplayName, userName, meetingUsers, logWsdl, msIp, msPort); 50004 without
 * siteKey, 50010 for an unknown meeting, 50009 for an ended one, 50308 for a wrong password,
 * 50301 when the user is already in the meeting and forceJoin is 0.</li>
 * <li>bitStreamRecord, bitStreamObtain, logRecord: kept in {@link #reports}.</li>
 * </ul>
 * The meeting server (msIp:msPort of a join) speaks one JSON object a line. A member's engine
 * sends {"cmd":"join","meetingId":..,"uid":..} and is told of the others in the meeting and of
 * each later {"cmd":"joined","uid":..,"name":..,"userName":..} and {"cmd":"left","uid":..}; its
 * {"cmd":"close"} ends the meeting (the others get {"cmd":"closed"}), and its connection closing
 * is its leave.
 */
public class ConfWebServiceServer {

    public static final String PATH = "/common/webService/service.php";

    /** A meeting and its members. */
    public static class Meeting {
        public final String id;
        public final String topic;
        public final String password;
        public final String creator;
        public final String startTime;
        public boolean ended = false;
        /** userName -> member */
        public final Map<String, Member> members = new LinkedHashMap<String, Member>();

        Meeting(String id, String topic, String password, String creator, String startTime) {
            this.id = id;
            this.topic = topic;
            this.password = password;
            this.creator = creator;
            this.startTime = startTime;
        }
    }

    public static class Member {
        public final int uid;
        public final String userName;
        public final String displayName;

        Member(int uid, String userName, String displayName) {
            this.uid = uid;
            this.userName = userName;
            this.displayName = displayName;
        }
    }

    private final Map<String, Meeting> meetings = Collections.synchronizedMap(new LinkedHashMap<String, Meeting>());
    /** Every operation received, in order: "name {param=value, ...}". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The option JSON of every report (bitStreamRecord, bitStreamObtain, logRecord). */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private int nextMeetingId = 80000001;
    private int nextUid = 101;
    private HttpServer http;
    private ServerSocket meetingServer;
    /** meeting id -> uid -> the connection of the member's engine */
    private final Map<String, Map<Integer, Writer>> engines = new LinkedHashMap<String, Map<Integer, Writer>>();

    public ConfWebServiceServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", handler());
        http.start();
        meetingServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!meetingServer.isClosed()) {
                    try {
                        final Socket engine = meetingServer.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                engine(engine);
                            }
                        }, "meeting-server-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "meeting-server-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public ConfWebServiceServer asHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (meetingServer != null) {
                meetingServer.close();
            }
        } catch (IOException e) {
            // closed already
        }
    }

    public Meeting meeting(String id) {
        return meetings.get(id);
    }

    public List<Meeting> meetings() {
        synchronized (meetings) {
            return new ArrayList<Meeting>(meetings.values());
        }
    }

    /** Serves PATH (also as a proxy target: the path is read from the request line). */
    public HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (!path.endsWith(PATH) || !"POST".equals(ex.getRequestMethod())) {
                    send(ex, 404, "text/plain", "not found: " + path);
                    return;
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                String reply;
                try {
                    reply = soap(readAll(ex.getRequestBody()), host == null ? "127.0.0.1" : host);
                } catch (Exception e) {
                    send(ex, 500, "text/xml; charset=utf-8", fault(e.toString()));
                    return;
                }
                send(ex, 200, "text/xml; charset=utf-8", reply);
            }
        };
    }

    private String soap(byte[] body, String host) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyEl = firstChild(doc.getDocumentElement(), "Body");
        Element op = bodyEl == null ? null : firstChild(bodyEl, null);
        if (op == null) {
            return fault("no operation");
        }
        String name = op.getLocalName();
        Map<String, String> p = new LinkedHashMap<String, String>();
        NodeList children = op.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                p.put(n.getLocalName() == null ? n.getNodeName() : n.getLocalName(), n.getTextContent());
            }
        }
        calls.add(name + " " + p);
        String result;
        if ("createConf".equals(name)) {
            result = createConf(p);
        } else if ("joinMoblieConference".equals(name)) {
            result = join(p, host);
        } else if ("bitStreamRecord".equals(name) || "bitStreamObtain".equals(name) || "logRecord".equals(name)) {
            reports.add(name + " " + nn(p.get("option")));
            result = response(0, "", null);
        } else {
            result = response(10004, "unsupported operation " + name, null);
        }
        return envelope(name, result);
    }

    private synchronized String createConf(Map<String, String> p) {
        if (nn(p.get("siteKey")).isEmpty()) {
            return response(50004, "identify error", null);
        }
        if (nn(p.get("userName")).isEmpty()) {
            return response(50008, "join params error", null);
        }
        String id = String.valueOf(nextMeetingId++);
        String start = String.valueOf(System.currentTimeMillis() / 1000);
        meetings.put(id, new Meeting(id, nn(p.get("meetingTopic")), nn(p.get("meetingPwd")), p.get("userName"), start));
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("msIp", "127.0.0.1");
        fields.put("msPort", "1089");
        fields.put("meetingId", id);
        fields.put("siteId", "1");
        fields.put("siteName", nn(p.get("siteKey")));
        return response(0, "", fields);
    }

    private synchronized String join(Map<String, String> p, String host) {
        if (nn(p.get("siteKey")).isEmpty()) {
            return response(50004, "identify error", null);
        }
        Meeting m = meetings.get(nn(p.get("meetingId")));
        if (m == null) {
            return response(50010, "meeting not exist", null);
        }
        if (m.ended) {
            return response(50009, "meeting is over", null);
        }
        if (!m.password.equals(nn(p.get("meetingPwd")))) {
            return response(50308, "password error", null);
        }
        String userName = nn(p.get("userName"));
        String displayName = nn(p.get("meetingDN"));
        boolean force = nn(p.get("option")).replace(" ", "").contains("\"forceJoin\":1");
        if (m.members.containsKey(userName) && !force) {
            return response(50301, "user already in meeting", null);
        }
        List<Member> others = new ArrayList<Member>();
        for (Member o : m.members.values()) {
            if (!o.userName.equals(userName)) {
                others.add(o);
            }
        }
        Member me = new Member(nextUid++, userName, displayName);
        Member old = m.members.put(userName, me);
        if (old != null) {
            gone(m.id, old.uid);
        }
        tell(m.id, me.uid, joined(me));

        StringBuilder users = new StringBuilder("[");
        for (Member o : others) {
            if (users.length() > 1) {
                users.append(',');
            }
            users.append("{\"uid\":").append(o.uid).append(",\"name\":").append(json(o.displayName))
                    .append(",\"userName\":").append(json(o.userName)).append('}');
        }
        users.append(']');
        String topic64 = Base64.getEncoder().encodeToString(m.topic.getBytes(StandardCharsets.UTF_8));
        String cmd = "[{\"meetingId\":" + json(m.id) + "},{\"meetingTopic\":" + json(topic64)
                + "},{\"meetingReallyStartTime\":" + json(m.startTime) + "},{\"meetingPwd\":" + json(m.password)
                + "},{\"userSequenceId\":" + me.uid + "},{\"userDisplayName\":" + json(displayName)
                + "},{\"userName\":" + json(userName) + "},{\"meetingUsers\":" + users
                + "},{\"logWsdl\":" + json("http://" + host + PATH + "?wsdl") + "},{\"msIp\":\"127.0.0.1\"},{\"msPort\":"
                + meetingServer.getLocalPort() + "}]";

        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("msIp", "127.0.0.1");
        fields.put("msPort", String.valueOf(meetingServer.getLocalPort()));
        fields.put("meetingId", m.id);
        fields.put("userSequenceId", String.valueOf(me.uid));
        fields.put("siteId", "1");
        fields.put("siteName", nn(p.get("siteKey")));
        fields.put("meetingKey", m.id);
        fields.put("meetingConfig", cmd);
        fields.put("userDisplayName", displayName);
        fields.put("userName", userName);
        fields.put("siteKey", nn(p.get("siteKey")));
        return response(0, "", fields);
    }

    // ------------------------------------------------------------------ meeting server

    /** One engine's connection: its join, its close, and its leave when the connection ends. */
    private void engine(Socket socket) {
        String meetingId = null;
        int uid = 0;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject msg = new JsonParser().parse(line).getAsJsonObject();
                String cmd = msg.get("cmd").getAsString();
                if ("join".equals(cmd) && meetingId == null) {
                    meetingId = msg.get("meetingId").getAsString();
                    uid = msg.get("uid").getAsInt();
                    if (!attach(meetingId, uid, out)) {
                        return;
                    }
                } else if ("close".equals(cmd) && meetingId != null) {
                    close(meetingId, uid);
                }
            }
        } catch (Exception e) {
            // the engine is gone
        } finally {
            if (meetingId != null) {
                left(meetingId, uid);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** Keeps the connection of member uid and tells him who else is in; false when he is not a member. */
    private synchronized boolean attach(String meetingId, int uid, Writer out) {
        Meeting m = meetings.get(meetingId);
        Member self = m == null || m.ended ? null : member(m, uid);
        if (self == null) {
            return false;
        }
        Map<Integer, Writer> conns = engines.get(meetingId);
        if (conns == null) {
            conns = new LinkedHashMap<Integer, Writer>();
            engines.put(meetingId, conns);
        }
        conns.put(uid, out);
        for (Member o : m.members.values()) {
            if (o != self) {
                write(out, joined(o));
            }
        }
        return true;
    }

    /** Member uid has left: he is no longer in the meeting. */
    private synchronized void left(String meetingId, int uid) {
        Meeting m = meetings.get(meetingId);
        Member member = m == null ? null : member(m, uid);
        if (member != null) {
            m.members.remove(member.userName);
            gone(meetingId, uid);
        }
    }

    /** Drops the connection of uid and tells the others that he left. */
    private synchronized void gone(String meetingId, int uid) {
        Map<Integer, Writer> conns = engines.get(meetingId);
        if (conns != null) {
            conns.remove(uid);
        }
        tell(meetingId, uid, "{\"cmd\":\"left\",\"uid\":" + uid + "}");
    }

    /** uid ended the meeting: the members are out, the others' engines hear of it, and a later join is refused. */
    private synchronized void close(String meetingId, int uid) {
        Meeting m = meetings.get(meetingId);
        m.ended = true;
        m.members.clear();
        tell(meetingId, uid, "{\"cmd\":\"closed\"}");
        engines.remove(meetingId);
    }

    /** Sends line to the engines in the meeting but the one of uid. */
    private synchronized void tell(String meetingId, int uid, String line) {
        Map<Integer, Writer> conns = engines.get(meetingId);
        if (conns == null) {
            return;
        }
        for (Iterator<Map.Entry<Integer, Writer>> it = conns.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, Writer> e = it.next();
            if (e.getKey() != uid && !write(e.getValue(), line)) {
                it.remove();
            }
        }
    }

    private static boolean write(Writer out, String line) {
        try {
            out.write(line + "\n");
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static Member member(Meeting m, int uid) {
        for (Member o : m.members.values()) {
            if (o.uid == uid) {
                return o;
            }
        }
        return null;
    }

    private static String joined(Member o) {
        return "{\"cmd\":\"joined\",\"uid\":" + o.uid + ",\"name\":" + json(o.displayName) + ",\"userName\":"
                + json(o.userName) + "}";
    }

    // ------------------------------------------------------------------ XML

    private static String response(int result, String error, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");
        sb.append("<result>").append(result).append("</result>");
        sb.append("<error>").append(esc(error)).append("</error>");
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue()))
                        .append("</").append(e.getKey()).append('>');
            }
        }
        return sb.append("</response>").toString();
    }

    private static String envelope(String op, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<ns1:" + op + "Response xmlns:ns1=\"urn:ConfWebService\"><return>" + esc(result) + "</return></ns1:"
                + op + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static String fault(String msg) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>" + esc(msg)
                + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static Element firstChild(Element parent, String localName) {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : nn(s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
