/*
 * Sends a request body by HTTP POST with a JSON content type and returns the response body as a
 * string. httpPost opens the connection, writes the body and reads the status. Only for status 200
 * does it read the whole response into memory; in every other case it returns null. The streams
 * and the connection are locals declared before the try, so the finally block can release whatever
 * was opened, through closeQuietly, before it disconnects.
 */
package com.quaralia.wuchang.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WC_NetUtil {
    /**
     * Milliseconds, so 20 * 1000 gives 20 seconds; the same value is used for both the connect
     * timeout and the read timeout.
     */
    public static final int CONNECTION_TIME_OUT_TIME		= 20 * 1000;

    /**
     * Returns null for a non-200 status, including other 2xx codes such as 201, and also for an
     * IOException, which is printed and not rethrown; callers cannot tell these two cases apart.
     */
    public static String httpPost(String urlPath, String requestPostData) {

        String responseStr = null;
        HttpURLConnection connLogin = null;
        DataOutputStream outStream = null;
        InputStream inputStreamLogin = null;

        try {

            URL urlLogin;

            urlLogin = new URL(urlPath);

            connLogin = (HttpURLConnection) urlLogin.openConnection();
            connLogin.setDoInput(true);
            connLogin.setDoOutput(true);
            connLogin.setReadTimeout(CONNECTION_TIME_OUT_TIME);
            connLogin.setConnectTimeout(CONNECTION_TIME_OUT_TIME);
            connLogin.setUseCaches(false);
            connLogin.setRequestMethod("POST");
            connLogin.setRequestProperty("Content-Type", "application/json");

            outStream = new DataOutputStream(connLogin.getOutputStream());
            // The body is encoded with the platform default charset.
            outStream.write(requestPostData.toString().getBytes());
            outStream.flush();

            // Blocks until the status line arrives, bounded by the read timeout.
            int responseLoginCode = connLogin.getResponseCode();
            if (responseLoginCode == HttpURLConnection.HTTP_OK) {

                // 读取响应内容
                inputStreamLogin = connLogin.getInputStream();
                ByteArrayOutputStream byteArrayOutputStreamLogin = new ByteArrayOutputStream();

                int len = 0;
                byte[] buf = new byte[256];
                // read returns -1 only at the end of the stream, so the loop copies every chunk of
                // up to 256 bytes until then.
                while ((len = inputStreamLogin.read(buf)) >= 0) {
                    byteArrayOutputStreamLogin.write(buf, 0, len);
                }
                byte[] loginOutBytes = byteArrayOutputStreamLogin.toByteArray();
                String sessionJson = new String(loginOutBytes);

                responseStr = sessionJson;

            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStreamLogin);
            closeQuietly(outStream);
            if (connLogin != null) {
                connLogin.disconnect();
            }
        }

        return responseStr;
    }

    /**
     * A failed close is printed rather than thrown, so one failing stream does not stop the rest
     * of the cleanup in httpPost's finally block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static String apachePost(String urlPath, String requestPostData) {

        String responseStr = null;


        return responseStr;
    }
}
