// Stand-in for the OA mobile service's files: the multipart upload UpdateAttachFile_V6 and the attachment
// downloads (paths holding /attach/), with Range for a download that continues after a pause.
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An upload is kept in the store's "uploads" under its ClientGuid (a mail's OutboxGuid) as an attachment
 * entry {AttachGuid, ATTACHFILENAME, AttachLength, isBigFile, isYPFile, DownLoadUrl "attach/guid/name"},
 * its bytes in "files" under the AttachGuid. A download is answered from "files", or, for an attachment
 * of the store that has no bytes there (AttachGuid or MaterialInstanceGuid naming it), with AttachLength
 * bytes of its name; it goes out in pieces, as over a slow mobile link.
 */
public class FileMethods {

    static final int PIECE = 8 * 1024;
    static final int PIECE_MILLIS = 100;

    /** Answers an upload or a download and returns true, or returns false when the path is neither. */
    public static boolean handle(HttpExchange ex, JsonObject store, List<String> calls) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/UpdateAttachFile_V6")) {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            synchronized (calls) {
                calls.add("UpdateAttachFile_V6 " + query);
            }
            JsonObject reply = upload(query, read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"), store);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        int at = path.indexOf("/attach/");
        if (at < 0) {
            return false;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (calls) {
            calls.add("attach " + path.substring(at + 1) + (range == null ? "" : " " + range));
        }
        byte[] bytes = file(store, path.substring(at + "/attach/".length()).split("/")[0]);
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
        int from = m.find() ? Integer.parseInt(m.group(1)) : 0;
        if (from >= bytes.length && range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
            return true;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from);
        // the pieces go out on a thread of their own, so that the server answers other calls meanwhile
        final int start = from;
        new Thread(() -> {
            OutputStream out = ex.getResponseBody();
            try {
                for (int i = start; i < bytes.length; i += PIECE) {
                    out.write(bytes, i, Math.min(PIECE, bytes.length - i));
                    out.flush();
                    Thread.sleep(PIECE_MILLIS);
                }
            } catch (IOException | InterruptedException gone) {
                // the client stopped reading: a paused download
            }
            ex.close();
        }).start();
        return true;
    }

    /** Keeps the posted file (or, with an AttachGuid and no file, the stored attachment it names) under the ClientGuid. */
    private static JsonObject upload(Map<String, String> query, byte[] body, String contentType, JsonObject store) {
        String clientGuid = value(query, "ClientGuid");
        String name = value(query, "AttachName");
        byte[] data = multipartFile(contentType, body);
        String attachGuid = value(query, "AttachGuid");
        if (data == null && !attachGuid.isEmpty()) {
            data = file(store, attachGuid);
        }
        if (clientGuid.isEmpty() || name.isEmpty() || data == null) {
            return OaServer.reply("1", "附件不存在", null, "0");
        }
        String guid = UUID.randomUUID().toString();
        JsonObject attach = new JsonObject();
        attach.addProperty("AttachGuid", guid);
        attach.addProperty("ATTACHFILENAME", name);
        attach.addProperty("AttachLength", String.valueOf(data.length));
        attach.addProperty("isBigFile", "0");
        attach.addProperty("isYPFile", "0");
        attach.addProperty("DownLoadUrl", "attach/" + guid + "/" + name);
        object(store, "files").addProperty(guid, Base64.getEncoder().encodeToString(data));
        JsonObject uploads = object(store, "uploads");
        if (!uploads.has(clientGuid)) {
            uploads.add(clientGuid, new JsonArray());
        }
        uploads.getAsJsonArray(clientGuid).add(attach);
        return OaServer.reply("1", "", null);
    }

    /** The attachments uploaded under clientGuid (none: an empty list). */
    static JsonArray uploaded(JsonObject store, String clientGuid) {
        JsonElement list = object(store, "uploads").get(clientGuid);
        return list == null ? new JsonArray() : list.getAsJsonArray().deepCopy();
    }

    /**
     * The bytes of the attachment guid: uploaded, the content "attachFiles" keeps for it, or AttachLength bytes
     * of the stored attachment's name; null when none.
     */
    private static byte[] file(JsonObject store, String guid) {
        String kept = OaServer.string(object(store, "files"), guid);
        if (!kept.isEmpty()) {
            return Base64.getDecoder().decode(kept);
        }
        for (JsonElement e : store.getAsJsonArray("attachFiles")) {
            if (OaServer.string(e.getAsJsonObject(), "path").endsWith("/attach/" + guid)) {
                return OaServer.string(e.getAsJsonObject(), "content").getBytes(StandardCharsets.UTF_8);
            }
        }
        JsonObject attach = find(store, guid);
        if (attach == null) {
            return null;
        }
        String name = OaServer.string(attach, attach.has("ATTACHFILENAME") ? "ATTACHFILENAME" : "MaterialInstanceName");
        byte[] unit = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[Integer.parseInt(OaServer.string(attach, "AttachLength"))];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = unit[i % unit.length];
        }
        return bytes;
    }

    /** The object under e with AttachGuid or MaterialInstanceGuid guid, or null. */
    private static JsonObject find(JsonElement e, String guid) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                JsonObject found = find(item, guid);
                if (found != null) {
                    return found;
                }
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (guid.equals(OaServer.string(o, "AttachGuid")) || guid.equals(OaServer.string(o, "MaterialInstanceGuid"))) {
                return o;
            }
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                JsonObject found = find(f.getValue(), guid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The bytes of the first file part of a multipart/form-data body, or null. */
    static byte[] multipartFile(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(b + "boundary=".length()).trim();
        for (int start = text.indexOf(boundary); start >= 0; start = text.indexOf(boundary, start + 1)) {
            int head = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + boundary, head);
            if (head > 0 && end > head && text.substring(start, head).contains("filename=")) {
                return Arrays.copyOfRange(body, head + 4, end);
            }
        }
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return query;
    }

    static String value(Map<String, String> query, String key) {
        String v = query.get(key);
        return v == null ? "" : v;
    }

    private static JsonObject object(JsonObject store, String key) {
        if (!store.has(key)) {
            store.add(key, new JsonObject());
        }
        return store.getAsJsonObject(key);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
