package com.bellelin.basdk.filetransfer.download;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.filetransfer.BAFileServer;
import com.bellelin.basdk.filetransfer.BAFileTransfers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads attachments from the file server into their path, one attachment at most once at a
 * time. The attachment's status becomes 1 (downloaded) when the file is there and 2 when the
 * download failed, and is stored with the path. The listener given with the file and those added for its id are told.
 */
public class BAFileDLManager extends BAFileTransfers<BIFileDldListener> {

    private static BAFileDLManager instance;

    private final Map<String, List<BIFileDldListener>> joined = new HashMap<String, List<BIFileDldListener>>();

    private BAFileDLManager() {
    }

    public static synchronized BAFileDLManager getInstance() {
        if (instance == null) {
            instance = new BAFileDLManager();
        }
        return instance;
    }

    /** Starts the download unless one of this attachment runs already. */
    public synchronized void addDownloadFile(final BAAttach attach, final BIFileDldListener listener) {
        if (attach == null || attach.getId() == null) {
            return;
        }
        addListener(attach.getId(), listener);
        if (!begin(attach.getId())) {
            List<BIFileDldListener> extra = joined.get(attach.getId());
            if (extra == null) {
                extra = new ArrayList<BIFileDldListener>();
                joined.put(attach.getId(), extra);
            }
            extra.add(listener);
            return;
        }
        final ExecutorService pool = executor;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(attach, pool);
                // The listener given with this download is not kept for later ones.
                if (!pool.isShutdown()) {
                    removeListener(attach.getId(), listener);
                }
            }
        });
    }

    public void stopDownload(BAAttach attach) {
        if (attach != null) {
            stop(attach.getId());
        }
    }

    /**
     * Stops every download and forgets the listeners. A download that runs on still stops at its
     * next progress and then leaves the id, its listeners and its part file to a download of the
     * same attachment begun since.
     */
    public synchronized void reset() {
        stopped.addAll(running);
        listeners.clear();
        joined.clear();
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(3);
        running.clear();
    }

    private void download(final BAAttach attach, final ExecutorService pool) {
        final String id = attach.getId();
        int error = 0;
        HttpURLConnection conn = null;
        File part = null;
        try {
            File file = new File(attach.getPath());
            part = new File(attach.getPath() + ".part");
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            conn = BAFileServer.open(attach.getFsHost(), id, "GET");
            BAFileServer.check(conn);
            long total = conn.getContentLength() > 0 ? conn.getContentLength() : attach.getSize();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            boolean done;
            try {
                done = BAFileServer.copy(in, out, total, new BAFileServer.Progress() {
                    @Override
                    public boolean onProgress(int percent) {
                        for (BIFileDldListener l : listenersOf(id)) {
                            l.onDownloading(attach, percent);
                        }
                        return !isStopped(id) && !pool.isShutdown();
                    }
                });
            } finally {
                out.close();
                in.close();
            }
            if (!done) {
                error = BAFileServer.ERR_STOPPED;
            } else if (!part.renameTo(file)) {
                error = BAFileServer.ERR_IO;
            }
        } catch (BAFileServer.HttpError e) {
            error = e.code;
        } catch (Exception e) {
            error = BAFileServer.ERR_IO;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (part != null) {
                synchronized (this) {
                    if (!pool.isShutdown() || !running.contains(id)) {
                        part.delete();
                    }
                }
            }
        }
        List<BIFileDldListener> extra;
        synchronized (this) {
            if (pool.isShutdown()) {
                return;
            }
            end(id);
            extra = joined.remove(id);
        }
        attach.setStatus(error == 0 ? 1 : 2);
        BAIM.getInstance().updateAttachStatus(attach);
        for (BIFileDldListener l : listenersOf(id)) {
            if (error == 0) {
                l.onDownloadOk(attach);
            } else {
                l.onDownloadFailed(attach, error);
            }
        }
        if (extra != null) {
            for (BIFileDldListener l : extra) {
                removeListener(id, l);
            }
        }
    }
}
