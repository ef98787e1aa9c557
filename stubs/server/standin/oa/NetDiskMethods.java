// Stand-in for the OA mobile service's net-disk (网盘) JSON methods that MOANetDiskAction posts, answered from
// and kept in the store's "netDisk" entries.
package standin.oa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * An entry is a folder or a file (Type) of one user (UserGuid) under ParentFolderGuid ("" at the top),
 * with Guid, Name, and for a file DownLoadUrl and FileLength; a shared entry carries RoleGuidList and
 * OuGuidList.
 */
public class NetDiskMethods {

    /** The reply to method, or null when the method is not a net-disk one. */
    public static JsonObject handle(String method, JsonObject paras, JsonObject store) {
        if (!method.startsWith("NetDisk_")) {
            return null;
        }
        JsonArray entries = store.getAsJsonArray("netDisk");
        String user = OaServer.string(paras, "UserGuid");
        String parent = OaServer.string(paras, "ParentFolderGuid");
        if ("NetDisk_GetFolderView_V6".equals(method)) {
            return list(entries, user, parent, "folder", "FolderList", "FolderInfo");
        }
        if ("NetDisk_GetChildFile_V6".equals(method)) {
            return list(entries, user, parent, "file", "ChildFilesList", "ChildFilesInfo");
        }
        if ("NetDisk_CreateFolder_V6".equals(method)) {
            return create(entries, user, parent, OaServer.string(paras, "FolderName"), "folder", "");
        }
        if ("NetDisk_CreateFile_V6".equals(method)) {
            return create(entries, user, parent, OaServer.string(paras, "FileName"), "file", OaServer.string(paras, "FileLength"));
        }
        JsonObject entry = find(entries, user, OaServer.string(paras, "FileGuid"));
        if (entry == null) {
            return OaServer.reply("1", "文件不存在", null, "0");
        }
        if ("NetDisk_Delete_V6".equals(method)) {
            for (Iterator<JsonElement> it = entries.iterator(); it.hasNext();) {
                JsonObject e = it.next().getAsJsonObject();
                if (e == entry || OaServer.string(e, "ParentFolderGuid").equals(OaServer.string(entry, "Guid"))) {
                    it.remove();
                }
            }
            return OaServer.reply("1", "", null);
        }
        if ("NetDisk_SetShare_V6".equals(method)) {
            entry.addProperty("RoleGuidList", OaServer.string(paras, "RoleGuidList"));
            entry.addProperty("OuGuidList", OaServer.string(paras, "OuGuidList"));
            return OaServer.reply("1", "", null);
        }
        return null;
    }

    private static JsonObject list(JsonArray entries, String user, String parent, String type, String listName, String itemName) {
        JsonArray list = new JsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (OaServer.string(entry, "UserGuid").equals(user) && OaServer.string(entry, "ParentFolderGuid").equals(parent)
                    && OaServer.string(entry, "Type").equals(type)) {
                JsonObject item = new JsonObject();
                item.add(itemName, entry);
                list.add(item);
            }
        }
        JsonObject area = new JsonObject();
        area.add(listName, list);
        return OaServer.reply("1", "", area);
    }

    /** A new entry; an empty name, a parent that is not the user's folder, or a name taken in the folder is refused. */
    private static JsonObject create(JsonArray entries, String user, String parent, String name, String type, String length) {
        if (name.trim().isEmpty()) {
            return OaServer.reply("1", "名称不能为空", null, "0");
        }
        if (!parent.isEmpty() && find(entries, user, parent) == null) {
            return OaServer.reply("1", "上级文件夹不存在", null, "0");
        }
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (OaServer.string(entry, "UserGuid").equals(user) && OaServer.string(entry, "ParentFolderGuid").equals(parent)
                    && OaServer.string(entry, "Name").equals(name)) {
                return OaServer.reply("1", "该名称已存在", null, "0");
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("Guid", "nd-" + (entries.size() + 1) + "-" + System.nanoTime());
        entry.addProperty("Name", name);
        entry.addProperty("Type", type);
        entry.addProperty("UserGuid", user);
        entry.addProperty("ParentFolderGuid", parent);
        if ("file".equals(type)) {
            entry.addProperty("FileLength", length);
            entry.addProperty("DownLoadUrl", "netdisk/" + entry.get("Guid").getAsString() + "/" + name);
        }
        entries.add(entry);
        JsonObject area = new JsonObject();
        area.addProperty("Guid", entry.get("Guid").getAsString());
        return OaServer.reply("1", "", area);
    }

    private static JsonObject find(JsonArray entries, String user, String guid) {
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (OaServer.string(entry, "UserGuid").equals(user) && OaServer.string(entry, "Guid").equals(guid)) {
                return entry;
            }
        }
        return null;
    }
}
