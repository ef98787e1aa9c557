package com.garsadex.ssl.vpn.common;

import android.content.Context;

import com.garsadex.plugin.InjectManager;
import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;

/**
 * Sets the VPN environment up from the app's configuration: the gateway address that requests go
 * to until a line has been selected.
 */
public final class EnvironmentInitializer {

	private EnvironmentInitializer() {
	}

	public static void init(Context context) {
		InjectManager.getInstance().init(context);
		String vpnUrl = InjectManager.getInstance().getAppConfig().vpnUrl;
		if (SSLHttpRequest.getServerUrl() == null && vpnUrl != null) {
			SSLHttpRequest.setServerUrl(VpnCommonUtil.normalizeUrl(vpnUrl));
		}
	}
}
