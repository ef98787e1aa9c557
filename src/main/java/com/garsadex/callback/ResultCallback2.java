package com.garsadex.callback;

/**
 * Receives the result of a background task on the UI thread; null stands for no result.
 */
public interface ResultCallback2 {
    void onResult(Object result);
}
