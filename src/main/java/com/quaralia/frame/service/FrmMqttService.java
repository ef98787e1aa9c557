package com.quaralia.frame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quaralia.frame.action.FrmMqttMessageCallback;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mqtt.EpointMqttConnectModel;
import com.quaralia.mqtt.EpointMqttController;

import java.util.UUID;

/**
 * 维持MQTT连接的服务。
 */
public class FrmMqttService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try {

			String[] topicArray = {
					"EpointAllClientTopic",
					"BigAntMsgTopic"
			};

			/**
			 * 订阅的主题QOS质量
			 * 0:最多接收一次，不能保证一定能到达
			 * 1:最少接收一次，可能会重复收到消息
			 * 2:只接收一次，不会重复发送消息
			 */
			int[] qosArray = {1,1};
			// 未启用时只订阅全局主题
			if (MOABaseInfo.isWxxEnable() == 0) {
				topicArray = new String[] { "EpointAllClientTopic" };
				qosArray = new int[] { 1 };

			}

			EpointMqttConnectModel model = new EpointMqttConnectModel(topicArray, qosArray, 20, 30, true);
			EpointMqttController epointMqttController = getEpointMqttController();
            if (epointMqttController == null) {
                System.out.println("mqtt连接失败");
            } else {
                // Skips reconnecting when already connected, so repeated starts do not open a
                // second connection.
                if (!epointMqttController.isConnected()
                        && !"".equals(MOABaseInfo.getUserLoginId())
                        && !"".equals(MOABaseInfo.getMQTTserverIP())) {
                    epointMqttController.connectAsyManual(model);
                }
            }

        }
		catch(Exception e){
			e.printStackTrace();
		}

        // START_STICKY lets the system recreate the service after it is killed, which re-runs the
        // connect attempt.
        return START_STICKY;
    }


	public static void startMqttService(Context context) {
		Intent intent = new Intent(context, FrmMqttService.class);
		context.startService(intent);

	}

	public static void stopMqttService(Context context) {
		Intent intent = new Intent(context, FrmMqttService.class);
		context.stopService(intent);

		EpointMqttController epointMqttController = FrmMqttService.getEpointMqttController();
		if (epointMqttController != null) {
			epointMqttController.disconnectAsy();
		}
		// IM send and file states are reset only when the feature is enabled.
		if (MOABaseInfo.isWxxEnable() == 1) {
			ImDBFrameUtil.updateSendState("0", null);
			ImDBFrameUtil.updateFileState("", "2");
		}
	}

	/***
	 * 判断是否开启了通讯
	 */
	public static boolean isConncet() {
		// Stays false when no controller is available or the check throws.
		boolean isConnect = false;
		try {
			EpointMqttController epointMqttController = FrmMqttService.getEpointMqttController();
			if (epointMqttController != null) {
				isConnect = epointMqttController.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnect;
	}

	/***
	 * 获取mqtt controller实例
	 */
	public static EpointMqttController getEpointMqttController() {
		EpointMqttController epointMqttController = null;
		try {
			String mqttClientId = getMqttClientId();
			String mqttServerIP = MOABaseInfo.getMQTTserverIP();

			epointMqttController = EpointMqttController.getInstance(mqttServerIP, mqttClientId);
			if (epointMqttController != null) {
				// clientId或者ServerIP为空，终止注册回掉接口和后续操作。
				if ("".equals(mqttClientId) || "".equals(mqttServerIP)) {
					epointMqttController.disconnectAsy();
				}
				else
				{
					Log.i("MQTT", "URI:" + epointMqttController.getServerURI());
					Log.i("MQTT", "CLIENDID:" + epointMqttController.getClientId());

					FrmMqttMessageCallback callback = new FrmMqttMessageCallback();
					// A new callback is set on every call, and every caller of this method
					// triggers it.
					epointMqttController.setEpointMessageCallback(callback);
				}

			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return epointMqttController;
	}

	/***
	 * 获取mqttClientId
	 */
	public static String getMqttClientId() {

		String name = MOABaseInfo.getUserLoginId().toLowerCase();
		// loginID为空串时返回空串
		if (name.equals("")) {
			return "";
		}

		// 只取名字最后10位
		if (name.length() > 10) {
			// Keeps the last 10 characters. For example, "abcdefghijkl" (12 chars) becomes
			// "cdefghijkl".
			name = name.substring(name.length() - 10, name.length());
		}
		Log.d("---loginID", name);

		String configValue = FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
        String deviceId = "";
		try {
            deviceId = PhoneUtil.getDeviceId(AppUtil.getApplicationContext());
            if (deviceId == null){
                deviceId = UUID.randomUUID().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Covers the exception path too, so deviceId is never null below. A random UUID gives
            // a different client id on each call.
            if (deviceId == null){
                deviceId = UUID.randomUUID().toString();
            }
        }

		String deviceName = MDUtil.authPassword(deviceId);

		// Requires the authPassword result to have at least 5 characters.
		deviceName = deviceName.substring(0, 5);

		StringBuilder sb = new StringBuilder();
		sb.append(name);
		if (configValue.trim().length() > 0) {
			sb.append("/").append(configValue);
		}
		// For example, name "zhangsan", config "3" and digest prefix "a1b2c" give
		// "zhangsan/3/a1b2c". With a blank config it is "zhangsan/a1b2c".
		sb.append("/").append(deviceName);
		// 格式：用户名后10位[/配置序号]/设备标识摘要前5位

		return sb.toString();
	}

}
