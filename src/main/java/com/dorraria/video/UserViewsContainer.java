/*
 * Arranges video tiles for remote users and one local camera preview inside a black FrameLayout,
 * choosing the arrangement on each measure pass from how many children are attached. With one
 * child it is centered. With two, a wide container shows the first remote tile full size with the
 * local preview as a small draggable inset, while a tall container stacks them in top and bottom
 * halves. A double tap can make any child full screen, which shrinks every other child to one
 * pixel until it is cleared. Remote tiles are kept in a list for lookup by uid, while the local
 * preview is held separately and brought to the front whenever views are added. Measure sets the
 * split type and inset size that layout then reads, and the inset position lasts across layouts
 * until something resets it.
 */
package com.dorraria.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tb.confmodulelibs.R;

import java.util.ArrayList;

import tb.base.utils.TBVideoSize;

/**
 * The Class UserViewsContainer.
 */
public class UserViewsContainer extends FrameLayout {

	/** The list video view parent. */
	private ArrayList<UserView> mlistVideoViewParent = new ArrayList<UserView>();
	
	/** The m context. */
	private Context mContext = null;
	
	/** The video split type. */
	public int mVideoSplitType = 0;
	
	/** The full screen view. */
	private View mFullScreenView = null;
	
	/** The mlocal video view. */
	private LocalUserView mlocalVideoView = null;
    
    /** The msize local video small. */
	private TBVideoSize.Size msizeLocalVideoSmall = null;
    
    /** The mf down x. */
    private float mfDownX=0;
    
    /** The mf down y. */
    private float mfDownY=0;
    
    /** The mi distance x. */
    private int miDistanceX = 0;
    
    /** The mi distance y. */
    private int miDistanceY = 0;
    
    // ------------------------------------------------------
    /**
	 * Instantiates a new UserViewsContainer instance.
	 *
	 * @param cox            the cox
	 */
    public UserViewsContainer(Context cox) {
            super(cox);
            setBackgroundColor(Color.BLACK);
            mContext = cox;
    }


