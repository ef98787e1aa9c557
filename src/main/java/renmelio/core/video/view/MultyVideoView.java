/*
 * Hosts one remote video tile: a frame that adds a SurfaceView when playback is enabled and turns
 * the surface's lifecycle into start, stop and render-window requests for listeners. Playback
 * begins only when a live surface, a nonzero uid, enabled playback and the surface-created flag
 * all hold at once. Because startPlay and surfaceCreated each try _startPlay, whichever of them
 * comes last actually starts playback. _stopPlay mirrors this when the surface is destroyed or
 * playback is disabled. A saved state value decides whether the name label shows, and double taps
 * are forwarded only while playing.
 */
package renmelio.core.video.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tb.tbconfsdk.R;

public class MultyVideoView extends FrameLayout implements SurfaceHolder.Callback{
	
	/*
	 *播放视频provider
	 */
	private IMultyVideoPlayListener mMultyVideoPlayListener = null;
	
	/*
	 *视频窗口变化provider 
	 */
	private IMultyVideoSurfaceViewListener mmultyVideoSurfaceViewListener = null;
	
	/*
	 *手势变化处理者
	 */
	private IVideoViewTouchListener mVideoTouchListener = null;
	
	/*
	 *用户手动停止视频处理者
	 */
	private IMultyVideoManualStopVideoListener mMultyVideoSubcribeListener = null;
	
	/**
	 * Only consulted in the playing state; the unbound and stopped states hide the label
	 * regardless.
	 */
	private boolean mbShowDisplayName = true;
	
	/*
	 *支持设置视频是否可以播放，优先级高于mbCreated,mbIsPlay
	 */
	private boolean mbIsEnabled = false;
	
	/*
	 *视频是否正在播放
	 */
	private boolean mbIsPlay = false;
	
	/*
	 *surfaceView创建
	 */
	private boolean mbCreated = false;
	
	/*
	 *	前端用户设置是否手动暂停视频操作
	 */
	private boolean mbManualStopVideo = false;
	
	/*
	 * UI相关
	 */
	private Context mContext = null; 
	/**
	 * Receives the SurfaceView created by startPlay and is emptied completely by stopPlay, so it
	 * should hold nothing else.
	 */
	private FrameLayout mflRemoteVideoContainer = null;
	private SurfaceView msurfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;
	private TextView mTvNameOrLocation= null;
	
	/*
	 *外部是否绑定业务数据 
	 */
	private boolean mbIsBind = false;
	
	/*
	 * 当前用户id
	 */
	private short mnUid = 0;
	
	/*
	 *频道Id
	 */
	private int mnChannelID = 0;
	
	
	/**
	 * Passed unchanged to every listener call; set by the constructor or setDataType.
	 */
	private int mnDataType = 0;
	
	/**
	 * 视频手势
	 */
	private GestureDetector mVideoGesture = null;
	
	/**
	 * Last state applied by _updateView, kept so setShowDisplayName can reapply it; it starts as
	 * the unbound state.
	 */
	private int mnState = 0;
	private final int UPDATE_VIEW_UNBINED = 0;
	private final int UPDATE_VIEW_BINED_STOP_PLAY = 1;
	private final int UPDATE_VIEW_BINED_START_PLAY = 2;
	
	/**
	 * Handed to the play listener on start, stop and render-window updates; setmScaleType pushes a
	 * new value at once while playing.
	 */
	private int mScaleType = 2;
	
	public MultyVideoView(Context context, int nDataType)
	{
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tb_video_multi_video_layout, this);
		

		mflRemoteVideoContainer = (FrameLayout) findViewById(R.id.remote_video_container);
		mTvNameOrLocation = (TextView) findViewById(R.id.tv_name_or_location);
		// Must follow the label lookup above, since _updateView changes that label's visibility.
		_updateView(UPDATE_VIEW_UNBINED);
		mnDataType = nDataType;
		mVideoGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector keep receiving the rest of the gesture,
				// which double-tap recognition needs.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				/*
				 * 单击不处理
				 */
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				
				// Double taps are ignored unless playing; returning false leaves the event
				// unconsumed.
				if (!mbIsPlay) {
					return false;
				}
				if (mVideoTouchListener != null) {
					mVideoTouchListener.IVideoViewTouchListener_OnDoubleTap(mnUid, mnChannelID, MultyVideoView.this);
				}
				
