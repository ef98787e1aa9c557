package com.norveno.im.util;

import android.net.Uri;
import android.text.TextUtils;

import com.norveno.im.config.BALoginInfos;

/**
 * 以某个用户的身份调用 IM web 服务器上的接口：
 * POST [webserver]/api/模块/方法.html，正文为调用方给出的查询串加上身份参数。
 */
public class IMSdk {

    private final String ssid;
    private final String uid;
    private final String uname;

    public IMSdk(String ssid, String uid, String uname) {
        this.ssid = ssid;
        this.uid = uid;
        this.uname = uname;
    }

    /**
     * @param module 模块，如 "message"
     * @param method 方法，如 "getRoamingMsgList"
     * @param query  以 & 结尾或为空的查询串
     * @return 服务器的响应正文，失败为 null
     */
    public String requestData(String module, String method, String query) {
        String webServer = BALoginInfos.getInstance().getWebServer();
        if (TextUtils.isEmpty(webServer)) {
            return null;
        }
        if (webServer.endsWith("/")) {
            webServer = webServer.substring(0, webServer.length() - 1);
        }
        String url = webServer + "/api/" + module + "/" + method + ".html";
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(query)) {
            body.append(query);
            if (!query.endsWith("&")) {
                body.append('&');
            }
        }
        body.append("ssid=").append(Uri.encode(ssid == null ? "" : ssid))
                .append("&uid=").append(Uri.encode(uid == null ? "" : uid))
                .append("&uname=").append(Uri.encode(uname == null ? "" : uname))
                .append("&authen=").append(Uri.encode(nonNull(BALoginInfos.getInstance().getToken())));
        return BAHttpRequest.sendPost(url, body.toString());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
