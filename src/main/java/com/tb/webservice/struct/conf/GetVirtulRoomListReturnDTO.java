/*
 * Parses the XML reply that lists virtual meeting rooms into a list of VRInfo objects, along with
 * the result code and error text. formatFromXml masks "&amp;" and runs a SAX handler. Its
 * startElement creates and appends a VRInfo for each room element, and its characters method
 * writes the text of each known child element into that current room. The handler's vrInfo field
 * is the only state shared by the two callbacks.
 */
package com.tb.webservice.struct.conf;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @function:获取虚拟会议室列表
 */
public class GetVirtulRoomListReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = -2592797653763845683L;

	public GetVirtulRoomListReturnDTO(int result , String error){
		super.setResult(result);
		super.setError(error);
	}
	
	/**
	 * 获取会议列表
	 */
	public List<VRInfo> getVirtualRoomList() {
		return listVRInfo;
	}
	
	private void _addVirtualRoom(VRInfo virtualRoom) {
		if (listVRInfo == null)
			listVRInfo = new ArrayList<VRInfo>();

		listVRInfo.add(virtualRoom);
	}
	
	/**
	 * A null xmlString reaches parse unchanged. Only "&amp;" is swapped for "^@^", and
	 * characters() turns it back into "&". For example, "A&amp;B" is parsed as "A^@^B" and stored
	 * as "A&B".
	 */
	public GetVirtulRoomListReturnDTO formatFromXml(String xmlString) {
		ResultContentHandler resultContentHandler = new ResultContentHandler();
		if(xmlString != null){
			xmlString = xmlString.replace(AND_TAG, INSTEAD_TAG);
		}
		// A failed parse sets result 10002 and an error holding the masked XML; rooms added before
		// the failure stay in the list.
		if (!resultContentHandler.parse(xmlString)) {
			super.setResult(10002);
			super.setError("parse xml fail,xml = " + xmlString);
		}
		return this;
	}

	private class ResultContentHandler extends XMLBaseHandler {
		/**
		 * The element's text so far is trimmed, and whitespace-only text is skipped. Values go into
		 * the VRInfo opened by the latest room start tag.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			// 取出来相应标签的字符
			super.characters(ch, start, length);
			// The text is trimmed, so " Room A " is stored as "Room A".
			String context = mstringBuilderParmxmlBuffer.toString().trim();
			if(context != null){
				context = context.replace(INSTEAD_TAG, AND_TAG_RESULT);
			}
			if ((context != null) && (context.length() > 0)){
				// Room fields are written through vrInfo, which is null until the first room
				// element starts. A room field before any room tag therefore throws
				// NullPointerException, and a non-numeric result throws NumberFormatException.
				if ("result".equals(super.getTagName()))
					setResult(Integer.parseInt(context));
				else if ("error".equals(super.getTagName()))
					setError(context);
				else if (ROOMID_TAG.equals(super.getTagName()))
					// 虚拟会议室ID
					vrInfo.roomId = context;
				else if (ROOMPWD_TAG.equals(super.getTagName()))
					// 虚拟会议室密码
					vrInfo.roomPwd = context;
				else if (ROOMSTATE_TAG.equals(super.getTagName()))
					// 虚拟会议室状态
					vrInfo.roomState = context;
				else if (CREATETIME_TAG.equals(super.getTagName()))
					// 虚拟会议室创建日期
					vrInfo.createTime = context;
				else if (DEFAULTHOSTID_TAG.equals(super.getTagName()))
					// 默认主持人ID
					vrInfo.defaultHostId = context;
				else if (ROOMNAME_TAG.equals(super.getTagName()))
					// 虚拟会议室名称
					vrInfo.roomName = context;
				else if (ROOMCLASSID_TAG.equals(super.getTagName()))
					// 虚拟会议室类型ID
					vrInfo.roomClassId = context;
				else if (ROOMCLASSNAME_TAG.equals(super.getTagName()))
					// 虚拟会议室类型名称
					vrInfo.roomClassName = context;
				else if (HOSTNAME_TAG.equals(super.getTagName()))
					// 主持人显示名称
					vrInfo.hostName = context;
				else if (MEETINGATTENDEESNUM_TAG.equals(super.getTagName()))
					// 会议人数参数
					vrInfo.meetingAttendeesNum = context;
			}
		}

		// 每次都将一个虚拟会议室信息添加到会议列表中
		public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// The room is appended as soon as its tag opens, before its child values arrive, and
			// later characters calls fill the same object in place, so list order matches document
			// order.
			if (ROOM_TAG.equals(super.getTagName())) {
				vrInfo = new VRInfo();
				_addVirtualRoom(vrInfo);
			}
		}

		/**
		 * Holds the room being filled. It is replaced only at the next room start tag, so known
		 * fields that appear after a room closes still go into that room.
		 */
		VRInfo vrInfo = null;
	}

	// 定义获取会议信息字段常量
	private static final String ROOM_TAG = "room";
	private static final String ROOMID_TAG = "roomId";
	private static final String ROOMPWD_TAG = "roomPwd";
	private static final String ROOMSTATE_TAG = "roomState";
	private static final String CREATETIME_TAG = "createTime";
	private static final String DEFAULTHOSTID_TAG = "defaultHostId";
	private static final String ROOMNAME_TAG = "roomName";
	private static final String ROOMCLASSID_TAG = "roomClassId";
	private static final String ROOMCLASSNAME_TAG = "roomClassName";
	private static final String HOSTNAME_TAG = "hostName";
	private static final String MEETINGATTENDEESNUM_TAG = "meetingAttendeesNum";
	/**
	 * The marker must not otherwise occur in a reply, because any literal "^@^" in a value is also
	 * turned into "&".
	 */
	private static final String AND_TAG = "&amp;";
	private static final String INSTEAD_TAG = "^@^";

	private static final String AND_TAG_RESULT = "&";
	private List<VRInfo> listVRInfo = null;
	
	public GetVirtulRoomListReturnDTO(){
		
	}
}
