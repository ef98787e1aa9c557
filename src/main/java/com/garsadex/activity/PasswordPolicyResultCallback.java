/*
 * Clears the password inputs when the failure dialog is dismissed. It reads the activity through
 * the weak reference and skips the step if the activity has already been collected.
 */
package com.garsadex.activity;

import java.lang.ref.WeakReference;

class PasswordPolicyResultCallback extends DialogListenerAdapter {
    final PasswordPolicyActivity activity;
    final WeakReference activityRef;

    PasswordPolicyResultCallback(PasswordPolicyActivity passwordPolicyActivity, WeakReference weakReference) {
        activity = passwordPolicyActivity;
        activityRef = weakReference;
    }

    @Override
    public void onDismiss(int id) {
        PasswordPolicyActivity passwordPolicyActivity = (PasswordPolicyActivity) activityRef.get();
        if (passwordPolicyActivity != null) {
            passwordPolicyActivity.passwordPolicyView.clearInputs();
        }
    }
}
