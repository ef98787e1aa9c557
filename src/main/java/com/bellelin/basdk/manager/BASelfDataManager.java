package com.bellelin.basdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestPWD;
import com.bellelin.basdk.cmd.request.BARequestSUI;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponsePWD;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改自己的资料和密码；其他用户资料变化的通知
 */
public class BASelfDataManager extends BABaseManager {
	public static final String TAG = "BASelfDataManager";

	public BASelfDataManager(BIServiceListener serviceListener, Context context) {
		super(serviceListener, context);
	}

	/**
	 * @param infos 要改的资料（标签见 BAUser.TAG2DB_MAP），格式同 BAUtil.createUserInfoXml
	 */
	public void changeSelfData(String userID, String infos) {
		sendRequest(new BARequestSUI(userID, infos));
	}

	public void changeSelfPassword(String oldPassword, String password) {
		sendRequest(new BARequestPWD(oldPassword, password));
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BARequest) {
			short code = command.getCmdCode();
			return code == BACmdCode.SUI || code == BACmdCode.PWD;
		}
		if (!(command instanceof BAResponse)) {
			return false;
		}
		BAResponse response = (BAResponse) command;
		switch (response.getCmdCode()) {
		case BACmdCode.SUI:
			if (response.isCorrect()) {
				// 应答正文为改过的 {标签: 值}；重新取自己的资料，由 GUI 的应答写入数据库
				String ownID = BAIMClient.getInstance().getLoginInfo().getUserID();
				Map<String, String> infos = readInfos(response);
				BAIMClient.getInstance().getOrgManager().fetchUserInfos(ownID, TextUtils.join(";", infos.keySet()));
				serviceListener.onUserInfosChangedListener(ownID, infos);
			}
			return true;
		case BACmdCode.PWD:
			serviceListener.onPasswordChangedListener(new BAResponsePWD(response));
			return true;
		case BACmdCode.NTE_UIC: {
			// 其他用户资料变化：props 中 userID，正文为 {标签: 值} 的 JSON
			String userID = response.getProp("userID");
			Map<String, String> infos = readInfos(response);
			BAIMClient.getInstance().getOrgManager().fetchUserInfos(userID, BAUser.TAG_ALL_INFOS);
			serviceListener.onUserInfosChangedListener(userID, infos);
			return true;
		}
		default:
			return false;
		}
	}

	private static Map<String, String> readInfos(BAResponse response) {
		Map<String, String> infos = new HashMap<String, String>();
		if (response.getContent().length() > 0) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(response.getContent()).getAsJsonObject().entrySet()) {
				infos.put(e.getKey(), e.getValue().getAsString());
			}
		}
		return infos;
	}
}
