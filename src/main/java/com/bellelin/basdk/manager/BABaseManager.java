package com.bellelin.basdk.manager;

import android.content.Context;

import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestNTE_ACK;
import com.bellelin.basdk.interfaces.BIServiceListener;

/**
 * 各功能管理器的基类：经 BAIMClient 发送请求，并处理分发给它的应答、通知或超时的请求
 */
public abstract class BABaseManager {
	protected BIServiceListener serviceListener;
	protected Context context;

	public BABaseManager(BIServiceListener serviceListener, Context context) {
		this.serviceListener = serviceListener;
		this.context = context;
	}

	public void sendRequest(BARequest request) {
		BAIMClient.getInstance().sendRequest(request);
	}

	/**
	 * 回执服务器的通知
	 */
	public void replyNTEAck(String ack) {
		sendRequest(new BARequestNTE_ACK(ack));
	}

	/**
	 * 处理服务器发来的应答或通知（BAResponse），或超时未得到应答的请求（BARequest）
	 *
	 * @return 由本管理器处理时为 true
	 */
	public abstract boolean process(BABaseCommand command);
}
