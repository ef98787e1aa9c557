package com.bellelin.basdk.cmd.response;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.bellelin.basdk.databases.BAProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * 组织架构同步的数据通知。props：syncID、flag（"1" 表示用户需全部重新同步）；
 * 正文 JSON：orgs、users、relations 为以表列名为键的行，delOrgs、delUsers 为已删除的 ID。
 */
public class BAResponseNTE_GAO extends BAResponse {
	private JsonObject data;

	public BAResponseNTE_GAO(BAResponse response) {
		super(response);
		data = getContent().length() == 0 ? new JsonObject() : JsonParser.parseString(getContent()).getAsJsonObject();
	}

	public String getSyncID() {
		return getProp("syncID");
	}

	public String getFlag() {
		return getProp("flag");
	}

	/**
	 * @return 删除已不存在的组织、用户及其关系的操作
	 */
	public ArrayList<ContentProviderOperation> getOps() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String id : ids("delOrgs")) {
			ops.add(ContentProviderOperation.newDelete(BAProvider.Organize.CONTENT_URI).withSelection("_id=?", new String[] { id }).build());
			ops.add(ContentProviderOperation.newDelete(BAProvider.Relation.CONTENT_URI).withSelection("PARENTID=?", new String[] { id }).build());
		}
		for (String id : ids("delUsers")) {
			ops.add(ContentProviderOperation.newDelete(BAProvider.User.CONTENT_URI).withSelection("_id=?", new String[] { id }).build());
			ops.add(ContentProviderOperation.newDelete(BAProvider.Relation.CONTENT_URI).withSelection("USERID=?", new String[] { id }).build());
		}
		return ops;
	}

	public ArrayList<ContentValues> getOrgList() {
		return rows("orgs");
	}

	public ArrayList<ContentValues> getUserList() {
		return rows("users");
	}

	public ArrayList<ContentValues> getRelationList() {
		return rows("relations");
	}

	private ArrayList<String> ids(String key) {
		ArrayList<String> list = new ArrayList<String>();
		if (data.has(key)) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				list.add(e.getAsString());
			}
		}
		return list;
	}

	private ArrayList<ContentValues> rows(String key) {
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		if (!data.has(key)) {
			return list;
		}
		JsonArray array = data.getAsJsonArray(key);
		for (JsonElement e : array) {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, JsonElement> col : e.getAsJsonObject().entrySet()) {
				JsonElement v = col.getValue();
				if (v.isJsonNull()) {
					values.putNull(col.getKey());
				} else if (v.getAsJsonPrimitive().isNumber()) {
					values.put(col.getKey(), v.getAsLong());
				} else {
					values.put(col.getKey(), v.getAsString());
				}
			}
			list.add(values);
		}
		return list;
	}
}
