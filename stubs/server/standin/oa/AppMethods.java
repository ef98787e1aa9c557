// Stand-in for the OA mobile service's JSON methods of the 应用 tab and its modules: HeadPhotoShow_V6 stores a
// user's carousel (IsCarousel) or hot-news (IsHotNew) switch in the store's users, which sign-in hands back;
// App_GetCommonAppList_V6 lists the store's "commonApps", whose packages it serves, as it serves the web
// modules' pages of "webPages";
// Mail_GetGxhList_V6 lists a group's notices from the store's "groupNotices"; Mail_UploadYPFile_V6 adds a
// cloud-disk file to a sent mail's attachments.
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The 应用 tab's methods. */
public class AppMethods {

    /** The reply to method, or null when the method is not one of these. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        if ("HeadPhotoShow_V6".equals(method)) {
            return headPhotoShow(paras, store);
        }
        if ("App_GetCommonAppList_V6".equals(method)) {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.getAsJsonArray("commonApps")) {
                JsonObject item = new JsonObject();
                item.add("AppInfo", e);
                list.add(item);
            }
            JsonObject area = new JsonObject();
            area.add("AppList", list);
            return OaServer.reply("1", "", area);
        }
        if ("Mail_GetGxhList_V6".equals(method)) {
            return groupNotices(paras, store);
        }
        if ("Mail_UploadYPFile_V6".equals(method)) {
            return uploadYPFile(paras, store);
        }
        return null;
    }

    /** A cloud-disk file (by its address) joins the attachments of a mail the user has sent. */
    private static JsonObject uploadYPFile(JsonObject paras, JsonObject store) {
        if (OaServer.string(paras, "filePath").isEmpty() || OaServer.string(paras, "fileName").isEmpty()) {
            return OaServer.reply("1", "附件有误", null, "0");
        }
        for (JsonElement e : store.getAsJsonArray("mails")) {
            JsonObject mail = e.getAsJsonObject();
            if (OaServer.string(mail, "MailGuid").equals(OaServer.string(paras, "mailGuid"))
                    && OaServer.string(mail, "FromUserGuid").equals(OaServer.string(paras, "userGuid"))) {
                if (!mail.has("AttachList")) {
                    mail.add("AttachList", new JsonArray());
                }
                JsonObject attach = new JsonObject();
                attach.addProperty("ATTACHFILENAME", OaServer.string(paras, "fileName"));
                attach.addProperty("AttachLength", OaServer.string(paras, "fileSize"));
                attach.addProperty("isBigFile", "0");
                attach.addProperty("isYPFile", "1");
                attach.addProperty("DownLoadUrl", OaServer.string(paras, "filePath"));
                attach.addProperty("AttachGuid", OaServer.string(paras, "mailGuid") + "-yp-" + mail.getAsJsonArray("AttachList").size());
                mail.getAsJsonArray("AttachList").add(attach);
                return OaServer.reply("1", "", null);
            }
        }
        return OaServer.reply("1", "邮件不存在", null, "0");
    }

    /**
     * {content type, body} of what a module fetches besides the methods, or null: a common app's package
     * at the path its url names (its name and version) or a web module's page from its "webPages"
     * (attachments, with the contents of "attachFiles", are FileMethods').
     */
    public static String[] serve(String path, JsonObject store) {
        for (JsonElement e : store.getAsJsonArray("commonApps")) {
            JsonObject app = e.getAsJsonObject();
            if (OaServer.string(app, "url").endsWith(path)) {
                return new String[] {"application/vnd.android.package-archive", "apk " + OaServer.string(app, "name") + " " + OaServer.string(app, "version")};
            }
        }
        for (JsonElement e : store.getAsJsonArray("webPages")) {
            if (OaServer.string(e.getAsJsonObject(), "path").equals(path)) {
                return new String[] {"text/html; charset=utf-8", OaServer.string(e.getAsJsonObject(), "html")};
            }
        }
        return null;
    }

    /**
     * UserArea.MailList [{MailInfo:{…}}]: one page (CurrentPageIndex from 1, PageSize) of the notices of
     * GroupId whose subject holds KeyWord, newest first as stored, haveread "1" for a user who has opened it.
     */
    private static JsonObject groupNotices(JsonObject paras, JsonObject store) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.getAsJsonArray("groupNotices")) {
            JsonObject notice = e.getAsJsonObject();
            if (OaServer.string(notice, "GroupId").equals(OaServer.string(paras, "GroupId"))
                    && OaServer.string(notice, "Subject").contains(OaServer.string(paras, "KeyWord"))) {
                JsonObject shown = notice.deepCopy();
                shown.remove("ReadBy");
                shown.addProperty("haveread", notice.getAsJsonArray("ReadBy").contains(paras.get("UserGuid")) ? "1" : "0");
                found.add(shown);
            }
        }
        JsonObject area = new JsonObject();
        area.add("MailList", WebInfoMethods.page(found, paras, "MailInfo"));
        return OaServer.reply("1", "", area);
    }

    /** Sets the user's ConfigName (IsCarousel or IsHotNew) to Right ("1" on, "0" off). */
    private static JsonObject headPhotoShow(JsonObject paras, JsonObject store) {
        String name = OaServer.string(paras, "ConfigName");
        String right = OaServer.string(paras, "Right");
        if (!("IsCarousel".equals(name) || "IsHotNew".equals(name)) || !("0".equals(right) || "1".equals(right))) {
            return OaServer.reply("1", "设置项有误", null, "0");
        }
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (OaServer.string(user, "UserGuid").equals(OaServer.string(paras, "UserGuid"))) {
                user.addProperty(name, right);
                return OaServer.reply("1", "", null);
            }
        }
        return OaServer.reply("1", "用户不存在", null, "0");
    }
}
