package com.quaralia.webloader.jsbridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.webloader.view.EJSFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面调用原生方法的桥。页面通过 prompt 传入：
 * EpointJSBridge://接口名:回调端口/方法名?JSON参数
 * 方法按名字在注册的接口类中查找，签名为 (fragment, WebView, JSONObject, Callback)。
 */
public class JSBridge {

	public static final String SCHEME = "EpointJSBridge";

	private static final Map<String, HashMap<String, Method>> exposedMethods = new HashMap<String, HashMap<String, Method>>();

	public static void register(String exposedName, Class<? extends IBridge> clazz) {
		exposedMethods.put(exposedName, getAllMethod(clazz));
	}

	private static HashMap<String, Method> getAllMethod(Class clazz) {
		HashMap<String, Method> methods = new HashMap<String, Method>();
		for (Method method : clazz.getDeclaredMethods()) {
			Class[] types = method.getParameterTypes();
			if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())
					&& types.length == 4 && types[1] == WebView.class && types[2] == JSONObject.class
					&& types[3] == Callback.class) {
				methods.put(method.getName(), method);
			}
		}
		return methods;
	}

	/**
	 * 执行页面的调用，返回值交给 prompt 的结果
	 */
	public static String callJava(EJSFragment fragment, WebView webView, String uriString) {
		if (TextUtils.isEmpty(uriString) || !uriString.startsWith(SCHEME + "://")) {
			return getFailJSONObject("不支持的调用").toString();
		}
		Uri uri = Uri.parse(uriString);
		String className = uri.getHost();
		String port = String.valueOf(uri.getPort());
		String methodName = uri.getPath();
		if (methodName != null) {
			methodName = methodName.replace("/", "");
		}
		String query = uri.getQuery();
		JSONObject param;
		try {
			param = TextUtils.isEmpty(query) ? new JSONObject() : new JSONObject(query);
		} catch (JSONException e) {
			return getFailJSONObject("参数格式错误").toString();
		}

		HashMap<String, Method> methods = exposedMethods.get(className);
		Method method = methods == null ? null : methods.get(methodName);
		if (method == null) {
			return getFailJSONObject("未找到方法：" + methodName).toString();
		}
		try {
			method.invoke(null, fragment, webView, param, new Callback(webView, port));
		} catch (Exception e) {
			e.printStackTrace();
			return getFailJSONObject("调用失败：" + methodName).toString();
		}
		return getSuccessJSONObject().toString();
	}

	/**
	 * {code, msg, result}
	 */
	public static JSONObject getJSONObject(int code, String msg, JSONObject result) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			object.put("msg", msg == null ? "" : msg);
			object.putOpt("result", result == null ? new JSONObject() : result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject getSuccessJSONObject() {
		return getJSONObject(1, "", null);
	}

	public static JSONObject getSuccessJSONObject(JSONObject result) {
		return getJSONObject(1, "", result);
	}

	public static JSONObject getFailJSONObject() {
		return getJSONObject(0, "", null);
	}

	public static JSONObject getFailJSONObject(String msg) {
		return getJSONObject(0, msg, null);
	}
}
