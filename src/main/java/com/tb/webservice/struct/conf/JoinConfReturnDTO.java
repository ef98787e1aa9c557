/*
 * Parses the XML reply to a join-meeting call into the result code, the error text and the server,
 * meeting, site and user values. formatFromXml masks bare ampersands, then a SAX handler's
 * endElement sends the text of each known element to a setter or public field by qualified name,
 * and formatFromXml returns this. Most values are private behind getters and setters, but
 * userDisplayName, userName and siteKey are public fields that are set directly.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.ConfBaseResultDTO;

import org.xml.sax.SAXException;

/** 
 *@function://加入会议的返回信息
*/

public class JoinConfReturnDTO extends ConfBaseResultDTO {

	private static final long serialVersionUID = -2224606878707929632L;

	public JoinConfReturnDTO(int result , String error){
		super.setResult(result);
		super.setError(error);
	}
	
public JoinConfReturnDTO(){
		
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getMeetingKey() {
		return meetingKey;
	}

	public void setMeetingKey(String meetingKey) {
		this.meetingKey = meetingKey;
	}

	/**
	 * The port and the IP are kept as the element text, so a port stays the string "8080" rather
	 * than an int.
	 */
	public String getMsPort() {
		return msPort;
	}

	public void setMsPort(String msPort) {
		this.msPort = msPort;
	}

	public String getMsIp() {
		return msIp;
	}

	public void setMsIp(String msIp) {
		this.msIp = msIp;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getUserSequenceId() {
		return userSequenceId;
	}

	public void setUserSequenceId(String userSequenceId) {
		this.userSequenceId = userSequenceId;
	}

	public void setcmdLineJson(String cmdLineJson){
		this.cmdLineJson = cmdLineJson.replace("^@", "&");
	}

	public String getCmdLineJson() {
		return cmdLineJson;
	}

	public JoinConfReturnDTO formatFromXml(String xmlString) {
		// Every '&' that does not start an entity becomes "^@" before parsing. Only cmdLineJson
		// restores "&"; other fields keep "^@". A null xmlString throws NullPointerException.
		xmlString = xmlString.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "^@");
		ResultContentHandler resultContentHandler = new ResultContentHandler();
		// On failure the result becomes 10002 and the error holds the masked XML; values set
		// before the failure stay.
		if (!resultContentHandler.parse(xmlString)) {
			super.setResult(10002);
			super.setError("parse xml fail,xml = " + xmlString);
		}

		return this;
	}

	private class ResultContentHandler extends XMLBaseHandler {

		// 在遇到结束标记的时候，调用这个方法
		public void endElement(String uri, String local, String name) throws SAXException {
			// Buffer text is used untrimmed, and elements not listed here are ignored. Non-numeric
			// result text makes Integer.parseInt throw NumberFormatException.
			if ("result".equals(name))
				setResult(Integer.parseInt(mstringBuilderParmxmlBuffer.toString()));
			else if ("error".equals(name))
				setError(mstringBuilderParmxmlBuffer.toString());
			else if (MSIP_TAG.equals(name))
				// 服务器地址
				setMsIp(mstringBuilderParmxmlBuffer.toString());
			else if (MEETINGID_TAG.equals(name))
				// 会议ID
				setMeetingId(mstringBuilderParmxmlBuffer.toString());
			else if (MSPORT_TAG.equals(name))
				// 服务器端口
				setMsPort(mstringBuilderParmxmlBuffer.toString());
			else if (USERSEQUENCEID_TAG.equals(name))
				// 用户顺序id
				setUserSequenceId(mstringBuilderParmxmlBuffer.toString());
			else if (SITEID_TAG.equals(name))
				// 站点ID
				setSiteId(mstringBuilderParmxmlBuffer.toString());
			else if (SITENAME_TAG.equals(name))
				// 站点名称
				setSiteName(mstringBuilderParmxmlBuffer.toString());
			else if (MEETINGKEY_TAG.equals(name))
				// 媒体秘钥
				setMeetingKey(mstringBuilderParmxmlBuffer.toString());
			else if (MEETINGCONFIG_TAG.equals(name))
				// cmdline(json串)
				setcmdLineJson(mstringBuilderParmxmlBuffer.toString());
			else if (USERDISPLAYNAME_TAG.equals(name))
				// 用户显示名称
				userDisplayName = mstringBuilderParmxmlBuffer.toString();
			else if (USERNAME_TAG.equals(name))
				userName = mstringBuilderParmxmlBuffer.toString();
			else if (SITEKEY_TAG.equals(name))
				siteKey = mstringBuilderParmxmlBuffer.toString();
		}
	}
	
	private static final String MEETINGID_TAG = "meetingId";
	private static final String MSIP_TAG = "msIp";
	private static final String MSPORT_TAG = "msPort";
	private static final String USERSEQUENCEID_TAG = "userSequenceId";
	private static final String SITEID_TAG = "siteId";
	private static final String SITENAME_TAG = "siteName";
	private static final String MEETINGKEY_TAG = "meetingKey";
	/**
	 * The reply element that fills cmdLineJson is named meetingConfig, so changing this constant
	 * changes which element getCmdLineJson returns.
	 */
	private static final String MEETINGCONFIG_TAG = "meetingConfig";
	private static final String AND_TAG_RESULT = "&";
	private static final String USERDISPLAYNAME_TAG = "userDisplayName";
	private static final String USERNAME_TAG = "userName";
	private static final String SITEKEY_TAG = "siteKey";
	/**
	 * Each of these stays null when the reply lacks its element.
	 */
	private String meetingId;
	private String msIp;
	private String msPort;
	private String siteId;
	private String siteName;
	private String meetingKey;
	private String cmdLineJson;
	private String userSequenceId;
	public String userDisplayName;
	public String userName;
	public String siteKey;
}
