package com.quaralia.wuchang.frgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.model.MOAFlowInfoModel;

import java.util.List;

/**
 * 步骤页面
 */
public class WC_BuZouFragment extends MOABaseFragment {
	@InjectView(R.id.webStep)
	WebView webStep;
	int StepSize;
	String htmlpage = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">"
			+ "    <head>        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
			+ "        <title>时间轴 </title>        <script src=\"file:///android_asset/js/modernizr.custom.js\"></script>"
			+ "        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/default.css\" />"
			+ "        <!--必要样式-->        <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/component.css\" />"
			+ "    </head>"
			+ "    <body>        <div class=\"container\">             <div class=\"main\">                 <ul id=\"ul\" class=\"cbp_tmtimeline\"> %s                </ul>             </div>         </div>     </body> </html>";

	/**
	 * Each entry has five %s slots, filled in this order: the datetime attribute, the date, the
	 * time, the h2 heading and the paragraph. setStepView passes the escaped opinion as the
	 * heading and the escaped user[activity] text as the paragraph.
	 */
	String StepItem = "<li style=\"margin-bottom:5em;\"><time class=\"cbp_tmtime\" datetime=\"%s\"><span>%s</span><span>%s</span></time><div class=\"cbp_tmicon cbp_tmicon-screen\"></div><div class=\"cbp_tmlabel\"><h2>%s</h2><p style=\"font-size: 2.5em;margin-bottom: -0.2em;margin-top: -0.8em;\">%s</p></div></li>";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.frm_buzou_layout);
		getNbBar().hide();
		getNbBar().setNBTitle("步骤");
		setWebView();
		setStepView();
		// With a null step list, htmlpage is loaded still holding its unfilled %s.
		webStep.loadDataWithBaseURL(null, htmlpage, "text/html", "utf-8", null);
	}

	/**
	 * 构造ＷebView内容
	 */
	public void setStepView() {

		List<MOAFlowInfoModel> list = MOATodoAction.Detail_flowinfoList;
		if (list != null) {
			String strStep = "";
			// The list is walked from last to first, so the last entry appears at the top of the
			// timeline.
			for (int i = list.size() - 1; i >= 0; i--) {
				MOAFlowInfoModel model = list.get(i);
				String datetime = model.HandleDateTime;
				String date = TextUtils.isEmpty(model.HandleDateTime) ? "" : DateUtil.getDateStr(model.HandleDateTime);
				// This keeps only the text before the first space. An empty date stays empty,
				// because splitting "" yields one empty element.
				date = date.split(" ")[0];
				String time = TextUtils.isEmpty(model.HandleDateTime) ? "" : DateUtil.getTimeByDateTimeStr(model.HandleDateTime);
				// user-entered text is escaped before it goes into the page
				String opinion = TextUtils.htmlEncode(String.valueOf(model.Opinion));
				String name = TextUtils.htmlEncode(model.HandleUserName + "[" + model.ActivityName + "]");
				strStep += String.format(StepItem, datetime, date, time, opinion, name);
			}
			// htmlpage is overwritten with the filled page, so the template is gone after the
			// first call.
			htmlpage = String.format(htmlpage, strStep);
			// htmlEncode leaves newlines untouched, so they are turned into br tags here to show
			// as line breaks.
			htmlpage = htmlpage.replace("\n", "<br>");
		}

	}

	public void setWebView() {
		@SuppressWarnings("static-access")
		WebSettings settings = webStep.getSettings();
		// 根据dpi来设置缩放
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		if (mDensity == 120) {
			settings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			settings.setDefaultZoom(ZoomDensity.FAR);
		}
		settings.setJavaScriptEnabled(true);

		// This hides only the on-screen zoom buttons.
		settings.setDisplayZoomControls(false);

		settings.setUseWideViewPort(true);

		settings.setLoadWithOverviewMode(true);

		webStep.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}
		});
	}
}