    // -----------------------------------------------------------
    /**
	 * Clear res.
	 *
	 */
    public void clearRes(){
    	// Returns the container to its newly constructed state so it can be reused. Views are
    	// detached first, then all layout, drag and full-screen state is dropped, including the
    	// saved inset position, so the next session starts at the default corner.
    	removeAllViews();
    	mlistVideoViewParent.clear();
    	mFullScreenView = null;
    	mVideoSplitType = 0;
    	msizeLocalVideoSmall = null;
    	mlocalVideoView = null;
    	mfDownX = 0;
        mfDownY = 0;
        miDistanceX = 0;
        miDistanceY = 0;
        mpointScreenInScreenLocalVideo = null;
    }
    // -------------------------------------------------------------
    // 测量每个子view
    /* (non-Javadoc)
     * @see android.widget.FrameLayout#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent pass runs first so that getMeasuredWidth and getMeasuredHeight hold valid
            // values for the orientation checks below.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            final int w = MeasureSpec.getSize(widthMeasureSpec);
            final int h = MeasureSpec.getSize(heightMeasureSpec);
            final int childCount = getChildCount();
            // 1. full screen
            if (null != mFullScreenView) {
                    for (int i = 0; i < childCount; i++) {
                            View child = getChildAt(i);
                            if (child != mFullScreenView) {
                                    // Every other child gets an exact one-pixel size, so it stays
                                    // attached to the hierarchy but takes no visible space while
                                    // one view fills the container.
                                    child.measure(MeasureSpec.makeMeasureSpec(
                                                    1, MeasureSpec.EXACTLY),
                                                    MeasureSpec.makeMeasureSpec(
                                                                    1, MeasureSpec.EXACTLY));
                            } else {
                                    // The full-screen child receives the container's own specs
                                    // unchanged.
                                    mFullScreenView.measure(widthMeasureSpec,
                                                    heightMeasureSpec);
                            }
                    }
                    // Returning here skips the split-mode update, so mVideoSplitType keeps its
                    // previous value while full screen is shown.
                    return;
            }
            // 2. some bases
            setVideoSplitMode();
            switch (mVideoSplitType) {
            case 0:
            	// With no children, or three or more, only the FrameLayout measurement from the
            	// parent pass applies.
            	break;
            case 1:	
            	View child = getChildAt(0);
            	if(child != null) child.measure(widthMeasureSpec, heightMeasureSpec);
            	break;
            case 2: 
            	// The local preview is found by the id set in addLocalVideoView; it is null while
            	// the preview is detached, and then only the remote tile is sized.
            	View viewLocal = findViewById(R.id.tb_video_id_local_video);
            	// A container at least as wide as it is tall, including a square one, is treated
            	// as landscape.
            	if(this.getMeasuredHeight() <= this.getMeasuredWidth()){//横屏时
            		
            		// Expects at least one remote tile in the list; the first one gets the whole
            		// container.
            		mlistVideoViewParent.get(0).measure(widthMeasureSpec, heightMeasureSpec);
            		// The inset size is recomputed from the current width before it is used just
            		// below.
            		_initSize(w, h);
                    if(viewLocal != null){
                        viewLocal.measure(
                                MeasureSpec.makeMeasureSpec(msizeLocalVideoSmall.width, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(msizeLocalVideoSmall.height, MeasureSpec.EXACTLY));
                    }
            	}else{//竖屏时
            		// Portrait: the remote tile takes the full width and exactly half the height,
            		// so for h = 1920 each half is 960.
            		mlistVideoViewParent.get(0).measure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(h/2, MeasureSpec.EXACTLY));
                    if(viewLocal != null){
                    	viewLocal.measure(widthMeasureSpec,
                                MeasureSpec.makeMeasureSpec(h/2, MeasureSpec.EXACTLY));
                    }
            	}
                break;
            default:
                    break;
            }
    }
    // -------------------------------------------------------------
//  定位/布局
    /* (non-Javadoc)
     * @see android.widget.FrameLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
            final int w = r - l;
            final int h = b - t;
            final int childCount = getChildCount();
            // 1. full screen
            if (null != mFullScreenView) {
                    for (int i = 0; i < childCount; i++) {
                            View child = getChildAt(i);
                            if (child != mFullScreenView) {
                                    // Each child that is not full screen keeps its current
                                    // top-left corner and shrinks to 1x1, matching the one-pixel
                                    // measure.
                                    child.layout(child.getLeft(), child.getTop(),
                                                    child.getLeft() + 1, child.getTop() + 1);
                            } else {
                                    mFullScreenView.layout(0, 0, w, h);
                            }
                    }

                    return;
            }
            
            // Reads the split type set by the preceding measure pass.
            switch (mVideoSplitType) {
            case 0:
            	// Dropping the saved inset position sends the preview back to the default corner
            	// the next time a two-view landscape layout runs.
            	mpointScreenInScreenLocalVideo = null;
            	break;
            case 1:
            	mpointScreenInScreenLocalVideo = null;
            	View child = getChildAt(0);
            	// Centers the single child; for example, w = 1000 and a measured child width of
            	// 600 give left 200 and right 800.
            	child.layout(
            			(w-child.getMeasuredWidth())/2, (h - child.getMeasuredHeight())/2, 
            			(w+child.getMeasuredWidth())/2, (h + child.getMeasuredHeight())/2);
            	break;
            case 2:
            	View viewLocal = findViewById(R.id.tb_video_id_local_video);
            	if(this.getMeasuredHeight() <= this.getMeasuredWidth()){
            		// Landscape: the first remote tile fills the container and the local preview
            		// floats over it.
            		mlistVideoViewParent.get(0).layout(0, 0, w, h);
            		if(viewLocal != null){
        				// May create or clamp the saved inset position before it is applied.
        				_initLocalVideoView(viewLocal);
        				if(mpointScreenInScreenLocalVideo != null){
        					viewLocal.layout(mpointScreenInScreenLocalVideo.x, mpointScreenInScreenLocalVideo.y,
        							mpointScreenInScreenLocalVideo.x + msizeLocalVideoSmall.width, 
        							mpointScreenInScreenLocalVideo.y + msizeLocalVideoSmall.height);
        				}else{
        					// With no position yet, for example when the preview measured one
        					// pixel high, it gets an empty rect so nothing is drawn.
        					viewLocal.layout(0, 0, 0, 0);
        				}
                    }
        			
            	}else{
            		// Runs when the container is taller than it is wide but the device reports
            		// landscape; the saved inset position is discarded in that case.
            		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            			mpointScreenInScreenLocalVideo = null;
            		// Integer halving gives the bottom view any odd pixel: for h = 1001 the top
            		// gets 500 rows and the bottom 501.
            		mlistVideoViewParent.get(0).layout(0, 0, w, h/2);
            		if(viewLocal != null){
            			viewLocal.layout(0, h/2, w, h);
                    }
            	}
                break;
            default:break;
            }
            
            
    }
    /**
     * Top-left corner of the local inset in container coordinates. Null means no position has been
     * chosen yet. The drag handler updates it in place, so later layouts keep the dragged spot.
     */
    private Point mpointScreenInScreenLocalVideo = null;
    /**
     * _init local video view.
     */
    private void _initLocalVideoView(View view){
    	if(view != null){
        	// Works from measured sizes, so it must run after a measure pass.
        	int iViewInScreenHeight = view.getMeasuredHeight();
        	// A zero height means the preview has not been measured, so the position is left as it
        	// is.
        	if(iViewInScreenHeight == 0 )return;
        	// A height of exactly one pixel is the full-screen placeholder size, so no default
        	// position is made from it; otherwise the first placement is the bottom-left corner.
        	if(mpointScreenInScreenLocalVideo == null && 1 != iViewInScreenHeight && mVideoSplitType == 2)
        	{
        		// For a 720-high container and a 240-high inset, the default corner is (0, 480).
        		mpointScreenInScreenLocalVideo = new Point(
		    			0, this.getMeasuredHeight() - iViewInScreenHeight);
        	}
        	// After a resize the view can extend past the container, so it is moved back to the
        	// bottom or right edge.
        	if(mpointScreenInScreenLocalVideo != null && mpointScreenInScreenLocalVideo.y + iViewInScreenHeight > this.getMeasuredHeight()){
        		// For example, a saved y of 600 with a 240-high inset in a 720-high container
        		// becomes 480.
        		mpointScreenInScreenLocalVideo.y = this.getMeasuredHeight() - iViewInScreenHeight;
        	}
        	if(mpointScreenInScreenLocalVideo != null && mpointScreenInScreenLocalVideo.x + view.getMeasuredWidth() > this.getMeasuredWidth()){
        		mpointScreenInScreenLocalVideo.x = this.getMeasuredWidth() - view.getMeasuredWidth();
        	}
        	// Outside the two-view mode, any saved position is discarded.
        	if(mVideoSplitType != 2){
        		if(mpointScreenInScreenLocalVideo != null){mpointScreenInScreenLocalVideo = null;}
        	}
    	}
    }


