/*
 * Shows a zoomable, pannable page in three layers: a background bitmap, an optional sharper region
 * decoded from an image file, and a mutable annotation bitmap on top. The shared ZoomState holds
 * zoom and a normalized pan centre, and every redraw turns them into the visible source rectangle
 * of the annotation bitmap. Touches either pan, pinch and fling through DynamicZoomControl, or, in
 * annotation mode, record strokes. Strokes are converted into document units (1440 per inch at
 * mnDPI, times mInSampleSize), sent through IAnnotate, and remote strokes received through
 * onReceiveStroke are drawn back into the same bitmap. A ZoomState, a DynamicZoomControl and an
 * annotation bitmap must be set before touches or drawing do anything, and annotation mode also
 * expects the IAnnotate callback to be set.
 */
package renmelio.core.ant.view.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CPointTrack;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

import tb.base.utils.OtherUtils;

@TargetApi(10)
public class ImageZoomView extends View implements Observer, DynamicZoomControl.ICallBackAnimationFinish
{
	/**
	 * Message codes for mHandlerDecode and mHandlerAntSend; they only need to be unique within
	 * their own handler, which is why 3 is also used for TAP on the gesture handler.
	 */
	private static final int HANDEL_DECODER_BITMAP = 3;
	private static final int HANDEL_ANT_SEND_STROKE = 4;
	private static final int HANDEL_ANT_SEND_LITTLE_STROKE = 5;
	private static final int HANDEL_ANT_SEND_ARROW = 6;
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	/**
	 * Message codes for the gesture handler mHandler.
	 */
	private static final int SHOW_PRESS = 1;
	private static final int LONG_PRESS = 2;
	private static final int TAP = 3;
	/**
	 * When false, the background bitmap is not drawn and onReceiveStroke ignores every incoming
	 * stroke.
	 */
	private boolean mbDrawCacheBmp = true;
	
	/**
	 * Annotation layer; its width and height define the coordinate space that pan values, mrcSrc
	 * and local strokes are measured in.
	 */
	private Bitmap mcacheAnotate = null;
	/**
	 * Background bitmap; it may be larger or smaller than the annotation layer and is mapped onto
	 * it through mbDSRatio.
	 */
	private Bitmap mcacheBmp = null;
	/**
	 * Region decoder opened on mszBitmapFilePath only when decoding is enabled; it stays null
	 * after a failed open, which turns off region decoding.
	 */
	private BitmapRegionDecoder mDecoder = null;
	/**
	 * Sharp copy of the currently visible region; it is recycled on every pan or zoom step and
	 * rebuilt in onAnimationFinish.
	 */
	private Bitmap mBitmapDecode = null;
	private int mnArrowTextSize = 10;
	private int mncacheAnnotateWidth = 0;
	private int mncacheAnnotateHeight = 0;
	/**
	 * Divides every document-unit to bitmap-pixel conversion, so a value of 2 halves all drawn
	 * coordinates and widths.
	 */
	private float mInSampleSize = 1.0f;
	/**
	 * Pen width code: 1 is sent as 44 document units and 2 as 104.
	 */
	private int mnPenWidth = 1;
	private Canvas mcanvasCacheAnotate = null;
	private Paint mpaintSelf = null;
	private Paint mpaintRecv = null;
	private Paint mpaintErasure = null;
	private Paint mpaintBmp = new Paint(Paint.FILTER_BITMAP_FLAG);
	private TextPaint mpaintArrawTextAdjust = null;
	private TextPaint mpaintText = null;
	private Path mpathSelf = null;
	private Path mpathMove = null; 
	private Path mpathRemote = null; 
	
	private Rect mrcShowRegion = new Rect();
	private Rect mrcArrowTarget = new Rect();
	private Rect mrcOldRegion = new Rect();
	private Rect mrcBitmapDecoder = new Rect();
	
	private short mRotate = 0;

	private String mszBitmapFilePath = "";
	/**
	 * Background width divided by annotation width, used to scale mrcSrc into the background
	 * bitmap; it stays -1 until one of the setImage methods runs.
	 */
	private double mbDSRatio = -1;
	/**
	 * Last measured width; -1 marks that onMeasure has not run yet.
	 */
	private int mnoldWidth = -1;
	
	private final Handler mHandler;
	private final Handler mHandlerDecode;
	private final Handler mHandlerAntSend;
	private VelocityTracker mVelocityTracker; 

	private DynamicZoomControl mZoomControl; 
	private ZoomState mstateZoom;
	private final Rect mrcSrc = new Rect();		// 每次重画前，根据mstateZoom，计算显示的矩形块。
	/**
	 * View-space rectangle that mrcSrc is drawn into; it shrinks where the source is clipped at
	 * the bitmap edge, and annotation touches outside it are ignored.
	 */
	private final Rect mrcDst = new Rect();
	/**
	 * mrcSrc scaled by mbDSRatio into background-bitmap pixels.
	 */
	private final Rect mrcSrcBg = new Rect();
	private final AspectQuotient maspectQuotient = new AspectQuotient();
	private enumGestureMode mMode = enumGestureMode.UNDEFINED;
	private PointF mMidPoint = new PointF();
	/**
	 * Finger spacing at the previous pinch step; each move zooms by the ratio of the new spacing
	 * to this value.
	 */
	private float oldDist = 1f;
	/**
	 * Until this time a pan fling is not started, so lifting the last finger of a pinch does not
	 * throw the page.
	 */
	private long panAfterPinchTimeout = 0;
	
	double pathLength = 0; // 保存路径长度
	private boolean mbSendAnnotation = true;		//  是否正在标注的画线，防止对方标注后，自符画线层显示此线
	private boolean mbAnnotationMode = false; 		// 标注模式，与什么手势无关。
	private boolean mbAnnotationModeInDoublePoint = false;
	private boolean mbCancelTouch = false; 			// 取消触屏响应，让出优先权，主要在双指操作时，如果双指的后面几次事件响应，不能让第一指接着更新画线。
	/**
	 * Set when an annotation-mode touch starts outside mrcDst; moves are then ignored until the
	 * finger lifts.
	 */
	private boolean mbTouchFromOutside = false;
	/**
	 * Set while two fingers pan in annotation mode; it blocks stroke drawing and pending arrow
	 * sends.
	 */
	private boolean mbInFlinging = false;
	/**
	 * True once a down event obtained sync info; stroke points are appended only while it is set.
	 */
	private boolean mbIsDrawingEnabled = false;
	/**
	 * Screen position of the last down event, used for the touch-slop test that switches to PAN.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Screen position of the previous move; -1 in mX means the next move starts from the current
	 * x.
	 */
	private float mX;
	private float mY;
	
	// 0:非标注, 1:画线, 4:橡皮擦, 5:文字, 6:箭头, 7:透明画线
	private int mnThisKind = 0;

	/**
	 * Arrow image drawn for received arrow annotations and used to offset locally placed arrows.
	 */
	private Bitmap mbmpArrow = null;
	/**
	 * Document-unit points of the current local stroke; the same list object is handed to
	 * mantobjself, so clearing it also empties the sent object's list.
	 */
	private ArrayList<CPointTrack> mlistPointTrack = new ArrayList<CPointTrack>();
	/**
	 * Reused for every outgoing stroke; nRemoteCreateIndex keeps the id from the first handwriting
	 * send so later parts are appended to the same remote stroke.
	 */
	private CTBAntObj mantobjself = new CTBAntObj();
	private IAnnotate mcallbackAnnotate = null;
	private PathEffect mpatheffect = new CornerPathEffect(10);
	/**
	 * Dots per inch used with 1440 units per inch; at 90, one bitmap pixel at sample size 1 equals
	 * 1440 / 90 = 16 document units.
	 */
	private int mnDPI = 90;
	
	private LinkedList<CacheBgInfo> mlistCacheBg = null;  //背景文件链表缓存列表
	
	/**
	 * Sync info read at touch down and again when sending; a change in module, page or document
	 * between them drops the stroke.
	 */
	private TBSyncInfo syncInfoDown = null;
	private TBSyncInfo syncInfoUp = null;
	
	/**
	 * Page-turn thresholds for a horizontal fling: distance in pixels and velocity in pixels per
	 * second.
	 */
	private final int FLING_MIN_DISTANCE = 200;
	private final int FLING_MIN_VELOCITY = 3500; 
	/**
	 * Set when a fling turned the page so the following up handling starts a zero-velocity fling
	 * instead of one with momentum.
	 */
	private boolean mbPage = false;
	private boolean mbIsDrawArrow = false;			//确保双击后，没有箭头
	private boolean mbIsLongpressEnabled;
	/**
	 * Cleared by setImage and set again on the next down, so moves of a gesture that spans an
	 * image change are ignored.
	 */
	private boolean mbIsMovingDrawEnabled = false;
	
	//手势相关
	/*
	 * 更大的点击范围阈值（距离的平方）
	 */
	private int mBiggerTouchSlopSquare = 400; // 20 * 20;
	/**
	 * Squared slops, so distance checks can compare squared pixel distances without a square root.
	 */
	private int mTouchSlopSquare;
	private int mDoubleTapSlopSquare;
	/*
	 * 最小滑动速度
	 */
	private int mMinimumFlingVelocity;
	/*
	 * 最大滑动速度
	 */
	private int mMaximumFlingVelocity;
	/*
	 * 按压之后弹起的点
	 */
	private MotionEvent mPreviousUpEvent;
	/*
	 * 按压点
	 */
	private MotionEvent mCurrentDownEvent;
	/**
	 * True from the second down of a double tap until the following up; moves then only go to the
	 * double-tap listener.
	 */
	private boolean mIsDoubleTapping;
	private boolean mInLongPress;
	/*
	 * 是否总在点击的范围之内
	 */
	private boolean mAlwaysInTapRegion;
	/*
	 * 是否总在一个更大的点击的范围之内
	 */
	private boolean mAlwaysInBiggerTapRegion;
	/**
	 * Cached touch slop and maximum fling velocity used by the pan logic in onTouchEvent.
	 */
	private int mScaledTouchSlop;
	private int mScaledMaximumFlingVelocity;
	/**
	 * When true, a pen stroke is sent in pieces every 200 ms while drawing, instead of only when
	 * the finger lifts.
	 */
	private boolean mbHandwritingEnable = false;
	private OnDoubleTapListener mDoubleTapListener = null;
	
