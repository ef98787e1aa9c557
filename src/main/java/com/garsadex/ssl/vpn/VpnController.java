/*
 * Declares the calls an app uses to manage a VPN session: set the server, callback, delegate and
 * auto-reconnect, initialize with a Context and listener, connect, request an SMS code, query
 * login state, error code, traffic and session details, then disconnect or cancel. The
 * vpn-prefixed calls report outcomes as boolean or int return values, with vpnGeterr returning
 * text.
 */
package com.garsadex.ssl.vpn;

import android.content.Context;

/**
 * @brief VPN核心控制类，应用程序可使用这里定义的API进行VPN连接管理。
 * 
 * 在初始化后，可使用<br/>
 * {@link #getPort},{@link #getSessionId},<br/>
 * {@link #getServerAddress}<br/>
 * 获得已登陆状态的身份认证信息。
 * 
 */
public interface VpnController {

	void setCallback(VpnCallback callback);

	void setServer(String address);

	void setAutoReconnect(boolean auto);

	void connect();

	boolean isLoggedIn();

	/**
	 * @brief 断开VPN连接
	 */
	void disconnect();

	int getErrorCode();

	void requestSmsCode();

	int getLoginState();

	String getChallengeMsg();

	boolean getSmsIsStillValid();

	String getServerAddress();

	void cancel();

	/*
	 * 初始化整个VPN模块。
	 */
	void init(Context context, VpnInitListener listener);

	/*
	 * 得到上次连接VPN的时间
	 */
	long getLastConnectTime();

	/*
	 * 当前登陆信息收发流量
	 */
	long getTrafficBytes();

	/*
	 * 当前登陆信息的端口
	 */
	int getPort();

	/*
	 * 当前登陆信息的session
	 */
	String getSessionId();

	/*
	 * 设置VPN代理。
	 */
	void setDelegateExt(VpnDelegate delegate);

	/*
	 * 设置登录参数字符串。
	 */
	boolean setLoginParam(String strParam, String paramType);

	boolean vpnInit(long userContext, int naInited);

	boolean vpnLogin(int func);

	int vpnQueryStatus();

	int vpnGetRndCode();

	boolean vpnLogout();

	boolean vpnReset();

	String vpnGeterr();
}
