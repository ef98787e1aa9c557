package com.garsadex.sso;

/**
 * Told how the code-entry dialog ended: true to try again, false to give up.
 */
public interface CodeCallback {
    void onRetryDialogResult(boolean isRetry);
}
