package com.bellelin.basdk.utilites;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker threads for background loads (contacts, downloads).
 */
public class BAThreadPool {

    private static BAThreadPool instance;

    private ExecutorService cached;

    private BAThreadPool() {
    }

    public static synchronized BAThreadPool getInstance() {
        if (instance == null) {
            instance = new BAThreadPool();
        }
        return instance;
    }

    public synchronized void addCachedThread(Runnable runnable) {
        if (cached == null || cached.isShutdown()) {
            cached = Executors.newCachedThreadPool();
        }
        cached.execute(runnable);
    }

    /** Stops the running work; the next addCachedThread starts new threads. */
    public synchronized void reset() {
        if (cached != null) {
            cached.shutdownNow();
            cached = null;
        }
    }
}
