package com.bellelin.basdk.cmd.response;

import android.text.TextUtils;
import android.util.Xml;

import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.data.BAApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表的应答。正文为 XML：&lt;apps&gt;&lt;app_data&gt;&lt;app_id/&gt;&lt;app_code/&gt;&lt;app_name/&gt;
 * &lt;url_mobile/&gt;&lt;target_type/&gt;&lt;icon/&gt;&lt;title/&gt;&lt;ext/&gt;&lt;desc/&gt;&lt;show_in_chat/&gt;
 * &lt;/app_data&gt;...&lt;/apps&gt;，与通知正文中单个应用的写法相同。
 */
public class BAResponseGetApp extends BAResponse {

	public BAResponseGetApp(BAResponse response) {
		super(response);
	}

	public static List<BAApp> parseXml(String content) {
		List<BAApp> apps = new ArrayList<BAApp>();
		if (TextUtils.isEmpty(content)) {
			return apps;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			BAApp app = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("app_data".equals(name)) {
						app = new BAApp();
						// 未写 show_in_chat 的应用在会话列表中显示
						app.setShowInChatList(1);
					} else if (app != null) {
						if ("app_id".equals(name)) {
							app.setId(parser.nextText());
						} else if ("app_code".equals(name)) {
							app.setCode(parser.nextText());
						} else if ("app_name".equals(name)) {
							app.setName(parser.nextText());
						} else if ("url_mobile".equals(name)) {
							app.setUrl(parser.nextText());
						} else if ("target_type".equals(name)) {
							app.setTargetType(BACmdData.toInt(parser.nextText()));
						} else if ("icon".equals(name)) {
							app.setIcon(parser.nextText());
						} else if ("title".equals(name)) {
							app.setTitle(parser.nextText());
						} else if ("ext".equals(name)) {
							app.setExtData(parser.nextText());
						} else if ("desc".equals(name)) {
							app.setDesc(parser.nextText());
						} else if ("show_in_chat".equals(name)) {
							app.setShowInChatList(BACmdData.toInt(parser.nextText()));
						}
					}
				} else if (event == XmlPullParser.END_TAG && "app_data".equals(name) && app != null) {
					apps.add(app);
					app = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apps;
	}
}
