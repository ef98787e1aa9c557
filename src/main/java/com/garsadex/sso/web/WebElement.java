/*
 * Holds one page element read from a JSON object and turns it into screen coordinates and a
 * control type. fromJson fills string fields with defaults, falls back from init_coded_id to
 * coded_id, treats visibility "hidden" as invisible and parses tagPosition into left, top, width
 * and height. mapToView scales those page values by the web scale, offsets them by the WebView's
 * on-screen origin, and stores the result as bounds plus a centre point. getControlType maps tag
 * name and input type to "edittext", "button", "checkbox", "radiobutton" or "unknown".
 */
package com.garsadex.sso.web;

import android.graphics.Rect;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;

import java.util.Locale;

import org.json.JSONObject;

public class WebElement {
    public String id;

    public String type;
    public String tagName;
    public String visibility;
    public String codedId;
    public String initCodedId;
    public String text;
    public int left;
    public int top;
    public int width;
    public int height;
    public int childCount;

    /**
     * Stays an empty rectangle until mapToView or setBounds runs, and toString prints it either
     * way.
     */
    private Rect bounds = new Rect(0, 0, 0, 0);
    /**
     * Hold the element centre in view coordinates, as computed by mapToView.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    private boolean visible = true;

    /**
     * Private, so fromJson is the only way to create an instance.
     */
    private WebElement() {
    }

    public static WebElement fromJson(JSONObject json) {
        WebElement element = new WebElement();
        Log.d("SSO-SSOWebElement", "formJson:" + json.toString());
        // optStringOr replaces a missing or empty value with the default, so type and the other
        // string fields are never null and the equalsIgnoreCase calls on them cannot hit null.
        element.type = WebUtils.optStringOr(json, "type", "none");
        element.tagName = WebUtils.optStringOr(json, "tagName", "");
        element.id = WebUtils.optStringOr(json, "id", "");
        element.codedId = WebUtils.optStringOr(json, "coded_id", "");
        element.initCodedId = WebUtils.optStringOr(json, "init_coded_id", "");
        element.visibility = WebUtils.optStringOr(json, "visibility", "");
        element.childCount = json.optInt("tagChildElementCount", 0);
        // Falling back to codedId lets matchesInitCodedId work for elements that never changed id.
        if (TextUtils.isEmpty(element.initCodedId)) {
            element.initCodedId = element.codedId;
        }
        // Only the exact word "hidden", in any case, makes an element invisible; an empty
        // visibility counts as visible.
        element.visible = ! "hidden".equalsIgnoreCase(element.visibility);
        element.text = WebUtils.optStringOr(json, "text", "");
        String posStr = WebUtils.optStringOr(json, "tagPosition", "");
        // The expected form is "{{x,y},{w,h}}": substring(2, …) skips "{{", the first '}' ends
        // x,y, ndit+3 skips "},{", and "}}" ends w,h. Example "{{10.4,20.6},{100,30}}" gives left
        // 10, top 21, width 100, height 30. Other shapes throw index or number-format exceptions,
        // which are not caught here.
        if (!TextUtils.isEmpty(posStr)) {
            int ndit = posStr.indexOf("}");
            int vidx = posStr.indexOf("}}");
            String posXY = posStr.substring(2, ndit);
            String sizeWH = posStr.substring(ndit + 3, vidx);
            String x = posXY.split(",")[0];
            String y = posXY.split(",")[1];
            String w = sizeWH.split(",")[0];
            String h = sizeWH.split(",")[1];
            element.left = Math.round(Float.valueOf(x));
            element.top = Math.round(Float.valueOf(y));
            element.width = Math.round(Float.valueOf(w));
            element.height = Math.round(Float.valueOf(h));
        }
        return element;
    }

