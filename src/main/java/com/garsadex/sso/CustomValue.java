/*
 * Keeps the SSO auto-fill values as a map from control name to value, loads that map from an
 * encrypted JSON file under the app's files directory, and writes it back. load must run first,
 * because it sets the file path and the key that save later reuses. Values for web controls go
 * into a separate pending map; getValue checks it first and commitWebValues merges it into the
 * main map. Only the main map is ever saved. load and all mutating methods are synchronized on the
 * shared instance, but getValue is not.
 */
package com.garsadex.sso;

import android.content.Context;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.CryptoUtils;
import com.garsadex.ssl.vpn.common.SignatureVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * 维护保存的自动填入信息
 * 
 * 获取自定义变量并且加密保存到应用的files目录下面
 */
public class CustomValue {

	private static final String TAG = CustomValue.class.getSimpleName();
	// native实现，返回自定义变量文件名
	private static native String nGetCustomFileName();

	private String cacheDir = "";
	private String customFilePath = "";

	private String key = "";
	/**
	 * Committed map that save writes; keys are control names and values are strings.
	 */
	private HashMap values = new HashMap();
	/**
	 * Pending web values. They shadow entries of the same name in values on lookup until
	 * commitWebValues moves them across.
	 */
	private HashMap webValues = new HashMap();

	CustomValue() {
	}

	public static CustomValue getInstance() {
		return CustomValueHolder.INSTANCE;
	}

