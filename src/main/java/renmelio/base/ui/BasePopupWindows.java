package renmelio.base.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口模板：子类在构造时 setContentView，在 onViewCreate 中取控件，在 onShow 中决定显示位置。
 */
public abstract class BasePopupWindows {
	protected PopupWindow mwndPop;
	protected Context mcontext;
	private View mContentView = null;

	public BasePopupWindows(Context context) {
		mcontext = context;
		mwndPop = new PopupWindow(context);
		mwndPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mwndPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mwndPop.setBackgroundDrawable(new ColorDrawable(0));
		mwndPop.setOutsideTouchable(true);
		mwndPop.setFocusable(true);
		mwndPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BasePopupWindows.this.onDismiss();
			}
		});
	}

	/** 加载布局并交给 onViewCreate */
	public void setContentView(int layoutId) {
		mContentView = LayoutInflater.from(mcontext).inflate(layoutId, null);
		mwndPop.setContentView(mContentView);
		onViewCreate(mContentView);
	}

	public View getContentView() {
		return mContentView;
	}

	public abstract void onViewCreate(View view);

	public abstract void onShow(View anchor);

	public abstract void onDismiss();

	public void showWnd(View anchor) {
		if (mContentView == null) {
			return;
		}
		onShow(anchor);
	}

	public void dismiss() {
		if (mwndPop.isShowing()) {
			mwndPop.dismiss();
		}
	}

	public boolean isShow() {
		return mwndPop.isShowing();
	}

	public int getPopWidth() {
		_measure();
		return mContentView == null ? 0 : mContentView.getMeasuredWidth();
	}

	public int getPopHeight() {
		_measure();
		return mContentView == null ? 0 : mContentView.getMeasuredHeight();
	}

	private void _measure() {
		if (mContentView != null) {
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mContentView.measure(spec, spec);
		}
	}
}
