/*
 * Parses the XML reply to a join-virtual-room call into the result code, the error text, the user
 * sequence ID, the meeting ID and password, the user name and a host flag. formatFromXml masks
 * bare ampersands, and a SAX handler's endElement assigns the text of each known element by
 * qualified name; formatFromXml then returns this.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.ConfBaseResultDTO;

import org.xml.sax.SAXException;

public class JoinVirtualRoomInfoReturnDTO extends ConfBaseResultDTO {
	private static final long serialVersionUID = -2224606878707929632L;
	public JoinVirtualRoomInfoReturnDTO(int result , String error){
		super.setResult(result);
		super.setError(error);
	}
	
	public JoinVirtualRoomInfoReturnDTO(){
		
	}
	
	/**
	 * Every '&' that does not start an entity becomes "^@" before parsing, and values keep that
	 * form. A null xmlString throws NullPointerException.
	 */
	public JoinVirtualRoomInfoReturnDTO formatFromXml(String xmlString) {
		// For example, a meetingPwd text "p&q" is stored as "p^@q".
		xmlString = xmlString.replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "^@");
		ResultContentHandler resultContentHandler = new ResultContentHandler();
		// A failed parse sets result 10002 and an error holding the masked XML.
		if (!resultContentHandler.parse(xmlString)) {
			super.setResult(10002);
			super.setError("parse xml fail,xml = " + xmlString);
		}

		return this;
	}

	class ResultContentHandler extends XMLBaseHandler {

		// 在遇到结束标记的时候，调用这个方法
		public void endElement(String uri, String local, String name) throws SAXException {
			// meetingPwd and userName are inherited fields. isUserHost is true only for text that
			// parses to 1, so "0" or "2" give false. Non-numeric host or result text throws
			// NumberFormatException.
			if ("result".equals(name))
				setResult(Integer.parseInt(mstringBuilderParmxmlBuffer.toString()));
			else if ("error".equals(name))
				setError(mstringBuilderParmxmlBuffer.toString());
			else if (SEQUENCEID_TAG.equals(name))
				// 用户顺序id
				sequenceId = mstringBuilderParmxmlBuffer.toString();
			else if (MEETINGID_TAG.equals(name))
				// 会议ID
				meetingId = mstringBuilderParmxmlBuffer.toString();
			else if (MEETINGPWD_TAG.equals(name))
				// 会议密码
				meetingPwd = mstringBuilderParmxmlBuffer.toString();
			else if (ISUSERHOST_TAG.equals(name))
				// 是否为主持人
				isUserHost = 1 == Integer.parseInt(mstringBuilderParmxmlBuffer.toString());
			else if (USERNAME_TAG.equals(name))
				userName = mstringBuilderParmxmlBuffer.toString();
		}
	}

	private static final String SEQUENCEID_TAG = "sequenceId";
	private static final String MEETINGID_TAG = "meetingId";
	private static final String MEETINGPWD_TAG = "meetingPwd";
	private static final String ISUSERHOST_TAG = "isUserHost";
	private static final String AND_TAG_RESULT = "&";
	private static final String USERNAME_TAG = "userName";
	
	public String sequenceId;
	public String meetingId;
	/**
	 * Stays false when the reply has no isUserHost element.
	 */
	public boolean isUserHost;
}
