/*
 * Lays out a set of remote MultyVideoView children and at most one LocalVideoView inside one
 * frame. On each measure pass _showSplit picks a split mode from the child count, and measure and
 * layout then place the children as one full view, a main view with a small local corner, halves,
 * or a 2 by 2 or 3 by 3 grid. A view chosen by double tap is drawn at full size while every other
 * child is shrunk to 1 by 1. mlistMultyVideoView keeps the order of the remote views, which sets
 * their grid order, and holds their bind state for user ids. The local view is kept as the last
 * child so remote views can be inserted before it.
 */
package renmelio.core.video.view;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.TBVideoSize;
import tb.tbconfsdk.R;

import renmelio.core.video.module.TBUIVideoModel;
import renmelio.core.video.module.VideoUIModuleConfig;

/*
 * 1.用来放置多个MultyVideoView和一个LocalVideoView,没有实现tab功能 
 * 2.实现根据用户数量、用户显示模式进行界面的大小的调整，分屏、全屏、本地最小
 * 3.在onMeasure中测量了LocalVideoView
 */
public class MultyFrameLayoutContainer extends FrameLayout {
    /**
     * findViewById looks up the local view by this id during measure and layout, so no other child
     * may carry the same id.
     */
    public static final int LOCAL_VIDEO_ID = R.id.tb_video_id_local_video;//不能重复 “保留识别号”	

    /**
     * Set by _showSplit during onMeasure and read again in onLayout, so both passes use the same
     * mode.
     */
    public int mnSplitModel;
    /**
     * Remote views in grid order; the child list holds the same views plus the local view.
     */
    private ArrayList<MultyVideoView> mlistMultyVideoView = new ArrayList<MultyVideoView>();//记录多个容器，和所有用户uid绑定
    private Context mContext = null;
    private LocalVideoView mlocalVideoView = null;
    public int mVideoSplitType = 0;//没用

    private VideoUIModuleConfig mVideoUIModuleConfig = null;

    //全屏实现方式   将其他的都设置为1，1大小
    //TODO:不使用此种方法，将全屏显示的View从容器中拿出放置到最上层、
    private View mFullScreenView = null;//全屏显示的View，
    /**
     * When false, a container with one remote and one local view uses mode 4, which hides the
     * local view as 1 by 1.
     */
    private boolean mbIsLocalVideoShow = true;//"本地视频是否显示在主页面中"

    /**
     * 有关本地渲染
     */
    private Point mpointScreenInScreenLocalVideo = null; //记录小窗模式下LocalVideo在屏幕中的位置
    /**
     * Width is a quarter of the container width, and height comes from _initSize on each
     * non-full-screen measure.
     */
    private TBVideoSize.Size msizeLocalVideoSmall = null;

    protected Logger LOG = LoggerFactory.getLogger(MultyFrameLayoutContainer.class);

    public MultyFrameLayoutContainer(Context context) {
        super(context);
        mContext = context;
        // The module config is read once here and later gives the display-name setting for bound
        // views.
        mVideoUIModuleConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig();
    }

