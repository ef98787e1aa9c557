/*
 * Builds one-line text summaries of the device. The hardware summary reads BRAND and CPU_ABI from
 * android.os.Build by reflection and appends the model. The software summary joins the SDK level,
 * the root check from TBIsRootInfosWithSystem and RAM figures from ActivityManager. Each pair is
 * written as "key = value" followed by two spaces, and one shared instance comes from
 * getInstances.
 */
package renmelio.base.utils.deviceinfo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TBDeviceInfos {

	private static TBDeviceInfos mTbDeviceInfos;

	public String getHardwareSystemInfo() {
		StringBuffer sbHardWareInfos = new StringBuffer();
		// Any exception is swallowed, so the result may be partial or empty instead of the call
		// failing.
		try {
			sbHardWareInfos.append(mapToString(getOsBuildInfo()));
			sbHardWareInfos.append("  " + android.os.Build.MODEL);
		} catch (Exception e) {

		}
		return sbHardWareInfos.toString();
	}

	public String getSoftSystemInfo(Context ctx) {
		StringBuffer sbSoftSystemInfos = new StringBuffer();
		try {
			sbSoftSystemInfos.append("SDK_INT = " + android.os.Build.VERSION.SDK_INT + "  ");
			sbSoftSystemInfos.append(keyValueToString("isRoot", "" + TBIsRootInfosWithSystem.isDeviceRooted()));
			sbSoftSystemInfos.append(getMemory(ctx));

		} catch (Exception e) {

		}
		return sbSoftSystemInfos.toString();
	}

	private int getCPUCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	// 通过反射读取Build中的BRAND和CPU_ABI
	private Map<String, String> getOsBuildInfo() {
		// HashMap keeps no order, so BRAND and CPU_ABI may appear in either order in the summary.
		Map<String, String> map = new HashMap<String, String>();
		Class<Build> buildCls = Build.class;
		// getDeclaredFields lists every field of Build, and only the two names below are kept; a
		// null value throws on toString inside the try, so that field is skipped.
		Field[] fields = buildCls.getDeclaredFields();
		for (Field field : fields) {

			try {
				field.setAccessible(true);
				String name = field.getName();

				if (name.equals("BRAND") || name.equals("CPU_ABI")) {
					Object obj = field.get(null);
					map.put(name, obj.toString());
				}
			} catch (Exception e) {
			}
		}

		return map;

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private String getMemory(Context ctx) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		long memory = mi.availMem;
		long totalMemory = 0;
		// totalMem exists only from JELLY_BEAN on; on older releases the total stays 0 and is
		// formatted as zero.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			totalMemory = mi.totalMem;
		}
		// formatFileSize turns byte counts into a localized size string.
		String totalSpace = Formatter.formatFileSize(ctx, totalMemory);
		String freeSpace = Formatter.formatFileSize(ctx, memory);

		StringBuffer sb = new StringBuffer();
		sb.append(" Mobile Memory Ram: ");
		sb.append("    Total Space：" + totalSpace);
		sb.append("     Useful Space：" + freeSpace);
		return new String(sb);

	}

	private String getMacAddress(Context ctx) {

		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() != null) {
			return info.getMacAddress();

		} else {
			return "null";
		}

	}

	private String mapToString(Map<String, String> map) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(keyValueToString(entry.getKey(), entry.getValue()));
		}
		return sb.toString();
	}

	private String keyValueToString(String key, String value) {
		StringBuffer sb = new StringBuffer();
		sb.append(key);
		sb.append(" = ");
		sb.append(value);
		sb.append("  ");
		return sb.toString();

	}

	/**
	 * The instance is created on the first call and the same one is returned on every later call.
	 */
	public static TBDeviceInfos getInstances() {
		if (mTbDeviceInfos == null) {
			mTbDeviceInfos = new TBDeviceInfos();
		}
		return mTbDeviceInfos;
	}

}
