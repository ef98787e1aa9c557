package com.garsadex.activity.auth;

/**
 * Told when the user submits or cancels the login dialog.
 */
public interface NextPassEventListener {
    void onSubmit(String userName, String password);

    void onCancel();
}