    // ----------------------------------------------

    /**
     * Sets the video split mode.
     */
    private void setVideoSplitMode() {
            final int childCount = getChildCount();
            if (1 == childCount) {
                    mVideoSplitType = 1;
            } else if (2 == childCount) {
                    mVideoSplitType = 2;
            } else {
                    mVideoSplitType = 0;
            }
    }

   /**
    * Double tap.
    *
    * @param child the child
    * @param active the active
    */
   public void OnDoubleTap(View child, boolean active) {
           // Passing active=true makes the given child the full-screen view, and false restores
           // the split layout; either way a new measure and layout pass is requested so the change
           // shows.
           if (active) {
                   mFullScreenView = child;
           } else {
                   mFullScreenView = null;
           }
           this.requestLayout();
   }
   
   /**
    * Checks if is full screen show.
    *
    * @return true, if is full screen show
    */
   public boolean isFullScreenShow() {
           return null != mFullScreenView;
   }
   
   /**
    * Gets the full screen view.
    *
    * @return the full screen view
    */
   public View getFullScreenView() {
           return mFullScreenView;
   }
   
   /**
    * Clear full screen view.
    */
   public void clearFullScreenView() {
           if (mFullScreenView != null) {
                   mFullScreenView = null;
                   requestLayout();
           }
           
           // The saved inset position is reset even when nothing was full screen, so the preview
           // returns to its default corner on the next landscape layout.
           mpointScreenInScreenLocalVideo = null;
   }
   // -------------------------------------------------
   /**
    * Adds the remote video view.
    * 
    * @param uid
    *            the uid
    * @param strDisplayName
    *            the display name
    * @param gestureCallback
    *            the gesture callback
    * @return the remote user view
    */
   public UserView addUserView(
           short uid, String strDisplayName, UserView.GestureCallback gestureCallback) {
           // Each call creates a new tile without checking for an existing uid; with duplicates,
           // findVideoByUid returns the one added first.
           UserView remoteViewParent = new UserView(mContext);
           remoteViewParent.setTag("remote");

           // remote VideoView
           remoteViewParent.setIsBind(true);
           remoteViewParent.setUid(uid);
           remoteViewParent.setDisplayName(strDisplayName);
           remoteViewParent.setGestureCallback(gestureCallback);

           // add to ViewContainer
           addView(remoteViewParent);
           // Later children draw over earlier ones in a FrameLayout, so the local preview is moved
           // to the end to stay above the new remote tile.
           bringChildToFront(mlocalVideoView);

           
           // Only remote tiles go in this list; index 0 is the tile the two-view layouts use.
           mlistVideoViewParent.add(remoteViewParent);
           
           return remoteViewParent;
   }
   
