/*
 * Parses the XML reply to a create-meeting call into this result object. formatFromXml masks bare
 * ampersands and runs a SAX handler, whose endElement copies the text of each known element into
 * the result code, the error text or the public meeting fields; formatFromXml then returns this
 * for chaining.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.ConfBaseResultDTO;

import org.xml.sax.SAXException;

/**
 * @function:个人会议的返回
 */
public class CreateConfReturnDTO extends ConfBaseResultDTO {

	private static final long serialVersionUID = -2224606878707929632L;

	public CreateConfReturnDTO(int result , String error){
		super.setResult(result);
		super.setError(error);
	}
	
	public CreateConfReturnDTO(){
		
	}
	
	/**
	 * Every '&' that does not start an entity becomes "^@" before parsing, and values read here
	 * turn "^@" back into '&'. A null xmlString throws NullPointerException.
	 */
	public CreateConfReturnDTO formatFromXml(String xmlString) {
		// Example: "a&b&amp;c" becomes "a^@b&amp;c", so the entity is left for the parser and the
		// bare '&', which would break XML parsing, is masked.
		xmlString = xmlString.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "^@");
		ResultContentHandler resultContentHandler = new ResultContentHandler();
		// On failure the result becomes 10002 and the error holds the masked XML; fields set
		// before the failure are kept.
		if (!resultContentHandler.parse(xmlString)) {
			super.setResult(10002);
			super.setError("parse xml fail,xml = " + xmlString);
		}

		return this;
	}

	private class ResultContentHandler extends XMLBaseHandler {

		// 在遇到结束标记的时候，调用这个方法
		public void endElement(String uri, String localName, String name) throws SAXException {
			String text = mstringBuilderParmxmlBuffer.toString().replace("^@", AND_TAG_RESULT);
			// Elements are matched by qualified name, and unknown ones are ignored. Non-numeric
			// result text makes Integer.parseInt throw NumberFormatException.
			if ("result".equals(name))
				setResult(Integer.parseInt(text));
			else if ("error".equals(name))
				setError(text);
			else if (MSIP_TAG.equals(name))
				// 服务器地址
				serverIp = text;
			else if (MEETINGID_TAG.equals(name))
				// 会议ID
				meetingId = text;
			else if (MSPORT_TAG.equals(name))
				// 服务器端口
				serverPort = text;
			else if (SITEID_TAG.equals(name))
				// 站点ID
				siteId = text;
			else if (SITENAME_TAG.equals(name))
				// 站点名称
				siteName = text;
		}
	}
	
	private static final String MEETINGID_TAG = "meetingId";
	private static final String MSIP_TAG = "msIp";
	private static final String MSPORT_TAG = "msPort";
	private static final String SITEID_TAG = "siteId";
	private static final String SITENAME_TAG = "siteName";
	private static final String AND_TAG_RESULT = "&";
	public String meetingId;
	public String serverIp;
	public String serverPort;
	public String siteId;
	public String siteName;
}
