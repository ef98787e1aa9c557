package com.quaralia.frame.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quaralia.wuchang.phone.ComingCallListener;

import java.util.Timer;
import java.util.TimerTask;

public class WatchComingPhoneService extends Service {

	Timer timer = new Timer();
	Thread thread = new Thread(new Runnable() {
		@Override
		public void run() {

			// 每3秒检查一次守护服务，未运行则重新启动
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!DefendService.isServiceWorked(WatchComingPhoneService.this, DefendService.class.getName()))
					{
						Intent intent = new Intent(WatchComingPhoneService.this, DefendService.class);
						WatchComingPhoneService.this.startService(intent);
					}
				}
			};
			// The first check runs immediately, then one runs every 3000 ms on the timer's own
			// thread. The wrapping thread exits once the task is scheduled.
			timer.schedule(timerTask, 0, 3000);
		}
	});

	@Override
	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
		// 1.创建一个对象
		ComingCallListener listener = new ComingCallListener(this);
		// 2,对这个对象进行监听
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		thread.start();

		super.onCreate();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Stops the periodic restart checks. The timer cannot be reused after this.
		timer.cancel();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

}
