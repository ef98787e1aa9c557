/*
 * Builds the bottom toolbar of the signing screen: a tab bar pinned to the bottom of this
 * RelativeLayout, with a grey panel stacked above it. The panel always holds a pen preview, plus
 * whichever sub-panel the active tab attaches. The constructor runs init before the other init
 * methods because they fill the layouts init creates and read the saved pen width and colour it
 * loads. onClick detaches the previous sub-panel through clearView, attaches the new one, and
 * shows or hides the panel by comparing the click against currentTab. Width and colour changes
 * update the preview at once and are pushed to the DJContentView through EpointWriteUtil.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.ELog;
import com.quaralia.wuchang.dj.utils.EpointWriteUtil;

public class DjAipWriteBottomView extends RelativeLayout implements
		View.OnClickListener {

	/** tab bar */
	LinearLayout bottomTabBar;
	/** 当前面板 */
	LinearLayout panelView;
	/** 线型面板 */
	LinearLayout writeShowView;
	/** 线宽面板 */
	LinearLayout writeWidthView;
	/** 颜色面板 */
	LinearLayout colorView;
	/** 笔型面板 */
	LinearLayout penTypeView;
	/** 当前选中颜色 */
	TextView selectColorTv;
	/** 标识是否显示view */
	boolean isShowView;
	/** tab 按钮ID */
	int bottomTabBarId = 1;
	/** 宽度 */
	int penWidth;
	/** 颜色 */
	int penColor;
	/** Tab按钮类 */
	TabButtonView btn1;
	/** 当前选中的tab */
	View currentTab;
	/** 展示笔形 */
	PenShowView penShowView;
	/** 签批文件 */
	DJContentView mDjContentView;
	/**
	 * 是否可以点击
	 */
	public boolean CanClick = true;

	/**
	 * Callback fired by the 签批 tab after the panel is hidden, so the host can react to the sign
	 * action.
	 */
	public interface signClicked {
		public void signOnClicked();
	}

	public signClicked signClicked;

	/** 颜色 */
	int[] colorResArr = { R.drawable.bg_black_corner,
			R.drawable.bg_red_corner, R.drawable.bg_purple_corner,
			R.drawable.bg_blue_corner, R.drawable.bg_green_corner,
			R.drawable.bg_lightgreen_corner, R.drawable.bg_yellow_corner,
			R.drawable.bg_orange_corner, R.drawable.bg_pink_corner,
			R.drawable.bg_gray_corner, R.drawable.bg_darkred_corner,
			R.drawable.bg_gold_corner };

	/**
	 * ARGB pen colours parallel to colorResArr: a swatch's tag indexes both arrays, so they must
	 * keep the same length and order.
	 */
	int[] colorResValueArr = new int[] { 0XFF000000, 0XFFFF0000, 0XFF8046D0,
			0XFF0000FF, 0XFF009FB0, 0XFF00FF00, 0XFFFFFF00, 0XFFFF8F00,
			0XFFFF34B3, 0XFFBDBDBD, 0XFFCD0000, 0XFFCDAD00 };

	public DjAipWriteBottomView(Context context, DJContentView djContentView,
			signClicked sc) {
		// djContentView and sc are used later without null checks, by the listeners and by the 签批
		// and 清空 tabs.
		super(context);
		mDjContentView = djContentView;
		this.signClicked = sc;
		/** 初始化*/
		init();
		/** 初始化tab按钮面板*/
		initTab();
		/**  初始化展示笔形面板*/
		initPenShow();
		/** 初始化线宽面板*/
		initPenWidth();
		/** 初始化线色面板*/
		initPenColor();
		/** 初始化笔型*/
		initPenType();
	}

	void init() {
		bottomTabBar = new LinearLayout(getContext());
		writeShowView = new LinearLayout(getContext());
		writeWidthView = new LinearLayout(getContext());
		colorView = new LinearLayout(getContext());
		penTypeView = new LinearLayout(getContext());
		panelView = new LinearLayout(getContext());

		panelView.setOrientation(LinearLayout.VERTICAL);
		colorView.setOrientation(LinearLayout.VERTICAL);

		int padding_top = (int) getContext().getResources().getDimension(
				R.dimen.panel_top_padding);
		int padding_bottom = (int) getContext().getResources().getDimension(
				R.dimen.panel_bottom_padding);

		panelView.setPadding(0, padding_top, 0, padding_bottom);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelView.setLayoutParams(layoutParams);
		panelView.setBackgroundColor(0XFFF5F5F5);

		panelView.setGravity(Gravity.CENTER);
		// Saved width and colour default to 15 and opaque black; initPenShow and initPenWidth read
		// these fields, so init has to run before them.
		penWidth = ClfUtil.getSPInt(this.getContext(), "penWidth", 15);
		penColor = ClfUtil.getSPInt(this.getContext(), "penColor", 0XFF000000);
	}

	void initTab() {
		// Static count shared by every TabButtonView; this bar sets 4 for its four buttons before
		// building them, while DjBroseBottomView sets 2.
		TabButtonView.TAB_BTN_COUNT = 4;
		btn1 = new TabButtonView(getContext(), "签批",
				R.drawable.img_brushwork_tab_btn,
				R.drawable.img_brushwork_clicked_tab_btn);
		bottomTabBar.addView(btn1);
		TabButtonView btn2 = new TabButtonView(getContext(), "大小",
				R.drawable.img_size_tab_btn,
				R.drawable.img_size_clicked_tab_btn);
		bottomTabBar.addView(btn2);
		TabButtonView btn3 = new TabButtonView(getContext(), "颜色",
				R.drawable.img_color_tab_btn,
				R.drawable.img_color_clicked_tab_btn);
		bottomTabBar.addView(btn3);
		TabButtonView btn6 = new TabButtonView(getContext(), "清空",
				R.drawable.img_empty_tab_btn,
				R.drawable.img_empty_clicked_tab_btn);
		bottomTabBar.addView(btn6);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn6.setOnClickListener(this);
		// The id lets the panel's ABOVE rule below anchor the panel on top of the tab bar.
		bottomTabBar.setId(bottomTabBarId);
		bottomTabBar.setWeightSum(1);
		bottomTabBar.setBackgroundColor(0XFFFEFEFE);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(this.bottomTabBar, layoutParams);

		RelativeLayout.LayoutParams panelLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelLayoutParams.addRule(ABOVE, bottomTabBarId);
		this.addView(this.panelView, panelLayoutParams);
		// The panel starts hidden; onClick shows it when a tab is picked for the first time.
		panelView.setVisibility(View.GONE);
	}
	public void setCanClick(boolean bool){
		// When false, onClick returns at once and ignores every tab and pen-type click.
		this.CanClick=bool;
	}

	void initPenShow() {
		// The preview is added once and stays first in panelView; clearView never removes it, so
		// sub-panels are appended below it.
		penShowView = new PenShowView(getContext(), mDjContentView);
		penShowView.setBackgroundResource(R.drawable.bg_corner);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) getContext().getResources()
				.getDimension(R.dimen.pen_show_margin_left);
		layoutParams.rightMargin = (int) getContext().getResources()
				.getDimension(R.dimen.pen_show_margin_right);
		layoutParams.bottomMargin = (int) getContext().getResources()
				.getDimension(R.dimen.pen_show_margin_bottom);
		penShowView.setPenWidth(penWidth);
		penShowView.setPenColor(penColor);
		panelView.addView(penShowView, layoutParams);
	}

	/** 初始化线宽 */
	void initPenWidth() {
		TextView tvThin = new TextView(getContext());
		TextView tvThick = new TextView(getContext());
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setThumb(getResources().getDrawable(R.drawable.bg_seekbar_thumb,getContext().getTheme()));
		seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar,getContext().getTheme()));
		// Progress 0 to 50 is the pen width itself; the bar starts at the saved width, for example
		// 15.
		seekBar.setMax(50);
		seekBar.setProgress(penWidth);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Committing only when the drag ends sends one width to the content view
						// per gesture instead of one per progress step.
						EpointWriteUtil.setPenWidth(getContext(),
								mDjContentView, seekBar.getProgress());
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// This runs on every step, so only the preview is updated here.
						penShowView.setPenWidth(progress);
					}
				});

		// 代码设置
		tvThin.setText("细");
		tvThin.setTextColor(Color.GRAY);
		tvThin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
				R.dimen.pensize_text_size));

		tvThick.setText("粗");
		tvThick.setTextColor(Color.GRAY);
		tvThick.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
				R.dimen.pensize_text_size));

		// labelParams is shared by both labels; the weights split the row 1:9:1 across the thin
		// label, the bar and the thick label.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		labelParams.weight = 1;
		seekBarParams.weight = 9;

		writeWidthView.addView(tvThin, labelParams);
		writeWidthView.addView(seekBar, seekBarParams);
		writeWidthView.addView(tvThick, labelParams);
		writeWidthView.setGravity(Gravity.CENTER);
	}

	/** 初始化线色 */
	void initPenColor() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Re-reads the saved colour to decide which swatch starts with the white tick.
		int penColor = ClfUtil.getSPInt(getContext(), "penColor", 0XFF000000);
		ELog.d("tracy", "penColor=" + penColor);
		int padding = (int) getContext().getResources().getDimension(
				R.dimen.pensize_padding);
		layoutParams.leftMargin = (int) getContext().getResources().getDimension(
				R.dimen.margin_left);
		rowParams.topMargin = (int) getContext().getResources().getDimension(
				R.dimen.margin_top);
		int len = colorResArr.length;
		int colLen = 4;
		LinearLayout rowView = null;

		// When isERENEBEN is true, all 12 colours show six per row. Otherwise the last four are
		// dropped and 8 colours fill two rows of four.
		if (EpointWriteUtil.isERENEBEN()) {
			padding = (int) getContext().getResources().getDimension(
					R.dimen.pensize_padding_pad);
			layoutParams.leftMargin = (int) getContext().getResources()
					.getDimension(R.dimen.margin_left_pad);
			colLen = 6;

		} else {
			len -= 4;
		}

		for (int i = 0; i < len; i++) {

			// j is the column. Example on the four-column layout: i = 5 gives j = 1, so that
			// swatch joins the row created at i = 4.
			int j = i % colLen;
			if (j == 0) {
				rowView = new LinearLayout(getContext());
				rowView.setGravity(Gravity.CENTER);
				colorView.addView(rowView, rowParams);
			}

			TextView tv = new TextView(getContext());
			tv.setBackgroundResource(colorResArr[i]);
			tv.setText(" √ ");
			// The swatch whose value equals the saved colour gets the visible tick and becomes
			// selectColorTv; all the others get a transparent tick.
			if (colorResValueArr[i] == penColor) {
				ELog.d("tracy", "colorResArr[" + i + "]=" + colorResArr[i]);
				tv.setTextColor(Color.WHITE);
				selectColorTv = tv;
			} else {
				tv.setTextColor(Color.TRANSPARENT);
			}

			if (EpointWriteUtil.isERENEBEN()) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
						R.dimen.pensize_text_size_pad));
				tv.setPadding(padding, padding, padding, padding);
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
						R.dimen.pensize_text_size));
				tv.setPadding(padding, padding, padding, padding);
			}

			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(onColorClickListener);
			// The index tag is how onColorClickListener maps a swatch back to colorResValueArr.
			tv.setTag(i);
			if (j == 0) {
				// The first swatch of a row has no left margin. itemParams is shared by every row.
				itemParams.leftMargin = 0;
				rowView.addView(tv, itemParams);
			} else {
				// Later swatches use layoutParams, whose left margin spaces them from the previous
				// swatch.
				rowView.addView(tv, layoutParams);
			}

		}
	}

	OnClickListener onColorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the index set in initPenColor, so both arrays are read at the same
			// position.
			int position = (Integer) v.getTag();
			int color = colorResValueArr[position];
			EpointWriteUtil.setPenColor(getContext(), mDjContentView, color);
			// Moves the tick: the previously selected swatch turns transparent, and the clicked
			// one turns white and becomes selectColorTv.
			selectColorTv.setTextColor(Color.TRANSPARENT);
			selectColorTv = (TextView) v;
			selectColorTv.setTextColor(Color.WHITE);
			penShowView.setPenColor(color);
		}
	};

	/** 初始化笔形 */
	void initPenType() {
		PenTypeView penType1 = new PenTypeView(getContext(), "钢笔",
				R.drawable.img_pen_normal_btn, R.drawable.img_pen_clicked_btn,
				R.drawable.bg_pentype_left_corner,
				R.drawable.bg_pentype_left_corner_clicked);
		penTypeView.addView(penType1);

		PenTypeView penType2 = new PenTypeView(getContext(), "毛笔",
				R.drawable.img_chinese_brush_normal_btn,
				R.drawable.img_chinese_brush_clicked_btn,
				R.drawable.bg_pentype_middle_corner,
				R.drawable.bg_pentype_middle_corner_clicked);
		penTypeView.addView(penType2);

		PenTypeView penType3 = new PenTypeView(getContext(), "铅笔",
				R.drawable.img_pencil_normal_btn,
				R.drawable.img_pencil_clicked_btn,
				R.drawable.bg_pentype_middle_corner,
				R.drawable.bg_pentype_middle_corner_clicked);
		penTypeView.addView(penType3);

		PenTypeView penType4 = new PenTypeView(getContext(), "水彩笔",
				R.drawable.img_water_normal_btn, R.drawable.img_water_clicked_btn,
				R.drawable.bg_pentype_right_corner,
				R.drawable.bg_pentype_right_corner_clicked);
		penTypeView.addView(penType4);

		// Pen-type clicks reach onClick's PenTypeView branch, which only swaps selection images
		// and sends nothing to the content view.
		penType1.setOnClickListener(this);
		penType2.setOnClickListener(this);
		penType3.setOnClickListener(this);
		penType4.setOnClickListener(this);
		penTypeView.setGravity(Gravity.CENTER);

	}

	@Override
	public void onClick(final View v) {
		if (!CanClick) {
			return;
		}
		// btn1 is checked before the title-based branches, so its click always hides the panel,
		// deselects every tab and hands control to the signClicked callback.
		if (v == btn1) {
			clearView();
			this.panelView.setVisibility(View.GONE);
			resetTabBtnState();
			this.currentTab = null;
			signClicked.signOnClicked();
		} else if (v instanceof TabButtonView) {
			TabButtonView btn = (TabButtonView) v;
			// Every tab is deselected before the clicked one is marked selected at setSelectImg
			// below.
			resetTabBtnState();
			if ("笔触".equals(btn.getTitle())) {
				clearView();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = (int) getContext().getResources()
						.getDimension(R.dimen.pentype_margin_left);
				layoutParams.rightMargin = (int) getContext().getResources()
						.getDimension(R.dimen.pentype_margin_right);
				this.panelView.addView(penTypeView, layoutParams);
			} else if ("浏览".equals(btn.getTitle())) {
				this.currentTab = v;
				mDjContentView.setCurrAction(2);
				btn.setTitle("签批");
			} else if ("签批".equals(btn.getTitle())) {
				this.currentTab = v;
				mDjContentView.setCurrAction(4);
				btn.setTitle("浏览");
			} else if ("大小".equals(btn.getTitle())) {
				// clearView runs first so a sub-panel that is still attached is detached;
				// Android's addView throws if the child already has a parent.
				clearView();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = (int) getContext().getResources()
						.getDimension(R.dimen.pensize_margin_left);
				layoutParams.rightMargin = (int) getContext().getResources()
						.getDimension(R.dimen.pensize_margin_right);
				this.panelView.addView(writeWidthView, layoutParams);
			} else if ("颜色".equals(btn.getTitle())) {
				clearView();
				this.panelView.addView(colorView);
			} else if ("辙销".equals(btn.getTitle())) {
				this.currentTab = v;
				mDjContentView.undoAll(false);
			} else if ("清空".equals(btn.getTitle())) {
				// Setting currentTab here makes the toggle check below hide the panel at once, so
				// this tab never leaves the panel open; its work happens only if the dialog is
				// confirmed.
				this.currentTab = v;
				DialogUtil.showDialog(getContext(), "提示", "是否清空签批信息?", false,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// On confirm, empties the field named by
								// EpointWriteView.currNodeName, then redraws the document.
								mDjContentView.setValue(
										EpointWriteView.currNodeName, "");
								mDjContentView.freshPDF();
							}
						}, null);
			}
			btn.setSelectImg(true);

			ELog.d("tracy", btn.getTitle());
			// 点击之前已显示该项则隐藏，反之显示
			if (this.currentTab == v) {
				// A second click on the open tab hides the panel and deselects it. Example:
				// clicking 大小 twice shows the width panel, then hides it and clears currentTab.
				this.panelView.setVisibility(View.GONE);
				resetTabBtnState();
				this.currentTab = null;
			} else {
				this.panelView.setVisibility(View.VISIBLE);
				this.currentTab = v;
			}
			// Records that a sub-panel may be attached, so the next clearView detaches it.
			this.isShowView = true;
		} else if (v instanceof PenTypeView) {
			PenTypeView p = (PenTypeView) v;
			resetPenBtnState();
			p.setSelectImg(true);
		}
	}

	public void clearView() {
		// Detaches all three sub-panels but never the pen preview, and resets the flag until the
		// next tab click.
		if (this.isShowView) {
			this.isShowView = false;
			this.panelView.removeView(penTypeView);
			this.panelView.removeView(writeWidthView);
			this.panelView.removeView(colorView);
		}
	}

	/** 还原tab按钮选定状态 */
	void resetTabBtnState() {
		for (int i = 0; i < this.bottomTabBar.getChildCount(); i++) {
			// The cast relies on the tab bar holding only the TabButtonView children that initTab
			// adds.
			TabButtonView t = (TabButtonView) this.bottomTabBar.getChildAt(i);
			t.setSelectImg(false);
		}
	}

	/** 还原笔类按钮选定状态 */
	void resetPenBtnState() {
		for (int i = 0; i < this.penTypeView.getChildCount(); i++) {
			// The cast relies on penTypeView holding only the four PenTypeView buttons that
			// initPenType adds.
			PenTypeView t = (PenTypeView) this.penTypeView.getChildAt(i);
			t.setSelectImg(false);
		}
	}
}
