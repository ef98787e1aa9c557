/*
 * Asks for the cloud-drive user ID of the logged-in account by sending a JSON body with app id,
 * login id and an MD5 key through WC_NetUtil.httpPost; the response is logged and returned.
 */
package com.quaralia.wuchang.task;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.utils.WC_NetUtil;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WC_GetYunPan_Task extends BaseRequestor {
	/**
	 * post请求方法
	 */
	@Override
	public Object execute() {
		JsonObject parameterJson = new JsonObject();
		parameterJson.addProperty("appid", "YOUR_APP_ID");
		parameterJson.addProperty("account", FrmDBService.getConfigValue("MOA_KEY_LoginId"));
		// The key hashes app id, secret and login id joined in that order, so changing the order
		// changes the key.
		parameterJson.addProperty("key", MD5("YOUR_APP_ID" + "YOUR_APP_SECRET"
				+ FrmDBService.getConfigValue("MOA_KEY_LoginId")));
		String path = MOABaseInfo.getYunPanUserIDUrl();
		String resultStr = WC_NetUtil.httpPost(path, parameterJson.toString());
		MOABaseAction.writeLogThread("ypbs:", resultStr.toString());
		
		return resultStr;
	}
	
	/**
	 * 普通的MD5加密
	 * 
	 */
	private static String MD5(String sourceStr) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sourceStr.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so adding 256 maps -1 to 255, which prints as "ff".
				if (i < 0) {
					i += 256;
				}
				// A leading zero keeps each byte at two hex digits, so byte 5 becomes "05" and 16
				// bytes give 32 characters.
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			result = buf.toString();// 32位的加密
		} catch (NoSuchAlgorithmException e) {
			System.out.println(e);
		}
		// If MD5 is unavailable, the exception is printed and an empty string is returned.
		return result;
	}
	
}
