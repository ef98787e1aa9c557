package com.dorraria.base;

/**
 * 会议界面的可选项。
 */
public class TBConfOptionConfig {
	private static TBConfOptionConfig sInstance = null;

	/** 是否显示邀请入口 */
	public boolean mbShowInviteView = false;

	public static synchronized TBConfOptionConfig getInstance() {
		if (sInstance == null) {
			sInstance = new TBConfOptionConfig();
		}
		return sInstance;
	}
}
