package com.quaralia.mobileoa.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.app.EpointStatusItem;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.walnutlabs.android.ProgressHUD;

import butterknife.ButterKnife;

/**
 * 移动OA Fragment基类：与MOABaseActivity相同的导航栏、内容区、状态提示及等待框
 */
public class MOABaseFragment extends Fragment implements BaseNavigationBar.NBBarAction {

    private View rootView;
    private FrameLayout baseContent;
    private BaseNavigationBar nbBar;
    private EpointStatusItem statusItem;
    ProgressHUD mProgressHUD;

    /** 导航栏右侧弹出菜单，由子类创建 */
    public EpointSideMenu sideMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(BaseLayoutUtil.getBaseLayoutId(), container, false);
        baseContent = (FrameLayout) rootView.findViewById(BaseLayoutUtil.getBaseContentId());
        nbBar = new BaseNavigationBar(rootView, this);
        statusItem = new EpointStatusItem(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ThemeConfig.setDefaultViewConfig(nbBar, getActivity());
    }

    /**
     * 设置页面填充内容(资源id)，并注入控件
     */
    public void setLayout(int layoutId) {
        setLayout(LayoutInflater.from(getActivity()).inflate(layoutId, null));
    }

    public void setLayout(View contentView) {
        baseContent.addView(contentView);
        ButterKnife.inject(this, rootView);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public FrameLayout getBaseContent() {
        return baseContent;
    }

    public BaseNavigationBar getNbBar() {
        return nbBar;
    }

    public EpointStatusItem getStatusItem() {
        return statusItem;
    }

    /**
     * 每次成为可见页面时调用（切换Tab、ViewPager翻页），由子类重写
     */
    public void onVisible() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            onVisible();
        }
    }

    @Override
    public void onNBBack() {
        getActivity().finish();
    }

    @Override
    public void onNBRight() {
    }

    public void showStatus(int statusIcon, String statusInfo) {
        baseContent.setVisibility(View.GONE);
        statusItem.setStatusIcon(statusIcon);
        statusItem.setStatusInfo(statusInfo);
        statusItem.show();
    }

    public void hideStatus() {
        baseContent.setVisibility(View.VISIBLE);
        statusItem.hide();
    }

    /**
     * 设置当前网络状态
     */
    public void showNetStatus() {
        showStatus(ThemeConfig.getNetStatusIcon(), ThemeConfig.getNetStatusInfo());
    }

    public void showNetStatus(int statusIcon, String statusInfo) {
        showStatus(statusIcon, statusInfo);
    }

    /**
     * 显示等待进度框
     */
    public void showProgress() {
        hideProgress();
        mProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null);
    }

    /**
     * 关闭等待进度框
     */
    public void hideProgress() {
        try {
            if (mProgressHUD != null && mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onDestroyView() {
        hideProgress();
        super.onDestroyView();
    }
}
