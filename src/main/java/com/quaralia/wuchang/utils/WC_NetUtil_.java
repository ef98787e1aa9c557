/*
 * Makes the same POST round trip as the JSON variant, but sends a form-urlencoded content type and
 * releases resources with nested try/finally blocks instead of a helper. Each resource gets its
 * own finally right after it is opened: first the connection, then the output stream, then the
 * response stream. Cleanup therefore unwinds in reverse order. Any IOException, including one
 * thrown while closing, ends in the single catch, and the method returns whatever responseStr held
 * at that point.
 */
package com.quaralia.wuchang.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WC_NetUtil_ {
    public static final int CONNECTION_TIME_OUT_TIME		= 20 * 1000;

    public static String httpPost(String urlPath, String requestPostData) {

        String responseStr = null;

        try {

            URL urlLogin;

            urlLogin = new URL(urlPath);

            HttpURLConnection connLogin = (HttpURLConnection) urlLogin.openConnection();
            try {
            connLogin.setDoInput(true);
            connLogin.setDoOutput(true);
            connLogin.setReadTimeout(CONNECTION_TIME_OUT_TIME);
            connLogin.setConnectTimeout(CONNECTION_TIME_OUT_TIME);
            connLogin.setUseCaches(false);
            connLogin.setRequestMethod("POST");
            // The body is written exactly as given; nothing here URL-encodes it.
            connLogin.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream outStream = new DataOutputStream(connLogin.getOutputStream());
            try {
            outStream.write(requestPostData.toString().getBytes());
            outStream.flush();

            int responseLoginCode = connLogin.getResponseCode();
            if (responseLoginCode == HttpURLConnection.HTTP_OK) {

                // 读取响应内容
                InputStream inputStreamLogin = connLogin.getInputStream();
                ByteArrayOutputStream byteArrayOutputStreamLogin = new ByteArrayOutputStream();

                int len = 0;
                byte[] buf = new byte[256];
                try {
                while ((len = inputStreamLogin.read(buf)) >= 0) {
                    byteArrayOutputStreamLogin.write(buf, 0, len);
                }
                } finally {
                    // If this close throws, the bytes are never converted and the method returns
                    // null even though the body was read.
                    inputStreamLogin.close();
                }
                byte[] loginOutBytes = byteArrayOutputStreamLogin.toByteArray();
                String sessionJson = new String(loginOutBytes);

                responseStr = sessionJson;

            }

            } finally {
                // responseStr is already set by this point, so a failure here still returns the
                // response.
                outStream.close();
            }
            } finally {
                connLogin.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseStr;
    }

    @Deprecated
    public static String apachePost(String urlPath, String requestPostData) {

        String responseStr = null;


        return responseStr;
    }
}
