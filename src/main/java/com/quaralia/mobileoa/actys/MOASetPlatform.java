/*
 * Lets the user view and change the platform address, the IM type and the web service kind,
 * storing each choice under a FrmDBService config key. onCreate sets the layout and title, then
 * initView fills the views from saved config and MOABaseInfo values. connectTest hands the typed
 * address to a requestor and toasts the result. save writes every choice and closes the page,
 * while the rb_java toggle shows or hides the Java address label and field.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.quaralia.easeim.DemoHelper;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.task.FrmPlatfornConnectTestRequestor;
import com.quaralia.mobileim.utils.EmojDataUtils;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class MOASetPlatform extends MOABaseActivity{
	
	@InjectView(R.id.etPlatformUrl)
	EditText etPlatformUrl;   
	@InjectView(R.id.rb_wxx)
	RadioButton rbWxx;
	@InjectView(R.id.rb_hx)
	RadioButton rbHx;
	@InjectView(R.id.rb_no)
	RadioButton rbNo;
	@InjectView(R.id.rb_java)
	RadioButton rbJAVA;
	@InjectView(R.id.rb_net)
	RadioButton rbNet;
	@InjectView(R.id.etJavaWS)
	EditText etJavaWS;
	@InjectView(R.id.tv_java)
	TextView tvJava;
	@InjectView(R.id.moa_platformset_deviceid)
	TextView deviceIdTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_platformset);
		getNbBar().setNBTitle("中间平台配置");
		initView();
	}
	
	private void initView() {
		// If no address is stored yet, the MOABaseInfo default is both stored and shown, so later
		// reads of the key find a value even if the user never saves.
		String url = FrmDBService.getConfigValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS");
		if(TextUtils.isEmpty(url)){
			FrmDBService.setConfigValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS", MOABaseInfo.getPlatformURL());
			etPlatformUrl.setText(MOABaseInfo.getPlatformURL());
		}else {
			etPlatformUrl.setText(url);
		}
		
		// Values 0, 1 and 2 select the rbNo, rbWxx and rbHx buttons; any other value, such as 3,
		// leaves all three unchecked.
		int wxxType = MOABaseInfo.isWxxEnable();
		if (wxxType == 0) {
			rbNo.setChecked(true);
		} else if (wxxType == 1) {
			rbWxx.setChecked(true);
		} else if (wxxType == 2) {
			rbHx.setChecked(true);
		}
		boolean javaed = MOABaseInfo.isJAVAInterface();
		// The Java address is filled in either case, so checking rb_java later shows the stored
		// value; the label and field are only made visible here when Java is on, otherwise the
		// layout's own visibility stays.
		etJavaWS.setText(MOABaseInfo.getJavaFrameInterfaceURL());
		if(javaed){
			 rbJAVA.setChecked(true);
			 tvJava.setVisibility(View.VISIBLE);
			 etJavaWS.setVisibility(View.VISIBLE);
		}else {
			rbNet.setChecked(true);
		}
		
		
		String deviceId = "设备ID:" + PhoneUtil.getDeviceId(this);
		deviceIdTv.setText(deviceId);
	}
	
	@OnClick(R.id.btTestConnect)
	public void connectTest(){
		// Unlike save, this check runs on the untrimmed text, so an address of only spaces passes
		// and is sent as the test address.
		if (TextUtils.isEmpty(etPlatformUrl.getText())) {
			EpointToast.showShort(this, "请输入配置地址");
			return;
		}
		
		FrmPlatfornConnectTestRequestor requestor = new FrmPlatfornConnectTestRequestor();
		requestor.testUrl = etPlatformUrl.getText().toString();
		requestor.refreshHandler = new BaseRequestor.RefreshHandler() {
			@Override
			public void refresh(Object data) {
				// Only the exact string "Success" counts as connected; any other result, including
				// null, shows the failure toast.
				if ("Success".equals(data)) {
					EpointToast.showShort(getActivity(), "连接成功");
				} else {	
					EpointToast.showShort(getContext(), "连接失败");
				}
			}
		};
		
		requestor.start();
	}
	
	@OnClick(R.id.btSave)
	public void save(){
		if (TextUtils.isEmpty(etPlatformUrl.getText().toString().trim())) {
			EpointToast.showShort(getContext(), "请输入配置地址");
			return;
		}
		
		// The address is trimmed before it is stored. The empty check above runs on the trimmed
		// text.
		FrmDBService.setConfigValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS",
				etPlatformUrl.getText().toString().trim());
		// Only the checked button's type is written; if none of the three is checked the stored
		// type is left as it was. Choosing wxx or hx also initialises that IM's support right
		// away.
		if (rbNo.isChecked()) {
			FrmDBService.setConfigValue("MOAConfigKeys_WXX_TYPE", "0");
		} else if (rbWxx.isChecked()) {
			FrmDBService.setConfigValue("MOAConfigKeys_WXX_TYPE", "1");
			
			EmojDataUtils.getInstance().initEmoticons();
		} else if (rbHx.isChecked()) {
			FrmDBService.setConfigValue("MOAConfigKeys_WXX_TYPE", "2");
			
			DemoHelper.getInstance().init(this);
		}
		
		// rbNet writes type 0 and leaves any previously stored Java address in place; only the
		// Java choice stores the trimmed address.
		if(rbNet.isChecked()){
			FrmDBService.setConfigValue("MOAConfigKeys_WebService_TYPE", "0");
		}else if (rbJAVA.isChecked()) {
			FrmDBService.setConfigValue("MOAConfigKeys_WebService_TYPE", "1");
			FrmDBService.setConfigValue("MOAConfigKeys_JAVA_Interface_Address",
					etJavaWS.getText().toString().trim());
		}
		
		// finish only asks for the activity to close, so the toast after it still shows using this
		// context.
		finish();
		
		EpointToast.showShort(getContext(), "保存成功");
	}
	
	@OnCheckedChanged(R.id.rb_java)
	public void onCheckedChanged(boolean ischecked){
		// Runs on both checking and unchecking, so when rb_java loses its check the Java label and
		// field are hidden again.
		if(ischecked){
			tvJava.setVisibility(View.VISIBLE);
			etJavaWS.setVisibility(View.VISIBLE);
		}else {
			tvJava.setVisibility(View.GONE);
			etJavaWS.setVisibility(View.GONE);
		}
	}
}