   /**
    * Clear remote video view.
    */
   public void clearUserView() {
           // Walks from the end so each removal leaves the indices still to be visited unchanged.
           for (int i = mlistVideoViewParent.size() - 1; i >= 0; --i) {
                   UserView remoteViewParent = mlistVideoViewParent.get(i);
                   removeView(remoteViewParent);
                   mlistVideoViewParent.remove(remoteViewParent);
           }
          
   }
   
   /**
    * Adds the local video view.
    *
    * @param gestureCallback the gesture callback
    * @return the sTB video view parent
    */
   public UserView addLocalVideoView(
           UserView.GestureCallback gestureCallback, OnClickListener clkChangecamera) {
           // The local preview is built once and reused; later calls only reattach it and bring it
           // to the front, and the listeners passed to those calls are ignored.
           if(null == mlocalVideoView){
                   LocalUserView localVideo = new LocalUserView(mContext);
                   localVideo.setTag("local");
                   localVideo.setGestureCallback(gestureCallback);
                   localVideo.setBtnChangeCameraOnClickListenr(clkChangecamera);
                   // This id is how onMeasure and onLayout find the preview among the children.
                   localVideo.setId(R.id.tb_video_id_local_video);
                   // Installs the touch handler that drags the inset.
                   _initLocalVideo(localVideo);
                   mlocalVideoView = localVideo;
           }
           
           // indexOfChild returns -1 when the view is not a child, so the preview is added only
           // while detached and never twice.
           if (-1 == indexOfChild(mlocalVideoView) ) {
        	   addView(mlocalVideoView);
           }
           
           bringChildToFront(mlocalVideoView);
           return mlocalVideoView;
   }
   /**
    * Removes the local video view.
    */
   public void removeLocalVideoView(){
           if(null == mlocalVideoView ) {return;}
           removeView(mlocalVideoView);
           // Dropping the reference means the next addLocalVideoView builds a new preview.
           mlocalVideoView = null;
   }
   
   /**
    * Hide local video view.
    *
    * @param hide the hide
    * @return true, if successful
    */
   public boolean hideLocalVideoView(boolean hide){
           if(null == mlocalVideoView ) {return false;}
           if(hide){
                   // Hiding detaches the view but keeps the reference, so showing it again
                   // reattaches the same instance; the method returns false only when no preview
                   // exists.
                   removeView(mlocalVideoView);
           }else{
                   if (-1 == indexOfChild(mlocalVideoView) ) {
                           addView(mlocalVideoView);
                   }
                   bringChildToFront(mlocalVideoView);
           }
           return true;
   }
   /**
    * Gets the local video view.
    *
    * @return the local video view
    */
   public LocalUserView getLocalVideoView() {
           return mlocalVideoView;
   }
   
