package com.garsadex.ssl.vpn;

/**
 * Receives the image of a random code that VpnController.vpnGetRndCode fetched (main thread).
 */
public interface VpnDelegate {
	void onRandCodeReceived(byte[] randCode);
}
