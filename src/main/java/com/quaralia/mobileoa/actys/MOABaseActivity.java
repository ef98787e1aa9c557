/*
 * Base screen for the OA activities. It locks portrait orientation, applies the viewtitle extra as
 * the bar title, applies theme settings to the navigation bar, and routes the loading calls to a
 * ProgressHUD. When MOABaseInfo.isWxxEnable() returns 3, it also creates the IM action and
 * forwards resume and stop to it. In that case a login failure other than a timeout sends the user
 * out through quitUserPage.
 */
package com.quaralia.mobileoa.actys;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.norveno.im.function.BAMainAction;
import com.norveno.im.interfaces.BILoginListener;
import com.bellelin.basdk.data.BALoginInfo;
import com.walnutlabs.android.ProgressHUD;

/**
 * 移动OA基类
 */
public class MOABaseActivity extends BaseActivity {

    FrameLayout baseContent;// 基础View父窗口控件

    /**
     * Created only when isWxxEnable() is 3. onResume and onStop repeat that check before touching
     * it, so it stays null otherwise.
     */
    public BAMainAction baMainAction;
    ProgressHUD mProgressHUD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setDefaultTitle();
        baseContent = (FrameLayout) findViewById(BaseLayoutUtil.getBaseContentId());
        // 初始化IM即时通讯模块
        if (MOABaseInfo.isWxxEnable() == 3) {
            baMainAction = new BAMainAction(this);
            baMainAction.setOnLoginListener(new BILoginListener() {
                @Override
                public void loginOK() {
                }

                @Override
                public void loginFailed(int code) {
                    // A login timeout leaves the user on the page; any other failure code calls
                    // quitUserPage.
                    if (code != BALoginInfo.LOGIN_TIME_OUT) {
                        MOACommonAction.quitUserPage(getActivity());
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MOABaseInfo.isWxxEnable() == 3) {
            baMainAction.onBaseResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MOABaseInfo.isWxxEnable() == 3) {
            baMainAction.onBaseStop();
        }
    }

    @Override
    public void setLayout(View layout) {
        super.setLayout(layout);
    }

    public void setDefaultTitle() {
        String titleStr = getIntent().getStringExtra("viewtitle");
        // Without the viewtitle extra, the bar keeps whatever title it already has.
        if (titleStr != null) {
            getNbBar().setNBTitle(titleStr);
        }
    }

    /**
     * 设置当前网络状态
     */
    public void showNetStatus() {
        showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
    }

    /**
     * 重写NB初始化方法
     */
    @Override
    public void initNB() {
        ThemeConfig.setDefaultViewConfig(getNbBar(), getActivity());
    }

    /**
     * 显示等待进度框
     */
    @Override
    public void showProgress() {
        // Both show variants overwrite mProgressHUD, so hideProgress can dismiss only the most
        // recently shown dialog. The two variants differ only in the fourth argument.
        mProgressHUD = ProgressHUD.show(getContext(), "", true, true, null);
    }

    public void showProgress_() {
        mProgressHUD = ProgressHUD.show(getContext(), "", true, false, null);
    }

    /**
     * 关闭等待进度框
     */
    @Override
    public void hideProgress() {
        // Dismiss errors are printed and swallowed, so callers can call this whether or not a
        // dialog is showing.
        try {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

}
