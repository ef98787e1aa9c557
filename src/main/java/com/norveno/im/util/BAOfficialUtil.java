/*
 * Sends HTTP requests and turns their responses into strings, parses an XML app description into a
 * BAApp, and builds a query suffix from the current login session. The three request helpers
 * follow one pattern: open a connection, write the request body if there is one, then read the
 * response line by line into a string. Each helper prints and swallows any exception, so the
 * caller gets whatever text was read before the failure, or an empty string. parseXml and
 * getWebParam make no network calls and do not use the request helpers. Nothing in this class
 * reads the public constants; they are key and prefix strings for callers elsewhere.
 */
package com.norveno.im.util;

import android.net.Uri;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAApp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BAOfficialUtil {

    public static final String OFFICIAL_TAB = "gzh:";
    public static final String OFFICIAL_DEPT_KEY = "deptName";
    public static final String OFFICIAL_ID_KEY = "account_id";
    public static final String OFFICIAL_KEY = "BAApp";

    /**
     * Appends param after a '?' with no encoding, so param must already be in
     * name=value&name=value form with values encoded by the caller. An empty param still leaves a
     * trailing '?' on the URL.
     */
    public static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            String urlNameString = url + "?" + param;
            URL realUrl = new URL(urlNameString);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                // Response headers are only printed to standard output; they have no effect on the
                // returned string.
                System.out.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line terminators and no separator is added back, so a two-line
                // body "a\nb" comes back as "ab".
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 向指定 URL 发送POST方法的请求
     *
     * @param url   发送请求的 URL
     * @param param 请求参数，请求参数应该是 name1=value1&name2=value2 的形式。
     * @return 所代表远程资源的响应结果
     */
    public static String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined with no separator, as in sendGet, so line breaks in the
                // response are lost.
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        } finally {
            // PrintWriter.close declares no IOException, so the catch only covers closing the
            // reader.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 直接通过HTTP协议提交数据到服务器,实现表单提交功能
     *
     * @param actionUrl     上传路径
     * @param params        请求参数 key为参数名 value为参数值
     */
    public static String formUpload(String actionUrl, Map<String, String> params) {
        HttpURLConnection conn = null;
        String TWO_HYPHENS = "--";

        //boundary就是request头和上传文件内容的分隔符(可自定义字符串)
        String BOUNDARY = "---------------------------";
        // Each part opens with '--' plus the boundary plus CRLF, which matches the multipart rule
        // that a delimiter line is '--' followed by the boundary declared in Content-Type.
        String PREFIX = TWO_HYPHENS + BOUNDARY + "\r\n";
        String LINEND = "\r\n";
        String MULTIPART_FROM_DATA = "multipart/form-data";
        String result = "";
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            // The timeouts are in milliseconds: 5 seconds to connect and 30 seconds per read. A
            // timeout lands in the catch and yields an empty result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
                    + "; boundary=" + BOUNDARY);
            //首先组拼文本类型的参数
            OutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                StringBuffer sb = new StringBuffer();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    // Entries with a null value are skipped, so no empty part is sent for them.
                    if (value == null) {
                        continue;
                    }
                    // Worked example: for {"a":"1"} the body is CRLF, "--" + BOUNDARY + CRLF,
                    // Content-Disposition: form-data; name="a", two CRLFs, then "1". The closing
                    // delimiter follows after that.
                    sb.append(LINEND);
                    sb.append(PREFIX);
                    sb.append("Content-Disposition: form-data; name="
                            + "\"" + name + "\"" + "\r\n\r\n");
                    sb.append(value);
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                outputStream.write(sb.toString().getBytes());
            }

            // The closing delimiter is the boundary with '--' both before and after it. It is
            // written even when params is null or empty, which gives a body with no parts.
            byte[] end_data = (LINEND + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINEND)
                    .getBytes();
            outputStream.write(end_data);
            outputStream.flush();
            outputStream.close();

            StringBuffer stringBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String temp = null;
            while ((temp = bufferedReader.readLine()) != null) {
                // Unlike sendGet and sendPost, each line here keeps a trailing '\n', so a one-line
                // body comes back as "text\n".
                stringBuffer.append(temp).append("\n");
            }
            result = stringBuffer.toString();
            bufferedReader.close();
        } catch (Exception e) {
            System.out.println("发送POST请求出错。" + actionUrl);
            e.printStackTrace();
        } finally {
            // disconnect runs on success and on failure. The reader is closed only on the success
            // path.
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * Walks the pull-parser events once. Each app_data start tag replaces the current BAApp with a
     * new one, so when several app_data elements appear only the last is returned, and field tags
     * fill whichever object is current.
     */
    public static BAApp parseXml(String strContent) {
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = pullFactory.newPullParser();
            BAApp app = null;
            pullParser.setInput(new StringReader(strContent));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("app_data".equals(nodeName)) {
                            app = new BAApp();
                        } else if (app == null) {
                            // Field tags seen before any app_data start tag are skipped.
                        } else if ("app_name".equals(nodeName)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() below moves past the element.
                            app.setName(pullParser.nextText());
                        } else if ("app_code".equals(nodeName)) {
                            app.setCode(pullParser.nextText());
                        } else if ("url_mobile".equals(nodeName)) {
                            app.setUrl(pullParser.nextText());
                        } else if ("target_type".equals(nodeName)) {
                            // The element text is converted with Integer.valueOf; for example, "2"
                            // becomes 2.
                            app.setTargetType(Integer.valueOf(pullParser.nextText()));
                        } else if ("icon".equals(nodeName)) {
                            app.setIcon(pullParser.nextText());
                        } else if ("title".equals(nodeName)) {
                            app.setTitle(pullParser.nextText());
                        } else if ("ext".equals(nodeName)) {
                            app.setExtData(pullParser.nextText());
                        } else if ("desc".equals(nodeName)) {
                            app.setDesc(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
            // This is null when no app_data start tag was seen. Parse and read errors below also
            // give null after printing the stack trace.
            return app;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The result starts with "&" so it can be appended to a URL that already has a query, e.g.
     * "page?x=1" + this. The user's name is URL-encoded, as a query needs.
     */
    public static String getWebParam() {
        // Every value is read from the current BAIM login info at call time, in the order ssid,
        // uid, uname, app_id, authen. app_id comes from the login config key "appid", and the
        // other three values besides the name are inserted unencoded.
        return "&ssid=" + BAIM.getInstance().getLoginInfo().getSSID()
                + "&uid=" + BAIM.getInstance().getLoginInfo().getUserID() + "&uname="
                + Uri.encode(BAIM.getInstance().getLoginInfo().getUserName()) + "&app_id="
                + BAIM.getInstance().getLoginInfo().getConfig("appid")
                + "&authen=" + BAIM.getInstance().getLoginInfo().getAuthen();
    }
}
