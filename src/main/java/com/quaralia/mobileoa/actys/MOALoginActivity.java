/*
 * Runs the login screen: it checks the entered credentials with a background task, then sends the
 * user to the main screen, a share or forward screen, or a device-binding step. login validates
 * both fields, shows loading and calls checkLogin, whose LoginRefresh handler lets FrmTaskDealFlow
 * choose a success, network-error or server-error branch. On success, the HasBind config value and
 * the isWxxEnable mode decide the next step: ask for device binding, log into the messaging
 * service through BALoginAction, or call loginSuccess directly. On EMUI devices the screen also
 * connects to HMS push and handles the HMS error-resolution result in onActivityResult. Progress
 * is shared through FrmDBService config keys such as MOA_KEY_ISLogin, which moves from "0" to "2"
 * across the flow.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileim.db.IMDBOpenHelper;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAIntroAction;
import com.quaralia.mobileoa.action.MOALoginAction;
import com.quaralia.mobileoa.task.MOACheckLoginTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mqtt.EpointMqttController;
import com.quaralia.wuchang.action.HuaWeiPushManager;
import com.quaralia.wuchang.action.WCSendToAction;
import com.quaralia.wuchang.actys.ForGetPassword_Activity;
import com.quaralia.wuchang.actys.WC_DeviceBind_Activity;
import com.quaralia.wuchang.actys.WC_FXActivity;
import com.quaralia.wuchang.actys.WC_MainActivity;
import com.quaralia.wuchang.task.SendSms_V6Task;
import com.quaralia.wuchang.task.Task_registHuaWeiPushToken;
import com.quaralia.wuchang.utils.AndtoidRomUtil;
import com.quaralia.wuchang.utils.CommonUtils;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.function.BALoginAction;
import com.norveno.im.interfaces.BILoginListener;
import com.google.gson.JsonObject;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellelin.basdk.data.BAMessage;

/**
 * BaseTaskCallBack supplies refresh(int, Object); the two HuaweiApiClient interfaces receive the
 * HMS connection outcome.
 */
public class MOALoginActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener{

	@InjectView(R.id.headImageView)
	RoundedImageView headImageView;

	@InjectView(R.id.etLoginId)
	EditText etLoginId;

	@InjectView(R.id.etPsw)
	EditText etPassword;

	@InjectView(R.id.ivSetPlatform)
	ImageView ivSetPlatform;

    @InjectView(R.id.tv_forget)
    TextView tv_forget;

    private BALoginAction baLoginAction;

	ImageLoader imageLoader;

	/**
	 * Request code for WC_DeviceBind_Activity; onActivityResult treats RESULT_OK with this code as
	 * a finished binding and resumes the login flow.
	 */
	private int BindRequectCode = 1;

	/**
	 * Extra read from the HMS resolution result; a missing value reads as 0, which
	 * onActivityResult treats as resolved.
	 */
	public static final String EXTRA_RESULT = "intent.extra.RESULT";

