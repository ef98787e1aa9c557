package com.garsadex.work;

/**
 * Told when the companion app reports that it has been started in the background.
 */
public interface PullCallback {
    void onAWorkStarted();
}
