package com.velvadex.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.resource.R;
import com.ta.util.extend.draw.DensityUtils;

public class MozTopAlertView extends LinearLayout{
	LayoutInflater mInflater;
	LinearLayout rootView;
	ImageView iconIv;
	TextView toastTV;
	Context context;
	public final static int INFO = 0;
	public final static int WARN = 1;
	public final static int ERROR = 2;
	public int top = 100;
	boolean isShow;
	View superView;
	PopupWindow popupWindow;
	public MozTopAlertView(Context context,FrameLayout superView) {
		super(context);
		this.context = context;
		this.superView = superView;
		initView();
	}
	void initView(){
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics( outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		this.setVisibility(View.INVISIBLE);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.smp_top_alertview, this);
		iconIv = (ImageView)findViewById(R.id.smp_top_alertview_icon);
		toastTV = (TextView)findViewById(R.id.smp_top_alertview_text);
		rootView = (LinearLayout)findViewById(R.id.smp_top_alertview_root);
		superView = ((Activity)context).getWindow().getDecorView();
		popupWindow = new PopupWindow(this);
		popupWindow.setWidth(width);
		popupWindow.setHeight(DensityUtils.dipTopx(context, 160));
	}
	public void toast(final int type,final String msg){
		if(isShow==true||msg==null||"".equals(msg.trim()))
			return;
		isShow = true;
		toastTV.setText(msg);
		popupWindow.showAsDropDown(superView, 0, -superView.getHeight());
		switch (type) {
		case INFO:
			toastInfo();
			break;
		case WARN:
			toastWarn();
			break;
		case ERROR:
			toastError();
			break;
		default:
			break;
		}
		postDelayed(new Runnable(){
			@Override
			public void run() {
				MozTopAlertView.this.setVisibility(View.VISIBLE);
				startShowAnim();
			}
		}, 500);
	}
	void toastInfo(){
		rootView.setBackgroundColor(Color.parseColor(""));
	};
	void toastWarn(){
		rootView.setBackgroundColor(Color.parseColor(""));
	};
	void toastError(){
		rootView.setBackgroundColor(Color.parseColor(""));
	};
	/**开始显示动画*/
	void startShowAnim(){
		ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY",DensityUtils.dipTopx(context, -60), DensityUtils.dipTopx(context, top));
		AnimatorSet animSet = new  AnimatorSet();
		animSet.setDuration(400);
		animSet.playTogether(translationY);
		animSet.start();
		postDelayed(new Runnable(){

			@Override
			public void run() {
				startHideAnim();						
			}}, 1500);
	}
	/**开始隐藏动画*/
	void startHideAnim(){
		ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY",getY(), DensityUtils.dipTopx(context, -60));
		AnimatorSet animSet = new  AnimatorSet();
		animSet.setDuration(400);
		animSet.playTogether(translationY);
		animSet.start();
		postDelayed(new Runnable(){
			@Override
			public void run() {
				popupWindow.dismiss();
				isShow = false;
			}}, 400);
	}
}
