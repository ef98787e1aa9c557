/*
 * Tracks login state for one session and turns server replies into BIServiceListener callbacks.
 * login and autoLogin build parameter objects and pass requests to sendRequest. process routes
 * each incoming command by its code, and the onX handlers update the isLogined, isLogout and
 * isDroped flags before forwarding to the listener given to the constructor. A one-thread
 * scheduler runs heartBeat every five seconds; it sends a CCL request once no command has gone out
 * for more than 20 seconds while online. setTimeGetter must be called before the first successful
 * login, because heartBeat reads the getter as soon as isLogined is true.
 */
package com.bellelin.basdk.manager;

import android.text.TextUtils;

import com.bellelin.basdk.client.BACmdCode;
import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.request.BARequestCCL;
import com.bellelin.basdk.cmd.request.BARequestLGN;
import com.bellelin.basdk.cmd.request.BARequestSCL;
import com.bellelin.basdk.cmd.request.BARequestSLGA;
import com.bellelin.basdk.cmd.request.param.BAParamsLGN;
import com.bellelin.basdk.cmd.request.param.BAParamsSLGA;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseLGN;
import com.bellelin.basdk.cmd.response.BAResponseNTE_OUT;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;
import com.bellelin.basdk.interfaces.BILoginListener;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.BAUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BALoginManager extends BABaseManager implements BILoginListener {
	public static final String TAG = "BALoginManager";

	private BALoginInfo loginInfo;
	private BALoginParams loginParams;
	/**
	 * Command orders, as decimal strings, of commands sent through sendCustomCMD and not yet
	 * answered; process removes an entry when the matching response arrives.
	 */
	private List<String> cmdOrders;
	/**
	 * Supplies the time in milliseconds of the last sent command; heartBeat only reads it while
	 * isLogined is true.
	 */
	private LastCmdTimeGetter getter;
	/**
	 * Scheduler that runs heartBeat; exit shuts it down and clears this reference, and no method
	 * here creates a new one.
	 */
	private ScheduledExecutorService ccl;

	/**
	 * isLogined marks an accepted LGN reply, isLogout a logout or forced logout, isDroped a lost
	 * connection; isLogined() and isOnline() combine them.
	 */
	private boolean isLogined;
	private boolean isLogout;
	private boolean isDroped;
	private boolean isReconnecting;

	private Runnable heartBeat = new Runnable() {

		@Override
		public void run() {
			if (!isLogined) {
				return;
			}
			long now = System.currentTimeMillis();
			long last = getter.getLastCmdTime();
			// A recorded time of zero is treated as now, so period is 0 and no CCL goes out until
			// a real command time exists.
			last = last == 0 ? now : last;
			long period = now - last;
			BALog.i(TAG, "now - lastCmd = " + period);
			// Example: last command at 100000 ms and now at 125000 ms gives a period of 25000,
			// which is above 20000, so a CCL keep-alive is sent through doCCL.
			if (period > 20 * 1000) {
				doCCL();
			}

		}

	};

	/**
	 * 获取最后发送命令的时间
	 */
	public interface LastCmdTimeGetter {
		public long getLastCmdTime();
	}

	public BALoginManager(BIServiceListener serviceListener) {
		super(serviceListener, null);
		// 初始化
		this.loginInfo = new BALoginInfo();
		this.cmdOrders = new ArrayList<String>();
		this.ccl = Executors.newScheduledThreadPool(1);
		// Initial delay is 0 and the period is 5 seconds; fixed-rate runs of the same task never
		// overlap.
		this.ccl.scheduleAtFixedRate(heartBeat, 0, 5, TimeUnit.SECONDS);
	}

	public BALoginParams getLoginParams() {
		return loginParams;
	}

	public void setLoginParams(BALoginParams loginParams) {
		this.loginParams = loginParams;
	}

	public void setTimeGetter(LastCmdTimeGetter getter) {
		this.getter = getter;
	}

	public BALoginInfo getLoginInfo() {

		return loginInfo;
	}

	/**
	 * Clears isLogined and isDroped but leaves isLogout and isReconnecting as they were, so
	 * isLogout() keeps its last value.
	 */
	public void reset() {
		this.loginInfo = new BALoginInfo();
		isLogined = false;
		isDroped = false;
	}

	public void exit() {
		reset();
		ccl.shutdownNow();
		ccl = null;
	}

	private void doCCL() {
		// The keep-alive goes out only when logged in, not dropped and not logged out.
		if (!isOnline()) {
			return;
		}
		BARequestCCL ccl = new BARequestCCL();
		sendRequest(ccl);
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return yes: 已登录，no: 未登录
	 */
	public boolean isLogined() {
		// Unlike isOnline, a dropped connection does not make this false.
		return isLogined && !isLogout;
	}

	/**
	 * 判断是否在线
	 * 
	 * @return yes: 在线，no : 不在线
	 */
	public boolean isOnline() {

		return isLogined && !isDroped && !isLogout;
	}

	public boolean isLogout() {

		return isLogout;
	}

	public boolean isReconnecting() {

		return isReconnecting;
	}

	/**
	 * 设置是否处于重连的状态
	 * 
	 * @param isReconnecting
	 */
	public void setReconnecting(boolean isReconnecting) {
		this.isReconnecting = isReconnecting;
	}

	/**
	 * 登录的接口
	 * 
	 * @param loginParams
	 *            登录参数
	 */
	public void login(BALoginParams loginParams) {
		// Each field is copied from loginParams; numeric values become strings by concatenation
		// with an empty string, so a platform of 2 is sent as "2".
		BAParamsLGN params = new BAParamsLGN();
		params.setAccount(loginParams.getAccount());
		params.setSsid(loginParams.getDomainName());
		params.setPlatForm(loginParams.getPlatform() + "");
		params.setPassword(loginParams.getPassword());
		params.setPwdType(loginParams.getPwdType() + "");
		params.setLoginFlag(loginParams.getLoginFlag() + "");
		params.setiPushID(loginParams.getiPushID());
		params.setClientVer(loginParams.getClientVer());
		params.setDeviceID(loginParams.getDeviceID());
		params.setOpType(loginParams.getOpType() + "");
		params.setOpData(loginParams.getOpData());
		params.setUpdatePlatform(loginParams.getUpdatePlatform() + "");
		// 设置短信验证码
		params.setSMSCode(loginParams.getSMSCode());

		BARequestLGN request = new BARequestLGN(params);
		sendRequest(request);
	}

	/**
	 * 自动登录的接口
	 * 
	 * @param guid
	 *            GUID
	 * @param ssid
	 *            域空间名
	 * @param password
	 *            密码
	 */
	public void autoLogin(String guid, String ssid, String password) {
		BAParamsSLGA params = new BAParamsSLGA();
		params.setGuid(guid);
		params.setSassNamel(ssid);
		params.setPassword(password);
		BARequestSLGA request = new BARequestSLGA(params);
		sendRequest(request);
	}

	@Override
	public void onConnect(boolean isSuccess) {
		BALog.i(TAG, "onConnect " + isSuccess);
		if (isSuccess) {
			// The stored loginParams are sent at once on a successful connect, so setLoginParams
			// must have been called before connecting; the listener hears of the connect only
			// after sendRequest has been called.
			login(loginParams);
		}
		serviceListener.onConnect(isSuccess);
	}

	@Override
	public void onLostConnection() {
		// While reconnecting, the first lost connection is ignored; once isDroped is already true,
		// or when not reconnecting, the flag is set and the listener is told.
		if (!isReconnecting || isDroped) {
			isDroped = true;
			serviceListener.onLostConnection();
		}
	}

	@Override
	public void onLoginOK(BAResponseLGN responseLGN) {
		// 设置Login的端口和Ip
		responseLGN.getLoginInfo().setLoginPort(loginInfo.getLoginPort());
		// These values come from the current loginInfo, which is replaced further down, so they
		// carry over into the new object.
		responseLGN.getLoginInfo().setLoginServer(loginInfo.getLoginServer());
		responseLGN.getLoginInfo().setAccount(loginInfo.getAccount());
		responseLGN.getLoginInfo().setPassword(loginInfo.getPassword());
		// 设置当前帐号的域
		responseLGN.getLoginInfo().setDomain(loginInfo.getDomain());
		// 设置文件最大大小
		String roleAceXml = responseLGN.parseRoleXML(responseLGN.getLoginInfo().getConfig("roleacexml"));
		// Example: a parsed value of "1024" gives an upload limit of 1024; an empty or null value
		// gives 0; a non-numeric value makes Integer.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(roleAceXml)) {
			// 如果为空，设置为0
			responseLGN.getLoginInfo().setUploadLimit(0);
		} else {
			responseLGN.getLoginInfo().setUploadLimit(Integer.valueOf(roleAceXml));
		}
		this.loginInfo = responseLGN.getLoginInfo();
		// Flags are set before the database name changes and the listener runs, so listeners
		// already see isOnline() as true.
		isLogout = false;
		isLogined = true;
		isDroped = false;
		// 设置数据库
		String db_name = BAUtil.createDBName(responseLGN.getLoginInfo().getUserID(), responseLGN.getLoginInfo().getUserName(), responseLGN.getLoginInfo().getSSID());
		BAProvider.setDBName(db_name);
		BADataHelper.setDBName(db_name);
		serviceListener.onLoginOK(responseLGN);
	}

	@Override
	public void onLoginFailed(int msgCode, String msg) {
		// isDroped and isLogout are left unchanged on failure.
		isLogined = false;
		serviceListener.onLoginFailed(msgCode, msg);
	}

	@Override
	public void onLoginOut(boolean isLogout) {
		isLogined = false;
		isDroped = false;
		this.isLogout = true;
		serviceListener.onLoginOut(isLogout);
	}

	public void sendCustomCMD(short cmdCode, List<String> params, Map<String, String> propList, String content) {
		// An anonymous request with an empty createCmd carries the caller's code, params, props
		// and content exactly as set below.
		BARequest request = new BARequest() {
			@Override
			public void createCmd(Object args) {

			}
		};
		request.setCmdCode(cmdCode);
		// params and propList must be non-null; an empty or null content is not set.
		for (String param : params) {
			request.setParam(param);
		}
		for (Map.Entry<String, String> entry : propList.entrySet()) {
			request.setProp(entry.getKey(), entry.getValue());
		}
		if (!TextUtils.isEmpty(content)) {
			request.setContent(content);
		}
		// The order is recorded before sending, so process can match the reply even if it arrives
		// quickly.
		cmdOrders.add(request.getCmdOrder() + "");
		sendRequest(request);
	}

	@Override
	public void onSendCustomCMDOK(BAResponse response) {
		serviceListener.onSendCustomCMDOK(response);
	}

	@Override
	public void onActiveLoginOut() {
		serviceListener.onActiveLoginOut();
	}

	@Override
	public void onAutoLoginOK() {
		serviceListener.onAutoLoginOK();
	}

	@Override
	public boolean process(BABaseCommand command) {
		if (command instanceof BAResponse) {
			BAResponse response = (BAResponse) command;
			short code = response.getCmdCode();
			int cmdOrder = response.getHead().getCmdOrder();
			// Pending custom commands are checked first, by command order, so a custom reply goes
			// to onSendCustomCMDOK even if its code matches a case below.
			if (cmdOrders.contains(cmdOrder + "")) {
				cmdOrders.remove(cmdOrder + "");
				onSendCustomCMDOK(response);
			} else if (code == BACmdCode.LGN) {
				BAResponseLGN responseLGN = new BAResponseLGN(response);
				if (responseLGN.isCorrect()) {
					onLoginOK(responseLGN);
				} else {
					// The reply's mobile field is passed as the failure message.
					onLoginFailed(responseLGN.getErrorCode(), responseLGN.getMobile());
				}
			} else if (code == BACmdCode.OUT) {
				onActiveLoginOut();
			} else if (code == BACmdCode.SLGA) {
				// An SLGA reply with a nonzero status is still reported as handled but fires no
				// callback.
				if (response.getHead().getCmdStatus() == 0) {
					onAutoLoginOK();
				}
			} else if (code == BACmdCode.NTE_OUT) {
				BAResponseNTE_OUT nteOut = new BAResponseNTE_OUT(response);
				// Every NTE_OUT is acknowledged; only platform 5 leads to onForceOut.
				replyNTEAck(nteOut.getAck());
				if (nteOut.getPlatForm() == 5) {
					onForceOut(nteOut.isForceOut());
				}

			} else if (code == BACmdCode.CCL) {
			} else if (code == BACmdCode.SCL) {
				// An incoming SCL is answered with a new SCL request; CCL replies need no action
				// and are only marked handled.
				BARequestSCL scl = new BARequestSCL();
				sendRequest(scl);
			} else {
				return false;
			}
			return true;
		}
		if (command instanceof BARequest) {
			BARequest request = (BARequest) command;
			short code = request.getCmdCode();
			if (code == BACmdCode.LGN) {
				// An LGN request that comes back here counts as a login failure with
				// LOGIN_TIME_OUT and an empty message.
				onLoginFailed(BALoginInfo.LOGIN_TIME_OUT, "");
			} else if(code == BACmdCode.CCL) {
			} else if (code == BACmdCode.SCL) {

			} else {
				return false;
			}

			return true;
		}

		return false;

	}

	@Override
	public void onForceOut(boolean isForce) {
		// Sets the same flags as onLoginOut, so isLogined() and isOnline() both become false.
		isLogined = false;
		isDroped = false;
		this.isLogout = true;
		serviceListener.onForceOut(isForce);
	}
}
