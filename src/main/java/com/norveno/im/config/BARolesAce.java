/*
 * Parses a role permission XML into three bitmask values and a file size limit, and holds them
 * along with a client flag supplied by the caller. Each constant is a single bit, so a feature is
 * tested by AND-ing its constant with the matching getter's value.
 */
package com.norveno.im.config;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BARolesAce{
	
	
	
	/**
	 * Bits tested against userInfoEditAce; for example 0x5 sets ACE_USERINFOEDIT_PROPTY and
	 * ACE_USERINFOEDIT_NOTE.
	 */
	public static final int ACE_USERINFOEDIT_PROPTY = 0x00000001;
	public static final int ACE_USERINFOEDIT_POSITION = 0x00000002;
	public static final int ACE_USERINFOEDIT_NOTE = 0x00000004;
	public static final int ACE_USERINFOEDIT_PIC = 0x00000008;
	
	public static final int ACE_USERINFOSHOW_MOBILE = 0x00000001;
	public static final int ACE_USERINFOSHOW_SHORTNUM = 0x00000002;
	public static final int ACE_USERINFOSHOW_EMAIL = 0x00000004;
	public static final int ACE_USERINFOSHOW_ROOMNUM = 0x00000008;
	
	public static final int ACE_BASE_DISABLE_BULLEN = 0x00000001;
	public static final int ACE_BASE_DISABLE_MODIFYPASSWORD = 0x00000002;
	public static final int ACE_BASE_ENABLE_P2P = 0x00000004;
	public static final int ACE_BASE_DISABLE_SHOWMSGOPENED = 0x00000008;
	public static final int ACE_BASE_DISABLE_GROUPSHAREFILE = 0x00000010;
	public static final int ACE_BASE_DISABLE_AUDIO = 0x00000020;
	public static final int ACE_BASE_DISABLE_AV = 0x00000040;
	public static final int ACE_BASE_DISABLE_FRIEND = 0x00000400;
	public static final int ACE_BASE_DISABLE_SORTBYSTATE = 0x00000100;
    public static final int ACE_BASE_DISABLE_WATERMARK = 0x00000200;
    public static final int ACR_BASE_DISABLE_USERSECURITY = 0x00000800;
	
	/**
	 * Bits tested against msgAce; a value of 5 (0x1 | 0x4) sets ACE_MSG_DISABLE_SENDFILE and
	 * ACE_MSG_DISABLE_AUDIO.
	 */
	public static final int ACE_MSG_DISABLE_SENDFILE = 0x00000001;
	public static final int ACE_MSG_DISABLE_SIGNALMSG = 0x00000002;
	public static final int ACE_MSG_DISABLE_AUDIO = 0x00000004;
	public static final int ACE_MSG_DISABLE_VIDEO = 0x00000008;
	public static final int ACE_MSG_DISABLE_REMOTE = 0x00000010;
	
	private int clientFlag;
	/**
	 * Stays -1 when the XML has no numeric attach_size_limit entry.
	 */
	private long fileSendLimit = -1;
	private int msgAce;
	private int userInfoEditAce;
	private int userInfoShowAce;
	
	/**
	 * Only <i> elements are read, with the key in s1 and the value in s2. Other elements, unknown
	 * keys and values containing a non-digit are ignored, and a repeated key keeps its last value.
	 * Fields not named in the XML keep their current values. For example, <i s1="msg_ace" s2="5"/>
	 * sets msgAce to 5.
	 */
	public void parseAceXml(String xml, int clientFlag) throws XmlPullParserException, IOException {
		// The client flag is stored as given; nothing in the XML changes it.
		this.clientFlag = clientFlag;

		String name;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("i")) {
						String key = parser.getAttributeValue(null, "s1");
						String value = parser.getAttributeValue(null, "s2");
						if (TextUtils.isDigitsOnly(value)) {
							try {
								if (key.equals("msg_ace")) {
									msgAce = Integer.valueOf(value);
								} else if (key.equals("attach_size_limit")) {
									fileSendLimit = Long.valueOf(value);
								} else if (key.equals("profile_edit")) {
									userInfoEditAce = Integer.valueOf(value);
								} else if (key.equals("profile_view")) {
									userInfoShowAce = Integer.valueOf(value);
								}
							} catch (NumberFormatException e) {
								// Empty or out-of-range values are skipped as well.
							}
						}
					}
				// START_TAG falls through to here, which only breaks.
				default:
					break;
			}
			// Advances to the next event; malformed XML makes it throw, ending the parse with the
			// fields read so far.
			eventType = parser.next();
		}
	}
	
	public int getClientFlag() {
		return clientFlag;
	}

	public long getFileSendLimit() {
		return fileSendLimit;
	}

	public int getMsgAce() {
		return msgAce;
	}

	public int getUserInfoEditAce() {
		return userInfoEditAce;
	}

	public int getUserInfoShowAce() {
		return userInfoShowAce;
	}
	
}
