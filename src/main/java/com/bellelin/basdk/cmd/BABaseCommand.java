package com.bellelin.basdk.cmd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IM 命令的逻辑形式：命令码、命令头（序号、状态）、有序参数、属性和正文
 */
public abstract class BABaseCommand {
	protected short cmdCode;
	protected BACmdHead head = new BACmdHead(0, 0);
	protected List<String> params = new ArrayList<String>();
	protected Map<String, String> props = new LinkedHashMap<String, String>();
	protected String content = "";

	public short getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(short cmdCode) {
		this.cmdCode = cmdCode;
	}

	public BACmdHead getHead() {
		return head;
	}

	public void setHead(BACmdHead head) {
		this.head = head;
	}

	public int getCmdOrder() {
		return head.getCmdOrder();
	}

	public void setParam(String param) {
		params.add(param == null ? "" : param);
	}

	/**
	 * @return 第 index 个参数，不存在时返回空串
	 */
	public String getParam(int index) {
		if (index < 0 || index >= params.size()) {
			return "";
		}
		return params.get(index);
	}

	public List<String> getCmdParams() {
		return params;
	}

	public void setProp(String key, String value) {
		props.put(key, value == null ? "" : value);
	}

	/**
	 * @return 属性值，不存在时返回空串
	 */
	public String getProp(String key) {
		String value = props.get(key);
		return value == null ? "" : value;
	}

	public Map<String, String> getAllProps() {
		return props;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	public String getContent() {
		return content;
	}
}
