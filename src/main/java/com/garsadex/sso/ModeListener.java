package com.garsadex.sso;

/**
 * Told how the prompt dialog ended: true to try again, false to give up.
 */
public interface ModeListener {
    void onPromptDialogResult(boolean isRetry);
}
