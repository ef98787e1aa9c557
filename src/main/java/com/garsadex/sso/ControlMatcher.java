/*
 * Describes one recorded control as a type string plus up to three lookup steps (numeric view id,
 * coded id, visible text) and tests native views or web elements against it. The add*Step methods
 * fill stepTypes in call order, and the match methods try the steps in that order. They return
 * true on the first hit and log which earlier steps failed. Web matching also requires the page
 * url to agree with the attached ControlExtraData, so setControlData must come before web
 * matching. It should follow addCodedIdStep if initCodeId is to default to the recorded coded id.
 */
package com.garsadex.sso;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.sso.web.WebElement;
import com.garsadex.sso.web.WebUtils;

public class ControlMatcher {
    /**
     * Starts with no steps; a slot value of 0 means unused and is skipped by every match loop.
     */
    public ControlMatcher(String name, String type, long time) {
        this.name = name;
        this.type = type;
        timestamp = time;
        for (int i = 0; i < stepTypes.length; ++i) {
            stepTypes[i] = 0;
        }
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Step codes are 1 for id, 2 for coded id and 3 for text. Once three steps are recorded,
     * further calls are ignored, including their value. A repeated kind takes a new slot but
     * overwrites the single stored value, so addIdStep("a") then addIdStep("b") tries id "b"
     * twice.
     */
    public void addIdStep(String idValue) {
        if (stepCount < stepTypes.length) {
            stepTypes[stepCount++] = 1;
            this.idValue = idValue;
        }
    }

    public void addCodedIdStep(String codedId) {
        if (stepCount < stepTypes.length) {
            stepTypes[stepCount++] = 2;
            codedIdValue = codedId;
        }
    }

    public void addTextStep(String textValue) {
        if (stepCount < stepTypes.length) {
            stepTypes[stepCount++] = 3;
            this.textValue = textValue;
        }
    }

    /**
     * Spinner is a ViewGroup, so it must be tested before the ViewGroup check. Any other
     * non-ViewGroup leaf, such as a plain TextView or ImageView, is reported as "button".
     */
    public static String getViewType(View view) {
        if (view == null) {
            return "unknown";
        }
        if (view instanceof RadioButton) {
            return "radiobutton";
        }
        if (view instanceof CheckBox) {
            return "checkbox";
        }
        if (view instanceof EditText) {
            return "edittext";
        }
        if (view instanceof Spinner) {
            return "listview";
        }
        if (!(view instanceof ViewGroup)) {
            return "button";
        }
        return "unknown";
    }

    /**
     * Differs from getViewType only for ViewGroups that are not Spinners, which become "button";
     * null still yields "unknown".
     */
    public static String getViewTypeOrDefault(View view) {
        String type = getViewType(view);
        if (type.equals("unknown")) {
            if (view instanceof ViewGroup) {
                // 尝试作为button处理
                type = "button";
            }
        }

        return type;
    }

    /**
     * EditText contributes its hint, not its typed content, so an input field is identified by its
     * placeholder. Views that are not TextViews, and null text, give an empty string.
     */
    public static String getViewText(View view) {
        assert (view != null);
        CharSequence t = null;
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            t = button.getText();
        } else if (view instanceof CheckBox) {
            CheckBox checkbox = (CheckBox) view;
            t = checkbox.getText();
        } else if (view instanceof EditText) {
            EditText edittext = (EditText) view;
            t = edittext.getHint();
        } else if (view instanceof TextView) {
            TextView textview = (TextView) view;
            t = textview.getText();
        }
        if (t == null) {
            return "";
        }
        return t.toString();
    }

    /**
     * An empty url never matches, and neither does a matcher without control data. Control data
     * with an empty url acts as a wildcard; otherwise the urls are compared by
     * WebUtils.sameUrlIgnoringQuery.
     */
    public boolean matchesUrl(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        
        String controlUrl = "";
        if (controlData != null) {
            if (TextUtils.isEmpty(controlData.url)) {
                return true;
            } else {
                controlUrl = controlData.url;
                return WebUtils.sameUrlIgnoringQuery(controlUrl, url);
            }
            
        }
        return false;
    }
    
    public boolean isWebView() {
        return isWebView;
    }

