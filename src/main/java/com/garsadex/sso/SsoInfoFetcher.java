/*
 * Talks to the gateway over HTTP, sending the TWFID session value, to find the record server
 * address and to download the per-app SSO rules. The rules arrive Base64-encoded inside a JSON
 * reply and are parsed into one ControlSearchSession per activity, each holding ControlMatcher
 * entries built from the control descriptions. While parsing, the placeholders {user}, {username}
 * and {password} in control values are filled from the AuthInfo passed to fetchSsoInfo. Every
 * failure is logged and reported as a null result instead of being thrown.
 */
package com.garsadex.sso;

import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.lib.codec.binary.util.encoding.Base64Codec;
import com.garsadex.ssl.vpn.common.JsonUtils;
import com.garsadex.ssl.vpn.utils.network.HttpRequestClient;
import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;
import com.garsadex.sso.web.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SsoInfoFetcher {

	/**
	 * Because this is true, the checks in applyControlValue are skipped.
	 */
	private static final boolean assertionsOff = true;
	private static final String TAG = "ag";
	private final String recordServerUrl;
	private final String twfid;
	private AuthInfo authInfo;

	/**
	 * With both fields null, buildUrl falls back to SSLHttpRequest.getServerUrl and sendRequest
	 * falls back to SSLHttpRequest.getTwfid.
	 */
	public SsoInfoFetcher() {
		recordServerUrl = null;
		twfid = null;
	}

	public SsoInfoFetcher(String url, String twfid) {
		this.recordServerUrl = url;
		this.twfid = twfid;
	}

	// 查询对应的服务器地址
	public String fetchRecordUrl() {
		String url = buildUrl("/por/mobile_sso_record.csp"); //$NON-NLS-1$
		String jsonData = sendRequest(url);
		if (TextUtils.isEmpty(jsonData)) {
			Log.error(TAG, "get record url fail"); //$NON-NLS-1$
			return null;
		}

		try {
			Map objJson = JsonUtils.toMap(jsonData);
			// A reply without SSORecord makes the next line throw, and the catch turns that into
			// null.
			Map recordServerResult = (Map) objJson.get("SSORecord"); //$NON-NLS-1$

			String recordBase = (String) recordServerResult.get("RecordUrl"); //$NON-NLS-1$
			if (recordBase == null) {
				Log.error(TAG, "record url missing"); //$NON-NLS-1$
				return null;
			}
			return recordBase
					+ "/cgi-bin/php-cgi/html/appSsoApi.php"; //$NON-NLS-1$
		} catch (Exception e) {
			Log.error(TAG, "parse record url fail", e); //$NON-NLS-1$
		}

		return null;
	}

	// 获取Sso信息
	public ArrayList fetchSsoInfo(AuthInfo authInfo) {
		// 发送请求获取SSO的初始化信息
		String url = buildUrl("/por/mobile_sso.csp") + String.format("?app_id=%s&type=%s",SsoConfig.getParam("app_id"), SsoConfig.getParam("platform")); //$NON-NLS-1$

		String jsonData = sendRequest(url);
		if (TextUtils.isEmpty(jsonData)) {
			Log.info(TAG, "current app has not sso info"); //$NON-NLS-1$
			return null;
		}

		// authInfo is kept in a field because the placeholder methods read it while parseActivity
		// runs below.
		this.authInfo = authInfo;

		try {
			// 对数据进行解析和解码
			Map objJson = JsonUtils.toMap(jsonData);
			Map ssoResult = (Map) objJson.get("sso"); //$NON-NLS-1$

			// Only the string 1 enables SSO. A missing enable_sso throws and ends in the catch.
			boolean enableSso = ((String) ssoResult.get("enable_sso")).equals("1"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!enableSso) {
				Log.info(TAG, "sso is disabled"); //$NON-NLS-1$
				return null;
			}

			String ssoInfo = (String) ssoResult.get("sso_info"); //$NON-NLS-1$

			// 解码
			byte[] ssoInfoBytes = Base64Codec.decode(ssoInfo);
			// Decoded with the platform default charset.
			String ssoInfoJson = new String(ssoInfoBytes);

			// 判断字符串的开头符号是{或者[进行json转化
			JSONTokener jsonParser = new JSONTokener(ssoInfoJson);
			// 这个就是获取发送接口返回的数据，随后转化成JSONArray
			JSONArray arr = (JSONArray) jsonParser.nextValue();

			// parse json from arr
			ArrayList activities = new ArrayList();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				activities.add(parseActivity(obj));
			}
			// 获取控件信息完成
			Log.info(TAG,
					String.format("%d activities have sso info", activities.size())); //$NON-NLS-1$
			return activities;

		} catch (Exception e) {
			Log.error(TAG, "parse sso info fail", e); //$NON-NLS-1$
		}

		return null;
	}

	// 组合成完整的url
	private String buildUrl(String path) {
		// A non-empty record server URL from the constructor takes priority over the current
		// gateway address.
		String webAddress = recordServerUrl;
		if (TextUtils.isEmpty(recordServerUrl)) {
			webAddress = SSLHttpRequest.getServerUrl();
		}
		return webAddress + path;
	}

	// 发送请求
	private String sendRequest(String url) {
		Log.info(TAG, "send request to " + url); //$NON-NLS-1$

		try {
			HashMap map = new HashMap();
			// A twfid given to the constructor takes priority over the current session's value.
			map.put("TWFID", TextUtils.isEmpty(twfid) ? SSLHttpRequest.getTwfid() : twfid); //$NON-NLS-1$
			HttpRequestClient client = new HttpRequestClient();
			try {
				// The client is closed whether the request returns or throws.
				return client.request(url, map, null, "utf-8", null); //$NON-NLS-1$
			} finally {
				client.close();
			}
		} catch (Exception e) {
			Log.error(TAG, "send request fail", e); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Examples: bob@corp gives bob, CORP\bob gives bob, and plain bob gives bob because indexOf
	 * returns -1 and the substring starts at 0.
	 */
	private String stripDomain(String user) {
		if (TextUtils.isEmpty(user)) {
			return user;
		}

		// 域名获取过滤
		int n = user.indexOf('@');
		if (n != -1) {
			return user.substring(0, n);
		}

		return user.substring(user.indexOf('\\') + 1, user.length());
	}

	private String replaceUsername(String src) {
		if (authInfo == null || TextUtils.isEmpty(src)) {
			return src;
		}

		try {
			// json中有{username}则将其替换为用户名的值
			src = src.replace("{username}", authInfo.getUser()); //$NON-NLS-1$
		} catch (Exception e) {
			Log.error(TAG, "replace user info exception", e);
		}

		return src;
	}

	/**
	 * {user} becomes the name without its domain and {username} the full name. If the second
	 * replace throws, the result of the first is kept.
	 */
	private String replaceUser(String src) {
		if (authInfo == null || TextUtils.isEmpty(src)) {
			return src;
		}

		String tmp = src;
		try {
			tmp = src.replace("{user}", stripDomain(authInfo.getUser())); //$NON-NLS-1$
			src = tmp.replace("{username}", authInfo.getUser()); //$NON-NLS-1$
		} catch (Exception e) {
			src = tmp;
			Log.error(TAG, "replace user info exception", e);
		}

		return src;
	}

	private String replacePassword(String src) {
		if (authInfo == null || TextUtils.isEmpty(src)) {
			return src;
		}

		try {
			src = src.replace("{password}", authInfo.getPassword()); //$NON-NLS-1$
		} catch (Exception e) {
			Log.error(TAG, "replace user info exception", e);
		}

		return src;
	}

	private void applyControlValue(ControlMatcher control, long valueType, String value) {
		if (!assertionsOff && (control == null || value == null)) {
			throw new AssertionError();
		}

		// 得到json中设置的值的类型，根据类型进行调整
		int valueTypeInt = (int) valueType;
		// The long is narrowed to int before the switch. 0 fills {user} and {username}, 1 fills
		// only {username}, and 2 fills only {password}. 3 marks the control finished. -1 treats
		// value as a flag for radio buttons and checkboxes or as an index for list views. Any
		// other number leaves the control unchanged.
		switch (valueTypeInt) {
		case 0:
			control.setLabel(replaceUser(value));
			break;
		case 1:
			control.setLabel(replaceUsername(value));
			break;
		case 2:
			control.setLabel(replacePassword(value));
			break;
		case 3:
			control.markFinished();
			break;
		case -1:
			if (control.getType().equals("radiobutton")//$NON-NLS-1$
					|| control.getType().equals("checkbox")) //$NON-NLS-1$
			{
				// Only the exact string 1 sets passed to true.
				control.setPassed(value.equals("1")); //$NON-NLS-1$
			} else if(control.getType().equals("listview")){//$NON-NLS-1$
				// listview的值是索引，需要转换成int类型
				try {
					// A non-numeric index is logged and no index is set.
					control.setExtraIndex(Integer.parseInt(value));
				} catch (Exception ex) {
					Log.error(TAG, "parse index value exception", ex);
				}
			}
			break;
		}
	}

	private ControlMatcher parseControl(JSONObject jsonControl, String activity) throws JSONException {
		// type, delay, match and value_type are required and throw JSONException when absent;
		// value and extra are optional.
		String type = jsonControl.getString("type"); //$NON-NLS-1$
		long delay = jsonControl.getLong("delay"); //$NON-NLS-1$

		ControlMatcher control = new ControlMatcher(activity, type, delay);
		JSONArray jsonMatches = jsonControl.getJSONArray("match"); //$NON-NLS-1$

		for (int i = 0; i < jsonMatches.length(); i++) {
			JSONObject obj = jsonMatches.getJSONObject(i);
			// 根据是否开启此选项进行筛选
			boolean enable = obj.getString("enable").equals("1"); //$NON-NLS-1$ //$NON-NLS-2$

			if (enable) {
				String matchType = obj.getString("type"); //$NON-NLS-1$
				String value = obj.getString("value"); //$NON-NLS-1$
				if (matchType.equals("id")) //$NON-NLS-1$
				{
					control.addIdStep(value);
				} else if (matchType.equals("coded_id")) //$NON-NLS-1$
				{
					control.addCodedIdStep(WebUtils.afterAt(value));
				} else {
					control.addTextStep(value);
				}
			}
		}
		// value_type选项是控制绑定的时候是什么方式的，值为int类型
		long value_type = -1L;
		// An empty value_type keeps -1, and 2, for example, selects password substitution. A
		// non-numeric string throws NumberFormatException, which also ends in the catch of
		// fetchSsoInfo.
		String value_type_string = jsonControl.getString("value_type");//$NON-NLS-1$
		if (!TextUtils.isEmpty(value_type_string)) {
			value_type = Long.parseLong(value_type_string);
		}

		// 值String类型的（一般为选填信息）
		String value = ""; //$NON-NLS-1$
		if (jsonControl.has("value")) {//$NON-NLS-1$
			value = jsonControl.getString("value"); //$NON-NLS-1$
		}

		// 额外的信息用于控件扫描时使用：包含页面信息，控件的id及codeid，以及WebPage的codeid
		String extraString = WebUtils.optStringOr(jsonControl, "extra", ""); //$NON-NLS-1$
		if (!TextUtils.isEmpty(extraString)) {
			control.setControlData(ControlExtraData.fromJson(extraString));
		}

		applyControlValue(control, value_type, value);

		return control;
	}

	// 解析ActivityJSON
	private ControlSearchSession parseActivity(JSONObject jsonActivity) throws JSONException {
		// Each control is tagged with this activity id, and the controls keep the order of the
		// JSON array.
		String activity = jsonActivity.getString("id"); //$NON-NLS-1$
		ArrayList controls = new ArrayList();
		JSONArray jsonControls = jsonActivity.getJSONArray("controls"); //$NON-NLS-1$

		for (int i = 0; i < jsonControls.length(); i++) {
			JSONObject obj = jsonControls.getJSONObject(i);
			ControlMatcher control = parseControl(obj, activity);
			controls.add(control);
		}

		return new ControlSearchSession(activity, controls);
	}
}
