package com.quaralia.frame.core.net;

import com.quaralia.frame.core.io.IOHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单文件下载线程：下载到指定路径，完成后通知（失败时路径为""）
 */
public class EpointDownloadThread extends Thread {

    public interface EpointDownloadNofify {
        void doAfterDownloaded(String filepath);
    }

    private String url;
    private String path;
    private EpointDownloadNofify notify;

    public EpointDownloadThread(String url, String path, EpointDownloadNofify notify) {
        this.url = url;
        this.path = path;
        this.notify = notify;
    }

    @Override
    public void run() {
        String result = "";
        File file = new File(path);
        File temp = new File(path + ".tmp");
        HttpURLConnection conn = null;
        try {
            IOHelp.FoldCreate(file.getParent());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpUtil.TIME_OUT);
            conn.setReadTimeout(HttpUtil.TIME_OUT);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if ((!file.exists() || file.delete()) && temp.renameTo(file)) {
                    result = file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            temp.delete();
        }
        if (notify != null) {
            notify.doAfterDownloaded(result);
        }
    }
}