	/**
	 * The three handlers bind to the looper of the thread that builds the view, so every delayed
	 * send, decode and tap message runs there. The local pen is red, received strokes default to
	 * blue, and the eraser uses a fully transparent SRC_OUT paint, so whatever it strokes becomes
	 * transparent in the annotation bitmap.
	 */
	public ImageZoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_init(context);
		mHandler = new Handler(new GestureHandler());
		mHandlerDecode = new Handler(new DecoderHandler());
		mHandlerAntSend = new Handler(new AntSendHandler());
		_initGesture(context, false);
		mcanvasCacheAnotate = new Canvas();
		mpathSelf = new Path();
		mpathMove = new Path();
		mpathRemote = new Path();
		
		mpaintSelf = new Paint(Paint.DITHER_FLAG);
		mpaintSelf.setColor(Color.RED);
		mpaintSelf.setStyle(Paint.Style.STROKE);
		mpaintSelf.setStrokeWidth(6);
		mpaintSelf.setAntiAlias(true);
		mpaintSelf.setDither(true);
		mpaintSelf.setStrokeJoin(Paint.Join.ROUND);
		mpaintSelf.setStrokeCap(Paint.Cap.ROUND);
		mpaintSelf.setPathEffect(mpatheffect);
		
		mpaintRecv = new Paint(Paint.DITHER_FLAG);
		mpaintRecv.setColor(Color.BLUE);
		mpaintRecv.setStyle(Paint.Style.STROKE);
		mpaintRecv.setStrokeWidth(6);
		mpaintRecv.setAntiAlias(true);
		mpaintRecv.setDither(true);
		mpaintRecv.setStrokeJoin(Paint.Join.ROUND);
		mpaintRecv.setStrokeCap(Paint.Cap.ROUND);
		mpaintRecv.setPathEffect(mpatheffect);
		
		mpaintErasure = new Paint(Paint.DITHER_FLAG);
		mpaintErasure.setStyle(Paint.Style.STROKE);
		mpaintErasure.setStrokeWidth(22);
		mpaintErasure.setDither(true);
		mpaintErasure.setStrokeJoin(Paint.Join.ROUND);
		mpaintErasure.setStrokeCap(Paint.Cap.ROUND);
		mpaintErasure.setAlpha(0);
		// SRC_OUT with source alpha 0 yields zero alpha under the stroke, which is how erasing
		// removes ink from the annotation layer.
		mpaintErasure.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		
		mpaintText = new TextPaint();
		mpaintText.setColor(Color.RED);
		mpaintText.setTextSize(32);
		mpaintText.setAntiAlias(true);
		
