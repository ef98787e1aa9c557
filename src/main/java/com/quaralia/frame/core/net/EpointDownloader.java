package com.quaralia.frame.core.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.io.FileOpenUtil;

import java.io.File;

/**
 * 带进度框的文件下载，完成后用系统程序打开
 */
public class EpointDownloader implements EpointDownloadThread.EpointDownloadNofify {

    private Context context;
    private String url;
    private String path;
    private ProgressDialog dialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    public EpointDownloader(Context context, String url, String path) {
        this.context = context;
        this.url = url;
        this.path = path;
    }

    public void start() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载...");
        dialog.setCancelable(false);
        dialog.show();
        new EpointDownloadThread(url, path, this).start();
    }

    @Override
    public void doAfterDownloaded(final String filepath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (filepath.length() == 0) {
                    EpointToast.showShort(context, "下载失败");
                } else {
                    FileOpenUtil.openFile(context, new File(filepath));
                }
            }
        });
    }
}
