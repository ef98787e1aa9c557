/*
 * Copies the user fields of a login response into the FrmDBService config store, from which the
 * user's identity, department, permission flags, token and credentials can later be read. The
 * optional fields go through optString; the others are read directly and must be present.
 */
package com.quaralia.mobileoa.action;

import android.text.TextUtils;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MOALoginAction {
	
	public static void setUserInfo(Object cObject,String loginId,String password){
		// The response must be a JsonObject holding a UserArea object. A field read with
		// get(...).getAsString() that is missing throws, because get returns null, and a JSON null
		// throws from getAsString, so the method stops before the stores that follow.
		JsonObject result = (JsonObject) cObject;
		JsonObject userArea = result.getAsJsonObject("UserArea");
		String userGuid = userArea.get("UserGuid").getAsString();
		String displayName = userArea.get("DisplayName").getAsString();
		String oUGuid = userArea.get("OUGuid").getAsString();
		String oUName = userArea.get("OUName").getAsString();
		String oAVersion = userArea.get("OAVersion").getAsString();
		String photoUrl = userArea.get("PhotoUrl").getAsString();
		String sequenceId = userArea.get("SequenceId").getAsString();
		String isWztzRole = userArea.get("IsWZTZRole").getAsString();
		String fmxnright = userArea.get("FmxnRight").getAsString();
		String fmzsyzRight = userArea.get("FmzsyzRight").getAsString();
		String fmnewproRight = userArea.get("FmnewproRight").getAsString();
		// These three keys are optional: optString yields null for an absent or JSON-null field,
		// and any exception from reading or storing them is swallowed, so the rest of the login
		// data is still saved.
		try {
			FrmDBService.setConfigValue("IsCarousel", optString(userArea, "IsCarousel"));
			FrmDBService.setConfigValue("IsHotNew", optString(userArea, "IsHotNew"));
			FrmDBService.setConfigValue("ReportModuleRight", optString(userArea, "ReportModuleRight"));
		} catch (Exception e) {
		}

		String ffjzright = userArea.get("ffjzright").getAsString();

		String userTicket = null;
		// userToken and showLeader may be absent; showLeader is stored even when null, whereas the
		// token is stored further down only if non-empty.
		if (userArea.has("userToken")) {
			userTicket = userArea.get("userToken").getAsString();
		}

		String showLeaders = null;
		if (userArea.has("showLeader")) {
			showLeaders = userArea.get("showLeader").getAsString();
		}
		FrmDBService.setConfigValue("showLeader", showLeaders);

		String hasBind = userArea.get("HasBind").getAsString();
		FrmDBService.setConfigValue("HasBind", hasBind);
		// The same user guid is written under two keys.
		FrmDBService.setConfigValue("MOA_KEY_UserGuid",userGuid);
		FrmDBService.setConfigValue("MOAConfigKeys_LoginPageUserGuid",userGuid);
		FrmDBService.setConfigValue("MOAConfigKeys_SequenceId", sequenceId);
		FrmDBService.setConfigValue("MOA_KEY_DisplayName", displayName);
		FrmDBService.setConfigValue("MOA_KEY_OUGuid", oUGuid);
		FrmDBService.setConfigValue("MOA_KEY_OUName", oUName);
		FrmDBService.setConfigValue("MOA_KEY_OAVersion", oAVersion);
		FrmDBService.setConfigValue("MOA_KEY_PhotoUrl", photoUrl);
		FrmDBService.setConfigValue("MOAConfigKeys_WIsWZTZRole", isWztzRole);
		// The permission flags, login id, password, token and ffjzright are saved only when
		// non-empty, so an empty value leaves any earlier stored value in place.
		if(!TextUtils.isEmpty(fmxnright)){
			FrmDBService.setConfigValue("MOAConfigKeys_FmxnRight", fmxnright);
		}
		if(!TextUtils.isEmpty(fmzsyzRight)){
			FrmDBService.setConfigValue("MOAConfigKeys_FmzsyzRight", fmzsyzRight);
		}
		if(!TextUtils.isEmpty(fmnewproRight)){
			FrmDBService.setConfigValue("MOAConfigKeys_FmnewproRight", fmnewproRight);
		}
		if(!TextUtils.isEmpty(loginId)){
			FrmDBService.setConfigValue("MOA_KEY_LoginId",loginId);
		}
		if(!TextUtils.isEmpty(password)){
			// Stores both the MDUtil.authPassword result and the password as given, each under its
			// own key.
			FrmDBService.setConfigValue("MOA_KEY_PSW",MDUtil.authPassword(password));
			FrmDBService.setConfigValue("MOA_KEY_PSW_MW", password);
		}

		if(!TextUtils.isEmpty(userTicket)){
			FrmDBService.setConfigValue("MOA_KEY_Token", userTicket);
		}

		if(!TextUtils.isEmpty(ffjzright)){
			FrmDBService.setConfigValue("ffjzright", ffjzright);
		}
		// Set last, so this flag is written only after every store above has run.
		FrmDBService.setConfigValue("MOA_KEY_ISLogin","2");
	}

	private static String optString(JsonObject obj, String key) {
		JsonElement e = obj.get(key);
		// Returns null for a missing key or a JSON null rather than throwing; any other element
		// goes to getAsString, which throws for objects and arrays.
		return (e == null || e.isJsonNull()) ? null : e.getAsString();
	}

}
