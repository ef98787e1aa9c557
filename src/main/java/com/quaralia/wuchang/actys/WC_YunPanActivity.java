/*
 * Opens a web page inside an EJSFragment after fetching access values through WC_GetYunPan_Task.
 * onCreate reads the base URL from the intent and starts the request. The refresh callback parses
 * the JSON result, builds an EJSModel from intent extras, appends tokenid and userid as query
 * parameters and adds the fragment to frgContent. Until that callback runs, model and fragment
 * stay null, which onBackPressed checks before forwarding a back press to the page.
 */
package com.quaralia.wuchang.actys;

import android.app.FragmentManager;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.wuchang.task.WC_GetYunPan_Task;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selectphotos.action.SelectPhotosAction;

public class WC_YunPanActivity extends MOABaseActivity {

    /**
     * Base page URL from the PAGE_URL_Chinese extra; the query string is added only after the
     * token request returns.
     */
    String Url;
    String title;
    String userid;
    String tokenid;
    String expires;
    EJSFragment fragment;
    EJSModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wc__yun_pan);
        getNbBar().hide();
        Url = getIntent().getStringExtra("PAGE_URL_Chinese");
        getNbBar().nbTitle.setText(title);
        GetUrl();
    }

    public void GetUrl() {
        WC_GetYunPan_Task yunPanLoginTask = new WC_GetYunPan_Task();
        yunPanLoginTask.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object result) {
                // The result's string form must parse as a JSON object with expires, tokenid and
                // userid present, since getAsString is called on each of them directly.
                JsonObject jsonObject = new JsonParser().parse(result.toString()).getAsJsonObject();
                expires = jsonObject.get("expires").getAsString();
                tokenid = jsonObject.get("tokenid").getAsString();
                userid = jsonObject.get("userid").getAsString();
                model = new EJSModel();
                model.customAPIPath = WC_YunPanActivity.this.getActivity().getIntent().getStringExtra("customAPIPath");
                model.showNavigation = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("showNavigation", true);
                model.pageTitle = WC_YunPanActivity.this.getActivity().getIntent().getStringExtra("PAGE_TITLE");
                model.showBackButton = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("showBackButton", true);
                model.nbRightText = WC_YunPanActivity.this.getActivity().getIntent().getStringExtra("nbRightText");
                model.nbRightImage = WC_YunPanActivity.this.getActivity().getIntent().getStringExtra("nbRightImage");
                model.showSearchBar = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("showSearchBar", false);
                // "?" is always added, so Url is expected to carry no query of its own. For
                // example, base/page with tokenid t1 and userid u1 becomes
                // base/page?tokenid=t1&userid=u1.
                model.pageUrl = Url + "?tokenid=" + tokenid + "&userid=" + userid;
                model.showLoadProgress = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("showLoadProgress", true);
                model.autoHideLoading = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("autoHideLoading", true);
                model.isListenerNBBack = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("isListenerNBBack", false);
                model.isListenerSysBack = WC_YunPanActivity.this.getActivity().getIntent()
                        .getBooleanExtra("isListenerSysBack", false);
                fragment = new EJSFragment();
                fragment.model = model;
                FragmentManager manager1 = getFragmentManager();
                // commitAllowingStateLoss lets the add go through even if the response arrives
                // after the activity's state was saved; in that case the transaction is not
                // restored later.
                manager1.beginTransaction().add(R.id.frgContent, fragment).commitAllowingStateLoss();
            }
        };
        yunPanLoginTask.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        SelectPhotosAction.finishActys();
        hideLoading();
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        // model is only set once the token request has returned
        if (model != null && model.isListenerSysBack) {
            // With isListenerSysBack set, the system back key calls onClickBackEJS('1') in the
            // page instead of closing the activity, so the page decides what happens.
            fragment.wv.loadUrl("javascript:onClickBackEJS('1')");
        } else {
            super.onBackPressed();
        }
    }
}
