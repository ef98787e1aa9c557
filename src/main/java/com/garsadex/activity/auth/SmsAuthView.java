package com.garsadex.activity.auth;

/**
 * The view of the SMS auth dialog.
 */
public interface SmsAuthView extends AuthView {
}
