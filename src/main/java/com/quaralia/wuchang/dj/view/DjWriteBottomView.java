/*
 * Builds the bottom toolbar of a handwriting screen over a DJContentView: four tab buttons pinned
 * to the bottom edge, with a collapsible panel stacked above them. The constructor runs init
 * first, because it creates every container and loads the stored pen width and color that the
 * later setup steps read. All tab clicks go to onClick. It matches on the tab title, then either
 * swaps the width slider or color grid into the panel or forwards undo and clear to the content
 * view, and finally toggles the panel by comparing the click against currentTab. Width and color
 * choices update the PenShowView preview at once and are applied to the content view through
 * EpointWriteUtil.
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

public class DjWriteBottomView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Content view that receives pen width, pen color, action mode and undo calls; it is also
	 * handed to the PenShowView preview.
	 */
	DJContentView mDjContentView;

	/**
	 * The order of the setup calls matters: init must create the layouts and read penWidth and
	 * penColor before initPenShow and initPenWidth use them, and initTab must add the panel before
	 * the pen preview is put inside it.
	 */
	public DjWriteBottomView(Context context, DJContentView djContentView) {
		super(context);
		mDjContentView = djContentView;
		init();
		initTab();
		initPenShow();
		initPenWidth();
		initPenColor();
		initPenType();
	}

	/**
	 * Every child of this bar is cast to TabButtonView in resetTabBtnState, so only tab buttons
	 * may be added here.
	 */
	LinearLayout bottomTabBar;

	LinearLayout penTypeView;
	LinearLayout writeShowView;
	LinearLayout writeWidthView;
	LinearLayout colorView;
	LinearLayout panelView;
	/**
	 * Set to true after any tab click, so that the next clearView call strips the swapped-in
	 * subview from the panel before another is added.
	 */
	boolean isShowView;
	/**
	 * Seeded from the stored "penWidth" value (default 15) and used only to set up the preview and
	 * the slider's start position.
	 */
	int penWidth;
	int penColor;

	void init() {
		bottomTabBar = new LinearLayout(getContext());
		writeShowView = new LinearLayout(getContext());
		writeWidthView = new LinearLayout(getContext());
		colorView = new LinearLayout(getContext());
		penTypeView = new LinearLayout(getContext());
		panelView = new LinearLayout(getContext());
		panelView.setOrientation(LinearLayout.VERTICAL);
		colorView.setOrientation(LinearLayout.VERTICAL);
		// The panel always holds the pen preview first; the width slider or the color grid is
		// appended below it on demand.
		int topPadding = (int) getContext().getResources().getDimension(R.dimen.panel_top_padding);
		int bottomPadding = (int) getContext().getResources().getDimension(R.dimen.panel_bottom_padding);
		panelView.setPadding(0, topPadding, 0, bottomPadding);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelView.setLayoutParams(lp);
		panelView.setBackgroundColor(-657931);
		panelView.setGravity(Gravity.CENTER);

		// Both values come from ClfUtil.getSPInt under the same keys that EpointWriteUtil is given
		// context to write, so the toolbar reopens with the last choice.
		penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
		penColor = ClfUtil.getSPInt(getContext(), "penColor", 0xff000000);
	}

	/**
	 * The id lets the panel's RelativeLayout rule place the panel directly above the tab bar, so
	 * it must be set before the panel is added with the ABOVE rule.
	 */
	int bottomTabBarId = 1;

	void initTab() {
		// The static count is set before any TabButtonView is built, since the shown code assigns
		// it ahead of construction.
		TabButtonView.TAB_BTN_COUNT = 4;
		// These title strings are compared literally in onClick, so a tab's text and its branch
		// there must stay identical, character for character.
		TabButtonView sizeView = new TabButtonView(getContext(), "大小",
				R.drawable.img_size_tab_btn, R.drawable.img_size_clicked_tab_btn);
		bottomTabBar.addView(sizeView);
		TabButtonView colorTabView = new TabButtonView(getContext(), "颜色",
				R.drawable.img_color_tab_btn, R.drawable.img_color_clicked_tab_btn);
		bottomTabBar.addView(colorTabView);
		TabButtonView repealView = new TabButtonView(getContext(), "辙销",
				R.drawable.img_repeal_tab_btn, R.drawable.img_repeal_clicked_tab_btn);
		bottomTabBar.addView(repealView);
		TabButtonView clearView = new TabButtonView(getContext(), "清空",
				R.drawable.img_empty_tab_btn, R.drawable.img_empty_clicked_tab_btn);
		bottomTabBar.addView(clearView);
		sizeView.setOnClickListener(this);
		colorTabView.setOnClickListener(this);
		repealView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		bottomTabBar.setId(bottomTabBarId);
		bottomTabBar.setWeightSum(1f);
		bottomTabBar.setBackgroundColor(0xfffefefe);
		LayoutParams tabBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tabBarParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottomTabBar, tabBarParams);
		LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ABOVE, bottomTabBarId);
		addView(panelView, panelParams);
		// The panel starts hidden; the first tab click that selects a panel tab makes it visible.
		panelView.setVisibility(View.GONE);
	}

	PenShowView penShowView;

	void initPenShow() {
		penShowView = new PenShowView(getContext(), mDjContentView);
		penShowView.setBackgroundResource(R.drawable.bg_corner);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.pen_show_margin_left);
		params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.pen_show_margin_right);
		params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.pen_show_margin_bottom);
		// The preview starts with the stored width and color so that it matches the slider and the
		// checked color swatch.
		penShowView.setPenWidth(penWidth);
		penShowView.setPenColor(penColor);
		panelView.addView(penShowView, params);
	}

	void initPenWidth() {
		TextView startFlagView = new TextView(getContext());
		TextView endFlagView = new TextView(getContext());
		SeekBar penWidthBar = new SeekBar(getContext());
		penWidthBar.setThumb(getResources().getDrawable(R.drawable.bg_seekbar_thumb, getContext().getTheme()));
		penWidthBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar, getContext().getTheme()));
		// Slider range is 0 to 50. The stored width (default 15) is set as the starting progress
		// before the listener is attached, so that initial value does not trigger the callbacks.
		penWidthBar.setMax(50);
		penWidthBar.setProgress(penWidth);
		penWidthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Every drag step redraws only the preview; nothing is sent to the content view
				// here.
				penShowView.setPenWidth(i);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The width is applied once, when the finger lifts, using the final progress. For
				// example, dragging from 15 to 30 makes a single setPenWidth call with 30.
				EpointWriteUtil.setPenWidth(getContext(), mDjContentView, seekBar.getProgress());
			}
		});
		startFlagView.setText("细");
		startFlagView.setTextColor(Color.GRAY);
		startFlagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.pensize_text_size));
		endFlagView.setText("粗");
		endFlagView.setTextColor(Color.GRAY);
		endFlagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.pensize_text_size));
		// Both labels share labelParams, giving a 1:9:1 width split between the thin label, the
		// slider and the thick label.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParams.weight = 1;
		seekBarParams.weight = 9;
		writeWidthView.addView(startFlagView, labelParams);
		writeWidthView.addView(penWidthBar, seekBarParams);
		writeWidthView.addView(endFlagView, labelParams);
		writeWidthView.setGravity(Gravity.CENTER);
	}

	/**
	 * Shared by every color swatch. The swatch's tag is its index into colorResValueArr, so swatch
	 * 3 applies colorResValueArr[3].
	 */
	View.OnClickListener onColorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = (int) view.getTag();
			int color = colorResValueArr[index];
			EpointWriteUtil.setPenColor(getContext(), mDjContentView, color);
			// Hides the check mark on the previously selected swatch before moving the selection;
			// selectColorTv is set during initPenColor to the swatch that matches the stored
			// color.
			selectColorTv.setTextColor(Color.TRANSPARENT);
			selectColorTv = (TextView) view;
			selectColorTv.setTextColor(Color.WHITE);
			penShowView.setPenColor(color);
		}
	};
	/**
	 * Swatch currently showing the white check mark.
	 */
	TextView selectColorTv;


	/**
	 * Swatch backgrounds, paired by index with colorResValueArr. Both arrays hold 12 entries and
	 * must keep the same order and length.
	 */
	int[] colorResArr = new int[]{R.drawable.bg_black_corner, R.drawable.bg_red_corner,
			R.drawable.bg_purple_corner, R.drawable.bg_blue_corner, R.drawable.bg_green_corner,
			R.drawable.bg_lightgreen_corner, R.drawable.bg_yellow_corner,
			R.drawable.bg_orange_corner, R.drawable.bg_pink_corner, R.drawable.bg_gray_corner,
			R.drawable.bg_darkred_corner, R.drawable.bg_gold_corner};
	int[] colorResValueArr = new int[]{0xff000000, 0xffff0000,
			0xff8046d0, 0xff0000ff, 0xff009fb0, 0xff00FF00, 0xFFFFFF00,
			0xffff8f00, 0xffff34b3, 0xffbdbdbd, 0xffcd0000, 0xffccad00};

	/**
	 * Lays out color swatches in rows inside colorView. The first swatch in each row gets no left
	 * margin, and the rest get margin_left, or margin_left_pad on the larger layout.
	 */
	void initPenColor() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int defaultColor = 0xff000000;
		// Reads the stored color again so that the matching swatch can be pre-checked.
		defaultColor = ClfUtil.getSPInt(getContext(), "penColor", defaultColor);
		ELog.d("tracy", "penColor=" + defaultColor);
		int padding = (int) getContext().getResources().getDimension(R.dimen.pensize_padding);
		layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.margin_left);
		rowParams.topMargin = (int) getContext().getResources().getDimension(R.dimen.margin_top);
		int numberColumns;
		int length = colorResArr.length;
		// When isERENEBEN() is true, all 12 swatches appear in 6 columns (2 rows). Otherwise the
		// last four are dropped, leaving 8 swatches in 4 columns (also 2 rows).
		if (EpointWriteUtil.isERENEBEN()) {
			numberColumns = 6;
			padding = (int) getContext().getResources().getDimension(R.dimen.pensize_padding_pad);
			layoutParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.margin_left_pad);
		} else {
			numberColumns = 4;
			length -= 4;
		}
		LinearLayout rowView = null;
		for (int i = 0; i < length; i++) {
			// A new row starts whenever the column wraps to 0. With 4 columns, i = 0 and i = 4
			// open rows, and i = 5 lands in column 1 of the second row.
			int column = i % numberColumns;
			if (column == 0) {
				rowView = new LinearLayout(getContext());
				rowView.setGravity(Gravity.CENTER);
				colorView.addView(rowView, rowParams);
			}
			TextView tv = new TextView(getContext());
			tv.setBackgroundResource(colorResArr[i]);
			// Every swatch carries the check mark text. Only its color changes (white for
			// selected, transparent otherwise), so every swatch keeps the same size.
			tv.setText(" √ ");
			// A stored color that matches none of the shown swatches leaves every swatch
			// unchecked. This happens, for example, with a value from the last four entries on the
			// 4-column layout.
			if (colorResValueArr[i] == defaultColor) {
				ELog.d("tracy", "colorResArr[" + i + "]=" + colorResArr[i]);
				tv.setTextColor(Color.WHITE);
				selectColorTv = tv;
			} else {
				tv.setTextColor(Color.TRANSPARENT);
			}
			if (EpointWriteUtil.isERENEBEN()) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.pensize_text_size_pad));
				tv.setPadding(padding, padding, padding, padding);
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.pensize_text_size));
				tv.setPadding(padding, padding, padding, padding);
			}
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(onColorClickListener);
			// The tag is the array index that onColorClickListener uses to look up the color
			// value.
			tv.setTag(i);
			if (column == 0) {
				itemParams.leftMargin = 0;
				rowView.addView(tv, itemParams);
			} else {
				rowView.addView(tv, layoutParams);
			}
		}
	}

	/**
	 * Holds the tab whose panel is open, and is null when the panel is closed; onClick compares
	 * the clicked tab against it to decide whether to open or close the panel.
	 */
	View currentTab;//当前已点击的tab

	/**
	 * Fills penTypeView with four pen buttons. Their clicks reach onClick, where only their
	 * selection images are updated.
	 */
	void initPenType() {
		PenTypeView steelPenView = new PenTypeView(getContext(), "钢笔",
				R.drawable.img_pen_normal_btn,
				R.drawable.img_pen_clicked_btn,
				R.drawable.bg_pentype_left_corner,
				R.drawable.bg_pentype_left_corner_clicked);
		penTypeView.addView(steelPenView);
		PenTypeView brushPenView = new PenTypeView(getContext(), "毛笔",
				R.drawable.img_chinese_brush_normal_btn,
				R.drawable.img_chinese_brush_clicked_btn,
				R.drawable.bg_pentype_middle_corner,
				R.drawable.bg_pentype_middle_corner_clicked);
		penTypeView.addView(brushPenView);
		PenTypeView pencilView = new PenTypeView(getContext(), "铅笔",
				R.drawable.img_pencil_normal_btn,
				R.drawable.img_pencil_clicked_btn,
				R.drawable.bg_pentype_middle_corner,
				R.drawable.bg_pentype_middle_corner_clicked);
		penTypeView.addView(pencilView);
		PenTypeView waterView = new PenTypeView(getContext(), "水彩笔",
				R.drawable.img_water_normal_btn,
				R.drawable.img_water_clicked_btn,
				R.drawable.bg_pentype_right_corner,
				R.drawable.bg_pentype_right_corner_clicked);
		penTypeView.addView(waterView);
		steelPenView.setOnClickListener(this);
		brushPenView.setOnClickListener(this);
		pencilView.setOnClickListener(this);
		waterView.setOnClickListener(this);
		penTypeView.setGravity(Gravity.CENTER);
	}

	@Override
	public void onClick(View view) {
		if (view instanceof TabButtonView) {
			TabButtonView clickedView = (TabButtonView) view;
			// All tabs are deselected first; the clicked one is reselected after its branch runs.
			resetTabBtnState();
			if ("笔触".equals(clickedView.getTitle())) {
				clearView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.pentype_margin_left);
				params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.pentype_margin_right);
				panelView.addView(penTypeView, params);
			} else if ("浏览".equals(clickedView.getTitle())) {
				currentTab = view;
				mDjContentView.setCurrAction(2);
				clickedView.setTitle("签批");
			} else if ("签批".equals(clickedView.getTitle())) {
				currentTab = view;
				mDjContentView.setCurrAction(4);
				clickedView.setTitle("浏览");
			} else if ("大小".equals(clickedView.getTitle())) {
				clearView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) getContext().getResources().getDimension(R.dimen.pensize_margin_left);
				params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.pensize_margin_right);
				panelView.addView(writeWidthView, params);
			} else if ("颜色".equals(clickedView.getTitle())) {
				clearView();
				panelView.addView(colorView);
			} else if ("辙销".equals(clickedView.getTitle())) {
				// Setting currentTab to this tab before the toggle check below makes the check
				// always match, so undo closes the panel and deselects itself rather than leaving
				// a tab highlighted.
				currentTab = view;
				mDjContentView.undoAll(false);
			} else if ("清空".equals(clickedView.getTitle())) {
				currentTab = view;
				// The board is cleared with undoAll(true) only when the confirm button of the
				// dialog is pressed; like undo, this tab closes the panel immediately.
				DialogUtil.showDialog(getContext(), "提示", "是否清空签批信息?", false, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDjContentView.undoAll(true);
					}
				}, null);
			}
			clickedView.setSelectImg(true);
			ELog.d("tracy", clickedView.getTitle());
			// A second click on the open tab closes the panel. For example, tapping the size tab
			// twice shows the width slider and then hides the panel, deselects the tab and resets
			// currentTab to null.
			if (currentTab == view) {
				panelView.setVisibility(View.GONE);
				resetTabBtnState();
				currentTab = null;
			} else {
				panelView.setVisibility(View.VISIBLE);
				currentTab = view;
			}
			// Set on every tab click, so the next panel tab's clearView call removes whatever
			// subview was added this time.
			isShowView = true;
		} else if (view instanceof PenTypeView) {
			PenTypeView pentypeClickedView = (PenTypeView) view;
			resetPenBtnState();
			pentypeClickedView.setSelectImg(true);
		}
	}

	/**
	 * Removes any swapped-in subview from the panel, leaving only the pen preview. It does nothing
	 * when isShowView is false.
	 */
	public void clearView() {
		if (isShowView) {
			isShowView = false;
			panelView.removeView(penTypeView);
			panelView.removeView(writeWidthView);
			panelView.removeView(colorView);
		}
	}

	/**
	 * Assumes every child of bottomTabBar is a TabButtonView, since each child is cast without a
	 * check.
	 */
	void resetTabBtnState() {
		int count = bottomTabBar.getChildCount();
		for (int i = 0; i < count; i++) {
			TabButtonView tabBtnView = (TabButtonView) bottomTabBar.getChildAt(i);
			tabBtnView.setSelectImg(false);
		}
	}

	void resetPenBtnState() {
		int count = penTypeView.getChildCount();
		for (int i = 0; i < count; i++) {
			// The local variable shadows the field, which is why the loop reads the container
			// through this.penTypeView.
			PenTypeView penTypeView = (PenTypeView) this.penTypeView.getChildAt(i);
			penTypeView.setSelectImg(false);
		}
	}
}
