// Stand-in for the OA mobile service's schedule (日程) JSON methods, kept in the store's "schedules".
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Each stored schedule belongs to one user (UserGuid) and holds the fields of Schedule_AddOrUpdate_V6;
 * times are "yyyy-MM-dd HH:mm".
 */
public class ScheduleMethods {

    static final String[] FIELDS = {"ScheduleGuid", "Subject", "Location", "FromDateTime", "ToDateTime",
            "ActivityDescription", "IFNotice", "SendTime", "TXMobile", "Importance"};

    /** The reply to method, or null when the method is not a schedule one. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        if (!store.has("schedules")) {
            store.add("schedules", new JsonArray());
        }
        JsonArray schedules = store.getAsJsonArray("schedules");
        String user = OaServer.string(paras, "UserGuid");
        if ("Schedule_AddOrUpdate_V6".equals(method)) {
            String guid = OaServer.string(paras, "ScheduleGuid");
            JsonObject schedule = null;
            for (JsonElement e : schedules) {
                JsonObject s = e.getAsJsonObject();
                if (!guid.isEmpty() && OaServer.string(s, "ScheduleGuid").equals(guid) && OaServer.string(s, "UserGuid").equals(user)) {
                    schedule = s;
                }
            }
            if (schedule == null) {
                schedule = new JsonObject();
                schedule.addProperty("UserGuid", user);
                schedules.add(schedule);
                guid = guid.isEmpty() ? "s-" + schedules.size() : guid;
            }
            for (String field : FIELDS) {
                schedule.addProperty(field, OaServer.string(paras, field));
            }
            schedule.addProperty("ScheduleGuid", guid);
            return OaServer.reply("1", "", null);
        }
        if ("Schedule_GetList_V6".equals(method)) {
            // the user's schedules that run on the day asked for
            String date = OaServer.string(paras, "Date");
            JsonArray list = new JsonArray();
            for (JsonElement e : schedules) {
                JsonObject s = e.getAsJsonObject();
                if (OaServer.string(s, "UserGuid").equals(user) && OaServer.string(s, "FromDateTime").compareTo(date + " 99") < 0
                        && OaServer.string(s, "ToDateTime").compareTo(date) >= 0) {
                    JsonObject info = s.deepCopy();
                    info.remove("UserGuid");
                    JsonObject item = new JsonObject();
                    item.add("ScheduleInfo", info);
                    list.add(item);
                }
            }
            JsonObject area = new JsonObject();
            area.add("ScheduleList", list);
            return OaServer.reply("1", "", area);
        }
        return null;
    }
}
