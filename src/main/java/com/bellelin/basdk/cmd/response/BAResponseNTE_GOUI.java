package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织全部用户的数据通知。props：syncID；正文为用户行的 JSON 数组，键为用户表的列名。
 */
public class BAResponseNTE_GOUI extends BAResponse {

	public BAResponseNTE_GOUI(BAResponse response) {
		super(response);
	}

	public String getSyncId() {
		return getProp("syncID");
	}

	public List<BAUser> getUserList() {
		List<BAUser> users = new ArrayList<BAUser>();
		if (getContent().length() == 0) {
			return users;
		}
		for (JsonElement e : JsonParser.parseString(getContent()).getAsJsonArray()) {
			JsonObject row = e.getAsJsonObject();
			BAUser user = new BAUser();
			user.setID(text(row, "_id"));
			user.setName(text(row, "NAME"));
			user.setSex(text(row, "SEX"));
			user.setPic(text(row, "PIC"));
			user.setJob(text(row, "JOB"));
			user.setDepartment(text(row, "DEP"));
			user.setNote(text(row, "NOTE"));
			user.setEmail(text(row, "EMAIL"));
			user.setLogin(text(row, "LOGIN"));
			user.setStatus(text(row, "STATUS"));
			user.setNameSP(text(row, "NAMESP"));
			user.setNameAllSP(text(row, "NAMEALLSP"));
			user.setMobile(text(row, "MOBILE"));
			user.setOPhone(text(row, "OPHONE"));
			user.setJobNum(text(row, "JOBNUMBER"));
			user.setRoomNum(text(row, "ROOMNUMBER"));
			user.setShortNum(text(row, "SHORTNUMBER"));
			user.setUserStatus(text(row, "USERSTATUS"));
			user.setLastOffDate(text(row, "LASTOFFDATE"));
			user.setBirthday(BACmdData.toInt(text(row, "BIRTHDAY")));
			user.setLevel(BACmdData.toInt(text(row, "LEVEL")));
			users.add(user);
		}
		return users;
	}

	private static String text(JsonObject row, String key) {
		JsonElement e = row.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
