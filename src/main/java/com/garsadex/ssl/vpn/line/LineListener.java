package com.garsadex.ssl.vpn.line;

import java.net.UnknownHostException;

/**
 * Result of a line selection: the chosen address, or an error code (-1 fetch failed, -2 empty
 * page, -3 no usable line). Called on the selecting thread.
 */
public interface LineListener {
	void onError(int code);

	void onContent(String address) throws UnknownHostException;
}
