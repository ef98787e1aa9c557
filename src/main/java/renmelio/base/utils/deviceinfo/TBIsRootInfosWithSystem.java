package renmelio.base.utils.deviceinfo;

import java.io.File;

/**
 * 检查设备是否已 root（只用于上报信息）。
 */
public class TBIsRootInfosWithSystem {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

	public static boolean isDeviceRooted() {
		String tags = android.os.Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