		mpaintArrawTextAdjust = new TextPaint(Paint.DITHER_FLAG);
		mpaintArrawTextAdjust.setColor(Color.WHITE);
	}
	
	/**
	 * Turns incremental handwriting sends on or off for later strokes.
	 */
	public void setHandwriting(boolean val)
	{
	    mbHandwritingEnable = val;
	}
	
	public void setAnnotateDpi(int dpi)
	{
		mnDPI = dpi;
	}

	/**
	 * The old decoder is released before the path check, so a call while decoding is disabled
	 * leaves no decoder; enable decoding before setting the path.
	 */
	public void setBitmapFilePath(String _szBitmapFilePath){
		mszBitmapFilePath = _szBitmapFilePath;
		_recycleDecoder();
		if (!mbIsBitmapDecodeNeeded) return;
		try {
			mDecoder = BitmapRegionDecoder.newInstance(mszBitmapFilePath,false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	 /**
     * 设置白板的背景图。
     * 
     * @param bm
     */
	public void setImage(Bitmap bm,int nWidth,int nHeight,int nDocWidth,int nDocHeight){
		// mbDSRatio divides by the annotation width, so setCacheAnotate must run first. nWidth and
		// nHeight are the size in mrcSrc's coordinate space and nDocWidth and nDocHeight the
		// decoded file's size; for example 1000 wide against a 4000-pixel file gives mfRatioWidth
		// 4.
		if (bm == null) return;
		mbIsMovingDrawEnabled = false; //防止在翻页过程中操作polich, 本次polich操作为无效操作
		//清除AntSendHandler中待发送的消息
		_clearAntSendHandler();
		// Pending incremental sends and any half-built stroke are dropped so they cannot be sent
		// against the new page.
		_clearPointListAndPath(true);
		_recycleDecoderBitmap();
		mcacheBmp = bm;
		mbDSRatio = ((double)mcacheBmp.getWidth()) / mncacheAnnotateWidth;
		mfRatioWidth = (float)nDocWidth / (float)nWidth;
		mfRatioHeight = (float)nDocHeight / (float)nHeight;
		invalidate();
	}
	
	/**
     * 设置白板的背景图。
     * 
     * @param bm
     */
	public void setImage(Bitmap bm){
		mbIsMovingDrawEnabled = false; //防止在翻页过程中操作polich, 本次polich操作为无效操作
		// A plain bitmap turns region decoding off and releases the decoder and its decoded
		// region.
		mbIsBitmapDecodeNeeded = false;
		//清除AntSendHandler中待发送的消息
		_clearAntSendHandler();
		_clearPointListAndPath(true);
		_recycleDecoder();
		_recycleDecoderBitmap();
		// A ratio of 1 treats the background as the same size as the annotation layer; with a null
		// bitmap the previous mcacheBmp stays and is drawn at this ratio.
		mbDSRatio = 1.0;
		if (bm == null) return;
		mcacheBmp = bm;
		invalidate();
	}
	
	/**
	 * 设置背景图的文件路径。
	 * 
	 * @param path
	 */
	public void setBgFilePath(String path){
		// Stored and returned only; nothing else in this view reads it.
		mszbgFilePath = path;
	}
	
	public String getBgFilePath(){
		return mszbgFilePath;
	}
	
	/**
	 * 设置标注的缓存图。
	 * 
	 * @param bm
	 */
	public void setCacheAnotate(Bitmap bm){
		// A Canvas can only draw into a mutable bitmap, so an immutable bitmap is kept for display
		// but not bound, and the old canvas target and sizes remain. A null bitmap unbinds the
		// canvas.
		mcacheAnotate = bm;
		if(mcacheAnotate == null){
			mcanvasCacheAnotate.setBitmap(mcacheAnotate);
		}
		if (mcacheAnotate != null && mcacheAnotate.isMutable()) {
			mncacheAnnotateWidth = mcacheAnotate.getWidth();
			mncacheAnnotateHeight = mcacheAnotate.getHeight();
			// Pan limits depend on the view-to-bitmap aspect, so observers are told about the new
			// bitmap size.
			maspectQuotient.updateAspectQuotient(getWidth(),getHeight(),mncacheAnnotateWidth,mncacheAnnotateHeight);
			maspectQuotient.notifyObservers();
			mcanvasCacheAnotate.setBitmap(mcacheAnotate);
		}
	}
	/**
	 * 设置采样缩放比例。
	 * 
	 * @param wideZoom
	 */
	public void setInSampleSize(float wideZoom)
	{
		// Takes effect on the next conversion only; pen widths already set with setPenWidth keep
		// their old pixel value.
		mInSampleSize = wideZoom;
	}
	
	private boolean mbIsBitmapDecodeNeeded = false;
	private float mfRatioWidth;
	private float mfRatioHeight;
	private String mszbgFilePath = null;

	public void setBitmapDecodeEnabled(boolean bBitmapDecodeNeeded){
		mbIsBitmapDecodeNeeded = bBitmapDecodeNeeded;
	}
	
	public float getInSampleSize(){
		return mInSampleSize;
	}
	
	/**
	 * Makes the given document-unit rectangle fill the view. For example, at 90 DPI the rectangle
	 * 0,0,14400,7200 becomes 900 by 450 pixels; in a 1800 by 900 view at sample size 1 the zoom is
	 * 2, and with an annotation width of 900 panX is (0 + 1800 / 2 / 2) / 900 = 0.5.
	 */
	public void showRect(Rect rc)
	{
		if (rc.isEmpty()) return;
		if (mstateZoom==null) return;
		
		// The caller's rectangle object is kept, not copied, so onLayout can apply the same region
		// again after a relayout.
		mrcOldRegion = rc;
		mrcShowRegion.left = rc.left * mnDPI / 1440;
		mrcShowRegion.right = rc.right * mnDPI / 1440;
		mrcShowRegion.top = rc.top * mnDPI / 1440;
		mrcShowRegion.bottom = rc.bottom * mnDPI / 1440;
		
		// Dividing by mInSampleSize turns the region into annotation-bitmap pixels; the smaller of
		// the two fits keeps the whole region visible.
		float zoomY = (float)getHeight() / (mrcShowRegion.height() / mInSampleSize);
		float zoomX = (float)getWidth() / (mrcShowRegion.width() / mInSampleSize);
		float zoom = Math.min(zoomX,zoomY);

		// The zoom is clamped into the control's range before pan limits are rebuilt for it.
		if(zoom < mZoomControl.getZoomMin()){
			zoom = mZoomControl.getZoomMin();
		}
		
		if (zoom > DynamicZoomControl.MAX_ZOOM)
		{
			zoom = DynamicZoomControl.MAX_ZOOM;
		}
		
		float panX =  0;
		float panY = 0;
		mstateZoom.setZoom(zoom);
		mZoomControl.initPanLimits();
		// Pan is the normalized centre: the region's left edge plus half the view width in bitmap
		// pixels, divided by the bitmap width.
		panX = (mrcShowRegion.left / mInSampleSize + getWidth() / zoom / 2 ) / mncacheAnnotateWidth;
		panY = (mrcShowRegion.top / mInSampleSize + getHeight() / zoom / 2 ) / mncacheAnnotateHeight;
		mstateZoom.setPanX(panX);
		mstateZoom.setPanY(panY);
		_limitRect();
		mstateZoom.notifyObservers();
		// The old sharp region no longer matches, so it is dropped and a new decode is queued 1 s
		// later; repeated calls restart that delay.
		_recycleDecoderBitmap();
		if (mHandlerDecode.hasMessages(HANDEL_DECODER_BITMAP))
		{
			mHandlerDecode.removeMessages(HANDEL_DECODER_BITMAP);
		}
			
		mHandlerDecode.sendEmptyMessageDelayed(HANDEL_DECODER_BITMAP,1000);
	}

	// 翻页后初始化白板显示区域
	public void changePage()
	{
		// Fits the whole page into the view, then reports the new visible area.
		_initZoom(0,0,getWidth(),getHeight());
		_sendSynchrRect();
	}
	
	/**
	 * Observers run update, which only invalidates, so any later zoom or pan change redraws this
	 * view.
	 */
	public void setZoomState(ZoomState state){
		if (mstateZoom!=null){
			mstateZoom.deleteObserver(this);
		}
		mstateZoom = state;
		mstateZoom.addObserver(this);
		invalidate();
	}
	
	/**
	 * deleteObservers removes every observer of the shared ZoomState, not only this view.
	 */
	public void cleanup(){
		setOnTouchListener(null);
		if (mstateZoom != null) mstateZoom.deleteObservers();
		if ( mlistCacheBg != null ) mlistCacheBg.clear();
	}
	
	public AspectQuotient getAspectQuotient(){
		return maspectQuotient;
	}
	
	public void setRotate(short sRotate){
		mRotate = sRotate;
	}
	
	public int getRotate(){
		return mRotate;
	}
	
	/**
	 * 是否画背景的dsbmp图文件。
	 * @param draw
	 */
	public void setDrawCacheBmp(boolean draw){
		mbDrawCacheBmp = draw;
	}
	
	/**
	 * Reports the visible area once the presenter role arrives, so others follow this view.
	 */
	public void sendSyncRectOnRecvPresenterPermission()
	{
		_sendSynchrRect();
	}
	
	/**
	 * Layers are drawn background, decoded region, annotations, then the local stroke in progress,
	 * all into mrcDst. For example, with mbDSRatio 2 a source of 100,50,500,350 reads
	 * 200,100,1000,700 from the background.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (mcacheAnotate == null) return;
		if (mstateZoom == null) return;
		_calculateSrcRc();
		mrcSrcBg.left = (int) (mrcSrc.left * mbDSRatio);
		mrcSrcBg.top = (int) (mrcSrc.top * mbDSRatio);
		mrcSrcBg.right = (int) (mrcSrc.right * mbDSRatio);
		mrcSrcBg.bottom = (int) (mrcSrc.bottom * mbDSRatio);
		
		if (mcacheBmp != null && !mcacheBmp.isRecycled() && mbDrawCacheBmp )
		{
			canvas.drawBitmap(mcacheBmp, mrcSrcBg, mrcDst, mpaintBmp);
		}
		if (mBitmapDecode != null)
		{
			mrcBitmapDecoder.set(0, 0, mBitmapDecode.getWidth(), mBitmapDecode.getHeight());
			canvas.drawBitmap(mBitmapDecode, mrcBitmapDecoder, mrcDst,  mpaintBmp); 
		}
		
		canvas.drawBitmap(mcacheAnotate, mrcSrc, mrcDst,  mpaintBmp); 
		
		if (mbAnnotationMode)
		{
			if (mnThisKind == 1 || mnThisKind == 7)
			{
				// mpathSelf is in screen pixels while the pen width is in bitmap pixels, so the
				// width is scaled by zoom for the preview and restored afterwards; strokes of 10
				// pixels or less are not previewed.
				if (pathLength > 10) {
					float w = mpaintSelf.getStrokeWidth();
					mpaintSelf.setStrokeWidth(w * mstateZoom.getZoom());
					canvas.drawPath(mpathSelf,mpaintSelf);
					mpaintSelf.setStrokeWidth(w);
				}
				
			}
			else if (mnThisKind == 4)
			{
				// The eraser path is in bitmap pixels and is applied directly to the annotation
				// bitmap while drawing, so erased ink vanishes before the stroke is sent.
				if (mcanvasCacheAnotate != null && mpathMove != null && pathLength > 10)
				{ 
					mcanvasCacheAnotate.drawPath(mpathMove, mpaintErasure);
				}		
			}
			if (!mbSendAnnotation)
			{
				// 因为会出现发送的画线没有完全发送过去时，收到对方的标注覆盖过来，所以临时保存自己的画线，直到发送过去后，再去掉。
				mbSendAnnotation = true;
				// mbSendAnnotation was cleared by _sendStroke after a page or document change; for
				// one frame the preview stroke is cleared from the view with the eraser paint.
				float w = mpaintErasure.getStrokeWidth();
				mpaintErasure.setStrokeWidth(w * mstateZoom.getZoom());
				canvas.drawPath(mpathSelf, mpaintErasure);
				mpaintErasure.setStrokeWidth(w);
			}
		}
	}
	
	/**
	 * The callback is told first; after that the zoom is refitted and the last requested region is
	 * shown again, which needs an annotation bitmap.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mcallbackAnnotate!=null)
			mcallbackAnnotate.layoutChange();
		if (mcacheAnotate == null) return;
		_initZoom(left,top,right,bottom);
		showRect(mrcOldRegion);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
	
	/**
	 * The remote index is always reset, so the next handwriting send creates a new remote stroke;
	 * points and paths are only discarded when bClearPath is true.
	 */
	private void _clearPointListAndPath(boolean bClearPath){
		mantobjself.nRemoteCreateIndex = 0;
		if (!bClearPath) return;
		mlistPointTrack.clear();
		mpathSelf.reset();
		mpathMove.reset();
	}
	
	/**
	 * The minimum zoom fits the whole bitmap. For a 1200 by 800 view and a 600 by 800 bitmap,
	 * zoomX 2 and zoomY 1 give zoom 1 and zoom minimum 1, and MAX_ZOOM becomes max(8, 4) = 8.
	 * MAX_ZOOM is static, so every instance shares it.
	 */
	private void _initZoom(int left,int top,int right,int bottom){
		if (mcacheAnotate == null) return;
		maspectQuotient.updateAspectQuotient(right - left, bottom - top,mncacheAnnotateWidth,mncacheAnnotateHeight);
		float zoomX = (float) (right - left) / mncacheAnnotateWidth;
		float zoomY = (float) (bottom - top) / mncacheAnnotateHeight;
		mstateZoom.setZoom(Math.min(zoomX, zoomY));
		mZoomControl.setZoomMin(Math.min(zoomX, zoomY));
		DynamicZoomControl.MAX_ZOOM = Math.max(zoomX * 4, zoomY * 4);
		maspectQuotient.notifyObservers();
		mZoomControl.initPanLimits();
	}
	
	// 计算要画到画布上的源位图和目的位置，源位图尽量用较少的进行显示
	// x,y是整个位图的左上顶点
	private Rect _calculateSrcRc(){
		int canvasWidth = getWidth();// 画布宽度
		int canvasHeight = getHeight();// 画布高度
		
		int bmpw = mncacheAnnotateWidth;
		int bmph = mncacheAnnotateHeight;
		float panX = mstateZoom.getPanX();
		float panY = mstateZoom.getPanY();
		float zoom = mstateZoom.getZoom();
		if (mZoomControl != null) {
			// Only the vertical pan is clamped here; horizontal pan is used as stored.
			if (panY > mZoomControl.getPanMaxY()) {
				panY = mZoomControl.getPanMaxY();
			}
			
			if (panY < mZoomControl.getPanMinY()) {
				panY = mZoomControl.getPanMinY();
			}
		}
		
		mrcSrc.left = (int) ((panX * bmpw) - (canvasWidth / (2 * zoom)));
		mrcSrc.top = (int) ((panY * bmph) - (canvasHeight / (2 * zoom)));
		mrcSrc.right = (int) (mrcSrc.left + Math.rint(canvasWidth / zoom));
		mrcSrc.bottom = (int) (mrcSrc.top + Math.rint(canvasHeight / zoom));
		
		mrcDst.left = 0;
		mrcDst.top = 0;
		mrcDst.right = mrcDst.left + getWidth();
		mrcDst.bottom = mrcDst.top + getHeight();
		
		// Where the view extends past the bitmap edge, the source is clipped and the destination
		// is inset by the same amount times zoom. With panX 0.1 above, left is 100 - 250 = -150,
		// so the destination starts at 300 and the source at 0.
		if (mrcSrc.left < 0) {
			mrcDst.left += (-mrcSrc.left * zoom);
			mrcSrc.left = 0; 
		}
		
		if (mrcSrc.right > bmpw) {
			mrcDst.right -= (mrcSrc.right - bmpw) * zoom;
			mrcSrc.right = bmpw;
		}
		
		if (mrcSrc.top < 0) {
			mrcDst.top += (-mrcSrc.top * zoom);
			mrcSrc.top = 0; 
		}
		
		if (mrcSrc.bottom > bmph) {
			mrcDst.bottom -= (mrcSrc.bottom - bmph) * zoom;
			mrcSrc.bottom = bmph;
		}
		return  mrcSrc;
	}
	
	// 保存自己画的线前，限制范围。
	private void _limitRect(){
		if (mZoomControl == null) return;
		if(mstateZoom.getPanX() > mZoomControl.getPanMaxX()){
			mstateZoom.setPanX(mZoomControl.getPanMaxX());
		}
		
		if(mstateZoom.getPanX() < mZoomControl.getPanMinX()){
			mstateZoom.setPanX(mZoomControl.getPanMinX());
		}
		
		if(mstateZoom.getPanY() > mZoomControl.getPanMaxY()){
			mstateZoom.setPanY(mZoomControl.getPanMaxY());
		}
		
		if(mstateZoom.getPanY() < mZoomControl.getPanMinY()){
			mstateZoom.setPanY(mZoomControl.getPanMinY());
		}
	}
	
	/**
	 * Inverse of showRect: the visible bitmap rectangle is sent in document units. For example, a
	 * left edge of 250 at sample size 1 and 90 DPI becomes 250 * 1440 / 90 = 4000.
	 */
	private void _sendSynchrRect() {
		Rect rc ;
		_limitRect();
		_calculateSrcRc();
		if (mcallbackAnnotate!=null){
			rc = new Rect(	(int)(mrcSrc.left * 1440 * mInSampleSize / mnDPI),
							(int)(mrcSrc.top * 1440 * mInSampleSize / mnDPI),
							(int)(mrcSrc.right * 1440 * mInSampleSize / mnDPI),
							(int)(mrcSrc.bottom * 1440 * mInSampleSize / mnDPI));			
			mcallbackAnnotate.sendSyncRect(rc);
		}
	}
	
	/**
	 * 抬手或双指落下时，发送画线或橡皮擦剩余未发送的笔划。
	 */
	private void _sendTheLeftStroke()
	{
		// Pen strokes (kind 1 or 7) stop their repeating incremental send and then send the rest;
		// eraser strokes only send the rest. Every other kind, and pen strokes in arrow mode, send
		// nothing.
		do {
			if ((mnThisKind == 1
					|| mnThisKind == 7) && !mbIsDrawArrow) {
				mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_STROKE);
			} else if (mnThisKind != 4) {
				break;
			}
			_sendStrokeContainStrokeAndRubber();
		} while ( false );
	}
	
	/**
	 * 处理笔划最后部分的发送，过短的笔划延时发送。
	 */
	private void _sendStrokeContainStrokeAndRubber()
	{
		// Strokes under 10 screen pixels are sent 200 ms later through
		// HANDEL_ANT_SEND_LITTLE_STROKE. Strokes cut short by a second finger are discarded
		// instead, and longer strokes are sent and cleared at once.
		if ( 0 >= mlistPointTrack.size() )
		{ 
			return;
		}
		
		do {
			if ( pathLength < 10 ) {
				if (!mbAnnotationModeInDoublePoint ) {
					mHandlerAntSend.sendEmptyMessageDelayed(HANDEL_ANT_SEND_LITTLE_STROKE, 200);
				} else {
					_clearPointListAndPath(true);
				}
				break;
			}
			_sendStroke();
			_clearPointListAndPath(true);
		} while ( false );
	}

	/**
	 * Draws the finished stroke into the annotation bitmap and sends it. A stroke with no bitmap
	 * path, or with no callback, is ignored.
	 */
	private void _sendStroke() {
		if ( mpathMove.isEmpty() ){ return; }
		if ( null == mcallbackAnnotate  ){ return; }
		do {
			syncInfoUp = mcallbackAnnotate.getSyncInfo();
			if (syncInfoUp == null || syncInfoDown == null)
				break;
			// A page or document change between touch down and sending discards the stroke and
			// clears its preview on the next draw.
			if (syncInfoUp.nModuleType != syncInfoDown.nModuleType
					|| syncInfoUp.nPageId != syncInfoDown.nPageId
					|| syncInfoUp.nDocId != syncInfoDown.nDocId) {
				mbSendAnnotation = false;
				invalidate(); //清除本地画上去的画像
				_clearPointListAndPath(true);
				break;
			}
			if (mnThisKind == 1
					|| mnThisKind == 7) {
				// Long strokes are drawn from the bitmap-pixel path. A short one becomes a dot: a
				// 1-pixel diagonal at its first point, converted back from document units (at 90
				// DPI and sample 1, x / 16).
				if (pathLength > 10) {
					mcanvasCacheAnotate.drawPath(mpathMove, mpaintSelf);
				} else { // 细微画线，只会有一两个点，手动强制给一两个点。
					// The point list is reduced to two copies of the first point; onReceiveStroke
					// treats two equal leading points in a list of at most three as a dot.
					if (1 == mlistPointTrack.size()) {
						mlistPointTrack.add(mlistPointTrack.get(0));
					}
					CPointTrack tagPointTrackTwo = mlistPointTrack.get(0);
					float x1 = tagPointTrackTwo.x * mnDPI / mInSampleSize / 1440.0F;
					float y1 = tagPointTrackTwo.y * mnDPI / mInSampleSize / 1440.0F;
					mcanvasCacheAnotate.drawLine(x1, y1, x1 + 1, y1 + 1, mpaintSelf);
					if (mlistPointTrack.size() > 2) {
						CPointTrack mPoint = mlistPointTrack.get(0);
						mlistPointTrack.clear();
						mlistPointTrack.add(mPoint);
						mlistPointTrack.add(mPoint);
					}
				}
			} else if (mnThisKind == 4) {
				if (pathLength > 10) {
					mcanvasCacheAnotate.drawPath(mpathMove, mpaintErasure);
				} else { // 细微画线，只会有一两个点，手动强制给一两个点。
					if (1 == mlistPointTrack.size()) {
						mlistPointTrack.add(mlistPointTrack.get(0));
					}
					CPointTrack tagPointTrackTwo = mlistPointTrack.get(0);
					float x1 = tagPointTrackTwo.x * mnDPI / mInSampleSize / 1440.0F;
					float y1 = tagPointTrackTwo.y * mnDPI / mInSampleSize / 1440.0F;
					mcanvasCacheAnotate.drawLine(x1, y1, x1 + 1, y1 + 1,mpaintErasure);
					if (mlistPointTrack.size() > 2) {
						CPointTrack mPoint = mlistPointTrack.get(0);
						mlistPointTrack.clear();
						mlistPointTrack.add(mPoint);
						mlistPointTrack.add(mPoint);
					}
				}
			}
			if (mnThisKind == 1
					|| mnThisKind == 7) {
				mantobjself.nColorPen = OtherUtils.fromAndroid2Win(mpaintSelf.getColor());
				// Pen codes other than 1 and 2 keep the previously sent width.
				switch (mnPenWidth) {
				case 1:
					mantobjself.nPenWidth = 44;
					break;
				case 2:
					mantobjself.nPenWidth = 104;
					break;
				}
			} else if (mnThisKind == 4) {
				mantobjself.nColorPen = OtherUtils.fromAndroid2Win(mpaintErasure.getColor());
				mantobjself.nPenWidth = 420;
			}
			mantobjself.nThisKind = mnThisKind;
			mantobjself.pointList = mlistPointTrack;
			if (null != mcallbackAnnotate) {
				// In handwriting mode the first send stores the id returned by the callback, and
				// later pieces of the same stroke are appended to it.
				if (!mbHandwritingEnable) {
					mcallbackAnnotate.sendStroke(mantobjself);
				} else {
					if (mantobjself.nRemoteCreateIndex == 0) {
						// 增加发送
						mantobjself.nRemoteCreateIndex = mcallbackAnnotate.sendStroke(mantobjself);
					} else {
						mcallbackAnnotate.appendStroke(mantobjself);
					}
				}
			}
			invalidate();
		} while (false);
	}
	
	/**
	 * Caches the scaled touch slop and maximum fling velocity for pan decisions.
	 */
	private void _init(Context c) {
		mScaledTouchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
		mScaledMaximumFlingVelocity = ViewConfiguration.get(c).getScaledMaximumFlingVelocity();
	 }
	
	
	/**
	 * Registers this view so onAnimationFinish runs when a fling animation ends.
	 */
	public void setZoomControl(DynamicZoomControl zoomControl){
		mZoomControl = zoomControl;
		mZoomControl.setFlingAnimationFinishListener(this);
	}
	
	public Rect getRectSrc(){
		return mrcSrc;
	}
	
	/**
	 * Every event is consumed. With no zoom control or state, touches are swallowed without
	 * effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ( null == mZoomControl ) { return true; }
		if ( null == mstateZoom ){ return true; }
		//event.getX()根据view的左上角坐标,获得点击点的相对坐标
		final int action = ev.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		float pointX1 = ev.getX(0);
		float pointY1 = ev.getY(0);
		float x = ev.getX();
		float y = ev.getY();
		
		if ( 2 == ev.getPointerCount() ){
			Log.i("onTouchEvent", "onTouchEvent = point 2");
			pointX1 = ev.getX(0);
			pointY1 = ev.getY(0);
		}
		
		// The velocity tracker is obtained lazily for each gesture and recycled on up, cancel or
		// the end of a two-finger pan.
		if ( null == mVelocityTracker ){
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		long currentTimeMillis;

		switch (actionCode) {
			case MotionEvent.ACTION_DOWN: {
				// Re-enables moves that setImage disabled, and clears the two-finger pan flag from
				// the previous gesture.
				mbIsMovingDrawEnabled = true;
				mbInFlinging = false;
				
				//判断手势是否按到了白板之外。
				if ( mbAnnotationMode && !mrcDst.contains((int) x,(int) y )){
					mbTouchFromOutside = true;
					break;
				}
				
				if( mbAnnotationMode ){
					// 刷新一下，使白板比例超过上下限时重置。
					mZoomControl.stopFling();
					_limitRect();
					// For handwriting, a self-repeating send message starts 200 ms after the down
					// event.
					if ( mnThisKind == 1
							&& !mbIsDrawArrow
							&& mbHandwritingEnable )
					{
						_clearAntSendHandler();
						//增加增量发送屏显信息
						Message msg = Message.obtain();
						msg.what = HANDEL_ANT_SEND_STROKE;
						msg.obj = true;
						mHandlerAntSend.sendMessageDelayed(msg,	200);
					}
					
					if(mlistPointTrack.size() > 0){
						mlistPointTrack.clear();
					}
					
					// The sync snapshot taken here is compared with the one at send time; without
					// it no drawing starts for this touch.
					syncInfoDown = mcallbackAnnotate.getSyncInfo();  
					
					if(syncInfoDown == null)break;
					mbIsDrawingEnabled = true;
					mpathSelf.moveTo(x, y);
					int canvasWidth = getWidth();
					int canvasHeight = getHeight();
					int bmpw = mncacheAnnotateWidth;
					int bmph = mncacheAnnotateHeight;
					float panX = mstateZoom.getPanX();
					float panY = mstateZoom.getPanY();
					float zoom = mstateZoom.getZoom();
					// Screen to bitmap conversion: x / zoom + panX * width - viewWidth / (2 *
					// zoom). With zoom 2, pan 0.5, width 1000 and view 1000, x = 0 maps to 250,
					// the left edge of mrcSrc.
					float fDownX = ((x / zoom) + (panX * bmpw)) - (canvasWidth / (2 * zoom));
					float fDownY = ((y / zoom) + (panY * bmph)) - (canvasHeight / (2 * zoom));
					mpathMove.moveTo(fDownX,fDownY);
					// The cast to int happens before dividing by mnDPI, so document coordinates
					// are truncated to whole units.
					mlistPointTrack.add(new CPointTrack(
							(int)(fDownX * 1440.0F * mInSampleSize ) / mnDPI,
							(int)(fDownY * 1440.0F * mInSampleSize ) / mnDPI));
				}
				mZoomControl.stopFling();
				mDownX = x;
				mDownY = y;
				mX = x; 
				mY = y; 		
				_onGestureDown(ev,mbAnnotationMode);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Gesture-up handling runs first because it may read the velocity tracker, which
				// is recycled further down.
				_onGestureUp(ev);
				if ( mbAnnotationMode ) {
					mbTouchFromOutside = false;
					mbIsDrawingEnabled = false;	// 已经结束了一笔划，抬手后笔划头要重新设定
					
					// 标注前要获取和保存使用者的信息
					syncInfoUp = mcallbackAnnotate.getSyncInfo();
					if (syncInfoUp == null)
						break;
					_sendTheLeftStroke();
					Log.i("MotionEvent", "pathLength ="+ pathLength);
					pathLength = 0;
					// The pen state that a second finger switched off is switched back on for pen
					// strokes.
					if ((mbAnnotationModeInDoublePoint) 
							&& mnThisKind == 1 
							&& null != mcallbackAnnotate ) {
						mcallbackAnnotate.changePenState(true);
					}
					mbAnnotationModeInDoublePoint = false;
				}

				// A pan fling is only started outside annotation mode and at least 100 ms after a
				// pinch. Pixel-per-second velocity divided by view size gives a normalized pan
				// speed, and after a page turn the fling gets zero velocity.
				if (mMode == enumGestureMode.PAN) {
					if (!mbAnnotationMode) {
						currentTimeMillis = System.currentTimeMillis();
						if (panAfterPinchTimeout < currentTimeMillis) {
							mVelocityTracker.computeCurrentVelocity(1000,mScaledMaximumFlingVelocity);
							
							// 翻页
							if (mbPage) {
								mbPage = false;
								if (mZoomControl != null)
									mZoomControl.startFling(0, 0);
							} else {
								mZoomControl.startFling(-mVelocityTracker.getXVelocity() / getWidth(),
										-mVelocityTracker.getYVelocity() / getHeight());
							}
						}
					}
				} else if (mMode != enumGestureMode.PINCHZOOM) {
					mZoomControl.startFling(0, 0);
				}
				
				mMode = enumGestureMode.UNDEFINED;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mbCancelTouch = false;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Long presses stop move handling, and mbCancelTouch keeps the remaining finger
				// from continuing after a two-finger phase.
				if ( !_onGestureMove(ev) ){ break; }
				if (mbCancelTouch 
						|| !mbIsMovingDrawEnabled ){ break; }
				if ( !mbAnnotationMode && !mbIsDrawArrow ) {
					// mX is -1 after a resize, so the first move after it pans by zero.
					if (-1 == mX){
						mX = x;
					}
					// Finger movement is normalized by view size and negated so the content
					// follows the finger; a 100-pixel drag in a 1000-pixel view pans 0.1.
					float xDiff = (x - mX) / getWidth();
					float yDiff = (y - mY) / getHeight();
					if (mMode == enumGestureMode.PAN) {
						_recycleDecoderBitmap();
						mZoomControl.pan(-xDiff,-yDiff);
					} else if (mMode == enumGestureMode.PINCHZOOM) {
						float newDist = spacing(ev);
						if (newDist > 10f) {
							float scale = newDist / oldDist;
							float cx = mMidPoint.x / getWidth();
							float cy = mMidPoint.y / getHeight();
							mZoomControl.zoom(scale,cx,cy);
							oldDist = newDist;
							_recycleDecoderBitmap();
						}
					} else {
						// Check if drag distence larger than tap distance
						float xMove = mDownX - x;
						float yMove = mDownY - y;
						float movedDistance = (float) Math.sqrt(xMove * xMove + yMove * yMove);
						if (movedDistance >= mScaledTouchSlop) {
							mMode = enumGestureMode.PAN;
						}
					}
					mX = x; 
					mY = y;
				} else {
					// Annotation handling ignores double-tap drags, touches that started outside
					// the page, and points outside mrcDst.
					if ( mIsDoubleTapping || mbTouchFromOutside ){ break;}
					if ( mbAnnotationMode 
							&& !mrcDst.contains((int) x,(int) y )) 
					{
						break;
					}
					// 两指时，无论动哪根手指，都要更新旧的点指位置。
					if ( 2 == ev.getPointerCount() 
							&& 1 >= mlistPointTrack.size() ) 
					{ // 明确是双指，且第一指还没有画出线条。
						// Panning with pointer 0 marks the gesture as a two-finger pan, which
						// blocks drawing and arrow sends for the rest of it.
						mbInFlinging = true;
						float xDiff = ( pointX1 - mX ) / getWidth();
						float yDiff = ( pointY1 - mY ) / getHeight();

						if ( mMode == enumGestureMode.PAN ){
							_recycleDecoderBitmap();
							mZoomControl.pan(-xDiff,-yDiff);
						} else {
							// Check if drag distence larger than tap distance
							float tDxMove = mDownX - pointX1;
							float tDyMove = mDownY - pointY1;
							float movedDistance = (float) Math.sqrt(tDxMove * tDxMove + tDyMove * tDyMove);
							if (movedDistance >= mScaledTouchSlop) {
								mMode = enumGestureMode.PAN;
							}
						}

						mX = pointX1; 
						mY = pointY1;
						break;
					}
					// Arrow mode and strokes cut by a second finger add no more points.
					if ( mbIsDrawArrow
							|| mbAnnotationModeInDoublePoint ) { break; }
					
					if (mMode == enumGestureMode.PINCHZOOM) {
						float newDist = spacing(ev);
						if (newDist > 10f) {
							float scale = newDist / oldDist;
							float cx = mMidPoint.x / getWidth();
							float cy = mMidPoint.y / getHeight();
							mZoomControl.zoom(scale,cx,cy);
							oldDist = newDist;
						}
					} else if ( !mbInFlinging 
							&& mbIsDrawingEnabled
							&& !mbAnnotationModeInDoublePoint)	{
						// Each point is kept three ways: a screen path for the preview, a bitmap
						// path for committing, and document units for sending; pathLength sums the
						// screen distance between samples.
						mpathSelf.quadTo(mX, mY, x, y);
						pathLength += Math.sqrt((mX - x) * (mX - x) + (mY - y) * (mY - y)); 
						int canvasWidth = getWidth();
						int canvasHeight = getHeight();
						int bmpw = mncacheAnnotateWidth;
						int bmph = mncacheAnnotateHeight;
						float panX = mstateZoom.getPanX();
						float panY = mstateZoom.getPanY();
						float zoom = mstateZoom.getZoom();
						
						float fTempX1 = (mX / zoom) + (panX * bmpw) - (canvasWidth / (2 * zoom));
						float fTempY1 = (mY / zoom) + (panY * bmph)	- (canvasHeight / (2 * zoom));
						float fTempX2 = (x / zoom) + (panX * bmpw) - (canvasWidth / (2 * zoom));
						float fTempY2 = (y / zoom) + (panY * bmph)	- (canvasHeight / (2 * zoom));
						mpathMove.quadTo(fTempX1,fTempY1,fTempX2,fTempY2);
						mlistPointTrack.add(new CPointTrack(
								(int)(fTempX2 * 1440.0F * mInSampleSize) / mnDPI,
								(int)(fTempY2 * 1440.0F * mInSampleSize) / mnDPI));
						
						mX = x;
						mY = y;
						invalidate();
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A second finger ends the current stroke: its remainder is sent, the pen state is
				// switched off, and pointer 0 becomes the pan origin.
				if (this.mbAnnotationMode) { // 现在是此状态，说明已经在正常画线了，现在必须把这条线结束。
					if ( 2 == ev.getPointerCount() ){// 第一点状态已经在发送到对方的线条中现在结束。
						mDownX = pointX1;
						mDownY = pointY1;
						mX = pointX1;
						mY = pointY1;
						mbAnnotationModeInDoublePoint = true;
						if (null != mcallbackAnnotate) {
							mcallbackAnnotate.changePenState(false);
						}
						_sendTheLeftStroke();
					}
					break;
				}
				// A pinch only starts when the two fingers are more than 10 pixels apart; the
				// midpoint stays fixed for the rest of the pinch.
				if ( ev.getPointerCount() > 1 ) {
					oldDist = spacing(ev);
					if ( oldDist > 10f ) {
						midPoint(mMidPoint, ev);
						mMode = enumGestureMode.PINCHZOOM;
					}
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// Ends a two-finger pan in annotation mode: a fast fling may turn the page,
				// otherwise the pan fling is started, and the tracker is released; the next event
				// obtains a new one.
				if (mbAnnotationMode) {
					//抬起的时候就会出现PointerCount = 2的结果
					if ( 2 == ev.getPointerCount() 
							&& 1 >= mlistPointTrack.size()) 
					{
						VelocityTracker velocityTracker = this.mVelocityTracker;

						velocityTracker.computeCurrentVelocity(1000,mMaximumFlingVelocity);
						final float velocityY = velocityTracker.getYVelocity();
						final float velocityX = velocityTracker.getXVelocity();

						if (Math.abs(velocityY) > mMinimumFlingVelocity
								|| Math.abs(velocityX) > mMinimumFlingVelocity) {
							if ( null != mCurrentDownEvent ) {
								_dispatchFling(mCurrentDownEvent,ev,velocityX,velocityY);
							} else {
								Log.d("ImageZoomView","\tif ( null == mCurrentDownEvent )");
							}
						}

						if (mMode == enumGestureMode.PAN) {
							currentTimeMillis = System.currentTimeMillis();
							if (panAfterPinchTimeout < currentTimeMillis) {
								mVelocityTracker.computeCurrentVelocity(1000,mScaledMaximumFlingVelocity);
								// 翻页
								if (mbPage) {
									mbPage = false;
									if (mZoomControl != null)
										mZoomControl.startFling(0, 0);
								} else
									mZoomControl.startFling(-mVelocityTracker.getXVelocity() / getWidth(),
											-mVelocityTracker.getYVelocity()/ getHeight());
							}
						}

						// Restarts the preview path at pointer 0's position.
						mpathSelf.moveTo(pointX1, pointY1);
						mVelocityTracker.recycle();
						mVelocityTracker = null;
						mbCancelTouch = false;		
					}
					break;
				}
				// Outside annotation mode, lifting one finger of a pinch holds back a pan fling
				// for 100 ms, and mbCancelTouch freezes the remaining finger until the next up.
				if ( ev.getPointerCount() > 1 ) {
					if ( mMode == enumGestureMode.PINCHZOOM ){
						panAfterPinchTimeout = System.currentTimeMillis() + 100;
					}
				}
				mMode = enumGestureMode.UNDEFINED;
				// 复位，增加两个点时，不再去优化修改的笔画。
				mpathSelf.reset();
				mpathMove.reset();
				// 多点处理仅仅发送第一指的点触屏状态
				mbCancelTouch = true;
				_sendSynchrRect();
				break;
			}

			default: {
				// Cancel and any other action reset everything in progress and stop the
				// incremental stroke send.
				mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_STROKE);
				mbCancelTouch = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				mMode = enumGestureMode.UNDEFINED;
				mpathSelf.reset();
				mpathMove.reset();
				_onGestureCancel();
				break;
			}
		}
		return true;
	}

	/**
	 * Gesture phase outside annotation drawing: undecided, dragging the page, or two-finger zoom.
	 */
	private enum enumGestureMode {
		UNDEFINED, PAN, PINCHZOOM
	};
	
	/**
	 * Distance between the first two pointers, or 0 with a single pointer.
	 */
	private float spacing(MotionEvent ev) {
		if ( ev.getPointerCount() <= 1 ){ return 0.0F; }

		float x = ev.getX(0) - ev.getX(1);
		float y = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set( x / 2, y / 2);
	}
 
	 /**
	  * Parent views may not take horizontal drags while annotating or when zoomed beyond 1.05.
	  */
	 @Override
	 @TargetApi(14)
		 public boolean canScrollHorizontally(int direction) {
			 if (mbAnnotationMode) return true;
			 if (this.mZoomControl.getZoomState().getZoom() <= 1.05) {
				 return false;
			 }
		 return true;
	} 
	
	/**
	 * Draws one received annotation into the annotation bitmap. Document units become bitmap
	 * pixels as value * mnDPI / (mInSampleSize * 1440).
	 */
	public void onReceiveStroke( CTBAntObj obj ) {
		
		if (!mbDrawCacheBmp){return;}
		
		if ( obj.pointList.size() <= 0 ){ return; }
		ArrayList<CPointTrack> pointList = obj.pointList;
		int index = 0;
		boolean bSingle = false; // 标记我们是否收到一点状态的标注
		//获得第一点
		CPointTrack tagPointTrackOne = pointList.get(index);
		//点的相对转换
		float pointX1 = tagPointTrackOne.x * mnDPI / (mInSampleSize * 1440.0F);
		float pointY1 = tagPointTrackOne.y * mnDPI / (mInSampleSize * 1440.0F);

		// Arrow: the image's right edge is placed at the point and centred on it vertically. Its
		// size is divided by the sample size capped at 1.5; at sample 2, a 60 by 30 image is drawn
		// 40 by 20.
		if( obj.nThisKind == 6 ) {
			if ( null != mbmpArrow ){
				// 先绘制bmp，再绘制字符串
				float x = obj.ptCur.x * mnDPI  / (mInSampleSize * 1440.0F);
				float y = obj.ptCur.y * mnDPI  / (mInSampleSize * 1440.0F);
				// 箭头画的太大影响阅读
				float f = mInSampleSize;
				if ( f > 1.5 ){
					f = (float) 1.5;
				}
				mrcArrowTarget.left = (int) (x - mbmpArrow.getWidth() / f);
				mrcArrowTarget.top = (int) (y - mbmpArrow.getHeight() / 2 / f);
				mrcArrowTarget.right = (int) x;
				mrcArrowTarget.bottom = (int) (y + mbmpArrow.getHeight() / 2 / f);
				mcanvasCacheAnotate.drawBitmap(mbmpArrow, 
						new Rect(0,0,mbmpArrow.getWidth(),mbmpArrow.getHeight()), 
						mrcArrowTarget, mpaintBmp); 
				
				// The sender's name is shortened with an ellipsis to fit the arrow width less 15
				// pixels, at the same scale.
				mpaintArrawTextAdjust.setTextSize(mnArrowTextSize/f);
				float aw = (mbmpArrow.getWidth() - 15) / f;
				CharSequence txt = TextUtils.ellipsize(obj.szDisplayname,
						mpaintArrawTextAdjust,
						aw,
						TextUtils.TruncateAt.END);
				
				Paint.FontMetricsInt fm = mpaintArrawTextAdjust.getFontMetricsInt();
				int th = mrcArrowTarget.bottom - mrcArrowTarget.top;
				float cx = mrcArrowTarget.left + 1f;
				// Centres the text line vertically: fm.top is negative, so subtracting it moves
				// the baseline down by the ascent. With a height of 20, top -10 and bottom 3, the
				// baseline is 13 below the arrow top.
				float cy = mrcArrowTarget.top + (th - fm.bottom + fm.top) / 2 - fm.top;
				mcanvasCacheAnotate.drawText((String) txt,
						cx,
						cy,
						mpaintArrawTextAdjust);
			}
			invalidate();
			return;
		}
		
		// Text: the font size is the pen width divided by the sample size, the text wraps at its
		// rectangle's width, and it is drawn just right of and above the first point.
		if( 5 == obj.nThisKind ) { 
			mpaintText.setColor(OtherUtils.fromWin2Android(obj.nColorPen));
			mpaintText.setTextSize(obj.nPenWidth/mInSampleSize);
			CTBAntObjText text = (CTBAntObjText)obj;						
			StaticLayout textlayout = new StaticLayout(text.szText, mpaintText,
					text.rcTextRect.width(), Layout.Alignment.ALIGN_NORMAL, 0.9f, -0.5f, true);
			mcanvasCacheAnotate.save();
			mcanvasCacheAnotate.translate(pointX1 + 2, pointY1 - 4);
			textlayout.draw(mcanvasCacheAnotate);
			mcanvasCacheAnotate.restore();
			invalidate();
			return;
		}

		mpathRemote.moveTo(pointX1,pointY1);
		mDownX = pointX1;
		mDownY = pointY1;

		// Pen and eraser strokes of two or three points whose first two are equal are the sender's
		// dot form and are drawn as a 1-pixel segment.
		if ((obj.nThisKind == 7 
				|| obj.nThisKind == 1 
				|| obj.nThisKind == 4)	
				&& obj.pointList.size() <= 3 
				&& obj.pointList.size() > 1
				&& tagPointTrackOne.equals(obj.pointList.get(1))) {
			bSingle = true;
			float tempx = mDownX + 1.0f;
			float tempy = mDownY + 1.0f;
			mpathRemote.quadTo(mDownX,mDownY,tempx,tempy);
			mDownX = tempx;
			mDownY = tempy;
		}

		if(!bSingle) {
			// Each point becomes the end of a quadratic segment whose control point is the
			// previous point.
			for (index = 1; index < obj.pointList.size(); index++) {
				float cpointX1 = obj.pointList.get(index).x * mnDPI / (mInSampleSize * 1440.0F);
				float cpointY1 = obj.pointList.get(index).y * mnDPI / (mInSampleSize * 1440.0F);
				mpathRemote.quadTo(mDownX,mDownY,cpointX1,cpointY1); 

				mDownX = cpointX1;
				mDownY = cpointY1;
			}
		}

		// Widths below one pixel are raised to 1; 44 units at 90 DPI and sample 1 give 2.75
		// pixels.
		float penWidth = obj.nPenWidth * mnDPI / (mInSampleSize * 1440.0F);
		if (penWidth < 1) {
			penWidth = 1;
		}
		mpaintRecv.setStrokeWidth(penWidth);

		// Pen strokes use the sent colour, erasers clear with the received width and then restore
		// the local eraser width, and kind 7 is drawn at alpha 120.
		if (obj.nThisKind == 1 ) {
			mpaintRecv.setColor(OtherUtils.fromWin2Android(obj.nColorPen));
			mcanvasCacheAnotate.drawPath(mpathRemote, mpaintRecv);
		} else if (obj.nThisKind == 4 ) {
			float w = mpaintErasure.getStrokeWidth();
			float tempWidth = obj.nPenWidth 
					* mnDPI / (mInSampleSize * 1440.0F);
			int result = (tempWidth < 1 ? -1 : (tempWidth == 1 ? 0 : 1));
			mpaintErasure.setStrokeWidth(penWidth);
			mcanvasCacheAnotate.drawPath(mpathRemote, mpaintErasure);
			mpaintErasure.setStrokeWidth(w);
		} else if (obj.nThisKind == 7 ) {
			mpaintRecv.setColor(OtherUtils.fromWin2Android(obj.nColorPen));
			mpaintRecv.setAlpha(120);
			mcanvasCacheAnotate.drawPath(mpathRemote, mpaintRecv);
		}

		// The shared remote path is emptied so the next received stroke starts fresh.
		mpathRemote.reset();
		invalidate();
	}
	
	/**
	 * Kind 7 makes the local pen translucent (alpha 120). Kind 0 leaves annotation mode and clears
	 * the two-finger flag, and every other kind enters annotation mode.
	 */
	public void setThisKind(int nkind){
		mnThisKind = nkind;
		if (7 == nkind ) {
			mpaintSelf.setAlpha(120);
		} else {
			mpaintSelf.setAlpha(255);
		}
		if(nkind == 0){
			mbAnnotationMode = false;
			mbAnnotationModeInDoublePoint = false;
		}else{
			mbAnnotationMode = true;
		}
	}
	
	public int getThisKind() {
		return mnThisKind;
	}
	
	/**
	 * The first measure only records the width. Later width changes turn off flinging until a
	 * measure with an unchanged width, and mX is reset so the next pan starts from zero.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int minw =  MeasureSpec.getSize(widthMeasureSpec);
		if ( -1 == mnoldWidth )
		{
			mnoldWidth = minw;
		}
		else
		{
			if ( null == mZoomControl ){ return; }
			if ( minw != mnoldWidth )
				mZoomControl.setFlingPermission( false );//窗口大小改变时，不使用fling
			else
				mZoomControl.setFlingPermission( true );
			mnoldWidth = minw;
			mX = -1;
		}
	}

	/**
	 * setColor overwrites alpha, so the translucency for kind 7 is applied again.
	 */
	public void setPenColor(int color){
		mpaintText.setColor(color);
		mpaintSelf.setColor(color);
		if (7 == mnThisKind ) {
			mpaintSelf.setAlpha(120);
		} else {
			mpaintSelf.setAlpha(255);
		}
	}
	
	/**
	 * Converts the document width code to bitmap pixels; at 90 DPI and sample 1, code 1 is 44 * 90
	 * / 1440 = 2.75 pixels.
	 */
	public void setPenWidth(int width){
		mnPenWidth = width;
		switch(mnPenWidth){
			case 1:
				mpaintSelf.setStrokeWidth(mnDPI*44/(mInSampleSize*1440.0F));
				break;
	
			case 2:
				mpaintSelf.setStrokeWidth(mnDPI*104/(mInSampleSize*1440.0F));
				break;
			default:
				break;
		}
	}
	
	/**
	 * 清除画布
	 * @param isClearCacheBitmap 是否清除缓存图片
	 * @param isClearPoint  是否清除画的点
	 */
	public void clearScreen(boolean isClearCacheBitmap,boolean isClearPoint){
		// drawPaint with CLEAR wipes every pixel of the annotation bitmap; the xfermode is removed
		// afterwards so later pen strokes draw normally.
		if (mcacheAnotate != null) {
			mpaintSelf.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mcanvasCacheAnotate.drawPaint(mpaintSelf);
			mpaintSelf.setXfermode(null);
		}
		
		if ( null != mlistCacheBg )
		{
			if (isClearCacheBitmap) {
				mlistCacheBg.clear(); 
			}
		}
		
		// The remote index is always reset; points and paths are only cleared when isClearPoint is
		// true.
		_clearPointListAndPath(isClearPoint);
		//避免没有完成一次画线动作
		if(isClearPoint)
		{
			mbIsDrawingEnabled = false;
		}
		invalidate();
	}

	/**
	 * Sends an arrow at a bitmap-pixel point. The arrow image size is subtracted from the scaled
	 * value before dividing by mnDPI, and the previous arrow is deleted before the new one is
	 * sent.
	 */
	private void _drawArrow(PointF pointF){
		if ( null == mbmpArrow ){ return; }
		mlistPointTrack.add(new CPointTrack((int) (pointF.x * mInSampleSize * 1440.0F 
				- mbmpArrow.getWidth()) / mnDPI,
				(int) (pointF.y * mInSampleSize * 1440.0F 
						- mbmpArrow.getHeight() / 2) / mnDPI));
		mantobjself.nThisKind = 6;
		mantobjself.pointList = mlistPointTrack;
		if (null != mcallbackAnnotate) {
			mcallbackAnnotate.delArrow(mantobjself);
			mcallbackAnnotate.sendStroke(mantobjself);
		}
		// The list is cleared after sending because mantobjself holds the same list.
		mlistPointTrack.clear();

		if (null != mcallbackAnnotate) {
			mcallbackAnnotate.drawArrow();
		}
	}
	
	public void setBmpArrow(Bitmap bmpArrow){
		mbmpArrow = bmpArrow;
	}
	
	public void setAnnoateCallback(IAnnotate callback){
		mcallbackAnnotate = callback;
	}
	/**
	 * Only redraws when a decoded region actually existed.
	 */
	private void _recycleDecoderBitmap(){
		if (mBitmapDecode != null && !mBitmapDecode.isRecycled()){
			mBitmapDecode.recycle();
			mBitmapDecode = null;
			invalidate();
		}
	}
	private void _recycleDecoder(){
		if (mDecoder != null && !mDecoder.isRecycled()){
			mDecoder.recycle();
			mDecoder = null;
		}
	}
	
	/**
	 * The delayed decode queued by showRect runs the same path as the end of a fling.
	 */
	private class DecoderHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (  HANDEL_DECODER_BITMAP ==  msg.what)
				onAnimationFinish();
			return false;
		}	
	}
	
	/**
	 * Entry for the background cache list: key, file, position and time stamp.
	 */
	class CacheBgInfo implements Comparable<CacheBgInfo>{
		public String picKey;
		public String filePath;
		public Rect rcPos;
		public long  timeStamp;
		
		public CacheBgInfo ( String key,Rect rc ){
			picKey = key;
			rcPos = rc;
		}
		
		public CacheBgInfo(	String key,
							String path,
							Rect rc,
							long secondCount){
			picKey = key;
			filePath = path;
			rcPos = rc;
			timeStamp = secondCount;
		}
		
		@Override
		public int compareTo(CacheBgInfo another) {
			if ( timeStamp > another.timeStamp ){ return -1; }
			return 1;
		}
	}
	/**
	 * Outside annotation mode, reports the visible area and decodes it from the file at a
	 * power-of-two sample size so the result fits the view. For example, a 4000 by 3000 target in
	 * a 1000 by 800 view halves twice, giving sample size 4.
	 */
	@Override
	@TargetApi(10)
	public void onAnimationFinish() {
		//标注状态下，这个回调没有用
		if(mbAnnotationMode) return;
		_sendSynchrRect();
		if (mDecoder == null) return;
		_recycleDecoderBitmap();
		// mrcSrc is scaled from annotation-bitmap coordinates into file pixels with the ratios
		// from setImage.
		Rect target = new Rect((int) (mrcSrc.left * mfRatioWidth),
				(int) (mrcSrc.top * mfRatioHeight), 
				(int) (mrcSrc.right * mfRatioWidth), 
				(int) (mrcSrc.bottom * mfRatioHeight));
		int width = target.width();
		int height = target.height();
		int n = 1;
		while ((width > getWidth()) || (height > getHeight())) {
			width = width / 2;
			height = height / 2;
			n = n * 2;
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = n;
		try{
			mBitmapDecode = mDecoder.decodeRegion(target, options);
		} catch (OutOfMemoryError e) {
			mBitmapDecode = null;
			return;
		} catch(IllegalArgumentException e){
			mBitmapDecode = null;
			return;
		}
		invalidate();
	}

	public void setIsDrawArrow(boolean mbIsDrawArrow) {
		this.mbIsDrawArrow = mbIsDrawArrow;
	}

	public boolean isLongpressEnabled() {
		return mbIsLongpressEnabled;
	}

	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		this.mbIsLongpressEnabled = isLongpressEnabled;
	}
	
	public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) 
	{
	   mDoubleTapListener = onDoubleTapListener;
	}

	/**
	 * Handles gesture timers: a TAP still pending after the double-tap timeout is confirmed as a
	 * single tap; unknown codes throw.
	 */
	private class GestureHandler implements Handler.Callback
	{
		GestureHandler() {}	
		
		@Override
		public boolean handleMessage(Message msg) {
			switch ( msg.what ){
				case TAP:
					if ( mDoubleTapListener != null )
						mDoubleTapListener.onSingleTapConfirmed(mCurrentDownEvent);
					break; 
				case LONG_PRESS:
					_dispatchLongPress((PointF) msg.obj);
					break;
				case SHOW_PRESS:
					break;
				default:
					throw new RuntimeException("Unknown message " + msg); //never
			}
			return true;
		}
	}
	
	/**
	 * Caches slops and fling limits and enables long press.
	 */
	private void _initGesture(Context context,boolean isNeedEnable){
			
		mbIsLongpressEnabled = true;
		int touchSlop, doubleTapSlop;
		
		final ViewConfiguration configuration = ViewConfiguration.get(context);

		touchSlop = configuration.getScaledTouchSlop();
		doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
	}
	
	/**
	 * 清除AntSendHandler队列中的笔划发送消息
	 */
	private void _clearAntSendHandler() {
		// Removes both queued stroke sends; pending arrow sends are left alone.
		if (mHandlerAntSend.hasMessages(HANDEL_ANT_SEND_STROKE)) {
			mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_STROKE);
		}
		if (mHandlerAntSend.hasMessages(HANDEL_ANT_SEND_LITTLE_STROKE)) {
			mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_LITTLE_STROKE);
		}
	}

	public interface OnDoubleTapListener 
	{
		boolean onDoubleTap(MotionEvent e);
		boolean onDoubleTapEvent(MotionEvent e);
		boolean onSingleTapConfirmed (MotionEvent e);
	}
	
	/**
	 * Host side of annotation: sends and appends strokes, turns pages, and supplies the sync info
	 * that guards against page changes. sendStroke's result is kept as the remote id in
	 * handwriting mode; pageNext above 1 and pagePrevious of 0 or more count as a page turn.
	 */
	public interface IAnnotate{
		public void layoutChange();
		public int sendStroke(CTBAntObj obj);
		int appendStroke(CTBAntObj o);
		public void delArrow(CTBAntObj o);
		public int  pagePrevious();
		public int  pageNext();
		public void sendSyncRect(Rect rc);
		public void drawArrow();
		public void changePenState(boolean bDrawLayer);
		public TBSyncInfo getSyncInfo();
	}
	
	/**
	 * Drops all gesture timers and tap state.
	 */
	private void _onGestureCancel()
	{
	    mHandler.removeMessages(SHOW_PRESS);
	    mHandler.removeMessages(LONG_PRESS);
	    mHandler.removeMessages(TAP);
	    mIsDoubleTapping = false;
	    mAlwaysInTapRegion = false;
	    mAlwaysInBiggerTapRegion = false;
	    
	    if (mInLongPress)
	    	mInLongPress = false;
	}

	/**
	 * A TAP message still pending means the previous tap was recent; if isConsideredDoubleTap
	 * agrees, a double tap is reported and a pending arrow send is cancelled. Otherwise a TAP is
	 * queued for the double-tap timeout.
	 */
	private void _onGestureDown(MotionEvent ev,boolean annotationMode)
	{
		 if (mDoubleTapListener != null) {
			 boolean hadTapMessage = mHandler.hasMessages(TAP);
			 if (hadTapMessage) mHandler.removeMessages(TAP);
			 if ( ( mCurrentDownEvent != null) &&
					  ( mPreviousUpEvent != null) &&
					  hadTapMessage &&
					  isConsideredDoubleTap(mCurrentDownEvent,mPreviousUpEvent,ev) )
			{
				mIsDoubleTapping = true;
				//Give a callback with the first tap of the double-tap
				mDoubleTapListener.onDoubleTap(mCurrentDownEvent);
				mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_ARROW); //双击不添加箭头
				Log.d("ImageZoomView","_onGestureDown, onDoubleTap");
				//Give a callback with down event of the double-tap
				mDoubleTapListener.onDoubleTapEvent(ev);
				Log.d("ImageZoomView","_onGestureDown, onDoubleTapEvent");
			}
			else
			{
				mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
			}
		 }

		 // The previous down copy is recycled before the new event is copied, since copies from
		 // obtain must be recycled.
		 if (mCurrentDownEvent != null)
		 {
		    	mCurrentDownEvent.recycle();
		 }
		 mCurrentDownEvent = MotionEvent.obtain(ev);
		 mAlwaysInTapRegion = true;
		 mAlwaysInBiggerTapRegion = true;
		 mInLongPress = false;
	}

	private void _onGestureUp(MotionEvent ev)
	{
		// The arrow is sent 200 ms after lifting so that a following double tap can cancel it.
		if ( mbIsDrawArrow 
				&& !mIsDoubleTapping) { // 延时发送箭头，双击时取消。
			Message msg = Message.obtain();
			msg.what = HANDEL_ANT_SEND_ARROW; 
			msg.arg1 = (int) ev.getX();
			msg.arg2 = (int) ev.getY();
			mHandlerAntSend.sendMessageDelayed(msg, 200);
		}
		 
		MotionEvent currentUpEvent = MotionEvent.obtain(ev);
		if (mIsDoubleTapping) {
			mDoubleTapListener.onDoubleTapEvent(ev);
			Log.d("ImageZoomView","_onGestureUp, onDoubleTapEvent");
		} else if (mInLongPress) {
			mHandler.removeMessages(TAP);
			mInLongPress = false;
		} else if (mbInFlinging
				|| (!mbCancelTouch && !mbAnnotationMode && !mbIsDrawArrow)){
			mHandlerAntSend.removeMessages(HANDEL_ANT_SEND_ARROW);
			VelocityTracker velocityTracker = this.mVelocityTracker;

			velocityTracker.computeCurrentVelocity(1000,mMaximumFlingVelocity);
			final float velocityY = velocityTracker.getYVelocity();
			final float velocityX = velocityTracker.getXVelocity();

			if (Math.abs(velocityY) > mMinimumFlingVelocity
					|| Math.abs(velocityX) > mMinimumFlingVelocity) {
				if ( null != mCurrentDownEvent ) {
					_dispatchFling(mCurrentDownEvent,ev,velocityX,velocityY);
				} else {
					Log.d("ImageZoomView","\tif ( null == mCurrentDownEvent )");
				}
			}
		}

		// The up event is copied and kept for the next double-tap test; the older copy is
		// recycled.
		if ( null != mPreviousUpEvent ) { 
			mPreviousUpEvent.recycle(); 
		}

		mPreviousUpEvent = currentUpEvent;

		mIsDoubleTapping = false;
		mHandler.removeMessages(LONG_PRESS);
	}

	/**
	 * Runs delayed stroke and arrow sends on the view's thread.
	 */
	private class AntSendHandler implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Delayed send of a short stroke. pathLength has been reset by then, so _sendStroke
			// takes its dot branch.
			case HANDEL_ANT_SEND_LITTLE_STROKE: {
				_sendStroke();
				_clearPointListAndPath(true);
				break;
			}		
			
			case HANDEL_ANT_SEND_STROKE: {
				// 增量发送，并在200ms后再次发送
				_sendStroke();
				// obj true makes the message repost itself every 200 ms, so a handwriting stroke
				// is sent in increments until _clearAntSendHandler, _sendTheLeftStroke or a
				// cancelled touch removes it.
				if ((Boolean) msg.obj) {
					Message temp = Message.obtain();
					temp.what = HANDEL_ANT_SEND_STROKE;
					temp.obj = true;
					mHandlerAntSend.sendMessageDelayed(temp,
							200);
				}
				break;
			}
			case HANDEL_ANT_SEND_ARROW: {
				// Arrow conditions are checked again on delivery, since a fling or mode change may
				// have happened during the delay. The screen point is then converted to bitmap
				// pixels like a touch down.
				if ( mbIsDrawArrow 
						&& !mbInFlinging
						&& mbIsLongpressEnabled ) {
					int x = msg.arg1;
					int y = msg.arg2;
					if (  mrcDst.contains(x, y )) {
						int canvasWidth = getWidth();
						int canvasHeight = getHeight();
						int bmpw = mncacheAnnotateWidth;
						int bmph = mncacheAnnotateHeight;
						float panX = mstateZoom.getPanX();
						float panY = mstateZoom.getPanY();
						float zoom = mstateZoom.getZoom();
						_dispatchLongPress(new PointF(
								(x / zoom) + (panX * bmpw) - (canvasWidth / (2 * zoom)),
								(y / zoom) + (panY * bmph) - (canvasHeight / (2 * zoom))));
					} 
				}
				break;
			}	
			default:
				break;
			}
			return false;
		}
	}
	/**
	 * Cancels any pending single tap and places the arrow.
	 */
	private void _dispatchLongPress(PointF arrowPoint) 
	{
	    mHandler.removeMessages(TAP);
	    mInLongPress = true;
	    _drawArrow(arrowPoint);
	}

	/**
	 * A swipe of more than 200 pixels at more than 3500 pixels per second turns the page: leftward
	 * to the next page, rightward to the previous one. On success the pan is set to -0.5 or 1.5
	 * horizontally and 0.5 vertically, and mbPage is marked.
	 */
	private void _dispatchFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){
		// 边界横向滑动，翻页
		if (	(e1.getX() - e2.getX() > FLING_MIN_DISTANCE)
				&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
			if ( null != mcallbackAnnotate ) {
				int pageIndex = mcallbackAnnotate.pageNext();
				if ( 1 < pageIndex ) { 
					mbPage = true;
					mstateZoom.setPanX((float)-0.5);
					mstateZoom.setPanY((float)0.5);
					mstateZoom.notifyObservers();
				}
			}
		} else if (	(e2.getX() - e1.getX() > FLING_MIN_DISTANCE)
				&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
			if ( null != mcallbackAnnotate ) {
				int pageIndex = mcallbackAnnotate.pagePrevious();
				if ( pageIndex >= 0 ) { 
					mbPage = true;
					mstateZoom.setPanX((float)1.5);
					mstateZoom.setPanY((float)0.5);
					mstateZoom.notifyObservers();
				}
			}
		}
	}

	//Detect if the given MotionEvent could be a double-tap gesture
	//to compare with the current event
	private boolean isConsideredDoubleTap(MotionEvent firstDown,MotionEvent firstUp,MotionEvent secondDown)
	{
	    // Decides from only two things: the first tap never left the 20-pixel region, and the
	    // second down came within the double-tap timeout of the first up.
	    if (!mAlwaysInBiggerTapRegion ) {
	        return false;
	    }
	    
	    long double_tap_timeout = ViewConfiguration.getDoubleTapTimeout();
	    if (secondDown.getEventTime() - firstUp.getEventTime() > double_tap_timeout) {
	        return false;
	    }

	    return true;
	}

	private boolean _onGestureMove(MotionEvent ev)
	{
	    // During a long press, false tells onTouchEvent to ignore the move.
	    if (mInLongPress) 
	    {
	        return false;
	    }
	    float x = ev.getX();
	    float y = ev.getY();
	    if ( mIsDoubleTapping ) {
	        mDoubleTapListener.onDoubleTapEvent(ev);
	        mHandler.removeMessages(LONG_PRESS);
	        Log.d("ImageZoomView","_onGestureMove, onDoubleTapEvent");
	    }
	    else if ( mAlwaysInTapRegion )
	    {
	        int dx = (int) (x - mCurrentDownEvent.getX());
	        int dy = (int) (y - mCurrentDownEvent.getY());
	        int distance = (dx * dx) + (dy * dy);
	        if (distance > mTouchSlopSquare) {
	            mAlwaysInTapRegion = false;
	            mHandler.removeMessages(TAP);
	            mHandler.removeMessages(SHOW_PRESS);
	            mHandler.removeMessages(LONG_PRESS);
	        }
	        if (distance > mBiggerTouchSlopSquare) {
	            mAlwaysInBiggerTapRegion = false;
	        }
	    }

	    return true;
	}	

}