    /**
     * Sets the list to null, so this must be the last call on the container; add or bind calls
     * afterwards would fail.
     */
    public void destroyRes() {
        for (MultyVideoView multyvideoview : mlistMultyVideoView) {
            multyvideoview.removeAllViews();//销毁的时候应该全部..
        }
        mlistMultyVideoView.clear();
        mlistMultyVideoView = null;
        if (mlocalVideoView != null)
            mlocalVideoView.removeAllViews();
        mFullScreenView = null;
        mlocalVideoView = null;
        mVideoSplitType = 0;
        mnSplitModel = 0;
        mbIsLocalVideoShow = true;
        mpointScreenInScreenLocalVideo = null;
        msizeLocalVideoSmall = null;
        mContext = null;
        mVideoUIModuleConfig = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        //因多处需要使用...  不做异常保护
        View localSurfaceview = findViewById(LOCAL_VIDEO_ID);
        // Counted before bringChildToFront, which only reorders children and does not change the
        // count.
        int childCount = getChildCount();
        //全屏
        if (mFullScreenView != null) {
            // In full-screen mode every other child gets an exact 1 by 1 spec and the full-screen
            // view gets the container's own specs.
            for (int ii = 0; ii < childCount; ii++) {
                View view = getChildAt(ii);
                if (view != mFullScreenView) {
                    view.measure(MeasureSpec.EXACTLY + 1, MeasureSpec.EXACTLY + 1);
                } else {
                    mFullScreenView.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            return;
        }


        if (localSurfaceview != null) {
            // Moving the local view to the front also makes it the last child, which
            // addNewMultyVideoView relies on.
            bringChildToFront(localSurfaceview);
        }

        /***********非全屏情况下重置布局规则 分屏****************/
        _showSplit(getChildCount(), getMeasuredWidth(), mbIsLocalVideoShow);
        // Must run after super.onMeasure, which sets the measured width it divides, and after
        // _showSplit, whose mode picks the height rule.
        _initSize(widthSize, heightSize);

        //重新测量所有子容器的大小
        switch (mnSplitModel) {
            case 1: {
                // In mode 1 the only child gets the container's specs.
                getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
            }
            break;
            case 2: {
                mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
                // The main remote view fills the container, and the local view gets an exact spec
                // at the small corner size.
                localSurfaceview.measure(msizeLocalVideoSmall.width + MeasureSpec.EXACTLY, msizeLocalVideoSmall.height
                        + MeasureSpec.EXACTLY);
            }
            break;
            case 3: {
                mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
                localSurfaceview.measure(msizeLocalVideoSmall.width
                        + MeasureSpec.EXACTLY, msizeLocalVideoSmall.height
                        + MeasureSpec.EXACTLY);
            }
            break;
            case 4: {
                mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
                // Mode 4 hides the local view as 1 by 1 while the remote view fills the container.
                localSurfaceview.measure(MeasureSpec.EXACTLY + 1, MeasureSpec.EXACTLY + 1);
            }
            break;
            case 6: {
                mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightMeasureSpec);
                localSurfaceview.measure(MeasureSpec.EXACTLY + 1, MeasureSpec.EXACTLY + 1);
            }
            break;
            case 5: {
                // Mode 5 gives the remote view half the height; the local view is measured with
                // the full specs but is laid out in the bottom half.
                mlistMultyVideoView.get(0).measure(widthMeasureSpec, heightSize / 2
                        + MeasureSpec.EXACTLY);
                localSurfaceview.measure(widthMeasureSpec, heightMeasureSpec);
            }
            break;
            case 7: {//分成2列
                // Modes 7 and 8 measure every child, the local view included, to one grid cell.
                _measureSplitScreen(widthSize, heightSize, childCount, 2, 2);
            }
            break;
            case 8: {//分成3列
                _measureSplitScreen(widthSize, heightSize, childCount, 3, 3);
            }
            break;
            default: {
            }
            break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout repeats the full-screen and front-ordering steps of onMeasure so the placement
        // matches the sizes just measured.
        View localSurfaceview = findViewById(LOCAL_VIDEO_ID);
        int childCount = getChildCount();
        /***********全屏****************/
        // 全屏实现方式   如果全屏显示的开启，则其他的都设置为1，1大小
        if (mFullScreenView != null) {
            for (int ii = 0; ii < childCount; ii++) {
                View view = getChildAt(ii);
                if (view != mFullScreenView) {
                    // Other children keep their top-left corner and shrink to 1 by 1.
                    view.layout(view.getLeft(), view.getTop(), view.getLeft() + 1, view.getTop() + 1);
                } else {
                    mFullScreenView.layout(0, 0, r, b);
                }
            }
            return;
        }

        if (localSurfaceview != null) {
            // Keeps the local view drawn over the remote views in the corner modes.
            bringChildToFront(localSurfaceview);
        }

        /***********非全屏情况下重置布局规则 分屏****************/
        _initLocalVideoView(localSurfaceview);

        switch (mnSplitModel) {
            case 0: {
            }
            break;
            case 1: {
                View childvidew = getChildAt(0);
                // Centres the single child: a 900-wide child in r = 1080 gets left 90 and right
                // 990.
                childvidew.layout((r - childvidew.getMeasuredWidth()) / 2, (b - childvidew.getMeasuredHeight()) / 2,
                        (r - (r - childvidew.getMeasuredWidth()) / 2), (b - (b - childvidew.getMeasuredHeight()) / 2));
            }
            break;
            case 2: {
                mlistMultyVideoView.get(0).layout(0, 0, r, b);
                // Mode 2 puts the local view in the bottom-right corner, measured from r and b.
                localSurfaceview.layout(r - msizeLocalVideoSmall.width, b - msizeLocalVideoSmall.height,
                        r, b);
            }
            break;
            case 3: {
                mlistMultyVideoView.get(0).layout(0, 0, r, b);
                // Mode 3 uses the container's own width and height (r - l, b - t) for the same
                // corner, so a non-zero offset does not move it.
                localSurfaceview.layout((r - l) - msizeLocalVideoSmall.width, (b - t)
                        - msizeLocalVideoSmall.height, (r - l), (b - t));
            }
            break;
            case 6: {
                mlistMultyVideoView.get(0).layout(0, 0, r, b);
                // The 1 by 1 local view is placed just past the bottom-right edge, outside the
                // visible area.
                localSurfaceview.layout(r, b, r + 1, b + 1);
            }
            break;
            case 4: {
                mlistMultyVideoView.get(0).layout(0, 0, r, b);
                localSurfaceview.layout(r, b, r + 1, b + 1);
            }
            break;
            case 5: {
                // Top half for the remote view, bottom half for the local view.
                MultyVideoView videoview1 = mlistMultyVideoView.get(0);
                videoview1.layout(0, 0, r, b / 2);
                localSurfaceview.layout(0, b / 2, r, b);
            }
            break;
            case 7: {//分成2列
                // The grid is as many rows as columns.
                _layoutSplitScreen(r, b, childCount, 2, 2);
            }
            break;
            case 8: {//分成3列
                _layoutSplitScreen(r, b, childCount, 3, 3);
            }
            break;
        }
    }


    /*
     * 布局分屏规则
     */
    private void _layoutSplitScreen(int r, int b, int childCount, int column, int row) {
        // A zero column or row count would divide by zero below.
        if (column <= 0 || row <= 0)
            return;
        int videoViewSize = mlistMultyVideoView.size();
        int Videoviewposition = 0;
        boolean bPositionLocalVideo = false;
        for (int i = 0; i < childCount; i++) {
            // Cell i is in column i % column and row i / column: with r = 1080, b = 1920 and 2
            // columns, i = 3 gives left 540, top 960, right 1080, bottom 1920.
            int left = (i % column) * r / column;
            int top = (i / column) * b / row;
            int right = ((i % column) + 1) * r / column;
            int bottom = ((i / column) + 1) * b / row;

            //本地视频占据第一个没有绑定用户的位置
            if (bPositionLocalVideo == false && mlocalVideoView != null && (Videoviewposition >= videoViewSize || !mlistMultyVideoView.get(Videoviewposition).isBind())) {
                if (bPositionLocalVideo == false && mlocalVideoView != null) {
                    mlocalVideoView.layout(left, top, right, bottom);
                    bPositionLocalVideo = true;
                }
            } else {
                // Remote views fill the remaining cells in list order, bound or not, once the
                // local view has its cell.
                mlistMultyVideoView.get(Videoviewposition).layout(left, top, right, bottom);
                Videoviewposition++;
            }
        }
    }

    /*
     * 设置分屏规则（分成N列）
     */
    private void _measureSplitScreen(int widthSize, int heightSize, int childCount, int column, int row) {
        if (column <= 0 || row <= 0)
            return;
        for (int i = 0; i < childCount; i++) {
			// Adding the size to MeasureSpec.EXACTLY gives an exact spec; in 1080 by 1920 with 3
			// columns each cell is 360 by 640.
			int childWidthSpec = widthSize / column + MeasureSpec.EXACTLY;
			int childHeightSpec = heightSize / row + MeasureSpec.EXACTLY;

			getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    private void _initLocalVideoView(View localSurfaceview) {
        if (localSurfaceview != null) {
            int localvideoheight = localSurfaceview.getMeasuredHeight();
            // The corner position is recorded only in mode 3, when the local view has a real
            // height; it starts at the left edge, on the bottom row.
            if (mpointScreenInScreenLocalVideo == null && localvideoheight != 1 && mnSplitModel == 3) {
                mpointScreenInScreenLocalVideo = new Point(0, getMeasuredHeight() - localvideoheight);
            }
            //处理屏幕旋转之后 本地位置
            if (mpointScreenInScreenLocalVideo != null)
                if (mpointScreenInScreenLocalVideo.y > getMeasuredHeight()) {
                    // After a rotation leaves the stored y below the container, it is clamped back
                    // to the bottom edge.
                    mpointScreenInScreenLocalVideo.y = getMeasuredHeight() - localvideoheight;
                }
            // Leaving mode 3 clears the position, so it is set again the next time mode 3 is
            // entered.
            if (mnSplitModel != 3 && mpointScreenInScreenLocalVideo != null) {
                mpointScreenInScreenLocalVideo = null;
            }
        }
    }

    public void OnDoubleTap(View view, boolean bFullMode) {
        if (bFullMode) {
            // A false bFullMode ends full-screen whichever view is passed; requestLayout re-runs
            // measure and layout in the new mode.
            mFullScreenView = view;
        } else {
            mFullScreenView = null;
        }
        requestLayout();
    }

    public boolean isFullScreenShow() {
        return (mFullScreenView != null);
    }

    public View getFullScreenView() {
        return mFullScreenView;
    }

    public void clearFullScreenView() {
        // A relayout is requested only when full-screen was actually on.
        if (mFullScreenView != null) {
            mFullScreenView = null;
            requestLayout();
        }
    }

    /*
     * 初始化子窗体的大小
     */
    private void _initSize(int w, int h) {
        if (msizeLocalVideoSmall == null) {
            msizeLocalVideoSmall = new TBVideoSize.Size();
        }
        // Width is a quarter of the measured width: 1080 gives 270. In modes 2 and 3 the height
        // keeps the local video's ratio, so 1080 by 810 gives 202. Otherwise the division runs
        // first, so 270 / 4 * 3 is 201.
        int videowidth = getMeasuredWidth() / 4;
        msizeLocalVideoSmall.width = videowidth;

        //小窗模式按本地视频比例，否则为4:3
        if (mlocalVideoView != null && mlocalVideoView.msizeLocalVideo.width != 0 && (mnSplitModel == 2 || mnSplitModel == 3))
            msizeLocalVideoSmall.height = msizeLocalVideoSmall.width * mlocalVideoView.msizeLocalVideo.height / mlocalVideoView.msizeLocalVideo.width;
        else
            msizeLocalVideoSmall.height = msizeLocalVideoSmall.width / 4 * 3;
    }

    private void _showSplit(int nums, int usersize, boolean bisLocalVideoShow) {
        // 0 children give mode 0, 1 gives 1, and 2 give 3 or 4 depending on whether the local
        // video is shown, or the 2 by 2 grid (7) when both are remote views. 3 to 4 give the grid
        // (7) and 5 to 9 the 3 by 3 grid (8); more than 9 keeps the previous mode.
        switch (nums) {
            case 0: {
                mnSplitModel = 0;
            }
            break;
            case 1: {
                mnSplitModel = 1;//全屏
            }
            break;
            case 2: {//小屏		
                // With no local view, two remote views use the 2 by 2 grid.
                if (mlocalVideoView == null) {
                    mnSplitModel = 7;
                } else if (bisLocalVideoShow) {
                    mnSplitModel = 3;//默认右下角显示本地
                } else {
                    mnSplitModel = 4;
                }
            }
            break;
            case 3:
            case 4: {
                mnSplitModel = 7;
            }
            break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                mnSplitModel = 8;
            }
            break;
            default: {
            }
            break;
        }
    }

    public void initLocalVideo() {

    }

    public void setIsLocalVideoShow(boolean isshowlocalvideo) {
        mbIsLocalVideoShow = isshowlocalvideo;
        requestLayout();
    }

    public MultyVideoView addNewMultyVideoView() {
        // New views start unbound; bindMultiViewWithUid assigns users to them later.
        MultyVideoView addvideoview = new MultyVideoView(mContext, 1);
        mlistMultyVideoView.add(addvideoview);
        if (mlocalVideoView == null) {
            addView(addvideoview);
        } else {
            // The new remote view goes just before the last child, the local view, so it stays the
            // last child.
            int localviewindex = getChildCount();
            addView(addvideoview, localviewindex - 1);
        }
        return addvideoview;
    }

    public boolean removeMultyVideoView(View view) {
        //TODO:添加到mlistvideoview中的是确实显示用户的，或者是没有用户的，是否需要另外区分？？还是在从容器中删除的controller中做判断？
        mlistMultyVideoView.remove(view);
        // Clears full-screen for a removed view, so measuring does not wait for a child that is
        // gone.
        if (view == mFullScreenView) {
            mFullScreenView = null;
        }
        removeView(view);
        return true;
    }

    public void exchangeMultyVideoView(MultyVideoView videoview) {
        if (videoview == null)
            return;
        // Moving the view to the end of the list also moves it to the last remote cell in the
        // grid.
        mlistMultyVideoView.remove(videoview);//放置到最后一个（先删除再添加）
        mlistMultyVideoView.add(videoview);
    }

    public boolean bindMultiViewWithUid(short vUid, String strName) {
        for (MultyVideoView mieVideoView : mlistMultyVideoView) {
            // The user goes to the first unbound view in list order; false means every view is
            // already bound.
            if (!mieVideoView.isBind()) {
                mieVideoView.setIsBind(true);
                mieVideoView.setUid(vUid);
                mieVideoView.setRemoteVideoNameOrLocaiton(strName);
                mieVideoView.setShowDisplayName(mVideoUIModuleConfig.isShowDisplayName());
                return true;
            }
        }
        return false;
    }

    public MultyVideoView unBindMultiViewByUid(short vUid) {
        for (MultyVideoView mieVideoView : mlistMultyVideoView) {
            // Matches the first view holding this uid. Unbinding stores 0 as the uid and resets
            // the channel, manual-stop flag, name and name display.
            if (vUid == mieVideoView.getUid()) {
                mieVideoView.setIsBind(false);
                mieVideoView.setUid((short) 0);
                mieVideoView.setChannelId(0);
                mieVideoView.setManualStopVideo(false);//重置暂停全状态
                mieVideoView.setRemoteVideoNameOrLocaiton("");
                mieVideoView.setShowDisplayName(true);
                return mieVideoView;
            }
        }
        return null;
    }

    /**
     * 查找未被绑定用户的MultyVideoView 用于全显等状态
     */
    public MultyVideoView findNOUidMultyVideoViewInContainer() {
        for (MultyVideoView mieVideoView : mlistMultyVideoView) {
            if (!mieVideoView.isBind()) {
                return mieVideoView;
            }
        }
        return null;
    }

    public int getMultiVideoViewSize() {
        return mlistMultyVideoView.size();
    }

    public LocalVideoView getLocalVideoView() {
        return mlocalVideoView;
    }

    public LocalVideoView addLocalVideo(boolean bIsSpark) {
        // Only one local view is made; later calls return the same view, and bIsSpark is not read.
        if (mlocalVideoView == null) {
            mlocalVideoView = new LocalVideoView(mContext);//待优化下
            mlocalVideoView.setId(LOCAL_VIDEO_ID);
            addView(mlocalVideoView);
        }
        return mlocalVideoView;
    }

    public void removeLocalVideo() {
        if (mlocalVideoView != null) {
            // The id lookup in measure and layout then finds nothing and skips the bring-to-front
            // step.
            removeView(mlocalVideoView);
            mlocalVideoView = null;
        }
    }
}
