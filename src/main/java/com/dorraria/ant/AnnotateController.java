/*
 * Builds and runs the annotation toolbar around a whiteboard. The constructor inflates the
 * container, finds the panel and its child groups, and creates the colour and "more" popups.
 * showAnnotate must follow construction. It attaches the whiteboard to the content group, then
 * asks the SDK toolbar kit for item views and places them in the bar or the "more" popup. Item
 * clicks and toolbar status flags come back through AntToolbarModuleKitListener. They open, close,
 * show, hide, enable or disable the panel, and each one dismisses the popups first. destroyRes
 * undoes this in reverse: it drops popups, detaches the whiteboard, clears the listener and items,
 * and hides the panel.
 */
package com.dorraria.ant;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.confmodulelibs.R;
import com.dorraria.activity.ConfDataBrowserActivity;
import com.dorraria.ant.panel.BounceInterpolator;
import com.dorraria.ant.panel.EasingType;
import com.dorraria.ant.panel.Panel;
import com.dorraria.ant.panel.PanelContent;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;

public class AnnotateController implements Panel.OnPanelListener, View.OnClickListener
{
	// ui element
	private ToolBarsMoreWnd mpopCleanScreen = null;
	private ToolbarsConfColorWnd mpopWndColor = null;
	private FrameLayout mAnnotateContainer = null;
	private Panel mAnnotatePanel = null;
	private PanelContent mPanelContent = null;
	private ViewGroup mAnnotateContent = null;
	private ViewGroup mItemsContent = null;
	private Context mContext = null;
	/**
	 * Starts false. Only a toolbar status carrying the enable or disable flag changes it, and the
	 * gesture callback reads it to decide whether to show the "toolbar disabled" tip.
	 */
	private boolean mbToolbarEnable = false;
	private IAntMsgTips mIAntMsgTips = null;
	private View mItemMore = null;
	
	public interface IAntMsgTips{
		public void IAntMsgTips_show_msg_tips(int resid);
	}
	
