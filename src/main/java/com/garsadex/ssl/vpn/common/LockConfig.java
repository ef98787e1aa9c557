package com.garsadex.ssl.vpn.common;

/**
 * Lock timing: how long the app may stay in the background before it must be unlocked again.
 */
public final class LockConfig {

	public static final long HIDDEN_TIMEOUT_MS = 5 * 60 * 1000L;

	private LockConfig() {
	}
}
