package com.quaralia.frame.core.download;

/**
 * 下载进度回调（主线程）
 */
public interface FrmDownLoadListener {

    void onStart(long downLoadId, int fileSize);

    void onPanse(long downLoadId);

    /**
     * @param downLoadSize 已下载字节数
     * @param fileSize     文件总字节数
     */
    void onPercent(long downLoadId, int downLoadSize, int fileSize);

    void onFinish(long downLoadId, String filePath);

    void onError(long downLoadId, String errInfo);
}
