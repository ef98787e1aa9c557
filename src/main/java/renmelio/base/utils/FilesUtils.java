/*
 * Static helpers that find app and public storage directories and create or delete files through
 * java.io.File. Mount-state checks read Environment.getExternalStorageState. Most directory
 * getters build a File under a public, app-private external, external cache or internal root, then
 * return its absolute path if it already exists or mkdirs succeeds, and null otherwise. The two
 * path-string getters do not create anything; when the Context gives no directory they fall back
 * to a path assembled under Android/data. The class holds no state.
 */
package renmelio.base.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName: FilesUtils
 * @Description: SDCard操作工具类
 */
public class FilesUtils {
    private FilesUtils() {}

    /**
     * 检查是否有SDCard并可写
     * @return 返回有sdcard且可写存储时返回true
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; MEDIA_MOUNTED_READ_ONLY and every other state
        // give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 检查SD卡是否可读
     * @return 返回有sdcard且可写存储时或者sdcard可读但不可写时返回true
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Both mounted states count, so a read-only card gives true here while
        // isExternalStorageWritable gives false.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 取得sdcard路径用于存储公共媒体文件，示例如下
     * getPublicAlbumStorageDir(Environment.DIRECTORY_PICTURES, "VideoMeeting");
     * @param environmentType 目录常量：DIRECTORY_ALARMS、DIRECTORY_DCIM、DIRECTORY_DOWNLOADS、DIRECTORY_MUSIC、DIRECTORY_MOVIES、DIRECTORY_PICTURES
     * @param albumName       目录名
     * @return 返回创建目录的绝对路径
     */
    public static String getPublicAlbumStorageDir(String environmentType, String albumName) {
        // Get the directory inside the given public directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(environmentType), albumName);
        // An existing path is returned without checking that it is a directory or writable, unlike
        // getPrivateAlbumStorageFilesDir.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        // mkdirs also creates missing parent directories; if it fails, the caller gets null.
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 取得sdcard路径用于存储指定类型私有媒体文件，示例如下：
     * getPrivateAlbumStorageFilesDir(context, Environment.DIRECTORY_PICTURES, "VideoMeeting");
     * @param context         上下文
     * @param environmentType 目录常量：DIRECTORY_ALARMS、DIRECTORY_DCIM、DIRECTORY_DOWNLOADS、DIRECTORY_MUSIC、DIRECTORY_MOVIES、DIRECTORY_PICTURES
     * @param albumName       目录名
     * @return 返回创建目录的绝对路径，目录存在但不可写时返回null
     */
    public static String getPrivateAlbumStorageFilesDir(Context context, String environmentType, String albumName) {
        // Get the directory inside the app's private external files directory.
        File file = new File(context.getExternalFilesDir(environmentType), albumName);
        // Here an existing but unwritable directory gives null, so null means either "could not
        // create" or "cannot write".
        if (file.exists()) {
            if (file.canWrite()) {
                return file.getAbsolutePath();
            } else {
                return null;
            }
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 取得sdcard路径用于存储私有缓存文件
     * @param context   上下文
     * @param albumName 目录名
     * @return 返回创建目录的绝对路径
     */
    public static String getPrivateAlbumStorageCacheDir(Context context, String albumName) {
        // Unlike getExternalCacheDir below, the mount state is not checked before the path is
        // built.
        File file = new File(context.getExternalCacheDir(), albumName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 取得sdcard中存储外部缓存目录
     * @param context 上下文
     * @return 返回缓存目录的绝对路径
     */
    public static String getExternalCacheDir(Context context) {
        // Returns null before the Context is used when storage is neither mounted nor mounted
        // read-only.
        if (!isExternalStorageReadable()) {
            return null;
        }
        StringBuilder cacheDir = new StringBuilder();
        File file = context.getExternalCacheDir();
        // getExternalCacheDir can return null; then the path is assembled by hand from the storage
        // root, Android/data, the package name and cache. Both branches end with a separator, so
        // callers can append a file name directly.
        if (file != null) {
            cacheDir.append(file.getAbsolutePath());
            cacheDir.append(File.separator);
        } else {
            cacheDir.append(Environment.getExternalStorageDirectory().getPath());
            cacheDir.append("/Android/data/");
            cacheDir.append(context.getPackageName());
            cacheDir.append("/cache/");
            cacheDir.append(File.separator);
            cacheDir.toString();
        }
        return cacheDir.toString();
    }

    /**
     * 取得sdcard中存储外部文件目录
     * @param context         上下文
     * @param environmentType 目录常量：DIRECTORY_ALARMS、DIRECTORY_DCIM、DIRECTORY_DOWNLOADS、DIRECTORY_MUSIC、DIRECTORY_MOVIES、DIRECTORY_PICTURES
     * @return 返回文件目录的绝对路径
     */
    public static String getExternalFilesDir(Context context, String environmentType) {
        if (!isExternalStorageReadable()) {
            return null;
        }
        final StringBuilder externalPathBuilder = new StringBuilder();
        File externalFilePath = context.getExternalFilesDir(environmentType);
        // Same fallback scheme as getExternalCacheDir, with files in place of cache; neither
        // branch creates the directory.
        if (externalFilePath != null) {
            externalPathBuilder.append(externalFilePath.getAbsolutePath()).append(File.separator);
        } else {
            externalPathBuilder.append(Environment.getExternalStorageDirectory().getPath())
                               .append("/Android/data/")
                               .append(context.getPackageName())
                               .append("/files/")
                               .append(File.separator)
                               .toString();
        }
        return externalPathBuilder.toString();
    }

    /**
     * 取得内部存储中的存储目录
     * @param context         上下文
     * @param environmentType 目录名
     * @return 返回目录的绝对路径
     */
    public static String getInternalFilesDir(Context context, String environmentType) {
        // environmentType is used only as a subdirectory name under the internal files directory,
        // and internal storage needs no mount check.
        File file = new File(context.getFilesDir(), environmentType);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 创建一个目录，主要用于创建指定存储路径
     * @param dirPath 目录名
     * @return 目录已经存在或者创建目录失败返回false，否则返回true
     */
    public static boolean createDir(String dirPath) {
        File file = new File(dirPath);
        // exists() is true for any kind of entry, so a regular file already at dirPath also gives
        // false.
        if (file.exists()) {
            // 目录已经存在
            return false;
        }
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        if (file.mkdirs()) {
            // 创建目录成功
            return true;
        } else {
            // 创建目录失败
            return false;
        }
    }

    /**
     * 新建一个文件
     * @param filePath 文件地址
     * @return 文件已经存在或者创建失败返回false，否则返回true
     */
    public static boolean createNewFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // 文件已经存在
            return false;
        }
        // true is returned whenever createNewFile does not throw; a missing parent directory makes
        // it throw IOException, so the result is false.
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     * @return 文件存在时返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // true shows only that the path existed; File.delete does not remove a non-empty
        // directory.
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * 删除指定目录中的所有文件
     * @param dirPath 需要删除文件的目录名
     */
    public static void deleteFiles(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        // listFiles returns null when the path is not a directory or cannot be read, and the call
        // then ends without deleting anything.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Only direct children are deleted: a subdirectory that still holds entries stays, because
        // File.delete fails on it, and dirPath itself is kept.
        for (File file : files) {
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
