/*
 * Shows an SSO verify-code screen whose image address comes from the back_image SSO parameter.
 * SsoVerifyCodeSubmitListener handles the submit. The empty onBackPressed keeps the back key from
 * closing the screen, so the only way out is a submit.
 */
package com.garsadex.activity;

import android.os.Bundle;
import android.view.Window;

import com.garsadex.activity.view.SSOVerifyCodeView;
import com.garsadex.activity.view.ViewUtils;
import com.garsadex.sso.SsoConfig;

public class SSOVerifyCodeActivity extends BaseAuthActivity
{
    private static final String TAG = "SSOVerifyCodeActivity";

    // 屏蔽返回键
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initActivity();

        ViewUtils.configureActivity(this);

        // 不显示标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String imgUrl = SsoConfig.getParam("back_image");

        SSOVerifyCodeView ssoView = new SSOVerifyCodeView(this, imgUrl);

        ssoView.setOnVerifyCodeSubmitListener(new SsoVerifyCodeSubmitListener(SSOVerifyCodeActivity.this));

        // 显示验证码界面
        setContentView(ssoView);
    }
}
