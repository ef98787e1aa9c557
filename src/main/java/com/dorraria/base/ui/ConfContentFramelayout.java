/*
 * Turns a double tap anywhere over this FrameLayout into a call on a registered
 * IConfContentFramelayoutCallBack. Every touch passes through a GestureDetector before normal
 * dispatch, so children still receive it, and the listener has to be set before the first double
 * tap arrives.
 */
package com.dorraria.base.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ConfContentFramelayout extends FrameLayout {
	private GestureDetector     mVideoGesture;
	private IConfContentFramelayoutCallBack callBack;
	public ConfContentFramelayout(Context context) {
		super(context);
		mVideoGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
		    // 双击
		    @Override
		    public boolean onDoubleTap(MotionEvent event) {
		    	callBack.IConfContentFramelayout_onDoubleClick();
		        return true;
		    }
		});
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, so gesture detection never consumes the event and
		// normal dispatch always follows.
		mVideoGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public void setConfContentFramelayoutCallBackListener(IConfContentFramelayoutCallBack calllBack){
		this.callBack=calllBack;
	}
	public interface IConfContentFramelayoutCallBack{
		void IConfContentFramelayout_onDoubleClick();
	}
}
