package com.bellelin.basdk.cmd.response;

import android.text.TextUtils;
import android.util.Xml;

import com.bellelin.basdk.data.BALoginInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录应答。props：userID、userName、ssid、authen、serverTime（服务器毫秒时间）、
 * errorCode、mobile；正文为服务器下发的配置 {键: 值} 的 JSON。
 */
public class BAResponseLGN extends BAResponse {
	private BALoginInfo loginInfo;

	public BAResponseLGN(BAResponse response) {
		super(response);
		loginInfo = new BALoginInfo();
		loginInfo.setUserID(getProp("userID"));
		loginInfo.setUserName(getProp("userName"));
		loginInfo.setSSID(getProp("ssid"));
		loginInfo.setAuthen(getProp("authen"));
		loginInfo.setMobile(getProp("mobile"));
		long serverTime = getLongProp("serverTime");
		loginInfo.setServerTime(serverTime);
		// 本机时间与服务器时间之差，消息时间按 (本机毫秒 - 差值) * 1000 换算到服务器时钟
		loginInfo.setSTimeOffset(serverTime == 0 ? 0 : System.currentTimeMillis() - serverTime);
		Map<String, String> config = new HashMap<String, String>();
		if (getContent().length() > 0) {
			JsonObject obj = JsonParser.parseString(getContent()).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
				config.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
			}
		}
		loginInfo.setConfigMap(config);
	}

	public int getErrorCode() {
		return getIntProp("errorCode");
	}

	public String getMobile() {
		return getProp("mobile");
	}

	public BALoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * 从权限 XML（&lt;r&gt;&lt;i s1="名称" s2="值"/&gt;...&lt;/r&gt;）中取出附件大小上限
	 * attach_size_limit 的值；没有该项或 XML 为空时返回空串
	 */
	public String parseRoleXML(String xml) {
		if (TextUtils.isEmpty(xml)) {
			return "";
		}
		String limit = "";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "i".equals(parser.getName())
						&& "attach_size_limit".equals(parser.getAttributeValue(null, "s1"))) {
					limit = parser.getAttributeValue(null, "s2");
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return limit == null ? "" : limit;
	}
}
