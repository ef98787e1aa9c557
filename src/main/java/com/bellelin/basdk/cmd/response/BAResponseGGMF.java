package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.data.BAShield;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * 群消息屏蔽设置的应答：正文为 {群ID: 屏蔽类型} 的 JSON
 */
public class BAResponseGGMF extends BAResponse {

	public BAResponseGGMF(BAResponse response) {
		super(response);
	}

	public ArrayList<BAShield> getShieldList() {
		ArrayList<BAShield> list = new ArrayList<BAShield>();
		if (getContent().length() == 0) {
			return list;
		}
		JsonObject obj = JsonParser.parseString(getContent()).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
			BAShield shield = new BAShield();
			shield.setOtherID(e.getKey());
			shield.setType(e.getValue().getAsInt());
			list.add(shield);
		}
		return list;
	}
}
