package com.bellelin.basdk.utilites;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.btf.IMBTFAT;
import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFLoc;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFSharp;
import com.bellelin.basdk.btf.IMBTFText;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAShield;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Helpers of the IM SDK.
 */
public class BAUtil {

    /** getAppSatus: one of the app's activities is in front. */
    private static final int APP_FOREGROUND = 1;
    /** getAppSatus: the app runs, behind other apps. */
    private static final int APP_BACKGROUND = 2;
    /** getAppSatus: the app has no running process. */
    private static final int APP_NOT_RUNNING = 3;

    /** File name of the database of one user in one domain. */
    public static String createDBName(String userID, String name, String ssid) {
        return "im5_" + ssid + "_" + userID + "_" + name + ".db";
    }

    /** A new message, attachment or command id. */
    public static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resID) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resID));
    }

    /**
     * Whether the app with this package runs in front (APP_FOREGROUND), behind
     * (APP_BACKGROUND) or not at all (APP_NOT_RUNNING).
     */
    public static int getAppSatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return APP_NOT_RUNNING;
        }
        int status = APP_NOT_RUNNING;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName == null || !process.processName.startsWith(packageName)) {
                continue;
            }
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return APP_FOREGROUND;
            }
            status = APP_BACKGROUND;
        }
        return status;
    }

    /** The user fields to change, as the IM server takes them: &lt;infos&gt;&lt;i k="TAG"&gt;value&lt;/i&gt;... */
    public static String createUserInfoXml(Map<String, String> infos) {
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(writer);
            out.startTag(null, "infos");
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                out.startTag(null, "i");
                out.attribute(null, "k", entry.getKey());
                out.text(entry.getValue() == null ? "" : entry.getValue());
                out.endTag(null, "i");
            }
            out.endTag(null, "infos");
            out.endDocument();
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("user info not written", e);
        }
    }

    /**
     * The server map the IM server sends in the login configuration ("servermap": JSON with
     * web_server, server_type and media_server), or null when it sent none.
     */
    public static JSONObject getServerMapInfo() {
        BALoginInfo info = BAIM.getInstance().getLoginInfo();
        String map = info == null ? null : info.getConfig("servermap");
        if (TextUtils.isEmpty(map)) {
            return null;
        }
        try {
            return new JSONObject(map);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the group's messages are muted, by the shield list the service last fetched. */
    public static boolean isGroupShield(String groupID) {
        List<BAShield> shields = BAIM.getInstance().getShield();
        if (shields == null || groupID == null) {
            return false;
        }
        for (BAShield shield : shields) {
            if (groupID.equalsIgnoreCase(shield.getOtherID())) {
                return shield.getType() == 1;
            }
        }
        return false;
    }

    /** Fills [webserver], [authen], [ssid], [uid], [uname] and [appid] from the current login. */
    public static String replaceEmialUrlParams(String url) {
        BALoginInfo info = BAIM.getInstance().getLoginInfo();
        if (url == null || info == null) {
            return url;
        }
        return url.replace("[webserver]", nonNull(info.getConfig("webserver")))
                .replace("[authen]", nonNull(info.getAuthen()))
                .replace("[ssid]", nonNull(info.getSSID()))
                .replace("[uid]", nonNull(info.getUserID()))
                .replace("[uname]", nonNull(info.getUserName()))
                .replace("[appid]", nonNull(info.getConfig("appid")));
    }

    /** The login parameters as replaceEmialUrlParams, plus [update] and [type]. */
    public static String replaceTempParams(String params, String update) {
        return replaceEmialUrlParams(params).replace("[update]", nonNull(update)).replace("[type]", "1");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The attachments of a message that is not stored (history from the server): the items of a
     * BTF body in order, else the "name/size/mtime/id/type" entries of its attachments string
     * (entries separated by '|'). Never null.
     */
    public static List<BAAttach> parseAttachFromMsg(BAMessage msg) {
        List<BAAttach> list = new ArrayList<BAAttach>();
        if (msg == null) {
            return list;
        }
        for (IMBTFItem item : IMBTFManager.parse(msg.getBody())) {
            BAAttach attach = newAttach(msg);
            attach.setName(item.getContent());
            if (item instanceof IMBTFText) {
                attach.setType(10003);
            } else if (item instanceof IMBTFAT) {
                attach.setType(10001);
            } else if (item instanceof IMBTFSharp) {
                attach.setType(10002);
            } else if (item instanceof IMBTFLoc) {
                attach.setType(5);
            } else if (item instanceof IMBTFFile) {
                IMBTFFile file = (IMBTFFile) item;
                attach.setName(file.getName());
                attach.setSize(file.getSize());
                attach.setType(file.getType());
                attach.setFsHost(file.getHost());
                String content = file.getContent();
                attach.setId(content.substring(content.lastIndexOf(';') + 1));
            }
            list.add(attach);
        }
        if (list.size() > 0 || TextUtils.isEmpty(msg.getAttachments())) {
            return list;
        }
        for (String entry : msg.getAttachments().split("\\|")) {
            String[] parts = entry.split("/");
            if (parts.length < 5) {
                continue;
            }
            int n = parts.length;
            BAAttach attach = newAttach(msg);
            attach.setName(TextUtils.join("/", java.util.Arrays.copyOfRange(parts, 0, n - 4)));
            try {
                attach.setSize(Long.parseLong(parts[n - 4]));
                attach.setType(Integer.parseInt(parts[n - 1]));
            } catch (NumberFormatException e) {
                continue;
            }
            attach.setId(parts[n - 2]);
            BALoginInfo info = BAIM.getInstance().getLoginInfo();
            if (info != null) {
                attach.setFsHost(info.getLoginServer() + ":6667");
            }
            list.add(attach);
        }
        return list;
    }

    private static BAAttach newAttach(BAMessage msg) {
        BAAttach attach = new BAAttach();
        attach.setMsgID(msg.getId());
        attach.setMsgType(msg.getType());
        return attach;
    }
}
