package com.garsadex.activity.auth;

/**
 * Told when the user submits an SMS code or asks for a new one.
 */
public interface SmsAuthEventListener {
    void onSmsCodeSubmit(String code);

    void onSmsCodeRequest();
}
