// Stand-in for the OA mobile service's mail methods (list, unread, task mail, detail, feedback, sign, delete, send, favourites,
// convert to task, add receiver, sign list, take back), kept in the store's "mails".
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each mail in the store: MailGuid, Subject, MailContent, FromUserGuid, SendTime, To / ChaoSong / Secret
 * (receiver guids), ReadBy, DeletedBy, CollectedBy (user guids), NeedTaskMonitor, IsNWTZGG, WebUrl,
 * AttachList [{ATTACHFILENAME, …}], FeedBackList [{UserGuid, Content, BackTime}], CollectedAt and ReadAt {user guid: date}.
 * Display names are taken from the store's users.
 */
public class MailMethods {

    static final String BOX_RECEIVE = "100000";
    static final String BOX_SEND = "100001";

    /** Answers a mail method, or returns null when the method is not one of these. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        String user = OaServer.string(paras, "UserGuid");
        if ("Mail_GetList_V6".equals(method)) {
            String box = OaServer.string(paras, "boxType");
            String notice = "1".equals(OaServer.string(paras, "IsNWTZGG")) ? "1" : "0";
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject mail : mails(store)) {
                boolean inBox = BOX_SEND.equals(box) ? isSender(mail, user) : isReceiver(mail, user);
                if (inBox && notice.equals(flag(mail, "IsNWTZGG")) && matches(mail, paras)) {
                    found.add(mail);
                }
            }
            return page(found, paras, user, store);
        }
        if ("Mail_GetUnreadList_V6".equals(method)) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject mail : mails(store)) {
                if (isReceiver(mail, user) && !has(mail, "ReadBy", user) && matches(mail, paras)) {
                    found.add(mail);
                }
            }
            return page(found, paras, user, store);
        }
        if ("Mail_TaskGetList_V6".equals(method)) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject mail : mails(store)) {
                if ((isSender(mail, user) || isReceiver(mail, user)) && "1".equals(flag(mail, "NeedTaskMonitor"))
                        && matches(mail, paras)) {
                    found.add(mail);
                }
            }
            return page(found, paras, user, store);
        }
        if ("Mail_GetDetail_V6".equals(method)) {
            JsonObject mail = visibleMail(store, OaServer.string(paras, "MailGuid"), user);
            if (mail == null) {
                return reply("邮件不存在", null);
            }
            // opening a received mail reads it
            if (isReceiver(mail, user)) {
                read(mail, user);
            }
            JsonObject info = summary(mail, user, store);
            info.addProperty("FromUserGuid", OaServer.string(mail, "FromUserGuid"));
            info.addProperty("NeedTaskMonitor", flag(mail, "NeedTaskMonitor"));
            JsonArray attach = new JsonArray();
            for (JsonElement e : array(mail, "AttachList")) {
                attach.add(wrap("AttachInfo", e));
            }
            info.add("AttachList", attach);
            JsonObject area = new JsonObject();
            area.add("MailInfo", info);
            return reply("", area);
        }
        if ("Mail_GetFeedBackList_V6".equals(method)) {
            JsonObject mail = visibleMail(store, OaServer.string(paras, "MailGuid"), user);
            if (mail == null) {
                return reply("邮件不存在", null);
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : array(mail, "FeedBackList")) {
                JsonObject back = e.getAsJsonObject().deepCopy();
                back.addProperty("DISPNAME", displayName(store, OaServer.string(back, "UserGuid")));
                list.add(wrap("FeedBackInfo", back));
            }
            JsonObject area = new JsonObject();
            area.add("FeedBackList", list);
            return reply("", area);
        }
        if ("Mail_Sign_V6".equals(method) || "Mail_Delete_V6_WC".equals(method)) {
            String mark = "Mail_Sign_V6".equals(method) ? "ReadBy" : "DeletedBy";
            List<JsonObject> marked = new ArrayList<JsonObject>();
            for (String guid : OaServer.string(paras, "MailGuidList").split(";")) {
                JsonObject mail = visibleMail(store, guid.trim(), user);
                if (mail == null) {
                    return reply("邮件不存在", null);
                }
                marked.add(mail);
            }
            for (JsonObject mail : marked) {
                if ("ReadBy".equals(mark)) {
                    read(mail, user);
                } else {
                    add(mail, mark, user);
                }
            }
            return reply("", null);
        }
        if ("Mail_Send_V6".equals(method)) {
            JsonObject mail = new JsonObject();
            mail.addProperty("MailGuid", OaServer.string(paras, "OutboxGuid"));
            mail.addProperty("Subject", OaServer.string(paras, "Subject"));
            mail.addProperty("MailContent", OaServer.string(paras, "MailContent"));
            mail.addProperty("FromUserGuid", user);
            mail.addProperty("SendTime", now());
            mail.add("AttachList", FileMethods.uploaded(store, OaServer.string(paras, "OutboxGuid")));
            for (String[] list : new String[][] {{"To", "ToUserGuidList"}, {"ChaoSong", "ChaoSongUserGuidList"}}) {
                mail.add(list[0], new JsonArray());
                for (String guid : OaServer.string(paras, list[1]).split(";")) {
                    if (!guid.trim().isEmpty()) {
                        add(mail, list[0], guid.trim());
                    }
                }
            }
            if (mail.getAsJsonArray("To").size() == 0) {
                return reply("请选择收件人", null);
            }
            store.getAsJsonArray("mails").add(mail);
            return reply("", null);
        }
        if ("Mail_AddFeedBack_V6".equals(method) || "Mail_ConvertTask_V6".equals(method) || "Mail_AddReceiver_V6".equals(method)) {
            JsonObject mail = visibleMail(store, OaServer.string(paras, "MailGuid"), user);
            if (mail == null) {
                return reply("邮件不存在", null);
            }
            if ("Mail_AddFeedBack_V6".equals(method)) {
                JsonObject back = new JsonObject();
                back.addProperty("UserGuid", user);
                back.addProperty("Content", OaServer.string(paras, "FeedBackContent"));
                back.addProperty("BackTime", now());
                back.addProperty("NoticeOtherUser", OaServer.string(paras, "NoticeOtherUser"));
                if (!mail.has("FeedBackList")) {
                    mail.add("FeedBackList", new JsonArray());
                }
                mail.getAsJsonArray("FeedBackList").add(back);
            } else if ("Mail_ConvertTask_V6".equals(method)) {
                // sent with the state the user saw: a task mail ("1") ends ("2"), any other becomes one
                mail.addProperty("NeedTaskMonitor", "1".equals(OaServer.string(paras, "NeedTaskMonitor")) ? "2" : "1");
            } else {
                for (String guid : OaServer.string(paras, "UserGuidList").split(";")) {
                    if (!guid.trim().isEmpty() && !receivers(mail).contains(guid.trim())) {
                        add(mail, "To", guid.trim());
                    }
                }
            }
            return reply("", null);
        }
        if ("Mail_GetSignList_V6".equals(method) || "Mail_TakeBack_V6".equals(method)) {
            JsonObject mail = visibleMail(store, OaServer.string(paras, "MailGuid"), user);
            if (mail == null || !isSender(mail, user)) {
                return reply("只有发件人可以查看签收或收回邮件", null);
            }
            if ("Mail_TakeBack_V6".equals(method)) {
                // the receivers taken back no longer have the mail
                for (String guid : OaServer.string(paras, "ReceiveUserGuidList").split(";")) {
                    for (String key : new String[] {"To", "ChaoSong", "Secret"}) {
                        array(mail, key).remove(new JsonPrimitive(guid.trim()));
                    }
                }
                return reply("", null);
            }
            JsonArray list = new JsonArray();
            for (String receiver : receivers(mail)) {
                JsonObject sign = new JsonObject();
                sign.addProperty("UserGuid", receiver);
                sign.addProperty("DisplayName", displayName(store, receiver));
                sign.addProperty("IsSign", has(mail, "ReadBy", receiver) ? "1" : "0");
                sign.addProperty("SignTime", mail.has("ReadAt") ? OaServer.string(mail.getAsJsonObject("ReadAt"), receiver) : "");
                list.add(wrap("SignInfo", sign));
            }
            JsonObject area = new JsonObject();
            area.add("SignList", list);
            return reply("", area);
        }
        if ("Collect_Add_V6".equals(method) || "Collect_Delete_V6".equals(method)) {
            JsonObject mail = visibleMail(store, OaServer.string(paras, "RelationGuid"), user);
            if (mail == null) {
                return reply("邮件不存在", null);
            }
            if (!mail.has("CollectedAt")) {
                mail.add("CollectedAt", new JsonObject());
            }
            if ("Collect_Add_V6".equals(method)) {
                add(mail, "CollectedBy", user);
                mail.getAsJsonObject("CollectedAt").addProperty(user, now());
            } else {
                array(mail, "CollectedBy").remove(new JsonPrimitive(user));
                mail.getAsJsonObject("CollectedAt").remove(user);
            }
            return reply("", null);
        }
        if ("Collect_GetList_V6".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonObject mail : mails(store)) {
                if (has(mail, "CollectedBy", user) && visibleMail(store, OaServer.string(mail, "MailGuid"), user) != null) {
                    JsonObject fav = new JsonObject();
                    fav.addProperty("FavGuid", OaServer.string(mail, "MailGuid"));
                    fav.addProperty("FavName", OaServer.string(mail, "Subject"));
                    fav.addProperty("FavType", "1");
                    fav.addProperty("RelationGuid", OaServer.string(mail, "MailGuid"));
                    fav.addProperty("AddDate", mail.has("CollectedAt") ? OaServer.string(mail.getAsJsonObject("CollectedAt"), user) : "");
                    list.add(wrap("FavInfo", fav));
                }
            }
            JsonObject area = new JsonObject();
            area.add("FavList", list);
            return reply("", area);
        }
        if ("Collect_Check_V6".equals(method)) {
            JsonObject mail = visibleMail(store, OaServer.string(paras, "RelationGuid"), user);
            if (mail == null) {
                return null;
            }
            JsonObject area = new JsonObject();
            area.addProperty("HasCollect", has(mail, "CollectedBy", user) ? "1" : "0");
            return reply("", area);
        }
        return null;
    }

    /** The page asked for (1-based CurrentPageIndex, PageSize), newest first, as MailList[{MailInfo:{…}}]. */
    private static JsonObject page(List<JsonObject> found, JsonObject paras, String user, JsonObject store) {
        found.sort((a, b) -> OaServer.string(b, "SendTime").compareTo(OaServer.string(a, "SendTime")));
        int size = number(paras, "PageSize", found.size());
        int index = number(paras, "CurrentPageIndex", 1);
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < found.size() && i < index * size; i++) {
            list.add(wrap("MailInfo", summary(found.get(i), user, store)));
        }
        JsonObject area = new JsonObject();
        area.add("MailList", list);
        return reply("", area);
    }

    /** The fields the list and the detail share; the secret receivers are shown to the sender only. */
    private static JsonObject summary(JsonObject mail, String user, JsonObject store) {
        JsonObject info = new JsonObject();
        info.addProperty("MAILGUID", OaServer.string(mail, "MailGuid"));
        info.addProperty("Subject", OaServer.string(mail, "Subject"));
        info.addProperty("MailContent", OaServer.string(mail, "MailContent"));
        info.addProperty("haveread", has(mail, "ReadBy", user) || !isReceiver(mail, user) ? "1" : "0");
        info.addProperty("HasAttach", array(mail, "AttachList").size() > 0 ? "1" : "0");
        info.addProperty("SENDTIME", OaServer.string(mail, "SendTime"));
        boolean allSigned = true;
        for (String receiver : receivers(mail)) {
            allSigned &= has(mail, "ReadBy", receiver);
        }
        info.addProperty("IsAllSign", allSigned ? "1" : "0");
        info.addProperty("FROMDISPNAME", displayName(store, OaServer.string(mail, "FromUserGuid")));
        info.addProperty("WebUrl", OaServer.string(mail, "WebUrl"));
        info.addProperty("ToUserDispNameList", displayNames(store, array(mail, "To")));
        info.addProperty("ChaoSongUserDispNameList", displayNames(store, array(mail, "ChaoSong")));
        info.addProperty("SecretUserDispNameList",
                isSender(mail, user) ? displayNames(store, array(mail, "Secret")) : "");
        return info;
    }

    private static List<JsonObject> mails(JsonObject store) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.getAsJsonArray("mails")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The mail with this guid, when the user sent or received it and has not deleted it. */
    private static JsonObject visibleMail(JsonObject store, String mailGuid, String user) {
        for (JsonObject mail : mails(store)) {
            if (OaServer.string(mail, "MailGuid").equals(mailGuid) && (isSender(mail, user) || isReceiver(mail, user))) {
                return mail;
            }
        }
        return null;
    }

    private static boolean isSender(JsonObject mail, String user) {
        return OaServer.string(mail, "FromUserGuid").equals(user) && !has(mail, "DeletedBy", user);
    }

    private static boolean isReceiver(JsonObject mail, String user) {
        return receivers(mail).contains(user) && !has(mail, "DeletedBy", user);
    }

    private static List<String> receivers(JsonObject mail) {
        List<String> list = new ArrayList<String>();
        for (String key : new String[] {"To", "ChaoSong", "Secret"}) {
            for (JsonElement e : array(mail, key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** The keyword, when given, must occur in the subject. */
    private static boolean matches(JsonObject mail, JsonObject paras) {
        return OaServer.string(mail, "Subject").contains(OaServer.string(paras, "KeyWord").trim());
    }

    private static String displayName(JsonObject store, String userGuid) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (OaServer.string(e.getAsJsonObject(), "UserGuid").equals(userGuid)) {
                return OaServer.string(e.getAsJsonObject(), "DisplayName");
            }
        }
        return "";
    }

    private static String displayNames(JsonObject store, JsonArray guids) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : guids) {
            sb.append(sb.length() > 0 ? ";" : "").append(displayName(store, e.getAsString()));
        }
        return sb.toString();
    }

    private static boolean has(JsonObject mail, String key, String user) {
        for (JsonElement e : array(mail, key)) {
            if (e.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static void add(JsonObject mail, String key, String user) {
        if (!has(mail, key, user)) {
            if (!mail.has(key)) {
                mail.add(key, new JsonArray());
            }
            mail.getAsJsonArray(key).add(user);
        }
    }

    /** The user has read (signed) the mail, at ReadAt's time for the user. */
    private static void read(JsonObject mail, String user) {
        if (!has(mail, "ReadBy", user)) {
            add(mail, "ReadBy", user);
            if (!mail.has("ReadAt")) {
                mail.add("ReadAt", new JsonObject());
            }
            mail.getAsJsonObject("ReadAt").addProperty(user, now());
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String flag(JsonObject o, String key) {
        String s = OaServer.string(o, key);
        return s.isEmpty() ? "0" : s;
    }

    private static int number(JsonObject o, String key, int otherwise) {
        String s = OaServer.string(o, key);
        return s.matches("[1-9][0-9]*") ? Integer.parseInt(s) : otherwise;
    }

    private static JsonObject wrap(String key, JsonElement item) {
        JsonObject o = new JsonObject();
        o.add(key, item);
        return o;
    }

    /** A refused call has BusinessInfo.Code 0 and the refusal as its description. */
    private static JsonObject reply(String refusal, JsonObject userArea) {
        return OaServer.reply("1", refusal, userArea, refusal.isEmpty() ? "1" : "0");
    }
}
