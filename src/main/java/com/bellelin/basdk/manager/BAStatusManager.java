package com.bellelin.basdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.BACmdData;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestGUS;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.data.BAUserStatus;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户在线状态：按需向服务器获取，并记下服务器推送的状态变化
 */
public class BAStatusManager extends BABaseManager {
	public static final String TAG = "BAStatusManager";
	private Map<String, Integer> statusMap = new ConcurrentHashMap<String, Integer>();

	public BAStatusManager(BIServiceListener serviceListener, Context context) {
		super(serviceListener, context);
	}

	public void fetchUserStatus(List<String> userIDs) {
		sendRequest(new BARequestGUS(TextUtils.join(",", userIDs)));
	}

	/**
	 * @return 记下的状态，未知时为 0
	 */
	public int getUserStatus(String userID) {
		Integer status = statusMap.get(userID);
		return status == null ? 0 : status;
	}

	public void clearMap() {
		statusMap.clear();
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BARequest) {
			return command.getCmdCode() == BACmdCode.GUS;
		}
		if (!(command instanceof BAResponse)) {
			return false;
		}
		BAResponse response = (BAResponse) command;
		switch (response.getCmdCode()) {
		case BACmdCode.GUS:
			// 正文为 {用户ID: 状态} 的 JSON
			if (response.isCorrect() && response.getContent().length() > 0) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(response.getContent()).getAsJsonObject().entrySet()) {
					changed(e.getKey(), e.getValue().getAsString());
				}
			}
			return true;
		case BACmdCode.NTE_US:
			changed(response.getProp("userID"), response.getProp("status"));
			return true;
		default:
			return false;
		}
	}

	private void changed(String userID, String status) {
		statusMap.put(userID, BACmdData.toInt(status));
		BAUserStatus userStatus = new BAUserStatus();
		userStatus.setUserID(userID);
		userStatus.setStatus(status);
		serviceListener.onUserStatusChanged(userStatus);
	}
}
