/*
 * Holds five string descriptors of a control (web view id, web view coded id, page url, initial
 * coded id and control type) and converts them to and from JSON. fromJson reads each key through
 * WebUtils.optStringOr with an empty-string fallback. toJson writes the same five keys back, and
 * toString gives a one-line form for logs.
 */
package com.garsadex.sso;

import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.sso.web.WebUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlExtraData {
    public String webViewId;
    public String webViewCodedId;
    public String url;
    public String initCodeId;
    public String controlType;

    public ControlExtraData() {
        
    }
    
    public ControlExtraData(String webViewId, String webViewCodedId, String url, String initCodeId, String controlType) {
        this.webViewId = webViewId;
        this.webViewCodedId = webViewCodedId;
        this.url = url;
        this.initCodeId = initCodeId;
        this.controlType = controlType;
    }
    
    /**
     * Returns null only for null or empty input. If the text is not valid JSON, the JSONObject
     * constructor throws before any field is assigned, so the caller gets a non-null object with
     * every field null; callers must check the fields, not just the reference.
     */
    public static ControlExtraData fromJson(String extra)
    {
        if (TextUtils.isEmpty(extra))
        {
            Log.error("SSO-SSOControlExtraData", "json data is empty!!");
            return null;
        }

        ControlExtraData result = new ControlExtraData();
        try
        {
            JSONObject jsonObject = new JSONObject(extra);
            result.webViewId = WebUtils.optStringOr(jsonObject, "webViewId",
                    "");
            result.webViewCodedId = WebUtils.optStringOr(jsonObject,
                    "webViewCodedId", "");
            result.url = WebUtils.optStringOr(jsonObject, "url", "");
            result.controlType = WebUtils.optStringOr(jsonObject, "controlType", "");
            result.initCodeId = WebUtils.optStringOr(jsonObject, "initCodeId", "");
        }
        catch (JSONException e)
        {
            Log.error("SSO-SSOControlExtraData", "parse SSOControlExtraData failed!", e);
        }

        return result;
    }
    
    public String toString()
    {
        return "extra:"+String.format(Locale.getDefault(),
                "{webViewId:%s,webViewCodedId:%s,controlType:%s,initCodeId:%s,url:%s}", webViewId, 
                webViewCodedId, controlType, initCodeId, url);
    }
    
    public JSONObject toJson()
    {
        JSONObject jo = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so null fields are absent from the
            // output rather than written as empty strings.
            jo.put("webViewId", webViewId);
            jo.put("webViewCodedId", webViewCodedId);
            jo.put("initCodeId", initCodeId);
            jo.put("controlType", controlType);
            jo.put("url", url);
        }
        catch (Exception e) {
            Log.error("SSO-SSOControlExtraData", "toJson failed!", e);
        }
        
        return jo;
    }
}
