package com.quaralia.wuchang.frgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAConfigKeys;
import com.quaralia.mobileoa.actys.MOAWebInfoDetailActivity;
import com.quaralia.mobileoa.frgs.FrmMainAppFragment;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.wuchang.action.WC_MOALoadAppConfigTask;
import com.quaralia.wuchang.action.WC_MOAMainPageAction;
import com.quaralia.wuchang.actys.WC_WpModuleManageActivity;
import com.quaralia.wuchang.task.WC_MOAWebInfoGetViewTask;
import com.quaralia.wuchang.utils.CommonUtils;
import com.quaralia.wuchang.view.SlideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面“应用”标签：平台模块配置（androidphone.xml）中的模块宫格，点击打开模块的界面或网页
 */
public class WC_MainAppFragment extends FrmMainAppFragment implements BaseTask.BaseTaskCallBack {

	/** 模块或首页设置（轮播图）有变动，回到本页时重新加载 */
	public static boolean isAppChanged = false;

	/** 模块名称后缀标明分类，按此顺序排列 */
	static final String[] CATEGORIES = { "(领导驾驶舱)", "(工作信息)", "(公文办理)", "(办公应用)", "(工具应用)", "(操作手册)" };

	private static final int LOAD_CONFIG_TASK = 1;
	private static final int LOAD_CAROUSEL_TASK = 2;
	private static final int MODULE_MANAGE_REQUEST = 1;

	public static WC_MainAppFragment newInstance() {
		return new WC_MainAppFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().nbRightText.setText("管理");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		refreshApps();
		new WC_MOALoadAppConfigTask(LOAD_CONFIG_TASK, this).start();
	}

	@Override
	protected boolean isAppsChanged() {
		boolean changed = isAppChanged;
		isAppChanged = false;
		return changed;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 角标数随推送变化，切回本标签时刷新
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh(int taskId, Object result) {
		if (taskId == LOAD_CONFIG_TASK && Boolean.TRUE.equals(result) && getActivity() != null) {
			refreshApps();
		} else if (taskId == LOAD_CAROUSEL_TASK && getActivity() != null) {
			showCarousel(MOACommonAction.getListDataFromJson(result, MOAWebInfoModel.class));
		}
	}

	/**
	 * 轮播图：开启时（IsCarousel为1）显示带图片的信息，点击打开信息详情
	 */
	private void loadCarousel() {
		SlideShowView slideShow = (SlideShowView) findViewById(R.id.slideShow);
		slideShow.stopPlay();
		if (!"1".equals(FrmDBService.getConfigValue(MOAConfigKeys.IsCarousel))) {
			slideShow.setVisibility(View.GONE);
			return;
		}
		WC_MOAWebInfoGetViewTask task = new WC_MOAWebInfoGetViewTask(LOAD_CAROUSEL_TASK, this);
		task.keyWord = "";
		task.categoryGuid = "";
		task.start();
	}

	private void showCarousel(List<MOAWebInfoModel> infos) {
		final List<MOAWebInfoModel> news = new ArrayList<MOAWebInfoModel>();
		for (MOAWebInfoModel info : infos) {
			if (!TextUtils.isEmpty(info.HeadNewsUrl)) {
				news.add(info);
			}
		}
		SlideShowView slideShow = (SlideShowView) findViewById(R.id.slideShow);
		slideShow.removeAllViews();
		slideShow.setVisibility(news.isEmpty() ? View.GONE : View.VISIBLE);
		if (news.isEmpty()) {
			return;
		}
		String[] urls = new String[news.size()];
		String[] titles = new String[news.size()];
		for (int i = 0; i < news.size(); i++) {
			urls[i] = news.get(i).HeadNewsUrl;
			titles[i] = news.get(i).txtTitle;
		}
		slideShow.setImgtitles(titles);
		slideShow.setImageUrls(urls);
		slideShow.imageClickCallBack = new SlideShowView.ImageClickCallBack() {
			@Override
			public void imageOnclick(int index) {
				Intent intent = new Intent(getActivity(), MOAWebInfoDetailActivity.class);
				intent.putExtra("InfoGuid", news.get(index).InfoGuid);
				startActivity(intent);
			}
		};
	}

	@Override
	protected List<MOAAppConfigModel> loadApps() {
		return getShowModules(WC_MOAMainPageAction.getMainPageAppConfigList());
	}

	/**
	 * 从本地模块表读出要显示的模块，没有时显示“暂无应用”
	 */
	@Override
	protected void refreshApps() {
		super.refreshApps();
		loadCarousel();
		if (apps.isEmpty()) {
			showStatus(R.drawable.img_wc_no_app, "暂无应用");
		} else {
			hideStatus();
		}
	}

	/**
	 * 只留显示的模块，按分类、再按序号排列
	 */
	static List<MOAAppConfigModel> getShowModules(List<MOAAppConfigModel> all) {
		List<List<MOAAppConfigModel>> groups = new ArrayList<List<MOAAppConfigModel>>();
		for (int i = 0; i <= CATEGORIES.length; i++) {
			groups.add(new ArrayList<MOAAppConfigModel>());
		}
		for (MOAAppConfigModel model : all) {
			if ("false".equals(model.visible)) {
				continue;
			}
			int group = CATEGORIES.length;
			for (int i = 0; i < CATEGORIES.length; i++) {
				if (model.moduleName != null && model.moduleName.endsWith(CATEGORIES[i])) {
					group = i;
					break;
				}
			}
			groups.get(group).add(model);
		}
		List<MOAAppConfigModel> result = new ArrayList<MOAAppConfigModel>();
		for (List<MOAAppConfigModel> group : groups) {
			CommonUtils.sort_model(group);
			result.addAll(group);
		}
		return result;
	}

	/**
	 * 去掉名称中的分类后缀
	 */
	static String getShowName(String moduleName) {
		if (moduleName == null) {
			return "";
		}
		for (String category : CATEGORIES) {
			if (moduleName.endsWith(category)) {
				return moduleName.substring(0, moduleName.length() - category.length());
			}
		}
		return moduleName;
	}

	@Override
	protected String getShowName(MOAAppConfigModel model) {
		return getShowName(model.moduleName);
	}

	@Override
	protected String getCustomAPIPath() {
		return CommonUtils.CUSTOM_API;
	}

	/**
	 * 待办、通知等的未读数按模块类名记在配置中
	 */
	@Override
	protected void showTips(TextView tvTips, MOAAppConfigModel model) {
		String tips = TextUtils.isEmpty(model.className) ? "" : FrmDBService.getConfigValue(model.className.trim());
		if (TextUtils.isEmpty(tips) || "0".equals(tips)) {
			tvTips.setVisibility(View.GONE);
		} else {
			tvTips.setText(tips);
			tvTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		startActivityForResult(new Intent(getActivity(), WC_WpModuleManageActivity.class), MODULE_MANAGE_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MODULE_MANAGE_REQUEST && resultCode == Activity.RESULT_OK) {
			refreshApps();
		}
	}
}
