package com.quaralia.mqtt;

/**
 * MQTT连接参数：订阅主题及其QOS、超时、心跳、是否清除会话
 */
public class EpointMqttConnectModel {

	public String[] topics;
	public int[] qos;
	/** 连接超时（秒） */
	public int connectionTimeout;
	/** 心跳间隔（秒） */
	public int keepAliveInterval;
	public boolean cleanSession;

	public EpointMqttConnectModel(String[] topics, int[] qos, int connectionTimeout, int keepAliveInterval,
			boolean cleanSession) {
		this.topics = topics;
		this.qos = qos;
		this.connectionTimeout = connectionTimeout;
		this.keepAliveInterval = keepAliveInterval;
		this.cleanSession = cleanSession;
	}
}
