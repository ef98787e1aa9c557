/*
 * Offers two logout paths. logout clears the saved login info and then logs the SDK out. Once
 * registReceiver has run, the "com.bellelin.im.ActiveLogout" broadcast calls the SDK's
 * logoutOnNoResponse and notifies the BALogoutListener.
 */
package com.norveno.im.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norveno.im.config.BALoginInfos;
import com.bellelin.basdk.BAIM;

public class BASettingAction {
	
	private Context con;
	private boolean isRegister = false;
	private BALogoutListener listener;
	
	public BASettingAction (Context con) {
		this.con = con;
	}
	
	public void setOnLogoutListener(BALogoutListener listener) {
		this.listener = listener;
	}
	
	public void registReceiver() {
		// The flag prevents double registration and lets unRegistRecevier skip a receiver that was
		// never registered.
		if (isRegister) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellelin.im.ActiveLogout");
		con.registerReceiver(mReceiver, filter);
		isRegister = true;
	}
	
	public void unRegistRecevier() {
		if (!isRegister) {
			return;
		}
		con.unregisterReceiver(mReceiver);
		isRegister = false;
	}

	public void logout() {
		BALoginInfos.getInstance().userLogout();
		BAIM.getInstance().logout();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if ("com.bellelin.im.ActiveLogout".equals(action)) {
				// This path does not call userLogout on BALoginInfos, so the saved login info is
				// not cleared here.
				BAIM.getInstance().logoutOnNoResponse();
				if (listener != null) {
					listener.onLogout();
				}
			}
		}
	};
	

	public interface BALogoutListener {

		public void onLogout();
	}
}
