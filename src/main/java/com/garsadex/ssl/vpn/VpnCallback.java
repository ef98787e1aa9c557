package com.garsadex.ssl.vpn;

/**
 * Told by the VpnController when a login or logout it ran has finished (on the main thread).
 */
public interface VpnCallback {

	int EVENT_LOGIN_SUCCESS = 1;
	int EVENT_LOGIN_FAILED = 2;
	int EVENT_LOGOUT = 3;

	/**
	 * @param event   one of the EVENT_ values
	 * @param code    the gateway's result code (0 on success, -1 when it could not be reached)
	 * @param message the gateway's error text, null on success
	 */
	void onVpnEvent(int event, int code, String message);
}
