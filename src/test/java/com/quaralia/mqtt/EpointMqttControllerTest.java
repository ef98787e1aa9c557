package com.quaralia.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 推送通道：EpointMqttController 连接本机 mosquitto，订阅、收发消息，结果经 EpointMessageCallback 回调。
 */
public class EpointMqttControllerTest {

	private Process broker;
	private String uri;
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	private final EpointMessageCallback callback = new EpointMessageCallback() {
		@Override
		public void messageArrived(String topic, String message) {
			events.add("arrived " + topic + " " + message);
		}

		@Override
		public void messagePublicSuccess(String topic, String message) {
			events.add("sent " + topic + " " + message);
		}

		@Override
		public void messagePublicFailure(String topic, String message) {
			events.add("failed " + topic + " " + message);
		}

		@Override
		public void connectLost(Throwable cause) {
			events.add("lost");
		}

		@Override
		public void connectSuccess() {
			events.add("connected");
		}
	};

	@Before
	public void startBroker() throws Exception {
		int port;
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "mosquitto-test.log")).start();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		uri = "tcp://127.0.0.1:" + port;
		EpointMqttController.setNull();
	}

	@After
	public void stopBroker() {
		EpointMqttController.setNull();
		broker.destroy();
	}

	@Test
	public void subscribesReceivesAndPublishes() throws Exception {
		EpointMqttController controller = EpointMqttController.getInstance(uri, "zhangsan/a1b2c");
		controller.setEpointMessageCallback(callback);
		controller.connectAsyManual(new EpointMqttConnectModel(new String[] { "EpointAllClientTopic" }, new int[] { 1 },
				20, 30, true));
		assertEquals("connected", events.poll(10, TimeUnit.SECONDS));
		assertTrue(controller.isConnected());

		// 另一个客户端向订阅的主题发一条推送
		MqttClient other = new MqttClient(uri, "other", new MemoryPersistence());
		other.connect();
		other.publish("EpointAllClientTopic", "{\"Type\":\"1\",\"Title\":\"待办\"}".getBytes("UTF-8"), 1, false);
		other.disconnect();
		assertEquals("arrived EpointAllClientTopic {\"Type\":\"1\",\"Title\":\"待办\"}", events.poll(10, TimeUnit.SECONDS));

		controller.publicMessageAsy(new EpointPublichMessageModel("EpointMsgServerTopic", "你好"));
		assertEquals("sent EpointMsgServerTopic 你好", events.poll(10, TimeUnit.SECONDS));

		controller.disconnectAsy();
		assertTrue(!controller.isConnected());
	}

	@Test
	public void unreachableBrokerReportsLostConnection() throws Exception {
		broker.destroy();
		broker.waitFor();
		EpointMqttController controller = EpointMqttController.getInstance(uri, "lisi/a1b2c");
		controller.setEpointMessageCallback(callback);
		controller.connectAsyManual(new EpointMqttConnectModel(new String[] { "EpointAllClientTopic" }, new int[] { 1 },
				5, 30, true));
		assertEquals("lost", events.poll(15, TimeUnit.SECONDS));
		assertTrue(!controller.isConnected());
	}

	@Test
	public void aClientDroppedWhileConnectingDoesNotConnectLater() throws Exception {
		// a slow network: the broker answers a second after the client dials
		final ServerSocket slow = new ServerSocket(0);
		new Thread() {
			@Override
			public void run() {
				try {
					Socket app = slow.accept();
					Thread.sleep(1000);
					Socket broker = new Socket("127.0.0.1", Integer.parseInt(uri.substring(uri.lastIndexOf(':') + 1)));
					pipe(app, broker);
					pipe(broker, app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		EpointMqttController old = EpointMqttController.getInstance("tcp://127.0.0.1:" + slow.getLocalPort(), "zhangsan/a1b2c");
		old.setEpointMessageCallback(callback);
		old.connectAsyManual(new EpointMqttConnectModel(new String[] { "EpointAllClientTopic" }, new int[] { 1 },
				20, 30, true));
		EpointMqttController.setNull();
		Thread.sleep(3000);
		assertTrue(!old.isConnected());
		assertEquals(null, events.poll());
	}

	private static void pipe(final Socket from, final Socket to) {
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = from.getInputStream().read(buffer)) > 0) {
						to.getOutputStream().write(buffer, 0, n);
					}
					to.close();
				} catch (Exception e) {
					// the other side closed
				}
			}
		}.start();
	}
}
