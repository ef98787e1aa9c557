package com.quaralia.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;

/**
 * MQTT连接控制：异步连接、订阅、发布与断开，结果交给EpointMessageCallback
 */
public class EpointMqttController implements MqttCallback {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static EpointMqttController instance;

	private final MqttAsyncClient client;
	private EpointMessageCallback epointMessageCallback;
	private volatile boolean dropped;

	private EpointMqttController(String serverURI, String clientId) throws MqttException {
		client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
		client.setCallback(this);
	}

	/**
	 * 取得实例，第一次调用时按服务器地址（如 tcp://host:1883）和clientId创建
	 */
	public static synchronized EpointMqttController getInstance(String serverURI, String clientId) {
		if (instance == null) {
			try {
				instance = new EpointMqttController(serverURI, clientId);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return instance;
	}

	/**
	 * 置空实例（断开旧连接），下次getInstance重新创建
	 */
	public static synchronized void setNull() {
		if (instance != null) {
			// A connect still under way is ended by its listener once it completes.
			instance.dropped = true;
			instance.disconnectAsy();
			instance = null;
		}
	}

	public void setEpointMessageCallback(EpointMessageCallback callback) {
		this.epointMessageCallback = callback;
	}

	public String getServerURI() {
		return client.getServerURI();
	}

	public String getClientId() {
		return client.getClientId();
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	/**
	 * 异步连接，连上后订阅model中的主题
	 */
	public void connectAsyManual(final EpointMqttConnectModel model) {
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(model.cleanSession);
		options.setConnectionTimeout(model.connectionTimeout);
		options.setKeepAliveInterval(model.keepAliveInterval);
		try {
			client.connect(options, null, new IMqttActionListener() {

				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					if (dropped) {
						// disconnect is refused on the client's callback thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								disconnectAsy();
							}
						}).start();
						return;
					}
					subscribe(model);
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					if (epointMessageCallback != null) {
						epointMessageCallback.connectLost(exception);
					}
				}
			});
		} catch (MqttException e) {
			if (epointMessageCallback != null) {
				epointMessageCallback.connectLost(e);
			}
		}
	}

	private void subscribe(EpointMqttConnectModel model) {
		if (model.topics == null || model.topics.length == 0) {
			if (epointMessageCallback != null) {
				epointMessageCallback.connectSuccess();
			}
			return;
		}
		try {
			client.subscribe(model.topics, model.qos, null, new IMqttActionListener() {

				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					if (epointMessageCallback != null) {
						epointMessageCallback.connectSuccess();
					}
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					if (epointMessageCallback != null) {
						epointMessageCallback.connectLost(exception);
					}
				}
			});
		} catch (MqttException e) {
			if (epointMessageCallback != null) {
				epointMessageCallback.connectLost(e);
			}
		}
	}

	/**
	 * 异步发布消息，结果回调messagePublicSuccess / messagePublicFailure
	 */
	public void publicMessageAsy(final EpointPublichMessageModel model) {
		MqttMessage message = new MqttMessage(model.message.getBytes(UTF8));
		message.setQos(model.qos);
		message.setRetained(model.retained);
		try {
			client.publish(model.topic, message, null, new IMqttActionListener() {

				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					if (epointMessageCallback != null) {
						epointMessageCallback.messagePublicSuccess(model.topic, model.message);
					}
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					if (epointMessageCallback != null) {
						epointMessageCallback.messagePublicFailure(model.topic, model.message);
					}
				}
			});
		} catch (MqttException e) {
			if (epointMessageCallback != null) {
				epointMessageCallback.messagePublicFailure(model.topic, model.message);
			}
		}
	}

	/**
	 * 异步断开连接
	 */
	public void disconnectAsy() {
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		if (epointMessageCallback != null) {
			epointMessageCallback.connectLost(cause);
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		if (epointMessageCallback != null) {
			epointMessageCallback.messageArrived(topic, new String(message.getPayload(), UTF8));
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
