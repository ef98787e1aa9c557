package com.bellelin.basdk.filetransfer.download;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.filetransfer.BAFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads attachments from the file server into their path, one attachment at most once at a
 * time. The attachment's status becomes 1 (downloaded) when the file is there and 2 when the
 * download failed, and is stored with the path. The listener given with the file and those added for its id are told.
 */
public class BAFileDLManager {

    private static BAFileDLManager instance;

    private ExecutorService executor = Executors.newFixedThreadPool(3);
    /** Listeners by attachment id. */
    private final Map<String, List<BIFileDldListener>> listeners = new HashMap<String, List<BIFileDldListener>>();
    /** Ids of the downloads running. */
    private final Set<String> running = new HashSet<String>();
    private final Set<String> stopped = new HashSet<String>();

    private BAFileDLManager() {
    }

    public static synchronized BAFileDLManager getInstance() {
        if (instance == null) {
            instance = new BAFileDLManager();
        }
        return instance;
    }

    public synchronized void addListener(String attachID, BIFileDldListener listener) {
        if (attachID == null || listener == null) {
            return;
        }
        List<BIFileDldListener> list = listeners.get(attachID);
        if (list == null) {
            list = new ArrayList<BIFileDldListener>();
            listeners.put(attachID, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String attachID, Object listener) {
        List<BIFileDldListener> list = listeners.get(attachID);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void clearListener() {
        listeners.clear();
    }

    private synchronized List<BIFileDldListener> listenersOf(String attachID) {
        List<BIFileDldListener> list = listeners.get(attachID);
        return list == null ? new ArrayList<BIFileDldListener>() : new ArrayList<BIFileDldListener>(list);
    }

    /** Starts the download unless one of this attachment runs already. */
    public void addDownloadFile(final BAAttach attach, final BIFileDldListener listener) {
        if (attach == null || attach.getId() == null) {
            return;
        }
        addListener(attach.getId(), listener);
        synchronized (this) {
            if (!running.add(attach.getId())) {
                return;
            }
            stopped.remove(attach.getId());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(attach);
                // The listener given with this download is not kept for later ones.
                removeListener(attach.getId(), listener);
            }
        });
    }

    public synchronized void stopDownload(BAAttach attach) {
        if (attach != null && running.contains(attach.getId())) {
            stopped.add(attach.getId());
        }
    }

    /** Stops every download and forgets the listeners. */
    public synchronized void reset() {
        stopped.addAll(running);
        listeners.clear();
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(3);
        running.clear();
    }

    private synchronized boolean isStopped(String attachID) {
        return stopped.contains(attachID);
    }

    private void download(final BAAttach attach) {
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
                        return !isStopped(id);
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
                part.delete();
            }
        }
        synchronized (this) {
            running.remove(id);
            stopped.remove(id);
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
    }
}
