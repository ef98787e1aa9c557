/*
 * Looks up one IM user by sequence id and caches their details in the MOA_User table.
 * getUserDetail first asks the IM server for the matching userguid. It then sends that guid,
 * together with the current user's guid, in an Address_GetUserDetail_V6 request. The returned
 * UserInfo object is mapped to MOAUserModel and passed to setUserList for insertion. Every failed
 * step returns false, and true follows only after the insert was issued.
 */
package com.quaralia.mobileim.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.utils.HanzhisToPinYin;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;

/** 
 * 获取用户任务
 */
public class GetUserInfoTask {

	/** 
	 * 获取用户任务
	 * 
	 * @param uuidint
	 *            要获取的用户的sequenceid
	 * @return 返回用户是否成功
	 */
	public static boolean getUserDetail(String uuidint) {
		// 先查询服务器用户userguid
		String requestURL, bs;
		// Only the userguid field is requested, because the details come from the second request.
		requestURL = IMBaseInfo.getPostUrl("getuser", uuidint)
				+ "&fields=userguid";
		Log.i("requestURL", requestURL);
		bs = HttpUtil.get(requestURL);
		Log.i("bs", "" + bs);
		if (bs != null && bs.contains("errorcode")) {
			if ("0".equals(StringHelp.getXMLAtt(bs, "errorcode"))
					&& bs.contains("<userguid>")) {
				String userguid = StringHelp.getXMLAtt(bs, "userguid");
				// An empty guid ends the lookup before any call to the second service.
				if (TextUtils.isEmpty(userguid)) {
					return false;
				}
				// 再调用接口查询用户详情
				JsonObject jo = new JsonObject();
				jo.addProperty("UserGuid", MOABaseInfo.getUserGuid());
				jo.addProperty("ViewUserGuid", userguid);
				jo = MOACommonAction.request(jo,
						"Address_GetUserDetail_V6");
				// On a failed check nothing is stored and false is returned.
				if (MOACommonAction.checkReturn(jo, false,
						AppUtil.getApplicationContext())) {
					JsonObject result = jo.getAsJsonObject("UserArea");
					// Only UserInfo inside UserArea is read; without it no row is written.
					if (result.has("UserInfo")) {
						MOAUserModel user = JsonUtil
								.DocumentJson(
										result.getAsJsonObject("UserInfo"),
										MOAUserModel.class);
						setUserList(user);
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Copies the model's fields into ContentValues under same-named columns and inserts them as a
	 * new MOA_User row on the writable framework database.
	 */
	private static void setUserList(MOAUserModel user) {

		SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
		ContentValues con = new ContentValues();
		con.put("UserGuid", user.UserGuid);
		con.put("LoginID", user.LoginID);
		con.put("DisplayName", user.DisplayName);
		con.put("OUGuid", user.OUGuid);
		con.put("OrderNumber", user.OrderNumber);
		con.put("Title", user.Title);
		con.put("TelephoneOffice", user.TelephoneOffice);
		con.put("TelephoneHome", user.TelephoneHome);
		con.put("Mobile", user.Mobile);
		con.put("Email", user.Email);
		con.put("Sex", user.Sex);
		con.put("Fax", user.Fax);
		con.put("PostalAddress", user.PostalAddress);
		con.put("PostalCode", user.PostalCode);
		con.put("PhotoUrl", user.PhotoUrl);
		con.put("Description", user.Description);
		con.put("ShortMobile", user.ShortMobile);
		con.put("QQNumber", user.QQNumber);
		con.put("NTXExtNumber", user.NTXExtNumber);
		try {
			// Pinyin initials are derived from DisplayName here. Any exception falls back to "",
			// so a name the converter cannot handle still lets the row be stored.
			user.NamePYShou = HanzhisToPinYin.cn2FirstSpell(user.DisplayName);
		} catch (Exception e) {
			user.NamePYShou = "";
		}
		con.put("NamePYShou", user.NamePYShou);
		con.put("SequenceId", user.SequenceId);
		con.put("Mark", user.Mark);

		db.insert("MOA_User", null, con);

	}
}
