package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.data.BAFriendGrouping;

/**
 * 新建好友分组的应答
 */
public class BAResponseCGR extends BAResponse {

	public BAResponseCGR(BAResponse response) {
		super(response);
	}

	public BAFriendGrouping getGrouping() {
		BAFriendGrouping grouping = new BAFriendGrouping();
		grouping.setID(getProp("groupID"));
		grouping.setName(getProp("name"));
		grouping.setSsid(getProp("ssid"));
		grouping.setCreateDate(getProp("createDate"));
		return grouping;
	}
}
