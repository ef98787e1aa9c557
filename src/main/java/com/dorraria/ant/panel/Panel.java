package com.dorraria.ant.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tb.confmodulelibs.R;

/**
 * 可拉出/收起的抽屉面板：子控件 panelHandle 是把手，panelContent 是内容；点把手切换开合。
 */
public class Panel extends LinearLayout implements View.OnClickListener {

	public interface OnPanelListener {
		void onPanelOpened(Panel panel);

		void onPanelClosed(Panel panel);
	}

	private static final int ANIMATION_DURATION = 400;

	private View mHandle = null;
	private View mContent = null;
	private Interpolator mInterpolator = null;
	private OnPanelListener mListener = null;
	private boolean mbOpen = true;

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(R.id.panelHandle);
		mContent = findViewById(R.id.panelContent);
		if (mHandle != null) {
			mHandle.setOnClickListener(this);
		}
		if (mContent != null) {
			mbOpen = mContent.getVisibility() == View.VISIBLE;
		}
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	public boolean isOpen() {
		return mbOpen;
	}

	/**
	 * 打开或收起面板；animate 为 true 时内容区滑入/滑出。状态改变时通知监听者。
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (mContent == null || open == mbOpen) {
			return false;
		}
		mbOpen = open;
		if (animate && getWidth() > 0) {
			int w = mContent.getWidth();
			TranslateAnimation anim = open ? new TranslateAnimation(w, 0, 0, 0) : new TranslateAnimation(0, w, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			if (mInterpolator != null) {
				anim.setInterpolator(mInterpolator);
			}
			if (open) {
				mContent.setVisibility(View.VISIBLE);
			} else {
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mContent.setVisibility(mbOpen ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
			mContent.startAnimation(anim);
		} else {
			mContent.setVisibility(open ? View.VISIBLE : View.GONE);
		}
		if (mListener != null) {
			if (open) {
				mListener.onPanelOpened(this);
			} else {
				mListener.onPanelClosed(this);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		setOpen(!mbOpen, true);
	}
}
