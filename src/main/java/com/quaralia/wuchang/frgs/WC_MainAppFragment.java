package com.quaralia.wuchang.frgs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.wuchang.action.WC_MOALoadAppConfigTask;
import com.quaralia.wuchang.action.WC_MOAMainPageAction;
import com.quaralia.wuchang.actys.WC_WpModuleManageActivity;
import com.quaralia.wuchang.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面“应用”标签：平台模块配置（androidphone.xml）中的模块宫格，点击打开模块的界面或网页
 */
public class WC_MainAppFragment extends MOABaseFragment implements AdapterView.OnItemClickListener,
		BaseTask.BaseTaskCallBack {

	/** 模块或首页设置有变动，回到本页时重新加载 */
	public static boolean isAppChanged = false;

	/** 模块名称后缀标明分类，按此顺序排列 */
	static final String[] CATEGORIES = { "(领导驾驶舱)", "(工作信息)", "(公文办理)", "(办公应用)", "(工具应用)", "(操作手册)" };

	private static final int LOAD_CONFIG_TASK = 1;
	private static final int MODULE_MANAGE_REQUEST = 1;

	private GridView gvApps;
	private final List<MOAAppConfigModel> modules = new ArrayList<MOAAppConfigModel>();
	private AppAdapter adapter;

	public static WC_MainAppFragment newInstance() {
		return new WC_MainAppFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLayout(R.layout.wc_fragment_main_app);
		getNbBar().setNBTitle("应用");
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbRightText.setText("管理");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		gvApps = (GridView) findViewById(R.id.gvApps);
		adapter = new AppAdapter();
		gvApps.setAdapter(adapter);
		gvApps.setOnItemClickListener(this);

		refreshModules();
		new WC_MOALoadAppConfigTask(LOAD_CONFIG_TASK, this).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isAppChanged && adapter != null) {
			isAppChanged = false;
			refreshModules();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && adapter != null) {
			// 角标数随推送变化，切回本标签时刷新
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh(int taskId, Object result) {
		if (taskId == LOAD_CONFIG_TASK && Boolean.TRUE.equals(result) && getActivity() != null) {
			refreshModules();
		}
	}

	/**
	 * 从本地模块表读出要显示的模块
	 */
	void refreshModules() {
		modules.clear();
		modules.addAll(getShowModules(WC_MOAMainPageAction.getMainPageAppConfigList()));
		adapter.notifyDataSetChanged();
		if (modules.isEmpty()) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openModule(modules.get(position));
	}

	/**
	 * 有className打开原生界面，否则有webUrl打开网页
	 */
	void openModule(MOAAppConfigModel model) {
		String name = getShowName(model.moduleName);
		Intent intent = null;
		if (!TextUtils.isEmpty(model.className)) {
			try {
				intent = new Intent(getActivity(), Class.forName(model.className.trim()));
				intent.putExtra("viewtitle", name);
			} catch (ClassNotFoundException e) {
				intent = null;
			}
		}
		if (intent == null && !TextUtils.isEmpty(model.webUrl)) {
			intent = new Intent(getActivity(), BaseWebLoader.class);
			intent.putExtra("PAGE_URL", model.webUrl.trim());
			intent.putExtra("PAGE_TITLE", name);
			intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
		}
		if (intent == null) {
			EpointToast.showShort(getActivity(), "该应用暂未开放");
			return;
		}
		startActivity(intent);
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
			refreshModules();
		}
	}

	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return modules.size();
		}

		@Override
		public Object getItem(int position) {
			return modules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wc_main_app_item, parent, false);
			}
			MOAAppConfigModel model = modules.get(position);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvAppName);
			TextView tvTips = (TextView) convertView.findViewById(R.id.tvAppTips);
			tvName.setText(getShowName(model.moduleName));
			ImageLoader.getInstance().displayImage(MOACommonAction.getPlatformAppIconUrl(model.imageUrl), ivIcon,
					FrmAction.getImageLoaderOptions(R.drawable.img_wc_app_default, R.drawable.img_wc_app_default, true, true));
			// 待办、通知等的未读数按模块类名记在配置中
			String tips = TextUtils.isEmpty(model.className) ? "" : FrmDBService.getConfigValue(model.className.trim());
			if (TextUtils.isEmpty(tips) || "0".equals(tips)) {
				tvTips.setVisibility(View.GONE);
			} else {
				tvTips.setText(tips);
				tvTips.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
