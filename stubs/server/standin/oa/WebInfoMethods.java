// Stand-in for the OA mobile service's information (信息) JSON methods: the category tree, a category's
// infos and an info's detail, answered from the store's "webInfoCategories" and "webInfos", and the head news'
// pictures.
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A category has CategoryGuid, CategoryName and ParentCategoryGuid ("" at the top); an info has
 * InfoGuid, CategoryGuid, txtTitle, PostUserName, PostDate, Content and HeadNewsUrl (its picture when it
 * is head news, else "").
 */
public class WebInfoMethods {

    /** The reply to method, or null when the method is not an information one. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        if ("WebInfo_GetCategoryTree_V6".equals(method)) {
            return categoryTree(store.getAsJsonArray("webInfoCategories"));
        }
        if ("WebInfo_GetView_V6".equals(method)) {
            return view(store.getAsJsonArray("webInfos"), paras);
        }
        if ("WebInfo_GetDetail_V6".equals(method)) {
            return detail(store.getAsJsonArray("webInfos"), OaServer.string(paras, "InfoGuid"));
        }
        return null;
    }

    /**
     * The picture at path when an info's HeadNewsUrl names it: the plain placeholder of that name kept under
     * headnews/ beside the store; else null.
     */
    static byte[] headNews(JsonObject store, String path) throws IOException {
        for (JsonElement e : store.getAsJsonArray("webInfos")) {
            String url = OaServer.string(e.getAsJsonObject(), "HeadNewsUrl");
            if (!url.isEmpty() && URI.create(url).getPath().equals(path)) {
                InputStream in = WebInfoMethods.class.getResourceAsStream("headnews/" + path.substring(path.lastIndexOf('/') + 1));
                if (in != null) {
                    try {
                        return in.readAllBytes();
                    } finally {
                        in.close();
                    }
                }
            }
        }
        return null;
    }

    /** UserArea.CategoryList [{CategoryInfo:{…}}]: the whole tree, which the app keeps and reads a level of. */
    private static JsonObject categoryTree(JsonArray categories) {
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject item = new JsonObject();
            item.add("CategoryInfo", e);
            list.add(item);
        }
        JsonObject area = new JsonObject();
        area.add("CategoryList", list);
        return OaServer.reply("1", "", area);
    }

    /**
     * UserArea.InfoList [{Info:{…}}]: one page (CurrentPageIndex from 1, PageSize) of the infos of
     * CategoryGuid (all when empty) whose title holds KeyWord, without their content.
     */
    private static JsonObject view(JsonArray infos, JsonObject paras) {
        String category = OaServer.string(paras, "CategoryGuid");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : infos) {
            JsonObject info = e.getAsJsonObject();
            if ((category.isEmpty() || category.equals(OaServer.string(info, "CategoryGuid")))
                    && OaServer.string(info, "txtTitle").contains(OaServer.string(paras, "KeyWord"))) {
                JsonObject shown = info.deepCopy();
                shown.remove("Content");
                found.add(shown);
            }
        }
        JsonObject area = new JsonObject();
        area.add("InfoList", page(found, paras, "Info"));
        return OaServer.reply("1", "", area);
    }

    /** The page of items that CurrentPageIndex (from 1) and PageSize (10 when not given) ask for, each as {itemName: item}. */
    static JsonArray page(List<JsonObject> items, JsonObject paras, String itemName) {
        int size = Integer.parseInt(OaServer.string(paras, "PageSize").isEmpty() ? "10" : OaServer.string(paras, "PageSize"));
        int index = Integer.parseInt(OaServer.string(paras, "CurrentPageIndex").isEmpty() ? "1" : OaServer.string(paras, "CurrentPageIndex"));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < items.size() && i < index * size; i++) {
            JsonObject item = new JsonObject();
            item.add(itemName, items.get(i));
            list.add(item);
        }
        return list;
    }

    /** UserArea: the info with its content. */
    private static JsonObject detail(JsonArray infos, String infoGuid) {
        for (JsonElement e : infos) {
            if (OaServer.string(e.getAsJsonObject(), "InfoGuid").equals(infoGuid)) {
                return OaServer.reply("1", "", e.getAsJsonObject().deepCopy());
            }
        }
        return OaServer.reply("1", "该信息不存在", null, "0");
    }
}