    public void mapToView(int[] webLeftTop, float webScale, Rect bound) {
        // A null array or one without exactly two entries leaves bounds and centre unchanged.
        if (webLeftTop == null || webLeftTop.length != 2) {
            return;
        }
        double l = webLeftTop[0];
        double t = webLeftTop[1];
        // width/2 is integer division before Math.floor, so an odd width such as 101 gives an
        // offset of 50.
        double sx = this.left + Math.floor(width/2);
        double sy = this.top + Math.floor(height/2);
        // Example: origin {0,200}, scale 2.0, left 10, top 21, width 100, height 30 gives centre
        // (120,272) and bounds (20,242)-(220,302). The int casts truncate toward zero.
        int x = (int) (l + sx * webScale);
        int y = (int) (t + sy * webScale);
        int x2 = (int) (webLeftTop[0] + this.left * webScale);
        int y2 = (int) (webLeftTop[1] + this.top * webScale);
        int w = (int) (width * webScale);
        int h = (int) (height * webScale);
        setBounds(x2, y2, w, h);
        setScrollX(x);
        setScrollY(y);
        Log.d("SSO-SSOWebElement", String.format(Locale.getDefault(),
                "html[l,t,w,h][%d,%d,%d,%d]--->view visible[x,y,w,h][%d,%d,%d,%d]--->rect:%s",
                this.left, this.top, this.width, this.height,
                x2, y2, w, h, bounds.toString()));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(String.format(Locale.getDefault(), "(%s:%s)",
                "tagName", this.tagName)).append(",");
        builder.append(String.format(Locale.getDefault(), "(%s:%s)",
                "id", this.id)).append(",");
        builder.append(String.format(Locale.getDefault(), "(%s:%s)",
                "coded_id", this.codedId)).append(",");
        builder.append(String.format(Locale.getDefault(), "(%s:%s)",
                "init_coded_id", this.initCodedId)).append(",");
        builder.append(String.format(Locale.getDefault(), "(%s:%s)",
                "tagChildElementCount", this.childCount + "")).append(",");
        builder.append(String.format(Locale.getDefault(), "(%s:%s)",
                "visible", this.visible + "")).append(",");
        builder.append(String.format(Locale.getDefault(),
                "{(left:top:width:height) (%d,%d,%d,%d)}", this.left, this.top, this.width, this.height)).append(",");
        builder.append(bounds.toString());
        builder.append("}");
        return builder.toString();
    }

    public boolean matchesCodedId(String codedId) {
        // codedId is never null, so this cannot throw; a null argument simply returns false.
        return this.codedId.equals(codedId);
    }

    public boolean matchesInitCodedId(String codedId) {
        return this.initCodedId.equals(codedId);
    }

    public boolean matchesId(String id) {
        // An element with an empty id never matches, not even an empty query.
        return TextUtils.isEmpty(this.id) ? false : this.id.equals(id);
    }

    /**
     * Example: INPUT with type "password" gives "edittext", SELECT also gives "edittext", and a
     * childless visible SPAN gives "button".
     */
    public String getControlType() {
        if (TextUtils.isEmpty(tagName)) {
            return "unknown";
        }
        if ("INPUT".equalsIgnoreCase(tagName)) {
            if (type.equalsIgnoreCase("text")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("number")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("password")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("submit")) {
                return "button";
            } else if (type.equalsIgnoreCase("reset")) {
                return "button";
            } else if (type.equalsIgnoreCase("button")){
                return "button";
            } else if (type.equalsIgnoreCase("checkbox")) {
                return "checkbox";
            } else if (type.equalsIgnoreCase("radio")) {
                return "radiobutton";
            } else if (type.equalsIgnoreCase("color")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("date")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("month")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("week")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("time")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("datetime")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("datetime-local")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("email")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("range")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("tel")) {
                return "edittext";
            } else if (type.equalsIgnoreCase("url")) {
                return "edittext";
            } else {
                // Input types not listed, such as "file" or "image", are treated as buttons.
                return "button";
            }
        } else if ("BUTTON".equalsIgnoreCase(tagName)) {
            return "button";
        } else if ("SELECT".equalsIgnoreCase(tagName)) {
            return "edittext";
        } else if ("A".equalsIgnoreCase(tagName)) {
            return "button";
        } else if (isNonVisualTag()) {
            return "unknown";
        } else {
            // Any other visible tag counts as a button only if it has no child elements, so a DIV
            // with children is "unknown".
            if (childCount <= 0 && visible ) {
                return "button";
            } else {
                return "unknown";
            }
        }
    }

    /**
     * An empty tag name counts as non-visual, although getControlType returns "unknown" before
     * reaching this for that case.
     */
    public boolean isNonVisualTag() {
        if (TextUtils.isEmpty(tagName)) {
            return true;
        } else {
            String name = tagName.toLowerCase(Locale.ROOT);
            return "html".equals(name)
                    || "body".equals(name)
                    || "meta".equals(name)
                    || "title".equals(name)
                    || "style".equals(name)
                    || "script".equals(name)
                    || "br".equals(name);
        }
    }

    /**
     * Takes width and height, not a right and bottom edge, and converts them to the Rect's right
     * and bottom.
     */
    public void setBounds(int x, int y, int w, int h) {
        bounds.left = x;
        bounds.top = y;
        bounds.right = x + w;
        bounds.bottom = y +h;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setScrollX(int x) {
        this.scrollX = x;
    }

    public void setScrollY(int y) {
        this.scrollY = y;
    }

    public String getText() {
        return text;
    }
}
