package renmelio.base.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import tb.tbconfsdk.R;

/**
 * 参会人操作菜单：设为主持人、设为主讲人、请出会议。
 */
public class TbPopwndMenu extends BasePopupWindows implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public interface OnActionItemListener {
		void onItemClick(TbPopwndMenu popwindow, View v);

		void onItemCheckChanged(TbPopwndMenu popwindow, View v, boolean isChecked);
	}

	private OnActionItemListener mListener = null;
	private boolean mbShowBelow = true;

	public TbPopwndMenu(Context context) {
		super(context);
		setContentView(R.layout.popwnd_menu);
	}

	@Override
	public void onViewCreate(View view) {
		view.findViewById(R.id.popwnd_tv_set_host).setOnClickListener(this);
		view.findViewById(R.id.popwnd_tv_set_presenter).setOnClickListener(this);
		view.findViewById(R.id.popwnd_tv_kickout).setOnClickListener(this);
	}

	/** 在 anchor 下方（below 为 false 时在上方）显示 */
	public void showWnd(View anchor, boolean below) {
		mbShowBelow = below;
		showWnd(anchor);
	}

	@Override
	public void onShow(View anchor) {
		if (mbShowBelow) {
			mwndPop.showAsDropDown(anchor);
		} else {
			mwndPop.showAsDropDown(anchor, 0, -anchor.getHeight() - getPopHeight());
		}
	}

	@Override
	public void onDismiss() {
	}

	public void setOnActionItemClickListener(OnActionItemListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onItemClick(this, v);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mListener != null) {
			mListener.onItemCheckChanged(this, buttonView, isChecked);
		}
	}
}
