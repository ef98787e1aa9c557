package com.garsadex.ssl.vpn.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Keeps the app's signing certificates and derives from them the key of the SDK's local stores,
 * so that data stored by this app can only be read by an app signed the same way.
 */
public final class SignatureVerifier {

	private static Signature[] signatures;

	private SignatureVerifier() {
	}

	public static synchronized void setSignatures(Signature[] sigs) {
		signatures = sigs;
	}

	/**
	 * Hex SHA-256 over the signing certificates, or null when the app's signatures cannot be
	 * read (then nothing is stored).
	 */
	public static synchronized String getKey(Context context) {
		Signature[] sigs = signatures;
		if (sigs == null || sigs.length == 0) {
			try {
				sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			} catch (Exception e) {
				return null;
			}
		}
		if (sigs == null || sigs.length == 0) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for (Signature sig : sigs) {
				md.update(sig.toByteArray());
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
