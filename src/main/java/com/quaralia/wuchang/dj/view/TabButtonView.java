/*
 * Shows a vertical tab button with an icon above its title, sized to an equal share of the screen
 * width. The selected flag is kept in a separate field, apart from the view's own selected state.
 * It changes only through setSelectImg, which also swaps the icon drawable and the text colour.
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
 * 菜单按钮.
 */
public class TabButtonView extends LinearLayout {
	/**
	 * This is shared by every instance and read only in the constructor. For example, a value of 4
	 * on a 1080 px screen gives 270 px per button.
	 */
	public static int TAB_BTN_COUNT=4;//按钮个数
	String mTitle;
	int mImgRes;
	int mSelectedImgRes;
	ImageView icon;
	TextView name;
	private boolean selected=false;
	public TabButtonView(Context context,String title,int imgRes,int selectedImgRes) {
		super(context);
		this.mTitle=title;
		this.mImgRes=imgRes;
		this.mSelectedImgRes=selectedImgRes;
		DisplayMetrics _dm = getResources().getDisplayMetrics();
		float scale = _dm.density;
		int screenW = _dm.widthPixels;
		int screenH = _dm.heightPixels;
		// -2 is LayoutParams.WRAP_CONTENT, so the height follows the icon and the title.
		LayoutParams params=new LayoutParams(screenW/TAB_BTN_COUNT, -2);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		init();
	}
	void init() {
		int size=(int) getContext().getResources().getDimension(R.dimen.icon_size);
		LayoutParams params=new LayoutParams(size, size);
		
		icon = new ImageView(getContext());
		name=new TextView(getContext());
		
		icon.setLayoutParams(params);
		name.setGravity(Gravity.CENTER);
		
		icon.setBackgroundResource(mImgRes);
		name.setText(mTitle);
		addView(icon);
		addView(name);
	}
	/**
	 * 获得按钮名称
	 * @return
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 * 设置按钮名称
	 * @param title
	 */
	public void setTitle(String title) {
		this.mTitle = title;
		// name is created in init, which the constructor runs, so this works on any constructed
		// button.
		this.name.setText(mTitle);
	}
	/**
	 * 设置按钮选中状态
	 * @param isSelected 选中状态 true:选中 false:未选中
	 */
	public void setSelectImg(boolean isSelected){
		// This is stored so IsSelected can report it; the view's own setSelected state is not
		// changed.
		this.selected = isSelected;
		if (isSelected){
			icon.setBackgroundResource(mSelectedImgRes);
			name.setTextColor(0xFF418BE8);
		}
		else{
			icon.setBackgroundResource(mImgRes);
			name.setTextColor(0xFF888888);
		}
	}
	/**
	 * 获得按钮是否选中
	 * @return
	 */
	public boolean IsSelected(){
		return this.selected;
	}
}
