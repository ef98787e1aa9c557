package com.quaralia.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从屏幕底部弹出的选择菜单：若干选项加一个取消按钮
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	/**
	 * 选项点击回调，position 为选项在 addItems 中的顺序
	 */
	public interface MenuItemClickListener {
		void onItemClick(int position);
	}

	private static final int CANCEL_ID = -1;

	private final Context context;
	private final List<String> items = new ArrayList<String>();
	private String cancelTitle = "取消";
	private MenuItemClickListener itemClickListener;
	private boolean cancelableOnTouchOutside = false;
	private boolean isCancle = true;

	public ActionSheet(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	public void setCancelButtonTitle(String title) {
		this.cancelTitle = title;
	}

	public void addItems(String... titles) {
		if (titles != null) {
			items.addAll(Arrays.asList(titles));
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		this.cancelableOnTouchOutside = cancelable;
	}

	/**
	 * 菜单关闭时是否是取消（未点任何选项）
	 */
	public boolean getIsCancle() {
		return isCancle;
	}

	public void showMenu() {
		isCancle = true;
		setContentView(createView());
		setCanceledOnTouchOutside(cancelableOnTouchOutside);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setBackgroundDrawable(new ColorDrawable(0x66000000));
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		show();
	}

	private View createView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancelableOnTouchOutside) {
					dismiss();
				}
			}
		});
		int pad = dp(8);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout itemBox = new LinearLayout(context);
		itemBox.setOrientation(LinearLayout.VERTICAL);
		itemBox.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(0xFFDDDDDD);
				itemBox.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			itemBox.addView(createButton(items.get(i), i, 0xFF1A7DF0));
		}
		if (!items.isEmpty()) {
			root.addView(itemBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView cancel = createButton(cancelTitle, CANCEL_ID, 0xFF1A7DF0);
		cancel.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		root.addView(cancel, lp);
		return root;
	}

	private TextView createButton(String title, int id, int color) {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTag(id);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setMinHeight(dp(48));
		tv.setOnClickListener(this);
		return tv;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (position != CANCEL_ID) {
			isCancle = false;
		}
		dismiss();
		if (position != CANCEL_ID && itemClickListener != null) {
			itemClickListener.onItemClick(position);
		}
	}
}