	private String TAG = "华为";
	private final static int REQUEST_HMS_RESOLVE_ERROR = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_login);

		// On EMUI the push setup connects to HMS; on other ROMs a token-registration task is
		// started instead, with an empty PushToken.
		if(AndtoidRomUtil.isEMUI(getContext())){
			HuaWeiPushManager.getInstance(this).connect();
			MOABaseAction.writeLogThread("AndtoidRomUtil.isEMUI()", AndtoidRomUtil.isEMUI(getContext())+"  是华为");
		}else {
			MOABaseAction.writeLogThread("AndtoidRomUtil.isEMUI()", AndtoidRomUtil.isEMUI(getContext())+"  不是华为");
			//注册HuaweiPush
			Task_registHuaWeiPushToken task = new Task_registHuaWeiPushToken();
			task.appguid = "moa_app_standard_v6";//应用唯一标识
			task.UserGuid = MOABaseInfo.getUserGuid();
			task.PushToken = "";
			task.start();
		}

		imageLoader = ImageLoader.getInstance();
		getNbBar().hide();
		displaySetIcon();
		// Shows the last saved user's photo; displayPhoto returns early if nothing is stored.
		displayPhoto(FrmDBService.getConfigValue("MOAConfigKeys_LoginPageUserGuid"));

		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only on gaining focus: the photo is refreshed for the login id typed so far, so
				// it matches the account before the password is entered.
				if (hasFocus) {
					MOAContactAction contactAction = new MOAContactAction(MOALoginActivity.this);
					String UserGuid = contactAction.getUserGuidByLoginId(etLoginId.getText().toString().trim());
					displayPhoto(UserGuid);
				}
			}
		});

		etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor action unconsumed, so default IME handling
				// still runs after login starts.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					login();
				}
				return false;
			}
		});

		headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the photo shows the device id in a dialog; its copy button puts the same
				// id on the clipboard.
				new AlertDialog.Builder(getActivity())
						.setTitle("设备ID信息")
						.setMessage(PhoneUtil.getDeviceId(getApplication()))
						.setPositiveButton("复制", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								cmb.setPrimaryClip(ClipData.newPlainText("text", PhoneUtil.getDeviceId(getApplication())));
								ToastUtil.toastShort(getActivity(), "复制成功");

							}
						}).create().show();
			}
		});

		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MOALoginActivity.this,ForGetPassword_Activity.class);
				startActivity(intent);
			}
		});

		// Mode 3 alone creates baLoginAction: its server settings are saved (debug or release
		// values), and it is registered here and unregistered in onDestroy. Its success callback
		// sets IsAntLogIn to "1" and finishes through loginSuccess, so the later doLoginIM calls
		// also appear only in mode-3 branches.
		if(MOABaseInfo.isWxxEnable() == 3){
			if(MOABaseInfo.isDebug()){
				BALoginInfos.getInstance().setDomain("wcxtbgxt");//测试
				BALoginInfos.getInstance().setAddress("203.0.113.251");
			}else{
				BALoginInfos.getInstance().setDomain("wcxtbg");//正式
				BALoginInfos.getInstance().setAddress("203.0.113.250");
			}
			BALoginInfos.getInstance().setPort(6661);
			BALoginInfos.getInstance().save();

			baLoginAction = new BALoginAction(this);
			baLoginAction.register();
			baLoginAction.setOnLoginListener(new BILoginListener() {
				@Override
				public void loginOK() {
					hideLoading();
					FrmDBService.setConfigValue("IsAntLogIn", "1");
					loginSuccess();
				}
				@Override
				public void loginFailed(int error) {
					hideLoading();
					ToastUtil.toastShort(getContext(), "微消息服务连接失败,错误码：" + error);
				}
			});
		}

		// The saved login id and password prefill the fields; empty or missing values leave the
		// fields blank.
		String LoginId = FrmDBService.getConfigValue("MOA_KEY_LoginId");
		if(!TextUtils.isEmpty(LoginId)){
			etLoginId.setText(LoginId);
		}

		String psw = FrmDBService.getConfigValue("MOA_KEY_PSW_MW");
		if(!TextUtils.isEmpty(psw)){
			etPassword.setText(psw);
		}
	}
 
	public void loadIntroPage() {
		if (MOAIntroAction.isFirstOpenApp())
		{
			MOAIntroAction.openIntroPage(getActivity());
			MOAIntroAction.setOpend();
		}
	}


	public void displaySetIcon() {
		if (MOABaseInfo.isDisplaySetConfigIcon()) {
			ivSetPlatform.setVisibility(View.VISIBLE);
		}
		else {
			ivSetPlatform.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty guid keeps the current image; otherwise ImageLoader loads the photo URL into
	 * headImageView asynchronously, with img_man_head_bg passed for both image slots.
	 */
	public void displayPhoto(String userGuid) {
		if (TextUtils.isEmpty(userGuid)) {
			return;
		}
		imageLoader.displayImage(MOACommonAction.getRealPhotoUrl(userGuid), headImageView,
				FrmAction.getImageLoaderOptions(R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));

	}

	@OnClick(R.id.btLogin)
	public void login() {
		// Both fields must be non-empty; TextUtils.isEmpty treats null and "" alike.
		if (!TextUtils.isEmpty(etLoginId.getText()) && !TextUtils.isEmpty(etPassword.getText())) {
			// The MQTT instance, and in mode 1 the IM database instance, are cleared before a new
			// check starts.
			EpointMqttController.setNull();//置空实例
			if(MOABaseInfo.isWxxEnable() == 1)
			{
				FrmDBService.setConfigValue("OFFMSG_STATE", "05");
				IMDBOpenHelper.cleanInstance();//置空实例
			}
			showLoading();
			checkLogin();
		}
		else {
			EpointToast.showShort(getContext(), "请输入用户名和密码");

		}

	}

	@OnClick(R.id.ivSetPlatform)
	public void go2platformSet() {
		startActivity(new Intent(this, MOASetPlatform.class));
	}

	void checkLogin() {
		// Marks login as not done ("0") until the task's success branch sets "2".
		FrmDBService.setConfigValue("MOA_KEY_ISLogin", "0");
		MOACheckLoginTask task = new MOACheckLoginTask();
		// The login id is trimmed and lowercased, while the password is sent exactly as typed; for
		// example " Alice " becomes "alice".
		task.loginId=etLoginId.getText().toString().trim().toLowerCase();
		task.psw = etPassword.getText().toString();
		task.refreshHandler = new LoginRefresh();
		task.start();
	}

	/**
	 * Handles the check result on refresh: it hides loading, and FrmTaskDealFlow runs one of the
	 * supplied operations based on the JSON response; the null argument passes no operation for
	 * that slot.
	 */
	class LoginRefresh implements BaseRequestor.RefreshHandler {
		@Override
		public void refresh(final Object obj) {
			hideLoading();
			new FrmTaskDealFlow(getBaseActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
				@Override
				public void deal() {
					String loginId = etLoginId.getText().toString().trim().toLowerCase();
					String psw = etPassword.getText().toString();
					// The same trimmed, lowercased id and raw password are stored with the server
					// response before any branch runs.
					MOALoginAction.setUserInfo(obj, etLoginId.getText().toString().trim().toLowerCase(), etPassword.getText().toString());

					FrmDBService.setConfigValue("MOA_KEY_ISLogin", "2");

					// HasBind "0" means this device is not bound, so the user must bind first;
					// onActivityResult then resumes with the same mode-3 or loginSuccess choice.
					if ("0".equals(FrmDBService.getConfigValue("HasBind")))//未绑定设备，绑定后再登录微消息
					{
						BALoginAction.shouldlogin = false;
						ShowBindDialog("该账号尚未绑定本设备，请先绑定设备");
					}
					else if(MOABaseInfo.isWxxEnable() == 3)//魔窗综合版登录成功后，再登录微消息
					{
						showLoading();
                        BALoginAction.shouldlogin = false;
						baLoginAction.doLoginIM(loginId,psw);
					}
					else {

						loginSuccess();

					}
					/**魔窗综合版登录成功后解锁**/
					FrmLockPatternAction.cleanLockPattern();

					//取消所有通知
					PhoneUtil.cancelAllNotify(getContext());
				}
			}, null, new FrmTaskDealFlow.NetErrorOperation() {

				@Override
				public void deal() {
					EpointToast.showShort(getContext(), "网络请求超时");

				}
			}, new FrmTaskDealFlow.ServerErrorOperation() {

				@Override
				public void deal() {
					EpointToast.showShort(getContext(), "服务器请求失败");

				}
			}).dealFlow();
		}
	}

	@Override
	public void refresh(final int action, final Object obj) {
		// Only action 100 is handled: its payload is a Boolean, and true shows a completion toast.
		if (action == 100) {
			Boolean bl = (Boolean) obj;
			if (bl) {
				EpointToast.showShort(getActivity(), "处理完成!");
			}
		}
	}

	/**
	 * Chooses a destination from the launching intent's extras, checked in the order data,
	 * forwardMsg, SendTo. The first key present wins even if its value is empty; in that case
	 * nothing is started, but the tablet check and finish still run. With none of the three keys,
	 * WC_MainActivity opens.
	 */
	private void loginSuccess() {

        if(AndtoidRomUtil.isEMUI(getContext()))
        {
            HuaWeiPushManager.getTokenAsyn();
            HuaWeiPushManager.getPushStatus();
        }

        // Login is marked complete ("2") before navigating away.
        FrmDBService.setConfigValue("MOA_KEY_ISLogin", "2");
        Intent i = getIntent();

        if (i.hasExtra("data"))//分享功能
        {
            String data = i.getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                goFXActivity(data, null, null);
            }
        }
        else if (i.hasExtra("forwardMsg"))//微消息消息转发功能
        {
            BAMessage msg = getIntent().getParcelableExtra("forwardMsg");
            if (msg != null) {
                goFXActivity(null, msg, null);
            }
        }
        else if (i.hasExtra("SendTo"))
        {
            String sendto = getIntent().getStringExtra("SendTo");
            if (sendto != null && !TextUtils.isEmpty(sendto)) {
                goFXActivity(null, null, sendto);
            }
        }
        else
		{
			startActivity(new Intent(getContext(), WC_MainActivity.class));

		}

        // On a tablet, an SMS notice containing the current hour and minute is sent after
        // navigation starts.
        boolean isTable = CommonUtils.isTablet(getContext());
        if(isTable)//如果是平板登录，则发送短信提示
        {
            String time = DateUtil.getCurrentTimeHM();
            SendSms_V6Task task = new SendSms_V6Task();
            task.Content = "您的账号于" + time + "在平板上登录了武昌移动办公app。在平板上操作完成后，请重新在手机上打开武昌移动办公app，以免遗漏消息。";
            task.start();
        }

    	finish();
    }


    /**
     * 微消息分享功能跳转
     * @param data 魔窗分享
     * @param msg 微消息转发
     * @param sendto 外部传入的字符
     */
	private void goFXActivity(String data,BAMessage msg,String sendto)
	{
		// Only non-null arguments become extras; each caller in loginSuccess passes exactly one.
		Intent intent = new Intent(MOALoginActivity.this, WC_FXActivity.class);
		if(data != null)
			intent.putExtra("data",data);
		if(msg != null)
		{
			intent.putExtra("forwardMsg", msg);
		}
		if(sendto != null)
		{
			intent.putExtra(WCSendToAction.Extra_Key_SendTo,sendto);
		}

		startActivity(intent);
		MOALoginActivity.this.finish();
	}

	private void ShowBindDialog(String msg) {
		// Confirming opens WC_DeviceBind_Activity for a result under BindRequectCode; the outcome
		// arrives in onActivityResult.
		DialogUtil.showDialog(MOALoginActivity.this.getActivity(), "设备绑定", msg, false,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), WC_DeviceBind_Activity.class);
						startActivityForResult(intent, BindRequectCode);
					}
				}, null);

	}

	 @Override  
	protected void onDestroy() {
		super.onDestroy();
		if(AndtoidRomUtil.isEMUI(getContext())){
			HuaWeiPushManager.getInstance(this).disconnect();
		}
		if(baLoginAction != null)
			baLoginAction.unRegister();
	}
	@Override
	public void onConnected() {
		MOABaseAction.writeLogThread("华为连接","华为连接成功");
		ToastUtil.toastShort(this, "华为连接成功");
		HuaWeiPushManager.setReceiveNormalMsg(true);
		// setReceiveNotifyMsg runs on a new thread, while setReceiveNormalMsg runs on the
		// callback's own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HuaWeiPushManager.setReceiveNotifyMsg(true);
			}
		}).start();
	}
	@Override
	public void onConnectionSuspended(int i) {
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i("华为连接", "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
		MOABaseAction.writeLogThread("华为连接","HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
		ToastUtil.toastShort(getContext(),"HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
		// 判断错误码是否可解决，若可以解决则弹窗提示用户解决
		if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
			final int errorCode = connectionResult.getErrorCode();
			Handler mHandler = new Handler(getMainLooper());
			// resolveError is posted to the main looper so it runs on the UI thread, whichever
			// thread reported the failure; its result returns to onActivityResult under
			// REQUEST_HMS_RESOLVE_ERROR.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					HuaweiApiAvailability.getInstance()
							.resolveError(MOALoginActivity.this, errorCode,
									REQUEST_HMS_RESOLVE_ERROR);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful binding, mode 3 logs into the messaging service with the current
		// field values, and other modes finish through loginSuccess.
		if(requestCode == BindRequectCode && resultCode == Activity.RESULT_OK){
			FrmDBService.setConfigValue("MOA_KEY_ISLogin", "2");
			if(MOABaseInfo.isWxxEnable() == 3)//魔窗综合版登录成功后，再登录微消息
			{
				showLoading();
				baLoginAction.doLoginIM(etLoginId.getText().toString().trim().toLowerCase(),etPassword.getText().toString());
			}
			else {
				loginSuccess();
			}

		}
		if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
			if (resultCode == Activity.RESULT_OK) {
				// Result meanings follow the log messages: 0 resolved, which reconnects only if
				// HMS is neither connecting nor connected; 13 cancelled by the user; 8 an internal
				// error that a retry may fix; any other value unknown.
				int mResult = data.getIntExtra(EXTRA_RESULT, 0);
				if (mResult == 0) {
					Log.i(TAG, "错误成功解决");
					if (!HuaWeiPushManager.getInstance(this).isConnecting() && !HuaWeiPushManager.getInstance(this).isConnected()) {
						HuaWeiPushManager.getInstance(this).connect();
					}
				} else if (mResult == 13) {
					Log.i(TAG, "解决错误过程被用户取消");
				} else if (mResult == 8) {
					Log.i(TAG, "发生内部错误，重试可以解决");
				} else {
					Log.i(TAG, "未知返回码");
				}
			} else {
				Log.i(TAG, "调用解决方案发生错误");
			}
		}
	}
}
