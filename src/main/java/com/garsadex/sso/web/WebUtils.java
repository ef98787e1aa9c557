/*
 * Static helpers for the web package: a JSON string lookup with a fallback, "name@host" formatting
 * and splitting, URL comparison that ignores the query, running a task on the WebView's own
 * thread, and backslash escaping for JavaScript string literals.
 */
package com.garsadex.sso.web;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.classloaderhook.ReflectionHelper;

import java.util.Locale;

import org.json.JSONObject;

public class WebUtils {


    /**
     * A missing key and an empty value both give defaultValue; for example, {"type":""} read with
     * default "none" returns "none".
     */
    public static String optStringOr(JSONObject json, String name, String defaultValue) {
        String result = json.optString(name);
        if (!TextUtils.isEmpty(result)) {
            return result;
        } else {
            return defaultValue;
        }
    }

    public static String formatUserHost(String name, String host) {
        return String.format(Locale.getDefault(), "%s@%s", name, host);
    }

    /**
     * Only the first '@' counts: "a@b@c" gives "b@c", a string without '@' comes back whole, and
     * null or empty is returned as is.
     */
    public static String afterAt(String val) {
        if (TextUtils.isEmpty(val)) {
            return val;
        }
        int idx = val.indexOf("@");
        if (idx >= 0) {
            return val.substring(idx + 1);
        } else {
            return val;
        }
    }

    public static boolean sameUrlIgnoringQuery(String urlWithQuery1, String urlWithQuery2) {
        if (TextUtils.isEmpty(urlWithQuery1) || TextUtils.isEmpty(urlWithQuery2)) {
            return false;
        }
        int idx = urlWithQuery1.indexOf("?");
        String url1 = idx >= 0 ? urlWithQuery1.substring(0, idx) : urlWithQuery1;
        idx = urlWithQuery2.indexOf("?");
        String url2 = idx >= 0 ? urlWithQuery2.substring(0, idx) : urlWithQuery2;
        return url1.equalsIgnoreCase(url2);
    }

    /**
     * On API 18 and later the looper is read by reflection from a WebView field; below that, the
     * main looper is used. Returns false if no looper is found. The task runs inline when already
     * on that thread; otherwise true only means it was queued.
     */
    public static boolean runOnWebViewThread(WebView webView, Runnable runnable) {
        if (webView == null || runnable == null) {
            return false;
        }
        Looper looper;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                looper = (Looper)ReflectionHelper.getFieldValue(WebView.class.getName(),
                        "mWebViewThread", webView);
            } catch (Exception e) {
                looper = null;
                Log.b("SSO-SSOUtils", "get webView looper failed!", e);
            }
        } else {
            looper = Looper.getMainLooper();
        }
        if (looper == null) {
            return false;
        }
        if (looper == Looper.myLooper()) {
            runnable.run();
            return true;
        } else {
            Handler handler = new Handler(looper);
            return handler.post(runnable);
        }
    }

    /**
     * The switch falls through: backslash, both quote kinds and '/' each get a leading backslash
     * and are then appended, so "a/b" becomes "a\/b". Other characters, line breaks included, pass
     * unchanged.
     */
    public static String escapeJs(String script) {
        if (TextUtils.isEmpty(script)) {
            return script;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            switch (c) {
                case '\\':
                case '\'':
                case '"':
                case '/':
                    builder.append('\\');
                default:
                    builder.append(c);
                    break;
            }
        }
        return builder.toString();
    }
}
