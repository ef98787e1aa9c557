package com.norveno.im.av.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dorraria.video.UserView;

/**
 * 通话/直播中一个人的视频格子：即会议的视频格子UserView，单击、双击交给回调。
 */
public class BAUserView extends UserView {

	public interface GestureCallback {
		boolean onSingleTapConfirmed(MotionEvent e, View v);

		boolean onDoubleTap(MotionEvent e, View v);
	}

	public BAUserView(Context context) {
		super(context);
	}

	public void setGestureCallback(final GestureCallback callback) {
		super.setGestureCallback(callback == null ? null : new UserView.GestureCallback() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e, View v) {
				return callback.onSingleTapConfirmed(e, v);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e, View v) {
				return callback.onDoubleTap(e, v);
			}

			@Override
			public boolean onFlingRight(UserView userView) {
				return false;
			}
		});
	}
}
