package com.quaralia.frame.core.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON POST 请求
 */
public class NetUtil {

    /**
     * POST JSON 文本，返回响应文本；状态不是200时返回null
     */
    public static String httpPost(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(HttpUtil.TIME_OUT);
            conn.setReadTimeout(HttpUtil.TIME_OUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.flush();
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return HttpUtil.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
