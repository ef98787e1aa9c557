package com.garsadex.sso.web;

import android.webkit.ConsoleMessage;

/**
 * Receives the console messages of a WebView whose chrome client is a ChromeClientDelegate.
 */
public interface WebEventListener {
    boolean onConsoleMessage(String message, int lineNumber, String sourceId);

    boolean onConsoleMessage(ConsoleMessage message);
}
