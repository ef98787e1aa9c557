package tb.base.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Activity 相关的工具。
 */
public class ActivityUtils {

	/**
	 * 本应用是否在后台：本进程不是前台进程时为 true。
	 */
	public static boolean isAppBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}
}
