package com.quaralia.mqtt;

/**
 * MQTT连接、收发消息的回调
 */
public interface EpointMessageCallback {

	/** 收到订阅主题的消息 */
	void messageArrived(String topic, String message);

	/** 消息已送达服务器 */
	void messagePublicSuccess(String topic, String message);

	/** 消息发送失败 */
	void messagePublicFailure(String topic, String message);

	/** 连接断开 */
	void connectLost(Throwable cause);

	/** 连接成功（订阅完成） */
	void connectSuccess();
}
