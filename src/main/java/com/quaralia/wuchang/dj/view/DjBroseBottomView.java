/*
 * Builds the browse-mode bottom bar: a previous/next page tab bar pinned to the bottom, plus a
 * write button placed above it at the right edge. The page tabs move the DJContentView one page
 * back or forward, and the write button opens WC_DjSignActivity. initTab hides the tab bar at its
 * end, so at first only the write button is visible.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.actys.WC_DjSignActivity;

public class DjBroseBottomView extends RelativeLayout implements
		View.OnClickListener {

	/** tab bar */
	LinearLayout bottomTabBar;
	/** tab 按钮ID */
	int bottomTabBarId = 1;
	/** 当前选中的tab */
	View currentTab;
	/** 签批文件 */
	DJContentView mDjContentView;

	public int misButtomVisible = 2;

	Button wirteBtn;

	public DjBroseBottomView(Context context, DJContentView djContentView) {
		super(context);
		mDjContentView = djContentView;

		/** 初始化*/
		init();
		/** 初始化tab按钮面板*/
		initTab();

	}

	public DjBroseBottomView(Context context, DJContentView djContentView,
			int misButtomVisible) {
		super(context);
		mDjContentView = djContentView;
		this.misButtomVisible = misButtomVisible;

		/** 初始化*/
		init();
		/** 初始化tab按钮面板*/
		initTab();
	}

	void init() {
		bottomTabBar = new LinearLayout(getContext());
		wirteBtn = new Button(getContext());

	}

	void initTab() {
		// Static count shared with DjAipWriteBottomView, which sets 4; it is set here before the
		// two page buttons are built.
		TabButtonView.TAB_BTN_COUNT = 2;
		TabButtonView btn4 = new TabButtonView(getContext(), "上一页",
				R.drawable.img_brushwork_tab_btn,
				R.drawable.img_brushwork_clicked_tab_btn);
		bottomTabBar.addView(btn4);

		TabButtonView btn5 = new TabButtonView(getContext(), "下一页",
				R.drawable.img_size_tab_btn,
				R.drawable.img_size_clicked_tab_btn);
		bottomTabBar.addView(btn5);

		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);

		// This id is what the write button's layout rule below refers to, placing the button
		// relative to the tab bar.
		bottomTabBar.setId(bottomTabBarId);
		bottomTabBar.setWeightSum(1);
		bottomTabBar.setBackgroundColor(0XFFFEFEFE);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(bottomTabBar, layoutParams);

		wirteBtn = new Button(this.getContext());
		wirteBtn.setBackgroundResource(R.drawable.img_write_);
		int width = (int) getContext().getResources().getDimension(
				R.dimen.write_btn_width);
		int height = (int) getContext().getResources().getDimension(
				R.dimen.write_btn_height);
		int rightMargin = (int) getContext().getResources().getDimension(
				R.dimen.write_btn_right_margin);

		RelativeLayout.LayoutParams imageLayoutParams = new LayoutParams(width,
				height);

		imageLayoutParams.addRule(2, bottomTabBarId);
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageLayoutParams.rightMargin = rightMargin;
		// The bottom margin reuses the right-margin dimension, so the button sits equally inset
		// from the right edge and the tab bar.
		imageLayoutParams.bottomMargin = rightMargin;
		this.addView(this.wirteBtn, imageLayoutParams);

		wirteBtn.setOnClickListener(this);

		// The bar is hidden after its buttons and listeners are wired, so only the write button
		// shows at first.
		bottomTabBar.setVisibility(View.GONE);

	}

	@Override
	public void onClick(final View v) {

		if (v instanceof TabButtonView) {
			TabButtonView btn = (TabButtonView) v;
			if ("上一页".equals(btn.getTitle())) {
				this.currentTab = v;
				// changePage takes a relative step: -1 moves back one page and 1 moves forward one
				// page.
				mDjContentView.changePage(-1);
			} else if ("下一页".equals(btn.getTitle())) {
				this.currentTab = v;
				mDjContentView.changePage(1);
			}

		} else if (v == wirteBtn) {
			// Opens the signing activity from this view's context, with no extras.
			Intent intent = new Intent(getContext(), WC_DjSignActivity.class);
			getContext().startActivity(intent);
		}
	}

	/** 还原tab按钮选定状态 */
	void resetTabBtnState() {
		for (int i = 0; i < this.bottomTabBar.getChildCount(); i++) {
			TabButtonView t = (TabButtonView) this.bottomTabBar.getChildAt(i);
			t.setSelectImg(false);
		}
	}

}
