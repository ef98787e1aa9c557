package com.quaralia.webloader;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;

/**
 * 加载EJS页面的界面：按Intent参数生成EJSModel，交给EJSFragment显示
 */
public class BaseWebLoader extends MOABaseActivity {

	private EJSFragment fragment;
	private EJSModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wl_activity_web_loader);
		getNbBar().hide();

		model = getModel(getIntent());
		if ("1".equals(model.orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("0".equals(model.orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (model.orientation != null) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		fragment = new EJSFragment();
		fragment.model = model;
		FragmentManager manager = getFragmentManager();
		manager.beginTransaction().add(R.id.frgContent, fragment).commitAllowingStateLoss();
	}

	/**
	 * 读取Intent中的页面参数
	 */
	private static EJSModel getModel(Intent intent) {
		EJSModel model = new EJSModel();
		String url = intent.getStringExtra("PAGE_URL");
		model.pageUrl = url == null ? "" : url.trim();
		model.pageTitle = intent.getStringExtra("PAGE_TITLE");
		model.customAPIPath = intent.getStringExtra("customAPIPath");
		model.nbRightText = intent.getStringExtra("nbRightText");
		model.nbRightImage = intent.getStringExtra("nbRightImage");
		model.orientation = intent.getStringExtra("orientation");
		model.showNavigation = intent.getBooleanExtra("showNavigation", true);
		model.showBackButton = intent.getBooleanExtra("showBackButton", true);
		model.showSearchBar = intent.getBooleanExtra("showSearchBar", false);
		model.showLoadProgress = intent.getBooleanExtra("showLoadProgress", true);
		model.autoHideLoading = intent.getBooleanExtra("autoHideLoading", true);
		model.isListenerNBBack = intent.getBooleanExtra("isListenerNBBack", false);
		model.isListenerSysBack = intent.getBooleanExtra("isListenerSysBack", false);
		return model;
	}

	@Override
	public void onBackPressed() {
		if (fragment != null && fragment.customView != null) {
			fragment.hideCustomView();
		} else if (model != null && model.isListenerSysBack && fragment != null && fragment.wv != null) {
			fragment.wv.loadUrl("javascript:onClickBackEJS('1')");
		} else {
			super.onBackPressed();
		}
	}
}
