/*
 * A popup that holds the arrow and clear-screen toolbar items in two frame slots. The controller
 * adds item views with the add methods, shows the popup beside an anchor, and empties both slots
 * with clearRes.
 */
package com.dorraria.ant;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tb.confmodulelibs.R;

import renmelio.base.ui.BasePopupWindows;

public class ToolBarsMoreWnd extends BasePopupWindows
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private int	mnOrientation;
	
	private FrameLayout mFlClearScreen =null;
	private FrameLayout mFlIndicate = null;
	
	public ToolBarsMoreWnd(Context context){ this(context,ToolBarsMoreWnd.HORIZONTAL); }
	public ToolBarsMoreWnd(Context context, int orientation)
	{
		super(context);
		this.mnOrientation = orientation;
		// Only HORIZONTAL sets a layout. Any other value leaves the popup without content.
		if (this.mnOrientation == HORIZONTAL)
		{
			setContentView(R.layout.popwnd_more);
		}
	}

	
	@Override
	public void onViewCreate(View view) {
		// The slot fields stay null until this callback has run, and the add and clear methods
		// depend on them.
		mFlClearScreen = (FrameLayout)view.findViewById(R.id.fl_clean_screen);
		
		mFlIndicate = (FrameLayout)view.findViewById(R.id.fl_indicate);
	}
	@Override
	public void onShow(View anchor) {
		// The x offset is minus the popup width, minus the anchor's left, minus 10, applied as is.
		// With a width of 200 and a left of 50 that gives -260. The y offset lifts the popup by
		// its own height.
		mwndPop.showAsDropDown(anchor, -this.getPopWidth() - anchor.getLeft() - 10, -this.getPopHeight());
	}
	@Override
	public void onDismiss() {}
	
	
	
	public void addItemClearScreen(View view){
		// A null view is ignored rather than added.
		if( null !=view )
			mFlClearScreen.addView(view);
	}
	public void addItemIndicate(View view){
		if( null != view )
			mFlIndicate.addView(view);
	}
	public void clearRes(){
		mFlClearScreen.removeAllViews();
		mFlIndicate.removeAllViews();
	}
	
}
