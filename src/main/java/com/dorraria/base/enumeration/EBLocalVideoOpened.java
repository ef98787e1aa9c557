package com.dorraria.base.enumeration;

/**
 * EventBus 事件：本地视频打开或关闭。
 */
public class EBLocalVideoOpened {
	public boolean mbOpened;

	public EBLocalVideoOpened(boolean opened) {
		mbOpened = opened;
	}
}
