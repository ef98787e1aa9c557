package com.bellelin.basdk.cmd.response;

import com.bellelin.basdk.cmd.BABaseCommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 服务器发来的命令（应答或通知）。具体的应答类由它包装而成。
 */
public class BAResponse extends BABaseCommand {

	public BAResponse() {
	}

	public BAResponse(BAResponse response) {
		this.cmdCode = response.cmdCode;
		this.head = response.head;
		this.params = new ArrayList<String>(response.params);
		this.props = new LinkedHashMap<String, String>(response.props);
		this.content = response.content;
	}

	/**
	 * @return 命令状态为 0 时为 true
	 */
	public boolean isCorrect() {
		return head.getCmdStatus() == 0;
	}

	protected int getIntProp(String key) {
		try {
			return Integer.parseInt(getProp(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected long getLongProp(String key) {
		try {
			return Long.parseLong(getProp(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
