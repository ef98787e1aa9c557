/*
 * A popup offering five colour swatches and two line-style choices. onViewCreate binds the
 * swatches and line-style views and sends every click to one registered listener, which decides by
 * view id what to change. The controller sets each swatch's background from the SDK's stroke
 * colours after the views are bound, and the popup is placed to the left of the anchor, roughly
 * centred on it vertically.
 */
package com.dorraria.ant;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tb.confmodulelibs.R;

import tb.base.utils.DisplayUtil;

import renmelio.base.ui.BasePopupWindows;

public class ToolbarsConfColorWnd extends BasePopupWindows implements View.OnClickListener
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private int	mnOrientation;
	private OnActionItemClickListener mlistenerItemClick;
	
	private ImageView mivBlack = null;
	private ImageView mivBlue = null;
	private ImageView mivGreen = null;
	private ImageView mivYellow = null;
	private ImageView mivRed = null;
	
	public ToolbarsConfColorWnd(Context context){ this(context,ToolbarsConfColorWnd.HORIZONTAL); }
	public ToolbarsConfColorWnd(Context context, int orientation)
	{
		super(context);
		this.mnOrientation = orientation;
		// Only HORIZONTAL loads a layout. VERTICAL leaves the swatch fields null.
		if (this.mnOrientation == HORIZONTAL)
		{
			setContentView(R.layout.popwnd_color_horizontal);
		}
	}

	@Override
	public void onViewCreate(View view)
	{
		//set line style one and two.
		view.findViewById(R.id.toolbar_ll_line_style_one).setOnClickListener(this);
		view.findViewById(R.id.toolbar_ll_line_style_two).setOnClickListener(this);
		
		//set color item
		mivBlack = (ImageView)view.findViewById(R.id.toolbar_view_color_black);
		mivBlue = (ImageView)view.findViewById(R.id.toolbar_view_color_blue_dark);
		mivGreen = (ImageView)view.findViewById(R.id.toolbar_view_color_green_dark);
		mivYellow = (ImageView)view.findViewById(R.id.toolbar_view_color_yellow);
		mivRed = (ImageView)view.findViewById(R.id.toolbar_view_color_red);
		
		mivBlack.setOnClickListener(this);
		mivBlue.setOnClickListener(this);
		mivGreen.setOnClickListener(this);
		mivYellow.setOnClickListener(this);
		mivRed.setOnClickListener(this);
	}
	
	@Override
	public void onShow(View anchor)
	{
		// Horizontally the popup is shifted left by its width, the anchor's left and 15 dp
		// converted to pixels.
		final int widthDiff = this.getPopWidth();
		
		int off = DisplayUtil.dip2px(mcontext, 15.0f);
		// With a popup height of 120 and an anchor height of 40, the y offset is -60 - 40 = -100.
		// The integer division drops the half of an odd height.
		mwndPop.showAsDropDown(anchor, -widthDiff - anchor.getLeft() - off, -this.getPopHeight()/2-anchor.getHeight());
	}
	@Override
	public void onDismiss(){}
	
	@Override
	public void onClick(View v)
	{
		// Clicks are dropped while no listener is set. One listener receives colour and line-style
		// clicks alike.
		if (mlistenerItemClick != null)
		{
			mlistenerItemClick.onItemClick(this, v);
		}
	}
	public void setOnActionItemClickListener(OnActionItemClickListener listener){ mlistenerItemClick = listener; }
	public static interface OnActionItemClickListener{ public void onItemClick(ToolbarsConfColorWnd source, View view); }
	
	/**
	 * These setters require onViewCreate to have bound the image views already.
	 */
	public void setColorBlack(int color){ mivBlack.setBackgroundColor(color); }
	public void setColorBlue(int color){ mivBlue.setBackgroundColor(color); }
	public void setColorGreen(int color){ mivGreen.setBackgroundColor(color); }
	public void setColorYellow(int color){ mivYellow.setBackgroundColor(color); }
	public void setColorRed(int color){ mivRed.setBackgroundColor(color); }
	
}
