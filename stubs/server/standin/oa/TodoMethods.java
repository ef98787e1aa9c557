// Stand-in for the OA mobile service's to-do (待办/已办) JSON methods, answered from the store's "todos", and the
// opinion templates of its "opinions" (common: everyone's, user: each user's own).
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each stored to-do belongs to one user (UserGuid), is pending or handled (Handled "0"/"1"), has a
 * HandleType (fw/sw/sp) and carries its detail under Workflowinfo; the store's "activities" give a step's
 * operations (ActivityGuid → {OperationList}) for the items handed on to it.
 */
public class TodoMethods {

    /** The reply to method, or null when the method is not a to-do one. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        JsonArray todos = store.getAsJsonArray("todos");
        if ("Handle_GetWaitHandleList_V6".equals(method)) {
            return list(todos, paras, "0");
        }
        if ("Handle_GetHandledList_V6".equals(method)) {
            return list(todos, paras, "1");
        }
        if ("Handle_GetWaitHandleDetail_V6".equals(method)) {
            return detail(todos, paras, "0");
        }
        if ("Handle_GetDoneHandleDetail_V6".equals(method)) {
            return detail(todos, paras, "1");
        }
        if ("Handle_DealWaitHandle_V6".equals(method)) {
            return deal(store, todos, paras);
        }
        if ("Handle_GetCommonOpinion_V6".equals(method) || "Handle_GetUserOpinion_V6".equals(method)) {
            // the opinion templates everyone shares, or the user's own
            JsonObject opinions = store.getAsJsonObject("opinions");
            JsonElement texts = "Handle_GetCommonOpinion_V6".equals(method) ? opinions.get("common")
                    : opinions.getAsJsonObject("user").get(OaServer.string(paras, "UserGuid"));
            JsonArray list = new JsonArray();
            for (JsonElement text : texts == null ? new JsonArray() : texts.getAsJsonArray()) {
                JsonObject info = new JsonObject();
                info.add("OpinionText", text);
                JsonObject item = new JsonObject();
                item.add("OpinionInfo", info);
                list.add(item);
            }
            JsonObject area = new JsonObject();
            area.add("OpinionList", list);
            return OaServer.reply("1", "", area);
        }
        return null;
    }

    /**
     * Handles the user's pending item with one of its operations: the opinion joins the item's steps
     * (FlowInfoLst), the item moves to the handled ones, and each person the targets name (HandlePerson,
     * UserGuids each ended by ";") gets it pending at that target step, with the operations the store's
     * "activities" give the step.
     */
    private static JsonObject deal(JsonObject store, JsonArray todos, JsonObject paras) {
        JsonObject t = find(todos, paras, "0");
        if (t == null) {
            return OaServer.reply("1", "该事项不存在或已处理", null, "0");
        }
        JsonObject info = t.getAsJsonObject("Workflowinfo");
        for (JsonElement op : info.getAsJsonArray("OperationList")) {
            JsonObject operation = op.getAsJsonObject().getAsJsonObject("OperationInfo");
            if (OaServer.string(operation, "OperationGuid").equals(OaServer.string(paras, "OperationGuid"))) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String handler = OaServer.string(AccountMethods.byGuid(store, OaServer.string(paras, "UserGuid")), "DisplayName");
                JsonObject flow = new JsonObject();
                flow.addProperty("HandleDateTime", now);
                flow.addProperty("Opinion", OaServer.string(paras, "Opinion"));
                flow.addProperty("HandleUserName", handler);
                flow.addProperty("ActivityName", OaServer.string(info.getAsJsonObject("ActivityInfo"), "ActivityName"));
                JsonObject step = new JsonObject();
                step.add("FlowInfo", flow);
                info.getAsJsonArray("FlowInfoLst").add(step);
                t.addProperty("Handled", "1");
                JsonArray sent = paras.has("TargetActivityList") ? paras.getAsJsonArray("TargetActivityList") : new JsonArray();
                for (JsonElement s : sent) {
                    JsonObject target = target(operation, OaServer.string(s.getAsJsonObject().getAsJsonObject("TargetActivityInfo"), "ActivityGuid"));
                    for (String person : OaServer.string(s.getAsJsonObject().getAsJsonObject("TargetActivityInfo"), "HandlePerson").split(";")) {
                        if (target != null && AccountMethods.byGuid(store, person) != null) {
                            todos.add(next(store, t, target, person, handler, now));
                        }
                    }
                }
                return OaServer.reply("1", "", null);
            }
        }
        return OaServer.reply("1", "该操作不存在", null, "0");
    }

    /** The operation's target step of activityGuid, or null. */
    private static JsonObject target(JsonObject operation, String activityGuid) {
        for (JsonElement e : operation.getAsJsonArray("TargetActivityList")) {
            JsonObject target = e.getAsJsonObject().getAsJsonObject("TargetActivityInfo");
            if (OaServer.string(target, "ActivityGuid").equals(activityGuid)) {
                return target;
            }
        }
        return null;
    }

    /** The handled item t as person's pending item at the target step, sent by handler. */
    private static JsonObject next(JsonObject store, JsonObject t, JsonObject target, String person, String handler, String now) {
        JsonObject item = t.deepCopy();
        item.addProperty("UserGuid", person);
        item.addProperty("Handled", "0");
        item.addProperty("FromDispName", handler);
        item.addProperty("GenerateDate", now);
        JsonObject info = item.getAsJsonObject("Workflowinfo");
        info.getAsJsonObject("WaitHandleInfo").addProperty("WorkItemGuid", "wi-" + OaServer.string(t, "MessageItemGuid") + "-" + person);
        JsonObject activity = info.getAsJsonObject("ActivityInfo");
        activity.addProperty("ActivityGuid", OaServer.string(target, "ActivityGuid"));
        activity.addProperty("ActivityName", OaServer.string(target, "ActivityName"));
        activity.addProperty("ActivityDispName", OaServer.string(target, "ActivityName"));
        JsonObject defined = store.has("activities") ? store.getAsJsonObject("activities").getAsJsonObject(OaServer.string(target, "ActivityGuid")) : null;
        info.add("OperationList", defined == null ? new JsonArray() : defined.getAsJsonArray("OperationList").deepCopy());
        return item;
    }

    /** The user's pending ("0") or handled ("1") item of the MessageItemGuid asked for, or null. */
    private static JsonObject find(JsonArray todos, JsonObject paras, String handled) {
        for (JsonElement e : todos) {
            JsonObject t = e.getAsJsonObject();
            if (OaServer.string(t, "MessageItemGuid").equals(OaServer.string(paras, "MessageItemGuid"))
                    && OaServer.string(t, "UserGuid").equals(OaServer.string(paras, "UserGuid")) && OaServer.string(t, "Handled").equals(handled)) {
                return t;
            }
        }
        return null;
    }

    /** One page (1-based) of the user's pending or handled items, of the type (any case; empty = all) and holding the key word. */
    private static JsonObject list(JsonArray todos, JsonObject paras, String handled) {
        String type = OaServer.string(paras, "HandleType");
        String keyWord = OaServer.string(paras, "KeyWord");
        int size = OaServer.string(paras, "PageSize").matches("[1-9][0-9]*") ? Integer.parseInt(OaServer.string(paras, "PageSize")) : todos.size();
        int index = OaServer.string(paras, "CurrentPageIndex").matches("[1-9][0-9]*") ? Integer.parseInt(OaServer.string(paras, "CurrentPageIndex")) : 1;
        JsonArray list = new JsonArray();
        int found = 0;
        for (JsonElement e : todos) {
            JsonObject t = e.getAsJsonObject();
            if (!OaServer.string(t, "UserGuid").equals(OaServer.string(paras, "UserGuid")) || !OaServer.string(t, "Handled").equals(handled)
                    || !(type.isEmpty() || OaServer.string(t, "HandleType").equalsIgnoreCase(type))
                    || !OaServer.string(t, "Title").contains(keyWord)) {
                continue;
            }
            if (found >= (index - 1) * size && found < index * size) {
                JsonObject h = new JsonObject();
                for (String key : new String[] {"MessageItemGuid", "CanHanle", "Title", "FromDispName", "GenerateDate"}) {
                    h.addProperty(key, OaServer.string(t, key));
                }
                JsonObject item = new JsonObject();
                item.add("Handle", h);
                list.add(item);
            }
            found++;
        }
        JsonObject area = new JsonObject();
        area.add("HandleList", list);
        return OaServer.reply("1", "", area);
    }

    /** The user's item's Workflowinfo; a handled item's without the pending item's WaitHandleInfo and operations. */
    private static JsonObject detail(JsonArray todos, JsonObject paras, String handled) {
        JsonObject t = find(todos, paras, handled);
        if (t == null) {
            return OaServer.reply("1", "该事项不存在或已处理", null, "0");
        }
        JsonObject info = t.getAsJsonObject("Workflowinfo").deepCopy();
        if ("1".equals(handled)) {
            info.remove("WaitHandleInfo");
            info.remove("OperationList");
        }
        JsonObject area = new JsonObject();
        area.add("Workflowinfo", info);
        return OaServer.reply("1", "", area);
    }
}
