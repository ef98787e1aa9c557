package com.garsadex.sso.web;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.sso.CaptureResult;
import com.garsadex.sso.ControlMatcher;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads the form elements of the pages in WebViews (through JavaScript) and fills or clicks them
 * for SSO. Each element gets a coded id (its path in the document), which is also set on it as the
 * attribute data-sso-coded-id so that it can be found again.
 */
public final class WebManager {

    private static final WebManager instance = new WebManager();

    /** Returns a JSON array of the page's form elements, in the form WebElement.fromJson reads. */
    private static final String SCRIPT_HIERARCHY = "(function(){"
            + "function path(e){var p=[];while(e&&e.nodeType==1){var i=0,s=e;while((s=s.previousElementSibling)){if(s.tagName==e.tagName)i++;}"
            + "p.unshift(e.tagName.toLowerCase()+'['+i+']');e=e.parentElement;}return p.join('/');}"
            + "var out=[];var list=document.querySelectorAll('input,select,textarea,button,a');"
            + "for(var k=0;k<list.length;k++){var e=list[k];var r=e.getBoundingClientRect();var c=path(e);"
            + "e.setAttribute('data-sso-coded-id',c);"
            + "out.push({type:(e.type||e.tagName).toLowerCase(),tagName:e.tagName.toLowerCase(),id:e.id||e.name||'',"
            + "coded_id:c,visibility:getComputedStyle(e).visibility,text:(e.value||e.innerText||''),"
            + "tagChildElementCount:e.childElementCount,"
            + "tagPosition:'{{'+(r.left+window.scrollX)+','+(r.top+window.scrollY)+'},{'+r.width+','+r.height+'}}'});}"
            + "return JSON.stringify(out);})()";

    private final Map<WebView, WebPage> pages = new WeakHashMap<WebView, WebPage>();
    private ArrayList rules;

    private WebManager() {
    }

    public static WebManager getInstance() {
        return instance;
    }

    /**
     * Pages can be read only where WebView runs JavaScript with a result (API 19 and up).
     */
    public boolean isEnabled() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public void setRules(ArrayList rules) {
        this.rules = rules;
    }

    /**
     * Reads the page of the WebView again; the result counts the reply when it has arrived.
     */
    public void requestHtmlHierarchy(final WebView webView, final String token, final CaptureResult result) {
        WebUtils.runOnWebViewThread(webView, new Runnable() {
            @Override
            public void run() {
                final String url = webView.getUrl();
                final float scale = webView.getScale();
                webView.evaluateJavascript(SCRIPT_HIERARCHY, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        ArrayList<WebElement> elements = new ArrayList<WebElement>();
                        try {
                            // The result is the JSON text of a JavaScript string.
                            String json = (String) new org.json.JSONTokener(value).nextValue();
                            JSONArray arr = new JSONArray(json);
                            for (int i = 0; i < arr.length(); i++) {
                                elements.add(WebElement.fromJson(arr.getJSONObject(i)));
                            }
                        } catch (Exception e) {
                            Log.warn("WebManager", "page " + url + " not readable (" + token + ")", e);
                        }
                        synchronized (pages) {
                            pages.put(webView, new WebPage(webView, url, scale, elements));
                        }
                        if (result != null) {
                            result.countDown();
                        }
                    }
                });
            }
        });
    }

    /**
     * The pages read so far for the given WebViews.
     */
    public ArrayList collectWebPages(ArrayList webViews) {
        ArrayList<WebPage> list = new ArrayList<WebPage>();
        synchronized (pages) {
            for (Object webView : webViews) {
                WebPage page = pages.get(webView);
                if (page != null) {
                    list.add(page);
                }
            }
        }
        return list;
    }

    /**
     * The page read for the WebView, or null; when the WebView shows another url than the one
     * read, it is read again and null is returned for now.
     */
    public WebPage getWebPage(WebView webView) {
        WebPage page;
        synchronized (pages) {
            page = pages.get(webView);
        }
        String url = webView.getUrl();
        if (page == null || url == null || !WebUtils.sameUrlIgnoringQuery(url, page.codedId)) {
            requestHtmlHierarchy(webView, "sso_page_" + System.currentTimeMillis(), null);
            return null;
        }
        return page;
    }

    /**
     * Fills or clicks the element as the control says: text for text fields, checked state for
     * check boxes and radio buttons, the index for selects, a click otherwise. True once sent.
     */
    public boolean performControl(ControlMatcher control, WebView webView, WebElement element) {
        String find = "document.querySelector('[data-sso-coded-id=\"" + WebUtils.escapeJs(element.codedId) + "\"]')";
        String type = element.getControlType();
        final String script;
        if ("edittext".equals(type)) {
            script = "(function(){var e=" + find + ";if(e){e.value='" + WebUtils.escapeJs(control.getLabel()) + "';"
                    + "e.dispatchEvent(new Event('input'));e.dispatchEvent(new Event('change'));}})()";
        } else if ("checkbox".equals(type) || "radiobutton".equals(type)) {
            script = "(function(){var e=" + find + ";if(e){e.checked=" + control.isPassed() + ";e.dispatchEvent(new Event('change'));}})()";
        } else if ("listview".equals(type)) {
            script = "(function(){var e=" + find + ";if(e){e.selectedIndex=" + control.getExtraIndex() + ";e.dispatchEvent(new Event('change'));}})()";
        } else {
            script = "(function(){var e=" + find + ";if(e){e.click();}})()";
        }
        final WebView target = webView;
        return WebUtils.runOnWebViewThread(webView, new Runnable() {
            @Override
            public void run() {
                target.evaluateJavascript(script, null);
            }
        });
    }
}