   /**
    * Removes the remote video view.
    *
    * @param uid the uid
    * @return true, if successful
    */
   public boolean removeUserView(short uid) {
           UserView remoteViewParent = findVideoByUid(uid);
           if (null == remoteViewParent) {
                   return false;
           }
           // The full-screen reference is cleared when it points at this tile, so a removed view
           // is not kept as full screen.
           mlistVideoViewParent.remove(remoteViewParent);
           if (mFullScreenView == remoteViewParent) {
                   mFullScreenView = null;
           }
           removeView(remoteViewParent);
           return true;
   }
   
   /**
    * Find video by uid.
    *
    * @param uid the uid
    * @return the sTB video view parent
    */
   public UserView findVideoByUid(short uid) {
           UserView remoteViewParent = null;
           // Linear scan over remote tiles only, returning the first uid match or null; the local
           // preview is never matched.
           for (UserView remoteViewParentTmp : mlistVideoViewParent) {
                   if (remoteViewParentTmp.getUid() == uid) {
                           remoteViewParent = remoteViewParentTmp;
                           break;
                   }
           }

           return remoteViewParent;
   }
   
  //小视频大小
   /**
    * _init size.
    *
    * @param w the w
    * @param h the h
    */
   private void _initSize(int w, int h) {
           if (null == msizeLocalVideoSmall) {
        	   msizeLocalVideoSmall = new TBVideoSize.Size();
           }
           // The inset is a quarter of the container width in a 4:3 shape, rounded down; for w =
           // 1280 that gives 320x240.
           msizeLocalVideoSmall.width = w / 4;
           msizeLocalVideoSmall.height = (msizeLocalVideoSmall.width) * 3 / 4;
   }

  
   /**
    * _init local video.
    *
    * @param localVideo the local video
    */
   private void _initLocalVideo(UserView localVideo) {
	   // Dragging the inset is handled here through the shared position point and the down and
	   // distance fields.
	   localVideo.setOnTouchEventListener(
                               new UserView.onTouchEvent() {
                            	   @Override
                                   public void onTouch(View view, MotionEvent event) {
                                           // In any other split mode touches are ignored, so no
                                           // drag state is recorded.
                                           if(mVideoSplitType != 2) return;
                                           switch (event.getAction()) {
                                           case MotionEvent.ACTION_DOWN:
                                               // Raw screen coordinates are used so the reference
                                               // point does not shift as the view itself moves.
                                               mfDownX = event.getRawX();
                                               mfDownY = event.getRawY();
                                               break;
                                           case MotionEvent.ACTION_MOVE:{
                                        	   // No drag happens until a layout pass has given the
                                        	   // inset a saved position.
                                        	   if(mpointScreenInScreenLocalVideo == null)break;
                                        	   miDistanceX = (int) (event.getRawX() - mfDownX);
                                        	   miDistanceY = (int) (event.getRawY() - mfDownY);
                                        	   int iLeft = view.getLeft() + miDistanceX;
                                        	   int iTop = view.getTop() + miDistanceY;
                                               
                                               int iRight = view.getRight() + miDistanceX;
                                               int iBottom = view.getBottom() + miDistanceY;
                                               // The move is applied only if the whole new rect
                                               // stays strictly inside the container; a move that
                                               // would reach or cross an edge is dropped, so the
                                               // inset stops at least one pixel short of the
                                               // border.
                                               if(iLeft > 0 && iTop > 0 &&
                                                  (iRight < getMeasuredWidth()) && (iBottom < getMeasuredHeight()) ){
                                            	   // Storing the new corner in the shared point stops
                                            	   // onLayout from snapping the inset back on the next
                                            	   // layout pass.
                                            	   mpointScreenInScreenLocalVideo.x = iLeft;
                                            	   mpointScreenInScreenLocalVideo.y = iTop;
                                                   view.layout(iLeft, iTop,
                                                           iLeft + view.getWidth(),
                                                           iTop + view.getHeight());
                                               }
                                           
                                               // The reference point is reset on every move event,
                                               // rejected ones included, so each delta covers only
                                               // the motion since the previous event.
                                               mfDownX = event.getRawX();
                                               mfDownY = event.getRawY();
                                               break;
                                           }
                                       
                                           default:
                                               break;
                                           }
                                   }
                           }
           );
   }
   
   /***
    * 获取子ui数量
    * @return int
    */
   public int getListVideoViewParentCount(){
           // Counts remote tiles only; the local preview is not included.
           return mlistVideoViewParent.size();
   }
}
