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
 * client, as the browser does.
 */
public class WebPage {

    /** The bridge calls of the buttons of the page at url, read as the browser reads the page. */
    public static List<String> buttons(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        Matcher m = Pattern.compile("<button onclick=\"prompt\\('([^']*)'\\)\">").matcher(out.toString("UTF-8"));
        List<String> calls = new ArrayList<String>();
        while (m.find()) {
            calls.add(m.group(1).replace("&quot;", "\"").replace("\\\\", "\\"));
        }
        return calls;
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
