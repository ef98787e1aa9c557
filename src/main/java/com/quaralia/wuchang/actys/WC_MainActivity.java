package com.quaralia.wuchang.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.frm.CGTTipsManager;
import com.quaralia.wuchang.task.WC_getBaseOuGuidByOuGuid_Task;
import com.google.gson.JsonObject;
import com.norveno.im.interfaces.BIChangeUnreadCountListener;
import com.norveno.im.ui.fragment.BAMsgFragment4App;

/**
 * 主界面：底部标签栏（微消息、应用、通讯录、我的），登录IM，同步通讯录，启动消息推送
 */
public class WC_MainActivity extends MOABaseActivity implements BIChangeUnreadCountListener {

	/** 当前主界面，退出登录或被踢下线时由他处关闭 */
	public static Activity activity;

	private FrmMainTabbarFragment tabbarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setLayout(R.layout.wc_activity_main);
		getNbBar().hide();

		int tab = getTabIndex(getIntent());
		if (tab >= 0) {
			FrmMainTabbarFragment.index = tab;
		}
		tabbarFragment = new FrmMainTabbarFragment();
		getFragmentManager().beginTransaction().add(R.id.flMain, tabbarFragment).commit();

		if (MOABaseInfo.isWxxEnable() == 3 && baMainAction != null) {
			int imIndex = MOABaseInfo.needWXX();
			if (imIndex >= 0) {
				baMainAction.setBAMsgFragment((BAMsgFragment4App) FrmMainTabbarFragment.tabModels[imIndex].fragment);
			}
			baMainAction.registerBC();
			baMainAction.registerLoginStateBC();
			baMainAction.doLoginIM();
		}

		// 通讯录没有数据或版本升级后重新同步
		MOAContactAction contactAction = new MOAContactAction(this);
		if (!contactAction.hasSynData()) {
			contactAction.synData();
		}

		loadBaseOuGuid();

		FrmMqttService.startMqttService(this);
	}

	/**
	 * 取本人所在的基层部门，通讯录“我的部门”从这里开始（回复 UserArea.BaseOuGuid）
	 */
	private void loadBaseOuGuid() {
		WC_getBaseOuGuidByOuGuid_Task task = new WC_getBaseOuGuidByOuGuid_Task();
		task.refreshHandler = new BaseRequestor.RefreshHandler() {

			@Override
			public void refresh(Object obj) {
				if (!MOACommonAction.checkReturn(obj, false, getContext())) {
					return;
				}
				JsonObject area = ((JsonObject) obj).getAsJsonObject("UserArea");
				if (area != null && area.has("BaseOuGuid") && !area.get("BaseOuGuid").isJsonNull()) {
					FrmDBService.setConfigValue("BaseOuGuid", area.get("BaseOuGuid").getAsString());
				}
			}
		};
		task.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int tab = getTabIndex(intent);
		if (tab >= 0 && tabbarFragment != null && tabbarFragment.tabbar != null) {
			tabbarFragment.setDefaultIndex_(tab);
		}
	}

	/**
	 * 取 TAB 参数（推送通知点击时传入），没有或越界返回-1
	 */
	private int getTabIndex(Intent intent) {
		String tab = intent == null ? null : intent.getStringExtra("TAB");
		if (TextUtils.isEmpty(tab)) {
			return -1;
		}
		try {
			int index = Integer.parseInt(tab.trim());
			return index >= 0 && index < FrmMainTabbarFragment.tabModels.length ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * IM未读数变化：记下未读数并更新IM标签的角标
	 */
	@Override
	public void changeUnreadCount(int count) {
		CGTTipsManager.getInstance().setWxzTips(String.valueOf(count));
		int imIndex = MOABaseInfo.needWXX();
		if (imIndex >= 0 && FrmMainTabbarFragment.mainTabbarFragment != null) {
			FrmMainTabbarFragment.mainTabbarFragment.changeTips(imIndex, String.valueOf(count));
		}
	}

	@Override
	protected void onDestroy() {
		if (MOABaseInfo.isWxxEnable() == 3 && baMainAction != null) {
			baMainAction.unRegisterBC();
		}
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