    /**
     * Control type "webview" marks the matcher as a web control. For it, an empty initCodeId on
     * the passed object is overwritten with the coded id recorded so far. Any other data, or null,
     * clears the flag.
     */
    public void setControlData(ControlExtraData data) {
        controlData = data;
        if (controlData != null && "webview".equals(controlData.controlType)) {
            isWebView = true;
            if (TextUtils.isEmpty(controlData.initCodeId)) {
                controlData.initCodeId = codedIdValue;
            }
            Log.info(TAG, controlData.toString());
        } else {
            isWebView = false;
        }
    }

    public ControlExtraData getControlData() {
        return controlData;
    }

    public void setPassed(boolean val) {
        passed = val;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            label = ""; // 注意不能为null
        }
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Checks run in this order: url, then control type, then the recorded steps. Example: with
     * steps [2,3,0], the coded id is tried and then the text; if the text hits, logSearchSteps(2)
     * logs the coded id as failed and the text as successful.
     */
    public boolean matchesWebControl(WebElement webElement, String url) {
        if (webElement == null) {
            return false;
        }

        if (!matchesUrl(url)) {
            return false;
        }
        
        if(!matchesWebType(webElement))
        {
            return false;
        }
        
        for (int i = 0; i < stepTypes.length; ++i) {
            switch (stepTypes[i]) {
            case 1: // id
                if (matchesWebId(webElement))
                {
                    logSearchSteps(i+1); 
                    return true;
                }
                break;
            case 2: // coded id
                if (matchesWebCodedId(webElement))
                {
                    logSearchSteps(i+1);
                    return true;
                }
                break;
            case 3: // text
                if (matchesWebText(webElement))
                {
                    logSearchSteps(i+1);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Only WebViews can match here, and only against the web view identity in the control data. A
     * WebView with a real resource id is compared by its decimal string to webViewId and never
     * falls back to the coded id. Only an id-less WebView is compared by coded id.
     */
    public boolean matchesControl(View view, String codedId) {
        if (view == null || TextUtils.isEmpty(codedId)) {
            return false;
        }

        if ((view instanceof WebView)) {
            if (controlData == null) {
                return false;
            }

            if (view.getId() != View.NO_ID) {
                return (view.getId() + "").equals(controlData.webViewId);
            } else if (codedId.equals(controlData.webViewCodedId)) {
                return true;
            }
        } 
        return false;
    }

    /**
     * Runs the same step loop as matchesWebControl, but for native views and with no url check. A
     * null view gets type "unknown", which matchesType never accepts, so the call returns false
     * before any step touches the view.
     */
    public boolean matchesViewControl(View view, String codedId) {
        if (!matchesType(view)) {
            return false;
        }

        for (int i = 0; i < stepTypes.length; ++i) {
            switch (stepTypes[i]) {
            case 1: // id
                if (matchesId(view))
                {
                    logSearchSteps(i+1); 
                    return true;
                }
                break;
            case 2: // coded id
                if (matchesCodedId(view, codedId))
                {
                    logSearchSteps(i+1);
                    return true;
                }
                break;
            case 3: // text
                if (matchesText(view))
                {
                    logSearchSteps(i+1);
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * A matcher whose own type is "unknown" never matches a native view.
     */
    private boolean matchesType(View view) {
        if ("unknown".equals(type)) {
            return false;
        }

        String viewType = getViewTypeOrDefault(view);
        return viewType.equals(type);
    }

    private boolean matchesWebType(WebElement webElement) {
        if (webElement == null) {
            return false;
        }

        if (TextUtils.isEmpty(type) || "unknown".equals(type)) {
            return false;
        }

        return type.equals(webElement.getControlType());
    }

    /**
     * View ids are compared as decimal strings; for example, id 2131230801 matches idValue
     * "2131230801".
     */
    private boolean matchesId(View view) {
        if (TextUtils.isEmpty(idValue) || (view.getId() == View.NO_ID)) {
            return false;
        }
        return idValue.equals(view.getId() + "");
    }
    
    private boolean matchesWebId(WebElement webElement)
    {
        if (TextUtils.isEmpty(idValue) || (webElement == null)) {
            return false;
        }
        return idValue.equals(webElement.id);
    }

    /**
     * Unlike the web variant, an empty recorded coded id still matches an empty codedId argument;
     * only null is rejected.
     */
    private boolean matchesCodedId(View view, String codedId) {
        if (codedIdValue == null)
        {
            return false;
        }
        
        return codedIdValue.equals(codedId);
    }
    
    /**
     * When the control data carries an initCodeId, a coded id hit also requires the element's
     * initCodedId to equal it; otherwise the coded id alone decides.
     */
    private boolean matchesWebCodedId(WebElement webElement)
    {
        if (TextUtils.isEmpty(codedIdValue) || (webElement == null)) {
            return false;
        }
        
        boolean rv = codedIdValue.equals(webElement.codedId);
        
        if((rv == true) && (controlData != null)&&(!TextUtils.isEmpty(controlData.initCodeId)))
        {
            rv = (rv && controlData.initCodeId.equals(webElement.initCodedId));
        }
        return rv;
    }

    /**
     * A null recorded text never matches, but an empty one matches any view whose text (or
     * EditText hint) is empty.
     */
    private boolean matchesText(View view) {
        if (textValue == null) {
            return false;
        }
        String text = getViewText(view);
        return text.equals(textValue);
    }

    /**
     * Empty recorded text never matches a web element; otherwise the comparison is exact and
     * case-sensitive.
     */
    private boolean matchesWebText(WebElement webElement) {
        if (TextUtils.isEmpty(textValue)) {
            return false;
        }
        return textValue.equals(webElement.text);
    }
    
    
    /**
     * step is the 1-based position of the step that succeeded. Each earlier slot is logged as
     * failed, followed by a line separator, and the last one as success. Unused slots (0) add
     * nothing.
     */
    private void logSearchSteps(int step)
    {
        StringBuilder steps = new StringBuilder();
        String line = System.getProperty("line.separator", "\n");
        steps.append(String.format("search %s finish, follow the steps:", this));
        steps.append(line);
        for(int i = 0; (i < step)&&(i<stepTypes.length); ++i)
        {
            switch(stepTypes[i])
            {
            case 1:
                if(i!=(step-1))
                {
                    steps.append(String.format("search by id:%s fail%s", idValue, line));
                }
                else
                {
                    steps.append(String.format("search by id:%s success", idValue));
                }
                
                break;
            case 2:
                if(i!=(step-1))
                {
                    steps.append(String.format("search by coded_id:%s fail%s", codedIdValue, line));
                }
                else
                {
                    steps.append(String.format("search by coded_id:%s success", codedIdValue));
                }
                
                break;
            case 3:
                if(i!=(step-1))
                {
                    steps.append(String.format("search by text:%s fail%s", textValue, line));
                }
                else
                {
                    steps.append(String.format("search by text:%s success", textValue));
                }
                
                break;
            }
        }
        Log.info(TAG, steps.toString());
    }

    /**
     * The web form joins the web view coded id and the element coded id through
     * WebUtils.formatUserHost and adds initCodeId. ControlSearchSession uses this string as the
     * CustomValue key, so changing the format changes those lookups.
     */
    public String toString() {
        if (isWebView()) {
            String init = controlData == null ? null : controlData.initCodeId;
            String userHost = WebUtils.formatUserHost(controlData == null ? null : controlData.webViewCodedId, codedIdValue);
            return String.format("<%s,%s@web,%s-%s-%s-%s>", 
                    name, type, idValue, userHost, init, textValue);
        } else {
            return String.format("<%s,%s,%s-%s-%s>", name, type, idValue, codedIdValue, textValue);
        }
    }

    private String name;
    private String type;
    private String idValue = null;
    private String codedIdValue = null;
    private String textValue = null;
    private long timestamp;

    private boolean passed = false;
    private String label = "";
    private int extraIndex = 0;
    private boolean finished = false;

    private int stepCount = 0;
    /**
     * One slot per possible step, holding codes 1 to 3 set by the add*Step methods, or 0 when
     * unused.
     */
    private int[] stepTypes = new int[3];
    private ControlExtraData controlData = null;
    private boolean isWebView = false;

    private static final String TAG = "h";

}
