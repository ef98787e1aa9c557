/*
 * Binds a device to a login ID with a verification code and a reason. The user first requests a
 * code, which runs a background task; when it succeeds, a 120-second countdown starts on the
 * button. Submitting validates the input and runs the bind task, and on success the screen returns
 * RESULT_OK and closes. The reasons field follows the radio group and decides whether the typed
 * reason is used.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.task.WC_BindDeviceNum_V6_Task;
import com.quaralia.wuchang.task.WC_GetCheckNum_V6_Task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备绑定
 */
public class WC_DeviceBind_Activity extends MOABaseActivity {

	@InjectView(R.id.et_code)
	EditText etCode;

	@InjectView(R.id.btn_getcode)
	Button btnGetcode;

	@InjectView(R.id.btn_submit)
	Button btnSubmit;

	@InjectView(R.id.etLoginId)
	EditText etLoginId;

	@InjectView(R.id.etreason)
	EditText etreason;

	@InjectView(R.id.rg)
	RadioGroup rg;

	@InjectView(R.id.rb2)
	RadioButton rb2;

	@InjectView(R.id.rb1)
	RadioButton rb1;

	@InjectView(R.id.rb3)
	RadioButton rb3;

	/**
	 * Holds the label of the checked preset reason, or is empty when the third choice is checked,
	 * in which case etreason supplies the reason.
	 */
	String reasons = "";
	private Timer mtimer;
	private int timeint = 120;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.wc_devicebind_activity);
		getNbBar().setNBTitle("设备绑定");
		if (!MOABaseInfo.getUserLoginId().equals(""))
		{
			etLoginId.setText(MOABaseInfo.getUserLoginId());
		}

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb1) {
					reasons = rb1.getText().toString();
					etreason.setVisibility(View.GONE);
				}
				else if (checkedId == R.id.rb2) {
					reasons = rb2.getText().toString();
					etreason.setVisibility(View.GONE);
				}
				else {
					reasons = "";
					etreason.setVisibility(View.VISIBLE);
				}
			}
		});
		// If rb1 was not already checked, this fires the listener, so reasons starts as rb1's
		// label and etreason is hidden.
		rb1.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread from posting button text after the screen is gone.
		if (mtimer != null) {
			mtimer.cancel();
		}
		super.onDestroy();
	}

	@OnClick({ R.id.btn_getcode, R.id.btn_submit })
	public void onClick(View v) {
		int vid = v.getId();

		switch (vid) {
		case R.id.btn_getcode:
			// During the countdown the button shows the remaining seconds instead of this label,
			// so taps do nothing until it ends.
			if (btnGetcode.getText().equals("获取验证码")) {
				if (etLoginId.getText().toString().isEmpty()) {
					ToastUtil.toastShort(getActivity(), "请输入用户名");
				}
				else {
					getCode();
				}
			}

			break;
		case R.id.btn_submit:
			if (etCode.getText().toString().isEmpty()) {
				ToastUtil.toastShort(getActivity(), "验证码不能为空");
			}
			else if (reasons.equals("") && etreason.getText().toString().isEmpty()) {
				ToastUtil.toastShort(getActivity(), "事由不能为空");
			}
			else {
				BindDevice();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 绑定设备
	 */
	private void BindDevice() {
		WC_BindDeviceNum_V6_Task binddevice_task = new WC_BindDeviceNum_V6_Task();
		binddevice_task.CheckNum = etCode.getText().toString();
		binddevice_task.LoginID = etLoginId.getText().toString();

		if (reasons.equals("")) {
			binddevice_task.Reason = etreason.getText().toString();
		}
		else {
			binddevice_task.Reason = reasons;
		}
		binddevice_task.refreshHandler = new BaseRequestor.RefreshHandler() {
			@Override
			public void refresh(Object o) {
				if (MOACommonAction.checkReturn(o, true, getActivity())) {
					ToastUtil.toastShort(getActivity(), "绑定成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		binddevice_task.start();
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// hideLoading runs in the handler before the result check, so the indicator is cleared
		// whatever checkReturn decides.
		showLoading();
		WC_GetCheckNum_V6_Task getcheck_task = new WC_GetCheckNum_V6_Task();
		getcheck_task.loginid = etLoginId.getText().toString();
		getcheck_task.refreshHandler = new BaseRequestor.RefreshHandler() {
			@Override
			public void refresh(Object o) {
				hideLoading();
				if (MOACommonAction.checkReturn(o, true, getActivity())) {
					startGetCode();
				}
			}
		};
		getcheck_task.start();
	}
	
	/**
	 * start get code Timer
	 */
	private void startGetCode() {
		mtimer = new Timer();
		mtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The post-decrement shows the value before counting down. The tick at 0 ms shows
				// 120, and the tick at 119 s shows 1 and drops timeint to 0, which restores the
				// label, stops the timer and resets the count to 120.
				setCodeText(timeint-- + "秒后重发");
				if (timeint == 0) {
					setCodeText("获取验证码");
					mtimer.cancel();
					timeint = 120;
				}
			}
		}, 0, 1000);
	}

	/**
	 * 在UI线程中更新获取验证码按钮的文字
	 * @param text 按钮文字
	 */
	void setCodeText(final String text) {
		// TimerTask runs on a background thread, and views may only be changed on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnGetcode.setText(text);
			}
		});
	}
}
