// Stand-in for the file preview service (the app's fixed http://10.100.0.204:8088?furl=…): it fetches the
// file that furl names from the OA service and shows it as a web page.
package standin.preview;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * GET ?furl=PATH answers a page holding the text of the file at the OA service's base + "/" + PATH (fetched
 * as any client of this JVM does, the path percent-encoded), or 404 with 文件不存在 when the OA service has no
 * such file, or 502 with 无法预览 when it cannot be fetched.
 */
public class FilePreviewServer {

    private final HttpServer http;
    private final String oaBase;

    /** Serves from the start, on a free port, until stop; files come from under oaBase. */
    public FilePreviewServer(String oaBase) throws IOException {
        this.oaBase = oaBase;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::preview);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Ends serving at once. */
    public void stop() {
        http.stop(0);
    }

    private void preview(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String furl = query != null && query.startsWith("furl=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        int status = 200;
        String page;
        try {
            InputStream in = new URL(oaBase + "/" + new URI(null, null, furl, null).toASCIIString()).openStream();
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            page = "<html><head><meta charset=\"utf-8\"></head><body><pre>"
                    + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre></body></html>";
        } catch (FileNotFoundException | IllegalArgumentException e) {
            status = 404;
            page = "<html><head><meta charset=\"utf-8\"></head><body><p>文件不存在</p></body></html>";
        } catch (Exception e) {
            status = 502;
            page = "<html><head><meta charset=\"utf-8\"></head><body><p>无法预览</p></body></html>";
        }
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
