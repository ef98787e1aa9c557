/*
 * Picks and holds the directory for locally saved conference image data. setAntLocalTempDirPath
 * must run first: when external storage is writable it asks FilesUtils for a ConfImageCache folder
 * under DIRECTORY_PICTURES, otherwise it takes the internal files directory. Until then,
 * getAntLocalTempDirPath returns null.
 */
package renmelio.core.ant.module;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import tb.base.utils.FilesUtils;

public class AntConfig {
    private String mszLocalTempDirPath;//本地会议数据保存的目录

    /**
     * 初始化本地持久化缓存路径
     * @param context
     */
    public void setAntLocalTempDirPath(Context context) {
        String szLocalTempDirPath = null;
        if (FilesUtils.isExternalStorageWritable()) {
            szLocalTempDirPath = FilesUtils.getPrivateAlbumStorageFilesDir(context, Environment.DIRECTORY_PICTURES, "ConfImageCache");
        }

        // Both a failed write check and an empty external lookup land here, so the internal
        // directory is the fallback in either case.
        if (TextUtils.isEmpty(szLocalTempDirPath)) {
            mszLocalTempDirPath = FilesUtils.getInternalFilesDir(context, "ConfImageCache");
        } else {
            mszLocalTempDirPath = szLocalTempDirPath;
        }

    }

    /**
     * 获取mszLocalTempDirPath 会议数据本地保存目录
     * @return
     */
    public String getAntLocalTempDirPath() {
        return mszLocalTempDirPath;
    }

}
