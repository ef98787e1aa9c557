package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser for a page the app's WebView shows: Robolectric's WebView runs no script, so a tap
 * on a page's button is its bridge call (the text its onclick prompts) handed to the WebView's chrome
 * client, and a tap on a link that calls the app's "android" object is that call, as the browser does.
 */
public class WebPage {

    /** The bridge calls of the buttons of the page at url, read as the browser reads the page. */
    public static List<String> buttons(String url) throws Exception {
        Matcher m = Pattern.compile("<button onclick=\"prompt\\('([^']*)'\\)\">").matcher(read(url));
        List<String> calls = new ArrayList<String>();
        while (m.find()) {
            calls.add(m.group(1).replace("&quot;", "\"").replace("\\\\", "\\"));
        }
        return calls;
    }

    /** The arguments of the page's links that call the app's object "android": {method, arg, …} each. */
    public static List<String[]> androidLinks(String url) throws Exception {
        Matcher m = Pattern.compile("<a onclick=\"android\\.(\\w+)\\(([^)]*)\\)\">").matcher(read(url));
        List<String[]> links = new ArrayList<String[]>();
        while (m.find()) {
            List<String> call = new ArrayList<String>();
            call.add(m.group(1));
            Matcher arg = Pattern.compile("'([^']*)'").matcher(m.group(2));
            while (arg.find()) {
                call.add(arg.group(1));
            }
            links.add(call.toArray(new String[0]));
        }
        return links;
    }

    /** Taps a link that calls the object the app gave the page as "android": its method with the link's (string) arguments. */
    public static void tapAndroid(WebView wv, String[] link) throws Exception {
        Object android = shadowOf(wv).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[link.length - 1];
        java.util.Arrays.fill(types, String.class);
        android.getClass().getMethod(link[0], types).invoke(android, (Object[]) java.util.Arrays.copyOfRange(link, 1, link.length));
    }

    /** The page at url, as the browser reads it. */
    public static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Taps the button whose call is message: the WebView's chrome client gets the prompt; returns its answer. */
    public static String tap(WebView wv, String message) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(wv).getWebChromeClient().onJsPrompt(wv, shadowOf(wv).getLastLoadedUrl(), message, "", result);
        return answer[0];
    }
}
