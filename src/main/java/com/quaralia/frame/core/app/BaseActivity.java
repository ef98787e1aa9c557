/*
 * Base screen that inflates a shared frame layout, whose ids come from BaseLayoutUtil, and puts
 * each subclass's content into its inner FrameLayout through setLayout. onCreate builds the
 * navigation bar, a progress dialog and a status item. The loading and status helpers therefore
 * work only after onCreate. initNB is a hook called on every resume, and the bar's back action
 * finishes the screen.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public class BaseActivity extends Activity implements BaseNavigationBar.NBBarAction {

    private View rootView;
    private FrameLayout baseContent;
    private EpointStatusItem statusItem;
    private BaseNavigationBar nbBar;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent because it becomes the whole content view.
        rootView = LayoutInflater.from(this).inflate(BaseLayoutUtil.getBaseLayoutId(), null);
        setContentView(rootView);

        baseContent = (FrameLayout) rootView.findViewById(BaseLayoutUtil.getBaseContentId());
        nbBar = new BaseNavigationBar(rootView, this);

        // 初始化统一显示Dialog
        progress = new ProgressDialog(this.getContext());
        statusItem = new EpointStatusItem(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an override of initNB re-applies bar settings each time the
        // screen returns.
        initNB();
    }

    public void showLoading() {
        progress.show();
    }

    public void hideLoading() {
        progress.dismiss();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showStatus(int statusIcon, String statusInfo) {
        // The content is hidden while the status item shows, so only one of them is visible;
        // hideStatus reverses both.
        baseContent.setVisibility(View.GONE);
        getStatusItem().setStatusIcon(statusIcon);
        getStatusItem().setStatusInfo(statusInfo);
        getStatusItem().show();
    }

    public void hideStatus() {
        baseContent.setVisibility(View.VISIBLE);
        getStatusItem().hide();
    }

    public EpointStatusItem getStatusItem() {
        return statusItem;
    }

    public BaseNavigationBar getNbBar() {
        return nbBar;
    }

    /**
     * 初始化导航栏
     */
    public void initNB() {
    }

    /**
     * 设置页面填充内容(资源id)
     *
     * @param layoutId 页面内容资源id
     */
    public void setLayout(int layoutId) {
        setLayout(LayoutInflater.from(this).inflate(layoutId, null));
    }

    /**
     * 设置页面填充内容(View实例)
     *
     * @param contentView 页面内容对象
     */
    public void setLayout(View contentView) {
        baseContent.addView(contentView);
        // Injection runs after the view is added so bindings can find views inside the new
        // content; each call appends another view and injects again.
        ButterKnife.inject(this);
    }

    @Override
    public void onNBBack() {
        finish();
    }

    @Override
    public void onNBRight() {

    }

    public View getRootView(){
        return rootView;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
