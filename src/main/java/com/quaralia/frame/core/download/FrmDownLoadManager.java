package com.quaralia.frame.core.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.io.IOHelp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载管理：每个下载一个线程，支持暂停与断点续传，状态和文件大小写入 Frame_DownLoad
 */
public class FrmDownLoadManager {

    private static final int TIME_OUT = 20 * 1000;
    private static final AtomicLong ID_SEQ = new AtomicLong(System.currentTimeMillis());
    private static FrmDownLoadManager instance;

    private final Map<Long, DownloadThread> threads = new ConcurrentHashMap<Long, DownloadThread>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrmDownLoadListener listener;

    public static synchronized FrmDownLoadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FrmDownLoadManager();
        }
        return instance;
    }

    private FrmDownLoadManager() {
    }

    public void setDwonLoadListener(FrmDownLoadListener listener) {
        this.listener = listener;
    }

    /** 页面关闭时移除它设置的监听；之后别的页面设置的监听保留 */
    public void removeDwonLoadListener(FrmDownLoadListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * 开始下载：分配下载id和本地路径后在线程中下载，已有部分文件时从断点继续
     *
     * @param showDownloadManager 是否由下载管理页面展示（不影响下载本身）
     */
    public void downLoad(FrmDownLoadModel model, boolean showDownloadManager) {
        if (model.DownLoadId <= 0) {
            model.DownLoadId = ID_SEQ.incrementAndGet();
        }
        if (model.LocalPath == null || model.LocalPath.length() == 0) {
            model.LocalPath = new File(model.fileDir, new File(model.Name).getName()).getAbsolutePath();
        }
        DownloadThread running = threads.get(model.DownLoadId);
        if (running != null && !running.paused) {
            return;
        }
        model.Status = FrmDownLoadModel.STATUS_DOWNLOADING;
        DownloadThread thread = new DownloadThread(model);
        threads.put(model.DownLoadId, thread);
        thread.start();
    }

    public void pauseDownload(long id) {
        DownloadThread thread = threads.get(id);
        if (thread != null) {
            thread.paused = true;
        }
    }

    public void contineDownlaod(FrmDownLoadModel model) {
        downLoad(model, true);
    }

    public boolean hasDownloadInThread(long id) {
        return threads.containsKey(id);
    }

    private void update(long id, ContentValues values) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        db.update("Frame_DownLoad", values, "DownLoadId = ?", new String[]{String.valueOf(id)});
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** url with its spaces and non-ASCII characters percent-encoded (UTF-8), as a phone's HTTP client sends it. */
    private static String encoded(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            sb.append(b <= ' ' || b == 0x7f ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    class DownloadThread extends Thread {
        final FrmDownLoadModel model;
        volatile boolean paused;

        DownloadThread(FrmDownLoadModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            final long id = model.DownLoadId;
            File file = new File(model.LocalPath);
            HttpURLConnection conn = null;
            RandomAccessFile out = null;
            InputStream in = null;
            try {
                IOHelp.FoldCreate(file.getParent());
                long existing = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(encoded(model.Url)).openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && existing > 0) {
                    // 本地文件已完整
                    conn.disconnect();
                    conn = null;
                    finish(id, file);
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    existing = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                final int total = (int) (existing + Math.max(conn.getContentLength(), 0));
                model.FileSize = String.valueOf(total);
                ContentValues values = new ContentValues();
                values.put("FileSize", model.FileSize);
                values.put("LocalPath", model.LocalPath);
                values.put("Status", FrmDownLoadModel.STATUS_DOWNLOADING);
                update(id, values);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStart(id, total);
                        }
                    }
                });

                out = new RandomAccessFile(file, "rw");
                out.setLength(existing);
                out.seek(existing);
                in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long done = existing;
                long lastNotify = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (paused) {
                        break;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastNotify > 300) {
                        lastNotify = now;
                        final int current = (int) done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onPercent(id, current, total);
                                }
                            }
                        });
                    }
                }
                out.close();
                out = null;
                if (!release(id)) {
                    return;
                }
                if (paused) {
                    model.Status = FrmDownLoadModel.STATUS_PAUSE;
                    ContentValues pause = new ContentValues();
                    pause.put("Status", model.Status);
                    update(id, pause);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPanse(id);
                            }
                        }
                    });
                    return;
                }
                finish(id, file);
            } catch (final Exception e) {
                if (!release(id)) {
                    return;
                }
                model.Status = FrmDownLoadModel.STATUS_PAUSE;
                ContentValues error = new ContentValues();
                error.put("Status", model.Status);
                update(id, error);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(id, "下载失败：" + e.getMessage());
                        }
                    }
                });
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /** 从线程表移除自己；已被新的下载线程接替时返回false */
        private boolean release(long id) {
            return ((ConcurrentHashMap<Long, DownloadThread>) threads).remove(id, this);
        }

        private void finish(final long id, File file) {
            release(id);
            model.Status = FrmDownLoadModel.STATUS_FINISH;
            model.FileSize = String.valueOf(file.length());
            ContentValues finish = new ContentValues();
            finish.put("Status", model.Status);
            finish.put("FileSize", model.FileSize);
            update(id, finish);
            final int size = (int) file.length();
            final String path = model.LocalPath;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPercent(id, size, size);
                        listener.onFinish(id, path);
                    }
                }
            });
        }
    }
}
