/*
 * Popup menu with two buttons, opened next to an anchor view. The attach button reports index 1
 * and the step button reports index 0 to the supplied listener. The popup is inflated on the first
 * show and reused afterwards. Every button click dismisses the popup before reporting.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.utils.DensityUtil;

/**
 * 待办流程操作菜单
 * 
 */
public class MOATodoOperateMenu implements View.OnClickListener
{
	Activity activity;
	PopupWindow pop;
	View anchor;
	String[] titles;
	Button btn_attach, btn_step;

	IconClickListener iconClickListener;
	/**
	 * 弹窗显示位置的偏移量
	 */
	int offsetX, itemHeight;

	/**
	 * Converts the spacing from dp to pixels once: 10dp for the vertical unit and 5dp for the
	 * horizontal offset.
	 */
	public MOATodoOperateMenu(Activity activity, View anchor, String[] titles,
			IconClickListener iconClickListener)
	{
		this.activity = activity;
		this.anchor = anchor;
		this.titles = titles;
		this.iconClickListener = iconClickListener;
		itemHeight = DensityUtil.dip2px(activity, 10.0F);
		offsetX = DensityUtil.dip2px(activity, 5.0F);
	}

	public void show()
	{
		if (pop == null)
		{
			View view = LayoutInflater.from(activity).inflate(
					R.layout.moa_todo_pop, null);
			btn_attach = (Button) view
					.findViewById(R.id.btn_operatemenu_attach);
			btn_step = (Button) view.findViewById(R.id.btn_operatemenu_step);
			btn_attach.setOnClickListener(this);
			btn_step.setOnClickListener(this);
			// Attach stays hidden for null titles or a single title. INVISIBLE keeps its space in
			// the layout, so the step button does not move.
			if (titles == null || titles.length == 1)
			{
				btn_attach.setVisibility(View.INVISIBLE);
			}
			else
			{
				btn_attach.setVisibility(View.VISIBLE);
			}
			pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setTouchable(true);
			// A background drawable is what lets PopupWindow detect touches outside it and close,
			// together with the focusable flag passed above.
			pop.setBackgroundDrawable(new BitmapDrawable());
		}
		if (!pop.isShowing())
		{
			int[] loc = new int[2];
			anchor.getLocationInWindow(loc);
			// The popup's corner is placed offsetX right of the anchor and ten vertical units
			// above it. At density 2 that is 10px right and 200px above the anchor's top.
			pop.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + offsetX,
					loc[1] - itemHeight * 10);
		}
	}

	public void dismiss()
	{
		if (pop == null)
			return;
		if (pop.isShowing())
		{
			pop.dismiss();
		}
	}

	/**
	 * pop is null before the first show. Callers check it first, as showOrDismiss does.
	 */
	public boolean isShowing()
	{
		return pop.isShowing();
	}

	public void showOrDismiss()
	{
		if (pop == null || !isShowing())
		{
			show();
		}
		else
		{
			dismiss();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The popup closes before the listener runs, so the listener can open other screens
		// without this menu still showing.
		dismiss();
		if (v == btn_attach)
		{
			iconClickListener.iconClick(1);
		}
		else if (v == btn_step)
		{
			iconClickListener.iconClick(0);
		}
	}
}
