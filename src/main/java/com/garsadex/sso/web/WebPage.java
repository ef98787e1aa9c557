package com.garsadex.sso.web;

import android.webkit.WebView;

import com.garsadex.sso.ControlMatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The elements read from the page shown in one WebView, with the page's url and scale.
 */
public class WebPage {

    /** Coded id of the page: its url without the query. */
    public String codedId;

    private final WeakReference<WebView> webViewRef;
    private final String url;
    private final float scale;
    private final ArrayList<WebElement> elements;

    WebPage(WebView webView, String url, float scale, ArrayList<WebElement> elements) {
        this.webViewRef = new WeakReference<WebView>(webView);
        this.url = url;
        this.scale = scale;
        this.elements = elements;
        int q = url == null ? -1 : url.indexOf('?');
        this.codedId = q < 0 ? url : url.substring(0, q);
    }

    public ArrayList<WebElement> getElements() {
        return elements;
    }

    public WeakReference<WebView> getWebViewRef() {
        return webViewRef;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The first element the control matches on this page, or null.
     */
    public WebElement findElement(ControlMatcher control) {
        for (WebElement element : elements) {
            if (control.matchesWebControl(element, url)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "WebPage{" + url + ", " + elements.size() + " elements}";
    }
}