				return true;
			}
		});
		
	}
	
	
	/**
	 * Drops all four listener references; later callbacks then notify no one, while flags and the
	 * surface stay as they are.
	 */
	public void clear() {
		mMultyVideoPlayListener = null;
		mmultyVideoSurfaceViewListener = null;
		mVideoTouchListener = null;
		mMultyVideoSubcribeListener = null;
	}
	
	public boolean isSurfaceCreate() {
		return mbCreated;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; the event counts as handled if either the frame or
		// the detector consumed it.
		boolean bHandled = mVideoGesture.onTouchEvent(event);
		return super.onTouchEvent(event) || bHandled;
	}
	
	// SurfaceHolder.Callback
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The flag and holder must be set before _startPlay, which checks both; if startPlay
		// already enabled playback with a uid set, playback starts here.
		mbCreated = true;
		mSurfaceHolder = holder;
		_startPlay();
		// The created notification is sent only while playback is enabled.
		if (!mbIsEnabled) {
			return ;
		}
		if (mmultyVideoSurfaceViewListener != null) {
			mmultyVideoSurfaceViewListener.MultyVideoSurfaceView_OnSurfaceViewCreated(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		// While enabled, any size change refreshes the render window with the current surface and
		// scale type, even if playback never started.
		mSurfaceHolder = holder;
		if (!mbIsEnabled) {
			return ;
		}
		/*
		 * 只要大小发生改变就触发
		 */
		if (mMultyVideoPlayListener != null) {
			mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID, mScaleType);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// _stopPlay must run before the created flag is cleared, because it returns early once the
		// flag is false.
		_stopPlay();
		mbCreated = false;
		mSurfaceHolder = holder;
		// Unlike the created notification, this is sent whether or not playback is enabled.
		if (mmultyVideoSurfaceViewListener != null) {
			mmultyVideoSurfaceViewListener.MultyVideoSurfaceView_OnSurfaceViewDestroyed(mnDataType,mnUid, mnChannelID);
		}
	}

	/**
	 * 启动视频播放
	 * mbIsenabled = true;
	 */
	public void startPlay() {
		// The first _startPlay after building the view returns early because mbCreated is still
		// false; the surface arrives later through surfaceCreated.
		if (msurfaceView == null) {
			msurfaceView = new SurfaceView(mContext);
			msurfaceView.getHolder().addCallback(this);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mflRemoteVideoContainer.addView(msurfaceView, lp);
		}
		// Must be set before _startPlay, which returns while disabled.
		mbIsEnabled = true;
		_startPlay();
		
		
	}
	
	/**
	 * 暂停视频播放
	 * mbIsenabled = false;
	 */
	public void stopPlay() {
		
		// Stop is requested while the surface is still marked created, since _stopPlay does
		// nothing once mbCreated is false.
		_stopPlay();
		if (msurfaceView != null) {
			// Dropping the reference makes the next startPlay build a fresh SurfaceView.
			mflRemoteVideoContainer.removeAllViews();
			msurfaceView = null;
		}
		mbIsEnabled = false;
	}

	// private
	// startPlay
	private void _startPlay() {
		/*
		 * Note 如果close命令,之后收到start命令,需要重建SurfaceView然后_startPlay操作
		 */
		
		if (mSurfaceHolder == null || mSurfaceHolder.getSurface() == null) {
			// No holder yet, before the first surfaceCreated, or no surface leaves nothing to
			// render into.
			return ;
		}
		
		// setUid does not trigger a start, so the uid should be set before enabling or before the
		// surface appears.
		if (mnUid == 0) {
			return ;
		}
		
		if (!mbIsEnabled) {
			return ;
		}
		
		if (!mbCreated) {
			return ;
		}
		
		// Prevents a second start request when both startPlay and surfaceCreated reach this point.
		if (mbIsPlay) {
			return ;
		}
		
		if (mMultyVideoPlayListener != null) {
			mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaStartPlayVideo(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID, mScaleType);
		}
		
		// Marked playing even when no play listener is registered.
		mbIsPlay = true;
		_updateView(UPDATE_VIEW_BINED_START_PLAY);
	}
	
	// stopPlay
	private void _stopPlay() {
		
		// A stop is sent only when the view is marked playing, has a nonzero uid and a created
		// surface; otherwise nothing changes.
		if (mnUid == 0) {
			return ;
		}
		
		if (!mbCreated) {
			return ;
		}
		
		if (!mbIsPlay) {
			return ;
		}
		
		if (mMultyVideoPlayListener != null) {
			mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaStopPlayVideo(mnDataType, mnUid, mnChannelID, mScaleType);
		}
		mbIsPlay = false;
		_updateView(UPDATE_VIEW_BINED_STOP_PLAY);
	}
	
	public short getUid() {
		return mnUid;
	}
	
	public void setUid(short uid) {
		mnUid = uid;
	}
	
	public void setChannelId(int nChannelID) {
		mnChannelID = nChannelID;
	}
	
	public int getChannelId() {
		return mnChannelID;
	}
	
	public void setDataType(int nDataType) {
		mnDataType = nDataType;
	}
	
	/**
	 * 外部进行视频资源绑定
	 * UI相关
	 * @param bIsBind
	 */
	public void setIsBind(boolean bIsBind) {
		/*
		 * 远程没有开始共享GONE
		 */
		mbIsBind = bIsBind;
		
		// Both branches hide the label, and either replaces a playing label state without stopping
		// playback.
		if (bIsBind) {
			_updateView(UPDATE_VIEW_BINED_STOP_PLAY);
		} else {
			_updateView(UPDATE_VIEW_UNBINED);
		}
	}
	
	public boolean isBind() {
		return mbIsBind;
	}
	
	public void setMultyVideoPlayListener(
			IMultyVideoPlayListener listener) {
		
		mMultyVideoPlayListener = listener;
	}
	
	public void setMultyVideoSurfaceViewListener(
			IMultyVideoSurfaceViewListener listener) {
		
		mmultyVideoSurfaceViewListener = listener;
	}
	
	public void setVideoViewTouchListener(IVideoViewTouchListener listener) {
		mVideoTouchListener = listener;
	}
	
	public void setMultyVideoSubcribeListener(IMultyVideoManualStopVideoListener listener) {
		mMultyVideoSubcribeListener = listener;
	}
	
	public void setRemoteVideoNameOrLocaiton(CharSequence text) {
		mTvNameOrLocation.setText(text);
	}
	
	public boolean isManualStopVideo() {
		return mbManualStopVideo;
	}
	
	public void setManualStopVideo(boolean bManualStopVideo) {
		mbManualStopVideo = bManualStopVideo;
	}
	
	public boolean isPlaying() {
		return mbIsPlay;
	}
	
	/**
	 * Reapplies the saved state so the label updates immediately if already playing.
	 */
	public void setShowDisplayName(boolean bShowDisplayName) {
		mbShowDisplayName = bShowDisplayName;
		/*
		 * 更新视图状态
		 */
		_updateView(mnState);
	}
	
	public void setmScaleType(int mScaleType) {
		this.mScaleType = mScaleType;
		// Pushed only when playing on a created surface; otherwise the new value is used at the
		// next start.
		if (mbIsPlay && mbCreated && mMultyVideoPlayListener != null) {
			mMultyVideoPlayListener.IMultyVideoPlayListener_OnMediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mnDataType, mnUid, mnChannelID, mScaleType);
		}
	}
	/**
	 * Both non-playing states hide the label; only the playing state shows it, and only if display
	 * names are enabled. Unknown values are recorded but change nothing.
	 */
	private void _updateView(int nState) {
		
		mnState = nState;
		
		switch (nState) {
		case UPDATE_VIEW_UNBINED:
			mTvNameOrLocation.setVisibility(View.GONE);
			break;
			
		case UPDATE_VIEW_BINED_STOP_PLAY:
			mTvNameOrLocation.setVisibility(View.GONE);
			break;
		case UPDATE_VIEW_BINED_START_PLAY:
			if (mbShowDisplayName) {
				mTvNameOrLocation.setVisibility(View.VISIBLE);
			} else {
				mTvNameOrLocation.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Start and render-window calls carry the Surface to draw into; the stop call does not.
	 */
	public interface IMultyVideoPlayListener {
		/**
		 * 开始播放请求
		 * @param surface
		 * @param nUid
		 * @param nChannelId
		 */
		public void IMultyVideoPlayListener_OnMediaStartPlayVideo(Surface surface, int nDataType, short nUid, int nChannelId, int scaleType);
		
		/**
		 * 停止播放请求
		 * @param nUid
		 * @param nChannelId
		 */
		public void IMultyVideoPlayListener_OnMediaStopPlayVideo(int nDataType, short nUid, int nChannelId, int scaleType);
		
		/**
		 * 刷新本地渲染窗口
		 * @param surface
		 * @param nUid
		 * @param nChannelId
		 */
		public void IMultyVideoPlayListener_OnMediaUpdateRenderWindow(Surface surface, int nDataType, short nUid, int nChannelId, int scaleType);
	}
	
	public interface IMultyVideoSurfaceViewListener {
		public void MultyVideoSurfaceView_OnSurfaceViewCreated(Surface surface, int nDataType, short nUid, int nChannelId);
		
		public void MultyVideoSurfaceView_OnSurfaceViewDestroyed(int nDataType, short nUid, int nChannelId);
	}
	
	/**
	 * 手动是否关闭视频，以及关闭视频后是否手动打开视频
	 */
	public interface IMultyVideoManualStopVideoListener {
		public boolean IMultyVideoManualStopVideoListener_OnCancelManualStopVideo(short nUid, int nChannelID, byte byVType);
		
		public boolean IMultyVideoManualStopVideoListener_OnManualStopVideo(short nUid, int nChannelID);
	}
	
}
