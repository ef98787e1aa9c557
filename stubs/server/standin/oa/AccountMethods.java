// Stand-in for the OA mobile service's account methods (forgot password, verification codes, device
// binding, the user's own profile, password and photo), the platform's SOAP methods CheckLogin,
// registHuaWeiPushToken, deleteHuaWeiPushToken and uploadErrorLog, the platform's feedback list
// (/rest/list/) and the invite QR image, answered from the store.
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Users are the store's "users" (Password is the MD5 hex the app sends, HasBind "0" until the device
 * is bound); the codes given out are kept under "checkNums" (loginID → code), bound devices under
 * "deviceBinds", uploaded photos under "photos" (UserGuid → base64), feedback under "feedback", the
 * users' push tokens under "pushTokens" and the error logs sent under "errorLogs".
 */
public class AccountMethods {

    /** Each text sent to a phone ("mobile: text"), newest last: what reached the users' phones. */
    public static final List<String> TEXTS = new CopyOnWriteArrayList<String>();

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The reply to method, or null when the method is not an account one. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        if ("CheckUser_V6".equals(method)) {
            return checkUser(store, OaServer.string(paras, "loginID"));
        }
        if ("GetCheckNum_V6".equals(method)) {
            return checkNum(store, OaServer.string(paras, "loginID"));
        }
        if ("EditPassword_V6".equals(method)) {
            return editPassword(store, paras);
        }
        if ("BindDeviceNum_V6".equals(method)) {
            return bindDevice(store, paras);
        }
        if ("User_GetUserInfo_V6".equals(method)) {
            return userInfo(store, OaServer.string(paras, "UserGuid"));
        }
        if ("User_ChangeUserInfo_V6".equals(method)) {
            return changeUserInfo(store, paras);
        }
        if ("User_ChangePassword_V6".equals(method)) {
            return changePassword(store, paras);
        }
        return null;
    }

    // ---- platform SOAP CheckLogin ----

    /** The CheckLogin result: Status true with the user's UserGuid and DisplayName when the password hash matches. */
    static String checkLogin(JsonObject store, String loginId, String passwordHash) {
        JsonObject user = byLogin(store, loginId);
        if (user == null || !OaServer.string(user, "Password").equals(passwordHash)) {
            return "<EpointDataBody><ReturnInfo><Status>false</Status><Description>用户名或密码错误</Description></ReturnInfo></EpointDataBody>";
        }
        return "<EpointDataBody><ReturnInfo><Status>true</Status><Description></Description></ReturnInfo><UserArea>"
                + "<UserGuid>" + OaServer.string(user, "UserGuid") + "</UserGuid>"
                + "<DisplayName>" + OaServer.string(user, "DisplayName") + "</DisplayName>"
                + "</UserArea></EpointDataBody>";
    }

    /** registHuaWeiPushToken: keeps the user's push token for the app (in place of an earlier one). */
    static String registPushToken(JsonObject store, String userGuid, String token, String appGuid) {
        if (byGuid(store, userGuid) == null) {
            return status(false, "用户不存在");
        }
        JsonArray tokens = list(store, "pushTokens");
        for (int i = tokens.size() - 1; i >= 0; i--) {
            JsonObject kept = tokens.get(i).getAsJsonObject();
            if (OaServer.string(kept, "UserGuid").equals(userGuid) && OaServer.string(kept, "appguid").equals(appGuid)) {
                tokens.remove(i);
            }
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("UserGuid", userGuid);
        kept.addProperty("PushToken", token);
        kept.addProperty("appguid", appGuid);
        tokens.add(kept);
        return status(true, "");
    }

    /** deleteHuaWeiPushToken: removes the kept token; false when none is kept. */
    static String deletePushToken(JsonObject store, String token) {
        JsonArray tokens = list(store, "pushTokens");
        boolean removed = false;
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (OaServer.string(tokens.get(i).getAsJsonObject(), "PushToken").equals(token)) {
                tokens.remove(i);
                removed = true;
            }
        }
        return status(removed, removed ? "" : "推送标识不存在");
    }

    /** uploadErrorLog: keeps the log with the user, device and app it names; false without a log. */
    static String errorLog(JsonObject store, Map<String, String> params) {
        if (params.getOrDefault("errorlog", "").isEmpty()) {
            return status(false, "日志为空");
        }
        JsonObject log = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            log.addProperty(e.getKey(), e.getValue());
        }
        list(store, "errorLogs").add(log);
        return status(true, "");
    }

    private static String status(boolean ok, String description) {
        return "<EpointDataBody><ReturnInfo><Status>" + ok + "</Status><Description>" + description
                + "</Description></ReturnInfo></EpointDataBody>";
    }

    // ---- forgot password and device binding ----

    /** UserArea.phonenumber: the mobile the user's codes go to. */
    private static JsonObject checkUser(JsonObject store, String loginId) {
        JsonObject user = byLogin(store, loginId);
        if (user == null) {
            return OaServer.reply("1", "用户不存在", null, "0");
        }
        JsonObject area = new JsonObject();
        area.addProperty("phonenumber", OaServer.string(user, "Mobile"));
        return OaServer.reply("1", "", area);
    }

    /** Makes a six-digit code, remembers it for the login, texts it to the user's mobile and returns it as UserArea.CheckNum. */
    private static JsonObject checkNum(JsonObject store, String loginId) {
        JsonObject user = byLogin(store, loginId);
        if (user == null) {
            return OaServer.reply("1", "用户不存在", null, "0");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        section(store, "checkNums").addProperty(OaServer.string(user, "LoginID"), code);
        TEXTS.add(OaServer.string(user, "Mobile") + ": 您的验证码为" + code);
        JsonObject area = new JsonObject();
        area.addProperty("CheckNum", code);
        return OaServer.reply("1", "", area);
    }

    /** Sets the password (sent plain) of a login that was given a code; the store keeps its MD5, as the sign-in compares. */
    private static JsonObject editPassword(JsonObject store, JsonObject paras) {
        JsonObject user = byLogin(store, OaServer.string(paras, "LoginID"));
        if (user == null || section(store, "checkNums").remove(OaServer.string(user, "LoginID")) == null) {
            return OaServer.reply("1", "请先获取验证码", null, "0");
        }
        user.addProperty("Password", md5(OaServer.string(paras, "Password")));
        return OaServer.reply("1", "", null);
    }

    /** Binds the device when the code is the one given to the login; records device and reason and sets HasBind. */
    private static JsonObject bindDevice(JsonObject store, JsonObject paras) {
        JsonObject user = byLogin(store, OaServer.string(paras, "LoginID"));
        if (user == null) {
            return OaServer.reply("1", "用户不存在", null, "0");
        }
        JsonObject codes = section(store, "checkNums");
        String loginId = OaServer.string(user, "LoginID");
        if (!codes.has(loginId) || !OaServer.string(codes, loginId).equals(OaServer.string(paras, "CheckNum"))) {
            return OaServer.reply("1", "验证码不正确", null, "0");
        }
        codes.remove(loginId);
        JsonObject bind = new JsonObject();
        for (String key : Arrays.asList("LoginID", "DeviceNum", "DeviceName", "Reason")) {
            bind.addProperty(key, OaServer.string(paras, key));
        }
        list(store, "deviceBinds").add(bind);
        user.addProperty("HasBind", "1");
        return OaServer.reply("1", "", null);
    }

    // ---- the user's own profile ----

    private static final String[][] FIELDS = {
        {"mobile", "Mobile"}, {"office", "TelephoneOffice"}, {"home", "TelephoneHome"}, {"email", "Email"}};

    private static JsonObject userInfo(JsonObject store, String userGuid) {
        JsonObject user = byGuid(store, userGuid);
        if (user == null) {
            return OaServer.reply("1", "用户不存在", null, "0");
        }
        JsonObject area = new JsonObject();
        for (String[] field : FIELDS) {
            area.addProperty(field[1], OaServer.string(user, field[1]));
        }
        area.addProperty("PhotoUrl", OaServer.string(user, "PhotoUrl"));
        return OaServer.reply("1", "", area);
    }

    /** Type mobile, office, home or email; Value the new text. */
    private static JsonObject changeUserInfo(JsonObject store, JsonObject paras) {
        JsonObject user = byGuid(store, OaServer.string(paras, "UserGuid"));
        for (String[] field : FIELDS) {
            if (user != null && field[0].equals(OaServer.string(paras, "Type"))) {
                user.addProperty(field[1], OaServer.string(paras, "Value"));
                return OaServer.reply("1", "", null);
            }
        }
        return OaServer.reply("1", user == null ? "用户不存在" : "不能修改该信息", null, "0");
    }

    /** OldPassword and NewPassword come as the MD5 the sign-in sends; the old one must match. */
    private static JsonObject changePassword(JsonObject store, JsonObject paras) {
        JsonObject user = byGuid(store, OaServer.string(paras, "UserGuid"));
        if (user == null || !OaServer.string(user, "Password").equals(OaServer.string(paras, "OldPassword"))) {
            return OaServer.reply("1", "旧密码不正确", null, "0");
        }
        user.addProperty("Password", OaServer.string(paras, "NewPassword"));
        return OaServer.reply("1", "", null);
    }

    /**
     * The multipart upload of User_UploadPhoto_V6 (UserGuid in the query): its file becomes the user's
     * photo, and PhotoUrl the address that serves it.
     */
    static String uploadPhoto(JsonObject store, String query, String contentType, byte[] body) {
        JsonObject user = byGuid(store, FileMethods.value(FileMethods.query(query), "UserGuid"));
        byte[] file = FileMethods.multipartFile(contentType, body);
        if (user == null || file == null) {
            return OaServer.reply("1", user == null ? "用户不存在" : "没有上传文件", null, "0").toString();
        }
        String guid = OaServer.string(user, "UserGuid");
        section(store, "photos").addProperty(guid, Base64.getEncoder().encodeToString(file));
        user.addProperty("PhotoUrl", OaServer.string(store.getAsJsonObject("account"), "FrameInterfaceURL")
                + "/frame/usermanage/ReadUserPicture.jspx?userGuid=" + guid);
        return OaServer.reply("1", "", null).toString();
    }

    /** The photo uploaded for the query's userGuid, or null. */
    static byte[] photo(JsonObject store, String query) {
        String photo = OaServer.string(section(store, "photos"), FileMethods.value(FileMethods.query(query), "userGuid"));
        return photo.isEmpty() ? null : Base64.getDecoder().decode(photo);
    }

    // ---- feedback (/rest/list/) ----

    /**
     * getFeedbackList {"para":{appguid,index}}: {"list":[…]}, the app's feedback newest first, ten a page
     * (index from 0); addFeedback {"para":{appguid,userguid,username,content}} keeps one, whatever its text
     * ({"result":"1"}), and refuses one of an unknown user ({"result":"0","message":…}).
     */
    static JsonObject feedback(JsonObject store, String method, JsonObject para) {
        JsonArray all = list(store, "feedback");
        JsonObject reply = new JsonObject();
        if ("addFeedback".equals(method)) {
            if (byGuid(store, OaServer.string(para, "userguid")) == null) {
                reply.addProperty("result", "0");
                reply.addProperty("message", "用户不存在");
                return reply;
            }
            JsonObject item = new JsonObject();
            item.addProperty("appguid", OaServer.string(para, "appguid"));
            item.addProperty("userguid", OaServer.string(para, "userguid"));
            item.addProperty("username", OaServer.string(para, "username"));
            item.addProperty("feedbackcontent", OaServer.string(para, "content"));
            item.addProperty("feedbacktime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            item.addProperty("reply", "");
            item.addProperty("versionflag", "4");
            all.add(item);
            reply.addProperty("result", "1");
            return reply;
        }
        if (!"getFeedbackList".equals(method)) {
            throw new IllegalArgumentException("unknown method " + method);
        }
        String index = OaServer.string(para, "index");
        int page = index.matches("[0-9]+") ? Integer.parseInt(index) : 0;
        JsonArray mine = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (OaServer.string(all.get(i).getAsJsonObject(), "appguid").equals(OaServer.string(para, "appguid"))) {
                mine.add(all.get(i));
            }
        }
        JsonArray items = new JsonArray();
        for (int i = page * 10; i < mine.size() && i < page * 10 + 10; i++) {
            items.add(mine.get(i));
        }
        reply.add("list", items);
        return reply;
    }

    // ---- invite QR ----

    /** A PNG of the QR code of the app's download address (store account.AppDownloadUrl). */
    static byte[] downloadQr(JsonObject store) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(OaServer.string(store.getAsJsonObject("account"), "AppDownloadUrl"),
                    BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static JsonObject byLogin(JsonObject store, String loginId) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (OaServer.string(e.getAsJsonObject(), "LoginID").equalsIgnoreCase(loginId == null ? "" : loginId.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byGuid(JsonObject store, String userGuid) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (OaServer.string(e.getAsJsonObject(), "UserGuid").equals(userGuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The store's object under key, made when missing. */
    private static JsonObject section(JsonObject store, String key) {
        if (!store.has(key)) {
            store.add(key, new JsonObject());
        }
        return store.getAsJsonObject(key);
    }

    /** The store's array under key, made when missing. */
    private static JsonArray list(JsonObject store, String key) {
        if (!store.has(key)) {
            store.add(key, new JsonArray());
        }
        return store.getAsJsonArray(key);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
