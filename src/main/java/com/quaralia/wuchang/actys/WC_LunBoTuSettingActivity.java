/*
 * Settings screen with two switches: one for showing the carousel (IsCarousel) and one for hot
 * news (IsHotNew). onCreate shows each switch as checked when its locally stored config value is
 * "1". A toggle sends the new value to the server through WC_HeadPhotoShowTask. Only when the
 * reply passes checkReturn is the value stored locally and WC_MainAppFragment.isAppChanged set to
 * true.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.frgs.WC_MainAppFragment;
import com.quaralia.wuchang.task.WC_HeadPhotoShowTask;

public class WC_LunBoTuSettingActivity extends MOABaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@InjectView(R.id.swLockPattern)
	Switch swLockPattern;
	@InjectView(R.id.rl_jqrd_)
	RelativeLayout rl_jqrd_;
	@InjectView(R.id.rl_lunbo)
	RelativeLayout rl_lunbo;
	@InjectView(R.id.swLockPattern_jqrd)
	Switch swLockPattern_jqrd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_securitysetting);
		getNbBar().setNBTitle("设置");
		((TextView)findViewById(R.id.tv_name)).setText("显示轮播图");
		// The listeners are attached before the stored state is applied. A stored "1" therefore
		// changes an unchecked switch to checked and fires onCheckedChanged, which sends a request
		// at startup.
		swLockPattern.setOnCheckedChangeListener(this);
		swLockPattern_jqrd.setOnCheckedChangeListener(this);

		// Any value other than "1", including null, leaves the switch unchecked.
		String value = FrmDBService.getConfigValue("IsCarousel");
			rl_lunbo.setVisibility(View.VISIBLE);
			if ("1".equals(value)) {
				swLockPattern.setChecked(true);
			} else {
				swLockPattern.setChecked(false);
			}

			String value2 = FrmDBService.getConfigValue("IsHotNew");
			rl_jqrd_.setVisibility(View.VISIBLE);
			if ("1".equals(value2)) {
				swLockPattern_jqrd.setChecked(true);
			} else {
				swLockPattern_jqrd.setChecked(false);
			}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any button other than the carousel switch is treated as the hot-news switch.
		if (buttonView == swLockPattern) {
			if (isChecked) {
				SetHeadPhotoShow("IsCarousel", "1", "IsCarousel", "1");
			} else {
				SetHeadPhotoShow("IsCarousel", "0", "IsCarousel", "0");
			}
		} else {
			if (isChecked) {
				SetHeadPhotoShow("IsHotNew", "1", "IsHotNew", "1");
			} else {
				SetHeadPhotoShow("IsHotNew", "0", "IsHotNew", "0");
			}
		}
	}

	/**
	 * ConfigName and Right are sent with the task, while config and code are written to local
	 * config only in the success callback. A failed request therefore leaves the stored value
	 * unchanged.
	 */
	public void SetHeadPhotoShow(String ConfigName, String Right, final String config, final String code) {
		WC_HeadPhotoShowTask task = new WC_HeadPhotoShowTask();
		task.ConfigName = ConfigName;
		task.Right = Right;
		task.refreshHandler = new BaseRequestor.RefreshHandler() {

			@Override
			public void refresh(Object object) {				
				if (MOACommonAction.checkReturn(object, true, getContext())) {
					FrmDBService.setConfigValue(config, code);
					WC_MainAppFragment.isAppChanged = true;
				}
			}
		};
		task.start();
	}
	
}
