package tb.base.utils;

import android.content.Context;

/**
 * 文件与目录工具，实现在 renmelio.base.utils.FilesUtils。
 */
public class FilesUtils {

	public static boolean isExternalStorageWritable() {
		return renmelio.base.utils.FilesUtils.isExternalStorageWritable();
	}

	public static String getPrivateAlbumStorageFilesDir(Context context, String environmentType, String albumName) {
		return renmelio.base.utils.FilesUtils.getPrivateAlbumStorageFilesDir(context, environmentType, albumName);
	}

	public static String getInternalFilesDir(Context context, String environmentType) {
		return renmelio.base.utils.FilesUtils.getInternalFilesDir(context, environmentType);
	}

	public static boolean deleteFile(String filePath) {
		return renmelio.base.utils.FilesUtils.deleteFile(filePath);
	}

	public static void deleteFiles(String dirPath) {
		renmelio.base.utils.FilesUtils.deleteFiles(dirPath);
	}
}
