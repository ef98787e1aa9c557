/*
 * Shows a signature-type option as a LinearLayout tile with an icon and a title. The orientation
 * is left at the horizontal default, so the two sit side by side. The tile is sized to a quarter
 * of the screen width between two margins. setSelectImg swaps the icon drawable, the tile
 * background and the text colour between the normal and selected resources given to the
 * constructor.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 签名类型
 *
 */
public class PenTypeView extends LinearLayout {
	/**
	 * Drawable resource ids for the icon and the tile background, each in a normal and a selected
	 * form; setSelectImg switches between each pair.
	 */
	int mImgRes;
	int mSelectedImgRes;
	int mBgImgRes;
	int mBgSelectedImgRes;
	String mTitle;
	ImageView icon;
	TextView name;

	public PenTypeView(Context context,String title,int imgRes,int selectedImgRes,int bgImgRes,int bgSelectedImgRes) {
		super(context);
		this.mTitle=title;
		this.mImgRes=imgRes;
		this.mSelectedImgRes=selectedImgRes;
		this.mBgImgRes = bgImgRes;
		this.mBgSelectedImgRes = bgSelectedImgRes;
		DisplayMetrics _dm = getResources().getDisplayMetrics();
		final float scale = _dm.density;
		int screenWidth=_dm.widthPixels;
		int height=(int) getContext().getResources().getDimension(R.dimen.pentype_layout_height);
		int width = screenWidth - (int) getContext().getResources().getDimension(R.dimen.pentype_margin_left)
				- (int) getContext().getResources().getDimension(R.dimen.pentype_margin_right);
		// Four tiles fit across the width. For example, a 1080 px screen with 40 px margins on
		// each side gives (1080 - 40 - 40) / 4 = 250 px per tile.
		LayoutParams params=new LayoutParams( width / 4, height);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		init();
	}
	/**
	 * This must run after the resource fields and mTitle are assigned, because it reads mImgRes,
	 * mTitle and mBgImgRes to build the children.
	 */
	void init() {
		int size=(int) getContext().getResources().getDimension(R.dimen.icon_size);
		LayoutParams params=new LayoutParams(size,size);
		
		icon = new ImageView(getContext());
		name=new TextView(getContext());
		
		icon.setLayoutParams(params);
		name.setGravity(Gravity.CENTER);
		
		icon.setBackgroundResource(mImgRes);
		name.setText(mTitle);
		addView(icon);
		addView(name);
		
		setBackgroundResource(mBgImgRes);
	}
	public void setSelectImg(boolean isSelected){
		icon.setSelected(isSelected);
		// The selected state shows white text on the selected background; the normal state shows
		// grey text with the normal drawables.
		if (isSelected)
		{
			name.setTextColor(0xFFFFFFFF);
			icon.setBackgroundResource(mSelectedImgRes);
			setBackgroundResource(mBgSelectedImgRes);
		} else
		{
			icon.setBackgroundResource(mImgRes);
			name.setTextColor(0xFF5B5B5B);
			setBackgroundResource(mBgImgRes);
		}
	}
	
}
