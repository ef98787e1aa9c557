package com.garsadex.ssl.vpn;

/**
 * Told when VpnController.init has finished.
 */
public interface VpnInitListener {
	void onVpnInit(boolean success);
}
