// Stand-in for the IM file server (port 6667 of the IM host): keeps uploaded attachments and serves them back.
package standin.file;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PUT /file/{id} stores the request body under the id, GET /file/{id} returns it (404 when there
 * is none).
 */
public class FileStandInServer {

    private static final String PATH = "/file/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private HttpServer http;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext(PATH, handler());
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public byte[] get(String id) {
        return files.get(id);
    }

    private HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String id = path.substring(path.indexOf(PATH) + PATH.length());
                if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
                    files.put(id, readAll(ex.getRequestBody()));
                    ex.sendResponseHeaders(200, -1);
                } else if ("GET".equals(ex.getRequestMethod()) && files.containsKey(id)) {
                    byte[] data = files.get(id);
                    ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(data);
                    out.close();
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
                ex.close();
            }
        };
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
}
