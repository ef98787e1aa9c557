package com.garsadex.sso;

import android.os.SystemClock;

/**
 * Counts the WebView replies of one capture: complete when all have arrived, timed out when the
 * wait is over first.
 */
public class CaptureResult {

    private final int expected;
    private final long deadline;
    private int received;

    public CaptureResult(int count, int timeoutMs) {
        this.expected = count;
        this.deadline = SystemClock.uptimeMillis() + timeoutMs;
    }

    public synchronized void countDown() {
        received++;
    }

    public synchronized boolean isComplete() {
        return received >= expected;
    }

    public boolean isTimedOut() {
        return SystemClock.uptimeMillis() > deadline;
    }
}