	public synchronized void load(Context context) {
		String fileName;
		try {
			fileName = nGetCustomFileName();
		} catch (UnsatisfiedLinkError e) {
			// without the SDK's native library the file is named after the app
			fileName = context.getPackageName();
		}
		// For a name of abc, the file is abc.sso inside the .easyapp_sso folder.
		String cusFile = String.format(
				"%s.sso", fileName); //$NON-NLS-1$
		Log.info(TAG, "custom file:" + cusFile); //$NON-NLS-1$

		// 指定加密文件的缓存目录
		cacheDir = new File(context.getFilesDir(), ".easyapp_sso") //$NON-NLS-1$
				.getAbsolutePath();
		customFilePath = new File(cacheDir, cusFile).getAbsolutePath();
		// 密钥
		key = SignatureVerifier.getKey(context);

		// The path and the key are assigned before this check, so a later save still works when no
		// file exists yet.
		File file = new File(customFilePath);
		// 存储不存在，直接返回
		if (!file.exists()) {
			Log.info(TAG, "no saved sso info"); //$NON-NLS-1$
			return;
		}

		// Pending web values are dropped only when a saved file exists. values is cleared only
		// after decryption and UTF-8 decoding succeed, so a failed read leaves the previous map in
		// place, while a parse error part way through the array keeps the entries read so far.
		webValues.clear();

		try {
			// 从文件中读取解码数据
			FileInputStream fis = new FileInputStream(customFilePath);
			byte[] dat = new byte[fis.available()];
			fis.read(dat);
			fis.close();

			byte[] decBuff = CryptoUtils.decrypt(dat, key);
			String json = new String(decBuff, "utf-8"); //$NON-NLS-1$

			values.clear();

			// 解析json字符串
			JSONTokener jsonParser = new JSONTokener(json);
			// The decrypted text must be a JSON array of objects, each with control and value
			// strings; any other shape throws and lands in the catch.
			JSONArray arr = (JSONArray) jsonParser.nextValue();

			// 获取所有的自定义变量控件
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject jsonObj = arr.getJSONObject(i);
				String ctrl = jsonObj.getString("control"); //$NON-NLS-1$
				String value = jsonObj.getString("value"); //$NON-NLS-1$

				values.put(ctrl, value);
			}
			Log.info(TAG, "saved sso info parse finish"); //$NON-NLS-1$

		} catch (Exception e) {
			Log.error(TAG, "parse sso custom values fail", e);
		}
	}

	public String getValue(String controlName) {
		return getValue(controlName, true);
	}

	// 获取自定义变量的值，可以指定先从缓存中读取，没有再从values里面读取
	public String getValue(String controlName, boolean retrieveFromWebCache) {
		// A pending web value wins over a committed one with the same name. Pass false to read
		// only the committed map. Unknown names return null.
		if (retrieveFromWebCache && webValues.containsKey(controlName)) {
			Log.info(TAG,
					String.format("get from web cache (%s)", controlName)); //$NON-NLS-1$
			return (String) webValues.get(controlName);
		}

		Log.info(TAG, String.format("get (%s)", controlName)); //$NON-NLS-1$
		return (String) values.get(controlName);
	}

	// 针对非web类的自定义变量，保存到values里面
	public synchronized void putValue(String controlName, String value) {
		Log.info(TAG, String.format("update (%s)", controlName)); //$NON-NLS-1$
		values.put(controlName, value);
	}

	// 对web类的自定义变量，保存到缓存里面，commit之后再保存到values
	public synchronized void putWebValue(String controlName, String value) {
		Log.info(TAG, String.format("update web cache (%s)", controlName)); //$NON-NLS-1$

		// Empty names and null values are ignored, although the log line above still records the
		// attempt.
		if (!TextUtils.isEmpty(controlName) && value != null) {
			webValues.put(controlName, value);
		}
	}

	// 返回是否有web自定义变量
	public synchronized boolean hasWebValues() {
		return webValues.size() != 0;
	}

	// 针对web类自定义变量而言，将webValues保存到values里面
	public synchronized void commitWebValues() {
		Log.info(TAG, "commitWebValue..."); //$NON-NLS-1$
		// Each pending entry overwrites any committed entry with the same name, and then the
		// pending map is emptied.
		if (webValues.size() > 0) {
			Iterator iterator = webValues.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String controlName = (String) entry.getKey();
				String controlValue = (String) entry.getValue();
				Log.info(TAG, String.format("update web (%s)", controlName)); //$NON-NLS-1$
				values.put(controlName, controlValue);
			}
			webValues.clear();
		}
	}

	// 创建缓存目录
	private void ensureCacheDir() {
		// If cacheDir exists as a plain file, nothing is created and the write in save fails into
		// its catch. File.delete only removes an empty directory, so a folder that already holds
		// the saved file is kept and mkdir then does nothing.
		File file = new File(cacheDir);
		if (file.exists()) {
			// 存在但不是目录直接返回
			if (!file.isDirectory()) {
				return;
			} else {
				// 存在并且是目录就先删除
				file.delete();
			}
		}

		// 创建目录
		file.mkdir();
	}

	// 将values的键和值使用json封装并保存到文件中
	public synchronized void save() {
		Log.info(TAG, "save sso info"); //$NON-NLS-1$

		// Writes only the committed map, so call commitWebValues first to include pending web
		// values. Before load has run the path is empty, the open fails, and the error is only
		// logged.
		try {
			// 转成json对象
			JSONArray arr = new JSONArray();
			Iterator iterator = values.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				JSONObject jsonObj = new JSONObject();

				jsonObj.put("control", entry.getKey()); //$NON-NLS-1$
				jsonObj.put("value", entry.getValue()); //$NON-NLS-1$

				arr.put(jsonObj);
			}

			// 创建缓存目录
			ensureCacheDir();

			String json = arr.toString();

			// 加密json支持
			byte[] encBuff = CryptoUtils.encrypt(json.getBytes("utf-8"), key); //$NON-NLS-1$

			// 将加密后的json保存在本地文件中
			FileOutputStream fos = new FileOutputStream(customFilePath);
			// The stream is closed even when the write fails; that exception still reaches the
			// outer catch.
			try {
				fos.write(encBuff);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			Log.error(TAG, "save sso custom values fail", e);
		}
	}
}
