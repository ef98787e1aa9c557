/*
 * Builds request URLs for the OA and framework interfaces, wraps parameters with a validation
 * token, posts them and parses the reply into a JsonObject. The two-argument request picks a URL
 * by checking whether the method is in the framework list, then calls the three-argument request.
 * That overload appends the method when needed, posts through WC_NetUtil and returns null on
 * failure. checkReturn judges a reply by its ReturnInfo and BusinessInfo codes, and
 * getListDataFromJson and updateListView turn UserArea.InfoList into list rows and handle the
 * paging footer. The logout helpers clear the session values in the config database, stop the
 * messaging services and can return to the login screen.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaralia.easeim.DemoHelper;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.EncryptUtil;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.utils.FrmInterfaceList;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.actys.WC_MainActivity;
import com.quaralia.wuchang.task.Task_deleteHuaWeiPushToken;
import com.quaralia.wuchang.utils.WC_NetUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * MOA公共的请求及工具方法
 */
public class MOACommonAction
{

	/**
	 * 获取平台应用图标的URL
	 */
	public static String getPlatformAppIconUrl(String var_IconId) {
		// Swaps the config file name in the app config URL for an icon path; for example, a URL
		// ending in androidphone.xml with id 12 becomes one ending in icon/12. If that name is
		// absent, the URL comes back unchanged.
		return MOABaseInfo.getAppConfigUrl().replace("androidphone.xml", "icon/" + var_IconId);
	}

	/**
	 * 获取MOA请求URL
	 * 
	 * @param Method
	 *            接口方法名
	 * @return MOA请求URL
	 */
	public static String getMobileOARequestUrl(String Method) {

		String str = "";
		// The interface type decides the path: Java back ends use /rest/oa/ and the others use
		// /OAWebService/, both under the same OA base URL.
		if (MOABaseInfo.isJAVAInterface()) {
			str = getMobileOARequestUrl() + "/rest/oa/" + Method;
		}
		else {

			str = getMobileOARequestUrl() + "/OAWebService/" + Method;
		}
		return str;
	}

	/**
	 * 获取Framework And OA请求URL
	 * @param Method
	 * @return
	 */
	public static String getMobileFrameRequestUrl(String Method)
	{
		String str = "";
		// Java framework calls use a separate base URL with /rest/phone/, while the other
		// interface type falls back to the OA base and the /OAWebService/ path, exactly as the OA
		// builder does.
		if (MOABaseInfo.isJAVAInterface())
		{
			str = MOABaseInfo.getJavaFrameInterfaceURL() + "/rest/phone/" + Method;

		}
		else
		{
			str = getMobileOARequestUrl() + "/OAWebService/" + Method;
		}
		return str;
	}

	/**
	 * MOA请求URL
	 * 
	 * @return MOA请求URL
	 */
	public static String getMobileOARequestUrl() {
		return MOABaseInfo.getOAInterfaceURL();
	}

	/**
	 * 获取用户的头像URL
	 * 
	 * @return 用户头像的URL
	 */
	public static String getCurrentUserPhotoUrl() {
		return getRealPhotoUrl(MOABaseInfo.getUserGuid());
	}

	/**
	 * 获取用户真实头像的URL
	 * 
	 * @param userID
	 *            用户ID
	 * @return 用户真实头像的URL
	 */
	public static String getRealPhotoUrl(String userID) {
		// The interface type picks the photo endpoint and its query parameter name, and the user
		// id is inserted as given.
		if (MOABaseInfo.isJAVAInterface()) {
			return String.format("%s/frame/usermanage/ReadUserPicture.jspx?userGuid=%s",
					MOABaseInfo.getJavaFrameInterfaceURL(), userID);
		}
		else {
			return String.format("%s/OAWebService/ReadPhoto_V6?UserGuid=%s", MOABaseInfo.getOAInterfaceURL(), userID);
		}
	}

