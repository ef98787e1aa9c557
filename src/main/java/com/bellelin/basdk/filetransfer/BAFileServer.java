package com.bellelin.basdk.filetransfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the file server ("host:6667", the attachment's fsHost) over HTTP: a file is stored
 * with PUT /file/{attachID} and read back with GET /file/{attachID}.
 */
public class BAFileServer {

    /** Error code of a transfer that failed without an HTTP answer. */
    public static final int ERR_IO = -1;
    /** Error code of a transfer stopped by the user. */
    public static final int ERR_STOPPED = -2;

    /** Tells the progress of a copy and whether to go on. */
    public interface Progress {
        /** Returns false to stop the copy. */
        boolean onProgress(int percent);
    }

    /** Thrown when the server answers with an error status. */
    public static class HttpError extends IOException {
        public final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    public static HttpURLConnection open(String host, String attachID, String method) throws IOException {
        URL url = new URL("http://" + host + "/file/" + attachID);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /** Copies all of in to out; false when progress asked to stop. */
    public static boolean copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int last = -1;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            int percent = total > 0 ? (int) (done * 100 / total) : 0;
            if (percent != last) {
                last = percent;
                if (!progress.onProgress(percent)) {
                    return false;
                }
            }
        }
        out.flush();
        return true;
    }

    /** Fails with HttpError unless the answer is 2xx. */
    public static void check(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new HttpError(code);
        }
    }
}
