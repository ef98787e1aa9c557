package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;

public class MOATodoStepActivity extends MOABaseActivity {

    MOATodoAction moaTodoAction;
    int StepSize;
    @InjectView(R.id.webStep)
    WebView webStep;
    /*
		 * 步骤模板
		 */
    String htmlpage = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">"
            + "    <head>"
            + "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            + "        <title>时间轴 </title>"
            + "        <script src=\"file:///android_asset/js/modernizr.custom.js\"></script>"
            + "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/default.css\" />"
            + "        <!--必要样式-->"
            + "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/component.css\" />"
            + "    </head>" + "    <body>"
            + "        <div class=\"container\"> "
            + "            <div class=\"main\"> "
            + "                <ul id=\"ul\" class=\"cbp_tmtimeline\"> %s                </ul> "
            + "            </div> " + "        </div> " + "    </body> </html>";
    /**
     * 步骤item
     */
    String StepItem = "<li style=\"margin-bottom:5em;\">"
            + "<time class=\"cbp_tmtime\" datetime=\"%s\"><span>%s</span><span>%s</span></time>"
            + "<div class=\"cbp_tmicon cbp_tmicon-screen\"></div>"
            + "<div class=\"cbp_tmlabel\"><h2>%s</h2><p style=\"font-size: 2.5em;margin-bottom: -0.2em;margin-top: -0.8em;\">%s</p></div></li>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moaTodoAction = new MOATodoAction(this);
        setLayout(R.layout.moa_todo_step);
        getNbBar().setNBTitle("步骤");
        setWebView();
        setStepView();
        // If Detail_flowinfoList was null, htmlpage is still the raw template here.
        webStep.loadDataWithBaseURL(null, htmlpage, "text/html", "utf-8", null);
    }

    /**
     * 初始化显示步骤信息
     */
    public void setStepView() {
        if (MOATodoAction.Detail_flowinfoList != null) {
            String HtmlStep = "";
            String date = ""; // year,month,day
            String time = ""; // 时间 hour:minute
            // Walks the list from its last index down to zero, so the last entry in the list is
            // drawn at the top of the timeline.
            for (int i = MOATodoAction.Detail_flowinfoList.size() - 1; i >= 0; i--) { // 倒序
                MOAFlowInfoModel moaFlowInfoModel = MOATodoAction.Detail_flowinfoList
                        .get(i);
                String datetime = moaFlowInfoModel.HandleDateTime;
                // An empty HandleDateTime gives an empty date; otherwise only the part of
                // DateUtil.getDateStr's output before the first space is kept.
                date = (TextUtils.isEmpty(moaFlowInfoModel.HandleDateTime) ? ""
                        : DateUtil.getDateStr(moaFlowInfoModel.HandleDateTime))
                        .split(" ")[0];
                time = TextUtils.isEmpty(moaFlowInfoModel.HandleDateTime) ? ""
                        : DateUtil
                        .getTimeByDateTimeStr(moaFlowInfoModel.HandleDateTime);
                String Content = moaFlowInfoModel.Opinion;
                // Builds "name[activity]"; a null field shows up as the text "null" because of
                // string concatenation.
                String Person = moaFlowInfoModel.HandleUserName + "["
                        + moaFlowInfoModel.ActivityName + "]";
                /**
                 * 拼接出DOM元素
                 */
                HtmlStep += String.format(StepItem, htmlText(datetime),
                        htmlText(date), htmlText(time), htmlText(Content),
                        htmlText(Person));
            }
            htmlpage = String.format(htmlpage, HtmlStep); // 按入参替换占位符输出新的字符串
            // Runs after encoding, because htmlEncode leaves newlines alone; a multi-line opinion
            // then renders as separate lines.
            htmlpage = htmlpage.replace("\n", "<br>"); // 换行处理
        }
    }

    /**
     * String.valueOf turns a null value into the four letters "null" before encoding.
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * 初始化显示
     */
    public void setWebView() {
        /**
         * 设置webview
         */
        WebSettings webSettings = webStep.getSettings(); // webview基本设置

        // 按屏幕密度设置默认缩放
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Picks the default zoom from screen density: 120 dpi uses CLOSE, 160 uses MEDIUM and 240
        // uses FAR. Any other density keeps the WebView default.
        int density = dm.densityDpi;
        if (density == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // Needed for the modernizr script the template loads from the app assets.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false); // 不展示放大缩小控制按钮
        // Together with overview mode, this lays the page out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webStep.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                // Opens every link inside this WebView, and returning true stops the system from
                // passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only defers to the default handling; no extra work happens when the page
                // finishes.
                super.onPageFinished(view, url);
            }
        });
    }
}
