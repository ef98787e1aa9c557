package com.dorraria.base.enumeration;

/**
 * EventBus 事件：订阅或取消订阅某人的某路视频。
 */
public class EBVideoSubscribe {
	public short uid;
	public int channelID;
	public boolean bSubscribe;

	public EBVideoSubscribe(short uid, int channelID, boolean subscribe) {
		this.uid = uid;
		this.channelID = channelID;
		this.bSubscribe = subscribe;
	}
}
