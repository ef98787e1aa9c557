/*
 * Forwards messages to an SsoRecorder held only weakly and drops them once it has been collected.
 * Message 1 goes to handleServerCommand and message 2 to showPostError with arg1 and the string in
 * obj. Both first remove any pending message 3, which otherwise goes to handleDelayedCapture.
 */
package com.garsadex.sso;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakHandler extends Handler {
	private WeakReference ownerRef;

	public WeakHandler(SsoRecorder sso) {
		this.ownerRef = new WeakReference(sso);
	}

	@Override
	public void handleMessage(Message msg) {
		SsoRecorder sso = (SsoRecorder) this.ownerRef.get();
		if (sso == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			removeMessages(3);
			sso.handleServerCommand(msg);
			break;
		case 2:
			removeMessages(3);
			sso.showPostError(msg.arg1, (String) msg.obj);
			break;
		case 3:
			sso.handleDelayedCapture(msg);
			break;
		}
	}
}
