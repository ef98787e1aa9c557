package com.bellelin.basdk.cmd.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户资料的应答：props 中 userID 为用户，正文为 {标签: 值} 的 JSON
 */
public class BAResponseGUI extends BAResponse {

	public BAResponseGUI(BAResponse response) {
		super(response);
	}

	public String getUserID() {
		return getProp("userID");
	}

	public Map<String, String> getInfosMap() {
		Map<String, String> infos = new LinkedHashMap<String, String>();
		if (getContent().length() == 0) {
			return infos;
		}
		JsonObject obj = JsonParser.parseString(getContent()).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
			infos.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
		}
		return infos;
	}
}