	/**
	 * 获取MOA请求的验证Token
	 * 
	 * @return MOA请求的验证Token
	 */
	public static String getMobileOARequestToken() {
		String TokenKey = "MOA_KEY_Token";
		// A token stored under this config key wins; only when it is null or empty is one computed
		// from the two constants below through EncryptUtil.getToken.
		String token = FrmDBService.getConfigValue(TokenKey);
		if (TextUtils.isEmpty(token)) {
			String helloWordKey = "YOUR_TOKEN_KEY";
			String helloWordValue = "YOUR_TOKEN_SECRET";
			token = EncryptUtil.getToken(helloWordKey, helloWordValue);
		}
		return token;
	}

	/**
	 * Every request posts this envelope, with the token in ValidateData and the caller's element,
	 * of any JSON type, under paras.
	 */
	public static JsonElement getRequestJson(JsonElement paras) {
		String token = getMobileOARequestToken();
		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("ValidateData", token);
		jsonObj.add("paras", paras);
		return jsonObj;
	}

	/**
	 * An empty or null Url goes to the two-argument overload, which builds a URL and calls back
	 * here, so this delegation happens at most once.
	 */
	public static JsonObject request(JsonElement paras, String Method, String Url) {
		if (TextUtils.isEmpty(Url)) {
			return request(paras, Method);
		}
		else {
			JsonObject returnJson = null;
			try {
				String requestURL;
				// The method is appended only when the URL does not already end with it; for
				// example, base/OAWebService plus GetList gives base/OAWebService/GetList, while a
				// URL already ending in GetList is used as is.
				if (!Url.endsWith(Method)) {
					requestURL = Url + "/" + Method;
				}
				else {
					requestURL = Url;
				}

				String requestBody = getRequestJson(paras).toString();
				Log.i("requestURL", requestURL);
				// 请求体中包含验证Token，不写入日志
				MOABaseAction.writeLogThread("请求的接口地址－>", requestURL);
				Log.i("wyf", "请求的接口地址－>" + requestURL);
				String returnResult = WC_NetUtil.httpPost(requestURL, requestBody);
				MOABaseAction.writeLogThread("请求接口返回数据－>", returnResult);
				Log.i("wyf", "请求接口返回数据－>" + returnResult);
				Log.i("bs",returnResult);
				// Only a JSON object is returned; an array or primitive reply gives null, and any
				// exception caught in this block, such as a malformed body, also returns null, so
				// callers must check for null.
				if (returnResult != null) {
					JsonParser parser = new JsonParser();
					JsonElement element = parser.parse(returnResult);
					if (element.isJsonObject()) {
						returnJson = element.getAsJsonObject();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return returnJson;
		}
	}

	/**
	 * 服务请求接口
	 * 
	 * @param paras
	 * @param Method
	 * @return
	 */
	public static JsonObject request(JsonElement paras, String Method) {
		String url = "";
		//框架和oa接口地址不同
		if (FrmInterfaceList.frameIntefaceArray.contains(Method)) {
			url = getMobileFrameRequestUrl(Method);

		}
		else {
			url = getMobileOARequestUrl(Method);
		}
		return request(paras, Method, url);
	}

	/**
	 ************************************
	 * 公共接口(Start)
	 ************************************
	 */

	/**
	 * 是否登录 true:已登录 false:未登录
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		// Only the stored value "2" counts as logged in, and quitLogin writes "0".
		if (FrmDBService.getConfigValue(MOAConfigKeys.ISLogin).equals("2")) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 退出登录
	 */
	public static void quitLogin() {

		// Clears the identity, profile and password values and sets both login flags to "0", so
		// isLogin returns false afterwards.
		FrmDBService.setConfigValue(MOAConfigKeys.UserGuid, "");
		FrmDBService.setConfigValue(MOAConfigKeys.SequenceId, "");
		FrmDBService.setConfigValue(MOAConfigKeys.DisplayName, "");
		FrmDBService.setConfigValue(MOAConfigKeys.OuGuid, "");
		FrmDBService.setConfigValue(MOAConfigKeys.OuName, "");
		FrmDBService.setConfigValue(MOAConfigKeys.OAVersion, "");
		FrmDBService.setConfigValue(MOAConfigKeys.PhotoUrl, "");
		FrmDBService.setConfigValue(MOAConfigKeys.Psw, "");
		FrmDBService.setConfigValue(MOAConfigKeys.ISLogin, "0");
		FrmDBService.setConfigValue(MOAConfigKeys.IsAntLogIn, "0");

	}

	/**
	 * Removes the push token and stops services before quitLogin clears the session, then opens
	 * the login screen and finishes this activity and the main activity if it is still held.
	 */
	public static void quitUserPage(Activity activity) {
		quitHW_Token();//华为推送清空token
		PhoneUtil.cancelAllNotify(activity);
		FrmMqttService.stopMqttService(AppUtil.getApplicationContext());
		// The value from isWxxEnable chooses the IM logout: 2 logs out through DemoHelper, 1 only
		// deletes the stored IM login flag, and any other value does nothing.
		if (MOABaseInfo.isWxxEnable() == 2) {
			DemoHelper.getInstance().logout(true, null);
		}
		else if (MOABaseInfo.isWxxEnable() == 1) {
			FrmDBService.deleteConfigValue("IS_LOGIN_IM");//删除IM的登录状态
		}

		quitLogin();// 移除登录保存的信息
		activity.startActivity(new Intent(activity, MOALoginActivity.class));
		activity.finish();
		if (WC_MainActivity.activity != null) {
			WC_MainActivity.activity.finish();
		}
	}

	/**
	 * Runs the same teardown as the Activity overload but does no navigation, for callers that
	 * only have a Context.
	 */
	public static void quitUserPage(Context context) {
		quitHW_Token();//华为推送清空token
		PhoneUtil.cancelAllNotify(context);
		FrmMqttService.stopMqttService(AppUtil.getApplicationContext());
		if (MOABaseInfo.isWxxEnable() == 2) {
			DemoHelper.getInstance().logout(true, null);
		}
		else if (MOABaseInfo.isWxxEnable() == 1) {
			FrmDBService.deleteConfigValue("IS_LOGIN_IM");//删除IM的登录状态
		}
		quitLogin();// 移除登录保存的信息
	}

	/**
	 * Stops the MQTT service as well, and starts the delete task only when a non-empty token is
	 * stored under HW_Token.
	 */
	public static void quitHW_Token() {
		FrmMqttService.stopMqttService(AppUtil.getApplicationContext());
		if (!TextUtils.isEmpty(FrmDBService.getConfigValue("HW_Token"))) {
			Task_deleteHuaWeiPushToken deleteHuaWeiPushToken = new Task_deleteHuaWeiPushToken();
			deleteHuaWeiPushToken.token = FrmDBService.getConfigValue("HW_Token");
			deleteHuaWeiPushToken.start();
		}
	}

	/**
	 * Json转为实体类List Map中PagedTable的InfoList
	 * 
	 * @param obj
	 *            Json对象
	 * @param EntityClass
	 *            实体类
	 * @return
	 */
	public static List getListDataFromJson(Object obj, Class EntityClass) {
		// Starts from an empty list, so a failure such as non-object input, a missing UserArea or
		// an InfoList that is not an array returns an empty list rather than null.
		List dataArraylist = new ArrayList();
		try {
			JsonObject jsonObj = (JsonObject) obj;
			JsonObject tempObj = jsonObj.getAsJsonObject("UserArea");
			if (tempObj.get("InfoList") instanceof JsonArray) {
				dataArraylist = JsonUtil.DocumentJson(tempObj.getAsJsonArray("InfoList"), EntityClass, "Info");
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return dataArraylist;
	}

	/**
	 * 验证返回数据是否正常<br>
	 * 无数据、ReturnInfo的Code==0或者BusinessInfo的Code==0时都为异常
	 * 
	 * @param obj
	 *            返回数据
	 * @param show
	 *            是否显示对话框：用于Code=0情况
	 * @param context
	 *            调用的Activity
	 * @return 数据是否正常：true:正常；false:异常
	 */
	public static boolean checkReturn(Object obj, boolean show, Context context) {
		// A null reply means the request returned nothing usable, and it is shown as a network
		// error only when show is set.
		if (obj == null) {
			if (show) {
				EpointToast.showShort(context, "网络异常");
			}
			return false;
		}

		if (obj instanceof JsonObject) {
			JsonObject json = (JsonObject) obj;

			// A ReturnInfo Code of 0 fails with its Description, and a Code of 1 goes on to
			// BusinessInfo, where a Code of 0 also fails; any other code, or any obj that is not a
			// JsonObject, returns true.
			JsonObject returnObj = json.get("ReturnInfo").getAsJsonObject();
			String firstCode = returnObj.get("Code").getAsString();
			String firstDes = "";

			if (firstCode.equals("0")) {
				firstDes = returnObj.get("Description").getAsString();
				if (show && !TextUtils.isEmpty(firstDes)) {
					EpointToast.showShort(context, firstDes);
				}
				return false;
			}
			if (firstCode.equals("1")) {
				JsonObject businessObj = json.getAsJsonObject("BusinessInfo").getAsJsonObject();
				String secondCode = businessObj.get("Code").getAsString();
				if (secondCode.equals("0")) {
					String secondDes = businessObj.get("Description").getAsString();
					if (show && !TextUtils.isEmpty(secondDes)) {
						EpointToast.showShort(context, secondDes);
					}
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 更新ListView以及Adapter的数据
	 * 
	 * @param context
	 *            调用的Activity的context
	 * @param refresh
	 *            是否为刷新（否则为加载更多）
	 * @param datalist
	 *            要更新的list
	 * @param obj
	 *            服务短返回的Json对象
	 * @param EntityClass
	 *            实体类
	 * @param keyword
	 *            搜索关键字
	 * @param pageSize
	 *            每次加载的size
	 * @param pageIndex
	 *            当前Index
	 * @param lv
	 *            要更新的ListView
	 * @param view
	 *            加载View
	 * @param adapter
	 *            要更新的Adapter
	 */
	public static void updateListView(Context context, boolean refresh, List datalist, Object obj, Class EntityClass,
			String keyword, int pageSize, int pageIndex, ListView lv, ListFootLoadView view, BaseAdapter adapter) {
		// Refresh replaces the list and scrolls to the top, while load-more appends to it. In both
		// cases the footer stays only while the list fills pageIndex full pages: with pageSize 20
		// and pageIndex 2, 40 rows are needed, so 35 rows removes the footer.
		if (refresh) {
			datalist.clear();
			datalist.addAll(MOACommonAction.getListDataFromJson(obj, EntityClass));// 刷新默认数据

			if (datalist.size() < pageSize * pageIndex) {
				if (lv.getFooterViewsCount() > 0) {
					lv.removeFooterView(view);// 没有更多数据页脚
				}
			}
			else {
				// The footer is added only when none is present, which avoids a duplicate after
				// earlier refreshes.
				if (lv.getFooterViewsCount() < 1) {
					lv.addFooterView(view);// 有更多数据页脚
				}
			}

			adapter.notifyDataSetChanged();
			lv.setSelection(0);
			// An empty result is reported only for a search with a keyword.
			if (!TextUtils.isEmpty(keyword)) {
				if (datalist.size() == 0) {
					EpointToast.showShort(context, "搜索为空");
				}
			}
		}
		else {
			// Load-more can only remove the footer; only a refresh adds it back.
			datalist.addAll(MOACommonAction.getListDataFromJson(obj, EntityClass));// 追加加载的数据
			if (datalist.size() < pageSize * pageIndex) {
				if (lv.getFooterViewsCount() > 0) {
					lv.removeFooterView(view);// 没有更多数据页脚
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 ************************************
	 * 公共接口(End)
	 ************************************
	 */

}
