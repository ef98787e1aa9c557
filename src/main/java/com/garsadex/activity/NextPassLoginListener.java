/*
 * Closes its NextPassAuthDialog, and so unregisters itself, when AuthManager reports the end of
 * authentication.
 */
package com.garsadex.activity;

import com.garsadex.auth.AuthListenerAdapter;
import com.garsadex.auth.AuthManager;

class NextPassLoginListener extends AuthListenerAdapter {
    final NextPassAuthDialog dialog;

    NextPassLoginListener(NextPassAuthDialog nextPassAuthDialog) {
        dialog = nextPassAuthDialog;
    }

    @Override
    public boolean onAuthEnd(int authtype, String errmsg, AuthManager authManager) {
        dialog.onCancel();
        return false;
    }
}
