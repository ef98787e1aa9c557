package com.bellelin.basdk.filetransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the download and upload managers share: the listeners by attachment id, the ids of the
 * transfers running (one per attachment at a time) and of those asked to stop, and the threads.
 */
public abstract class BAFileTransfers<L> {

    protected ExecutorService executor = Executors.newFixedThreadPool(3);
    /** Listeners by attachment id. */
    protected final Map<String, List<L>> listeners = new HashMap<String, List<L>>();
    /** Ids of the transfers running. */
    protected final Set<String> running = new HashSet<String>();
    protected final Set<String> stopped = new HashSet<String>();

    public synchronized void addListener(String attachID, L listener) {
        if (attachID == null || listener == null) {
            return;
        }
        List<L> list = listeners.get(attachID);
        if (list == null) {
            list = new ArrayList<L>();
            listeners.put(attachID, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(String attachID, Object listener) {
        List<L> list = listeners.get(attachID);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void clearListener() {
        listeners.clear();
    }

    protected synchronized List<L> listenersOf(String attachID) {
        List<L> list = listeners.get(attachID);
        return list == null ? new ArrayList<L>() : new ArrayList<L>(list);
    }

    /** Marks the transfer of this id as running; false when one runs already. */
    protected synchronized boolean begin(String attachID) {
        if (!running.add(attachID)) {
            return false;
        }
        stopped.remove(attachID);
        return true;
    }

    /** Asks the running transfer of this id to stop. */
    protected synchronized void stop(String attachID) {
        if (running.contains(attachID)) {
            stopped.add(attachID);
        }
    }

    protected synchronized boolean isStopped(String attachID) {
        return stopped.contains(attachID);
    }

    protected synchronized void end(String attachID) {
        running.remove(attachID);
        stopped.remove(attachID);
    }
}