	/**
	 * The popups must be built here, before showAnnotate, because createAntToolbarItems and
	 * initAntToolbar write into both of them.
	 */
	public AnnotateController(Context ctx){
		this.mContext = ctx;
		this.mAnnotateContainer =new AnnotateContainer(mContext);
		mAnnotateContainer.setId(R.id.TB_ANNOTATE_VIEW_ID);
		mAnnotatePanel = (Panel) mAnnotateContainer.findViewById(R.id.annotate_panel);
		
		mAnnotatePanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		mAnnotatePanel.setOnPanelListener(this);
		mPanelContent = (PanelContent) mAnnotateContainer.findViewById(R.id.panelContent);
		mAnnotateContent = (ViewGroup) mAnnotateContainer.findViewById(R.id.annotate_content);
		mItemsContent = (ViewGroup) mAnnotateContainer.findViewById(R.id.itemsContent);
		mItemMore = mAnnotateContainer.findViewById(R.id.annotate_bar_more);
		mItemMore.setOnClickListener(this);
		
		setColorPopwnd(mContext);
		setCleanScreenWnd(mContext);
		
		//set gesture callback
		mPanelContent.setGestureCallback(new PanelContent.GestureCallback(){

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e, View view) {
				// A tip appears only while the toolbar is disabled and a tips listener is set.
				// Returning true consumes the tap in either case.
				if( false == mbToolbarEnable && null != mIAntMsgTips )
					mIAntMsgTips.IAntMsgTips_show_msg_tips(R.string.toast_ant_toolbar_disable);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e, View view) {
				if( false == mbToolbarEnable && null != mIAntMsgTips )
					mIAntMsgTips.IAntMsgTips_show_msg_tips(R.string.toast_ant_toolbar_disable);
				return true;
			}
			
		});

	}
	
	
	//interface implements
	@Override
	public void onPanelClosed(Panel panel) {
		// Closing the panel leaves no popup floating over a bar that is out of view.
		dismissPopWnd();
	}
	@Override
	public void onPanelOpened(Panel panel) {}
	
	@Override
	public void onClick(View v) {
		// The colour popup is dismissed first so the two popups are never shown together.
		if( v.getId() == R.id.annotate_bar_more ){
			dismissColorPopwnd();
			showCleanWnd(v);
		}
	}


	
	//public function
	public void setIAntMsgTips(IAntMsgTips ml){ mIAntMsgTips = ml; }
	/**
	 * The whiteboard must have its parent before the toolbar is built and the panel made visible.
	 */
	public void showAnnotate(){ showWhiteboard(); initAntToolbar(); }
	public void destroyRes(){ dismissPopWnd();removeWhiteboard();destroyAntToolbar(); }
	public void dismissPopWnd(){ dismissCleanWnd();dismissColorPopwnd(); }
	public View getAnnotateContainer(){ return mAnnotateContainer; }
	
	
	private void showWhiteboard(){
		//set wb parent view
		RENMELIO.getInstance().getWBUIModuleKit().setWhiteBoardViewParentView(mAnnotateContent);
	}
	private void removeWhiteboard(){
		//remove wb parent view
		mAnnotateContent.removeAllViews();
		// The child views are removed before the SDK's parent is cleared, so the content group
		// keeps no stale whiteboard view.
		RENMELIO.getInstance().getWBUIModuleKit().setWhiteBoardViewParentView(null);
	}
	
	
	private void initAntToolbar(){
		ITBUIAntToolbarModuleKit modulekit = RENMELIO.getInstance().getAntToolbarModuleKit();
		
		//initial listener
		modulekit.setAntToolbarModuleKitListener(new AntToolbarModuleKitListener());
		
		//initial all items
		createAntToolbarItems();
		
		//set color button background color
		mpopWndColor.setColorBlack( modulekit.getStrokeColor(3) );
		// The same stroke-colour indices are used in _setColor (1 red, 2 blue, 3 black, 4 yellow,
		// 5 green), so each swatch shows the colour it selects.
		mpopWndColor.setColorBlue( modulekit.getStrokeColor(2) );
		mpopWndColor.setColorGreen( modulekit.getStrokeColor(5) );
		mpopWndColor.setColorYellow( modulekit.getStrokeColor(4) );
		mpopWndColor.setColorRed( modulekit.getStrokeColor(1) );
		
		_showPanel();
	}
	
	private void destroyAntToolbar(){
		//clear listener
		RENMELIO.getInstance().getAntToolbarModuleKit().setAntToolbarModuleKitListener(null);
		
		//destroy all items
		destroyAntToolbarItems();
		
		_hidePanel();
	}
	
	private void createAntToolbarItems()
	{
		// Any of these left null means the kit returned no item with that id, and that item is
		// skipped below.
		TextView f_tv_item = null;
		TextView pen_tv_item = null;
		TextView pen_set_tv_item = null;
		TextView rubber_tv_item = null;
		
		// Items are matched by view id. An id not listed here is neither added nor kept.
		for(TextView tv_item : RENMELIO.getInstance().getAntToolbarModuleKit().createItems(31)){
			if( tv_item.getId() == R.id.tb_item_id_pen ){
				pen_tv_item = tv_item;
				_setToolBarItemLayoutParams(pen_tv_item);
			}
			else if( tv_item.getId() == R.id.tb_item_id_penset ){
				pen_set_tv_item = tv_item;
				_setToolBarItemLayoutParams(pen_set_tv_item);
			}
			else if( tv_item.getId() == R.id.tb_item_id_rubber ){
				rubber_tv_item = tv_item;
				_setToolBarItemLayoutParams(rubber_tv_item);
			}
			else if( tv_item.getId() == R.id.tb_item_id_arrow ){
				// The arrow and clear-screen items go into the "more" popup, not the bar, and they
				// keep their own layout params.
				mpopCleanScreen.addItemIndicate(tv_item);
			}
			else if( tv_item.getId() == R.id.tb_item_id_clear_screen ){
				mpopCleanScreen.addItemClearScreen(tv_item);
			}
			else if( tv_item.getId() == R.id.tb_item_id_browse_doc ){
				f_tv_item = tv_item;
				_setToolBarItemLayoutParams(f_tv_item);
			}
		}
		
		// items are added in display order
		if( null != f_tv_item )
			mItemsContent.addView(f_tv_item);
		if( null != pen_tv_item )
			mItemsContent.addView(pen_tv_item);
		if( null != pen_set_tv_item )
			mItemsContent.addView(pen_set_tv_item);
		if( null != rubber_tv_item )
			mItemsContent.addView(rubber_tv_item);
	}

	private void destroyAntToolbarItems(){
		// Items are removed from both places they were added, so a later createAntToolbarItems
		// does not add them twice.
		mItemsContent.removeAllViews();
		mpopCleanScreen.clearRes();
	}

	
	private void setColorPopwnd(Context context){
		mpopWndColor = new ToolbarsConfColorWnd(context,ToolbarsConfColorWnd.HORIZONTAL);
		mpopWndColor.setOnActionItemClickListener(new ToolbarsConfColorWnd.OnActionItemClickListener(){

			@Override
			public void onItemClick(ToolbarsConfColorWnd source, View v) {
				// The popup closes after any one pick, whether it is a colour or a line width.
				_setColor(v);
				dismissColorPopwnd();
			}
		});
	}
	private void setCleanScreenWnd(Context context){
		mpopCleanScreen = new ToolBarsMoreWnd(context,ToolBarsMoreWnd.HORIZONTAL);
	}
	
	
	private void showColorPopwnd(View source){
		// Calling this a second time with the popup open closes it, so the pen-settings item works
		// as a toggle.
		if (mpopWndColor.isShow()) {
			mpopWndColor.dismiss();
		} else {
			mpopWndColor.showWnd(source);
		}
	}
	private void dismissColorPopwnd(){
		// Checking for null lets dismissPopWnd run safely even before the popups exist.
		if( null!=mpopWndColor && mpopWndColor.isShow() )
			mpopWndColor.dismiss();
	}
	private void showCleanWnd(View source){
		if (this.mpopCleanScreen.isShow()) {
			this.mpopCleanScreen.dismiss();
		} else {
			this.mpopCleanScreen.showWnd(source);
		}
		
	}
	private void dismissCleanWnd(){
		if(null!=mpopCleanScreen && mpopCleanScreen.isShow()){
			mpopCleanScreen.dismiss();
		}
	}
	
	// set color style
	private void _setColor(View source){
		ITBUIAntToolbarModuleKit modulekit = RENMELIO.getInstance().getAntToolbarModuleKit();
		// Ids that match no case are ignored. The two line-style ids set the stroke width to 1 or
		// 2 instead of the colour.
		if (source.getId() == R.id.toolbar_view_color_red) {
			modulekit.setStrokeColor(1);
		} else if (source.getId() == R.id.toolbar_view_color_blue_dark) {
			modulekit.setStrokeColor(2);
		} else if (source.getId() == R.id.toolbar_view_color_black) {
			modulekit.setStrokeColor(3);
		} else if (source.getId() == R.id.toolbar_view_color_yellow) {
			modulekit.setStrokeColor(4);
		} else if (source.getId() == R.id.toolbar_view_color_green_dark) {
			modulekit.setStrokeColor(5);
		} else if (source.getId() == R.id.toolbar_ll_line_style_one) {
			modulekit.setStrokeWidth(1);
		} else if (source.getId() == R.id.toolbar_ll_line_style_two) {
			modulekit.setStrokeWidth(2);
		}
	}

	private void _setToolBarItemLayoutParams(TextView tvItem){
		// getDimension returns pixels as a float, and the cast drops the fraction, so 12.75 px
		// becomes 12.
		int dim = (int)mContext.getResources().getDimension(R.dimen.tb_conf_main_activity_panel_inner_padding);
		// Weight 1 splits the bar's spare width equally among the items that were added.
		LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lyParams.setMargins(dim, 0, dim, 0);
		tvItem.setLayoutParams(lyParams);
	}
	private void _hidePanel(){
		// The check avoids setting the visibility again when it is already in the wanted state.
		if( mAnnotatePanel.getVisibility() == View.VISIBLE )
			mAnnotatePanel.setVisibility(View.INVISIBLE);
	}
	private void _showPanel(){
		if( mAnnotatePanel.getVisibility() != View.VISIBLE )
			mAnnotatePanel.setVisibility(View.VISIBLE);
	}
	
	
	
	
	/**
	 * Receives item clicks and status bit masks from the SDK toolbar kit while it is registered in
	 * initAntToolbar.
	 */
	private class AntToolbarModuleKitListener implements ITBUIAntToolbarModuleKitListener{
		@Override
		public void ITBUIAntToolbarModuleKitListener_ItemClick(View source){
			int id = source.getId();
			// Every item except pen settings closes both popups, so that a tool change starts from
			// a clean screen.
			if( id == R.id.tb_item_id_pen ){
				dismissPopWnd();
			}
			else if( id == R.id.tb_item_id_penset ){
				// Only the "more" popup is closed here, so the colour popup can be toggled by this
				// same click.
				dismissCleanWnd();
				showColorPopwnd(source);
			}
			else if( id == R.id.tb_item_id_rubber ){
				dismissPopWnd();
			}
			else if( id == R.id.tb_item_id_arrow ){
				dismissPopWnd();
			}
			else if( id == R.id.tb_item_id_clear_screen ){
				dismissPopWnd();
			}
			else if( id == R.id.tb_item_id_browse_doc ){
				dismissPopWnd();
				// mContext starts the activity directly, so the constructor must be given a
				// context that can start activities.
				Intent it = new Intent(mContext,ConfDataBrowserActivity.class);
				mContext.startActivity(it);
			}
		}
		
		@Override
		public void ITBUIAntToolbarModuleKitListener_ToolbarStatus(int status){
			
			//reset status
			dismissPopWnd();
			//---------------------------------------------------------
			if( AntToolbarStatusConfig.isNeedPull(status) && mAnnotatePanel.getVisibility() == View.VISIBLE && mAnnotatePanel.isOpen() == false  )
				mAnnotatePanel.setOpen(true,false);
			
			// Pull and push act only on a panel that is already visible, and they animate nothing
			// because of the second false argument.
			if( AntToolbarStatusConfig.isNeedPush(status) && mAnnotatePanel.getVisibility() == View.VISIBLE && mAnnotatePanel.isOpen() )
				mAnnotatePanel.setOpen(false,false);
			
			// Show and hide run after pull and push. A status of 0x05 (show and pull) on an
			// invisible panel therefore shows it but leaves it closed.
			if( AntToolbarStatusConfig.isNeedShow(status) )
				_showPanel();
			
			if( AntToolbarStatusConfig.isNeedHide(status) )
				_hidePanel();
			//---------------------------------------------------------	
			if( AntToolbarStatusConfig.isEnable(status) ){
				// The enable check runs before the disable check, so a status with both bits set
				// (0x30) ends disabled.
				mbToolbarEnable = true;
				mItemMore.setEnabled(true);
			}
			if( AntToolbarStatusConfig.isDisable(status) ){
				mbToolbarEnable = false;
				mItemMore.setEnabled(false);
			}
		}
	}

	
}
