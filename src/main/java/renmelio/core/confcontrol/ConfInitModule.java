/*
 * Holds module-wide settings read from JSON strings: initConfModule fills the server site name,
 * module type and host flag, parseOptionParms fills the debug talk mode, and unInitModule resets
 * only the talk mode. Both parsers go through _parsonJson, which keeps only the known keys, as
 * strings, so callers test presence with containsKey before overwriting a field.
 */
package renmelio.core.confcontrol;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.base.utils.TBTypeUtils;

public class ConfInitModule {

	//请求服务器连接地址	
	public String					siteName					= null;
	
	//模块类型
	public int						moduleType = -1;

	/**
	 * Stays true unless the init JSON carries a hasHost key; unInitModule does not reset it.
	 */
	public boolean hasHost = true;

	//会议通道类型。仅供内部调试使用
	public int						talkMode					= 0;

	
	/**初始化模块
	 * @param initJsonParms 
	 * 	{
 			"sitename":"",
 			"module":"",
 			"hasHost":true
		}
	 * @return 0成功，2解析失败
	 */
	public int initConfModule(String initJsonParms){
		int res = 2;
		try{
			// Parsing finishes before any field is assigned, so malformed JSON leaves every
			// setting unchanged, including the site-name default below.
			Map<String, String> mapConfInfo = _parsonJson(initJsonParms);
			
			//请求服务器地址
			if (mapConfInfo.containsKey("sitename")){
				siteName = mapConfInfo.get("sitename");
			}
			// Runs even when sitename is absent, so a name left null or given as an empty string
			// falls back to the built-in default host.
			if (TextUtils.isEmpty(siteName)) {
				siteName = "mobile.meeting.example";
			}
			if (mapConfInfo.containsKey("module")){
				// A module value that is not an integer yields -1, the same as the field's initial
				// unset value.
				moduleType = TBTypeUtils.stringToInteger(mapConfInfo.get("module"), -1);
			}

			if (mapConfInfo.containsKey("hasHost")) {
				// The map holds the text of a real JSON boolean, so Boolean.valueOf restores it
				// exactly.
				hasHost = Boolean.valueOf(mapConfInfo.get("hasHost"));
			}
			res = 0;
		}catch (JSONException exp){
			exp.printStackTrace();
			res = 2;
			Log.e("ConfInitModule", "initModule:" + exp.getLocalizedMessage());
		}
		
		return res;
	}
	
	/**退出模块*/
	public void unInitModule() {
		talkMode = 0;
		
	}

	/**解析API参数
	 * 
	 * {
			"talkMode":2//会议通道类型。仅供内部调试使用
	 * }
	 * @param optionalParms
	 * @return 0成功，2解析失败
	 */
	 public int parseOptionParms(String optionalParms){
		int res = 2;
		try{
			Map<String, String> mapConfInfo = _parsonJson(optionalParms);
			//会议通道类型。仅供内部调试使用
			if (mapConfInfo.containsKey("talkMode")){
				// A non-numeric talkMode falls back to 1, unlike the reset value of 0 used by
				// unInitModule.
				talkMode = TBTypeUtils.stringToInteger(mapConfInfo.get("talkMode"), 1);
			}
			res = 0;
		}catch (JSONException exp){
			exp.printStackTrace();
			res = 2;
			Log.e("ConfInitModule", "parseOptionParms:" + exp.getLocalizedMessage());
		}
		
		return res;
	}	

	/**
	 * Unknown keys are only logged. A non-boolean hasHost makes getBoolean throw JSONException, so
	 * the calling method returns 2 even if the other keys were valid.
	 */
	private Map<String, String> _parsonJson(String json) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject(json);
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jsonObject.keys();
		String key;

		while (iterator.hasNext()) {
			key = iterator.next();

			if (key.equals("sitename")) {
				map.put("sitename", jsonObject.getString(key));
			} else if (key.equals("hasHost")) {
				map.put("hasHost", "" + jsonObject.getBoolean("hasHost"));
			} else if (key.equals("module")) {
				map.put("module", jsonObject.getString(key));
			}  else if (key.equals("talkMode")) {
				map.put("talkMode", jsonObject.getString(key));
			}  else {
				Log.e("TBConfKit", "key1:" + key);
			}
		}

		return map;
	}
}
