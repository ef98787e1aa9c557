/*
 * Static helpers that pack parameters into JSON strings for display options, SDK initialization,
 * module and conference command lines, joining, and video configuration. Each helper builds a
 * fresh JSONObject and returns its toString(). If a put throws JSONException, the helper prints
 * the stack trace and returns an empty string instead of propagating the exception.
 */
package com.dorraria.joinconf;

import org.json.JSONException;
import org.json.JSONObject;

public class TBConfManager {

	public final static String TAG = "test";

	public static String toJsonForOption(boolean showInvitedView) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("showInvitedView", showInvitedView);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * The app key and password are written as plain string fields of the JSON text.
	 */
	public static String toJsonForInitSDK(String appKey, String appPwd) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("appKey", appKey);
			obj.put("appPwd", appPwd);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	

	public static String toJsonForCreateModuleCmdLine(String sitename, boolean hasHost) {
		try {
			JSONObject obj = new JSONObject();
			// With org.json, putting a null value removes the key. A null sitename therefore
			// leaves "sitename" out of the output.
			obj.put("sitename", sitename);
			obj.put("hasHost", hasHost);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	

	public static String toJsonForCreateConfCmdLine(String mettingPwd,
			String displayname, String userName,String meetingTopic,int userType,String userpwd ) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("meetingPassword",mettingPwd);
			obj.put("displayname",displayname);
			obj.put("username",userName);
			obj.put("meetingTopic",meetingTopic);
			// userType and userPwd are written only when userType is 1. With userType 0, the
			// result holds just the four meeting and name keys.
			if(1 == userType)
			{
				obj.put("userType",userType);
				obj.put("userPwd",userpwd);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return obj.toString();
	}
	

	public static String toJsonForJoinConfCmdLine(String meetingId,
			String mettingPwd, String displayname, String userName,int userType,String userpwd ) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("meetingId", meetingId);
			obj.put("meetingPassword", mettingPwd);
			obj.put("displayname", displayname);
			obj.put("username", userName);
			// Unlike the create helper, this one always writes userType. Only userPwd depends on
			// it: userType 1 adds userPwd, and userType 0 gives five keys.
			obj.put("userType", userType);
			if(1 == userType)
			{
				obj.put("userPwd", userpwd);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return obj.toString();
	}

	/**
	 * Produces the same keys as toJsonForCreateModuleCmdLine, plus an integer "module" field.
	 */
	public static String toJsonForConfCmdLineInit(String sitename, boolean hasHost,int module) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("sitename", sitename);
			obj.put("hasHost", hasHost);
			obj.put("module", module);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return obj.toString();
	}
	
	public static String toJsonForVideoConfigure(boolean supportMuiltVideos)
	{
		JSONObject obj = new JSONObject();
		try {
			// Produces a single-key object whose boolean value is written under the key exactly as
			// spelled here.
			obj.put("supportMuiltVideos", supportMuiltVideos);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return obj.toString();
	}
}
