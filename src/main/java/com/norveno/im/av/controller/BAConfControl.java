/*
 * Serializes parameters for the conference SDK into JSON strings: each static method puts its
 * arguments into a new JSONObject under fixed keys and returns its text. On a JSONException the
 * stack trace is printed and an empty string is returned, so callers should treat "" as failure.
 */
package com.norveno.im.av.controller;

import org.json.JSONException;
import org.json.JSONObject;

public class BAConfControl {
	/**
	 * @param meetingId
	 *            房间号
	 * @param meetingPassword
	 *            房间密码
	 * @param displayName
	 *            成员昵称
	 * @param userName
	 *            用户账号
	 */
	public static String toJsonForJoinConfCmdLine(String meetingId, String meetingPassword, String displayName, String userName) {
		try {
			JSONObject _params = new JSONObject();
			_params.put("meetingId", meetingId);
			_params.put("meetingPassword", meetingPassword);
			// The keys "displayname" and "username" are lowercase while the others are camelCase,
			// and their spelling is the output format. In Android's JSONObject, put with a null
			// value removes the key, so a null argument is left out of the string.
			_params.put("displayname", displayName);
			_params.put("username", userName);
			return _params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param meetingPassword
	 *            房间密码
	 * @param displayName
	 *            成员昵称
	 * @param userName
	 *            用户账号
	 * @param meetingTopic
	 *            会议主题
	 */
	public static String toJsonForCreateConfCmdLine(String meetingPassword, String displayName, String userName, String meetingTopic) {
		try {
			JSONObject _params = new JSONObject();
			_params.put("meetingPassword", meetingPassword);
			_params.put("displayname", displayName);
			_params.put("username", userName);
			_params.put("meetingTopic", meetingTopic);
			return _params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param sitename
	 *            企业名
	 */
	public static String toJsonForCreateModuleCmdLine(String sitename) {
		try {
			JSONObject _params = new JSONObject();
			_params.put("sitename", sitename);
			return _params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param appKey
	 *            APP_KEY
	 * @param appPwd
	 *            APP_PWD
	 */
	public static String toJsonForInitSDK(String appKey, String appPwd) {
		try {
			JSONObject _params = new JSONObject();
			_params.put("appKey", appKey);
			// Example: toJsonForInitSDK("k", "p") returns {"appKey":"k","appPwd":"p"}.
			_params.put("appPwd", appPwd);
			return _params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @param showInvitedView
	 *            初始化 SDK 时接口 初始化 SDK时，传递回该参数，该参数为 SDK 中的开发者选项控制界面
	 */
	public static String toJsonForOption(boolean showInvitedView) {
		try {
			JSONObject _params = new JSONObject();
			// Stored as a JSON boolean, so the output is {"showInvitedView":true} rather than a
			// quoted string.
			_params.put("showInvitedView", showInvitedView);
			return _params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

}
