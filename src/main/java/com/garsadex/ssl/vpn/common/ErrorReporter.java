package com.garsadex.ssl.vpn.common;

import com.garsadex.bugreport.logger.Log;

/**
 * Records security events (code and text) in the SDK log.
 */
public final class ErrorReporter {

	private ErrorReporter() {
	}

	public static void report(int code, String message) {
		Log.e("ErrorReporter", "security event " + code + ": " + message);
	}
}
