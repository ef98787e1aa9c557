package com.quaralia.mqtt;

/**
 * 要发布的一条消息
 */
public class EpointPublichMessageModel {

	public String topic;
	public String message;
	public int qos = 1;
	public boolean retained = false;

	public EpointPublichMessageModel(String topic, String message) {
		this.topic = topic;
		this.message = message;
	}
}
