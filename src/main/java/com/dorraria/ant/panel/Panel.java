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
 * Drawer panel that slides open and shut: the child panelHandle is the handle, panelContent the
 * content; a tap on the handle toggles it.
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
	 * Opens or closes the panel; with animate the content slides in or out. Listeners are told when
	 * the state changes.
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
