/*
 * Delivers integer-keyed events to registered IDataHandle callbacks by posting them as messages
 * through one shared static Handler. The arg1 value is both the event type and the registry key,
 * and the callback is looked up only when the message is handled. A single instance is reached
 * through getInstance.
 */
package tb.base.datahandle;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

public class EventHandle {

	private static final int DATA_EVENT_SUCCESS = 2;

	/**
	 * Built without a Looper, so it binds to the thread that first initializes this class, and
	 * handleEvent runs on that thread.
	 */
	static Handler msHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DATA_EVENT_SUCCESS: {

				// An event whose type was unregistered between sending and delivery finds no
				// callback and is only logged.
				if (msparseArray.get(msg.arg1) != null) {
					msparseArray.get(msg.arg1).handleEvent(
							msg.arg1, msg.arg2, msg.obj);
				} else {
					Log.e("datahandleTag", "data, type," + msg.arg1);
				}
			}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Holds one callback per event type; registering the same type again replaces the earlier
	 * callback.
	 */
	private static SparseArray<IDataHandle> msparseArray = new SparseArray<IDataHandle>();

	public void SendEvent(int arg1) {
		SendEvent(arg1, 0);
	}

	public void SendEvent(int arg1, int arg2) {
		SendEvent(arg1, arg2, null);
	}

	public void SendEvent(int arg1, Object obj) {
		// Uses -1 for arg2, whereas the int-only overloads default arg2 to 0.
		SendEvent(arg1, -1, obj);
	}

	public void SendEvent(int arg1, int arg2, Object obj) {

		Message msg = Message.obtain(msHandler);
		msg.arg2 = arg2;
		msg.arg1 = arg1;
		msg.what = DATA_EVENT_SUCCESS;
		msg.obj = obj;

		if (msHandler != null) {
			msHandler.sendMessage(msg);
		}
	}

	public void RegistEventHandler(int arg1, IDataHandle handler) {
		msparseArray.put(arg1, handler);
	}

	public boolean isContainEvent(int arg1) {

		return msparseArray.get(arg1) != null ? true : false;
	}

	public void UnRegistEventHandler(int arg1) {
		msparseArray.remove(arg1);
	}

	public static EventHandle getInstance() {
		return SingletonHolder.mEventHandle;
	}

	/**
	 * The instance is created when getInstance first loads this holder, and JVM class
	 * initialization makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		public static final EventHandle mEventHandle = new EventHandle();

	}
}
