package com.quaralia.wuchang.frgs;

import com.norveno.im.ui.fragment.BAMsgFragment4App;

/**
 * 主界面“微消息”标签：IM最近会话列表
 */
public class WC_BAMsgFragment4App extends BAMsgFragment4App {

	public static WC_BAMsgFragment4App newInstance() {
		return new WC_BAMsgFragment4App();
	}
}
