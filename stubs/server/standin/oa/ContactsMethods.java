// Stand-in for the OA mobile service's address-book methods beyond the sync (CheckMobileShow), answered from the store.
package standin.oa;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The contacts job's JSON methods; store "contacts".mobileHidden lists the users whose mobile is not shown to others. */
public class ContactsMethods {

    /** The reply of the method, or null when the method is not one of these. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        if ("CheckMobileShow".equals(method)) {
            return checkMobileShow(OaServer.string(paras, "UserGuid"), store);
        }
        return null;
    }

    /** UserArea.PublicShowMobile: "1" when the user's mobile may be shown, "0" when hidden. */
    private static JsonObject checkMobileShow(String userGuid, JsonObject store) {
        boolean known = false;
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (OaServer.string(e.getAsJsonObject(), "UserGuid").equals(userGuid)) {
                known = true;
            }
        }
        if (!known) {
            return OaServer.reply("1", "用户不存在", null, "0");
        }
        boolean hidden = false;
        JsonObject contacts = store.getAsJsonObject("contacts");
        if (contacts != null && contacts.has("mobileHidden")) {
            for (JsonElement e : contacts.getAsJsonArray("mobileHidden")) {
                if (e.getAsString().equals(userGuid)) {
                    hidden = true;
                }
            }
        }
        JsonObject area = new JsonObject();
        area.addProperty("PublicShowMobile", hidden ? "0" : "1");
        return OaServer.reply("1", "", area, "1");
    }
}
