/*
 * Coordinates multi-party video. It owns a SubscribeMultiVideoEvent, which holds the subscription
 * lists and makes the playback calls, and a VideoEncodeMoudule, and it uses a VideoViewManager
 * supplied from outside for the local and remote views. Conference callbacks add and remove remote
 * videos in the can-subscribe list. The API calls bindVideoView, playVideo, pauseVideo,
 * resumeVideo and stopVideo move entries into the subscribe list and toggle the actual
 * subscription, and remote view surface callbacks are forwarded to the same helper. Local camera
 * preview callbacks drive capture and encoding while mIsEncodeEnable is set. setVideoViewManager
 * must come before the view APIs, several of which use the manager without a null check.
 */
package renmelio.core.video.module;

import android.view.Surface;
import android.view.ViewGroup;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.video.VideoSrcConfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.video.struct.CameraConfig;
import renmelio.core.video.view.LocalVideoView;
import renmelio.core.video.view.MultyVideoView;
import renmelio.struct.video.MultiVideoInfo;

public class MultiVideoModule implements LocalVideoView.IVideoPreviewSink ,MultyVideoView.IMultyVideoSurfaceViewListener,MultyVideoView.IMultyVideoPlayListener
{
	private IMultiVideoModuleSink 				mIMultiVideoModuleSink 			= null;
	private SubscribeMultiVideoEvent 			msubscribeMultiVideoEvent	 	= null;
	private VideoViewManager 					mVideoViewManager 				= null;
	private TBConfMgr 							mTbConfMgr 						= null;
	private VideoEncodeMoudule 					mVideoEncodeMoudule 			= null;
	/**
	 * Set by OnMyVideoEnabled and cleared by OnMyVideoDisabled, unInitMoudule and destroyRes. It
	 * decides whether preview start and stop events also start and stop encoding.
	 */
	private boolean 							mIsEncodeEnable 				= false;
	private Logger LOG = LoggerFactory.getLogger(MultiVideoModule.class);
	/**
	 * Callback target for the owner, told when local preview starts or stops and when the camera's
	 * open state changes.
	 */
	public interface IMultiVideoModuleSink
	{
		void IMultiVideoModuleSink_OnCameraPreview(int width,int height);		
		void IMultiVideoModuleSink_OnCameraStopPreview();
		void IMultiVideoModuleSink_OnCameraOpenEnabled(boolean enabled);
		
	};
	
	
	/**
	 * Both helpers get the same conference manager, so their media calls target the same session.
	 */
	public MultiVideoModule(TBConfMgr  tbConfMgr)
	{
		mTbConfMgr = tbConfMgr;
		msubscribeMultiVideoEvent = new SubscribeMultiVideoEvent(mTbConfMgr);
		mVideoEncodeMoudule = new VideoEncodeMoudule(mTbConfMgr);
	}
	
	
	/**
	 * @name         destroyRes
	 * @brief       销毁资源
	 * @return      void
	 */
	public void destroyRes()
	{
		// The helpers are destroyed and dropped here, so no other method of this module may be
		// called afterwards.
		msubscribeMultiVideoEvent.destroyRes();
		msubscribeMultiVideoEvent = null;
		mVideoEncodeMoudule.destroyRes();
		mVideoEncodeMoudule = null;
		
		mTbConfMgr = null;
		mIsEncodeEnable = false;
		mIMultiVideoModuleSink = null;
	}
	
	/**
	 * @name         initModule
	 * @brief       初始化模块
	 * @return      void
	 */
	public void initModule()
	{
		return;
	}
	/**
	 * @name         unInitMoudule
	 * @brief       反初始化
	 * @return      void
	 */
	
	public void unInitMoudule()                                        
	{
		// Clears both subscription lists and drops the view manager, so a new setVideoViewManager
		// is needed before the view APIs are used again.
		msubscribeMultiVideoEvent.unInitModule();
		mVideoViewManager = null;
		mVideoEncodeMoudule.unInit();
		mIsEncodeEnable = false;
	}
	
	/**
	 * @name         setIMultiVideoModuleSink
	 * @brief       设置回调
	 * @param[in]   sink:设置的回调指针
	 * @return      void
	 */
	public void setIMultiVideoModuleSink(IMultiVideoModuleSink  sink)
	{
		mIMultiVideoModuleSink = sink;
	}
	
	
	/**
	 * @name         setVideoViewManager
	 * @brief       设置视频管理类
	 * @param[in]   manager:传入的管理类句柄
	 * @return      void
	 */
	public void setVideoViewManager(VideoViewManager manager)
	{
		mVideoViewManager = manager;
	}
	
	
	//renmelio calback
	public boolean OnMyVideoEnabled(byte source, int dwPlayId)
	{
		// A second enable without a disable in between is rejected, and the encoder is started at
		// most once per enable.
		if (mIsEncodeEnable)
		{
			LOG.error("OnMyVideoEnabled, has encode");
			return false;
		}
		
		// The flag is set before the view checks. When the local view is missing or the camera is
		// closed, the method returns false but the flag stays true, so encoding starts later from
		// IVideoPreviewSink_OnCameraPreview.
		mIsEncodeEnable = true;
		
		if (getLocalVideoView() == null)
		{
			return false;
		}
		
		// getLocalVideoView returned non-null above, so the manager is known to be set here.
		if (!mVideoViewManager.getlocalVideoView().getCameraStatus())
		{
			LOG.error("OnMyVideoEnabled, camera not open");
			return false;
		}
		
		//1 get camera config
		CameraConfig config = getLocalVideoView().getCameraConfig();
		
		// 2 start collect data and encode
		if (mIsEncodeEnable)
		{
			// Capture uses the camera's current config size, which bindLocalVideoView set from the
			// video source configuration.
			getLocalVideoView().startCapturePreviewFrameData(config.width, config.height);
			mVideoEncodeMoudule.startEncode();
		}
		
		return true;
	}
	
	public boolean OnMyVideoDisabled(byte source, int dwPlayId)
	{
		// Mirrors the guard in OnMyVideoEnabled, so a disable without a prior enable does nothing
		// and returns false.
		if (!mIsEncodeEnable)
		{
			LOG.error("OnMyVideoDisabled, not encode");
			return false;
		}
		
		if (mVideoEncodeMoudule != null)
		{
			mVideoEncodeMoudule.stopEncode();
		}
		
		mIsEncodeEnable = false;		
		
		return true;
	}
	
	
	public boolean OnMyVideoStatusChanged(byte source, int dwPlayId)
	{
		return true;
	}
	
	public boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short userid, int playid, byte source, int result)
	{
		return true;
	}
	
	
	/**
	 * Toggles the encoder directly from the send event, without checking mIsEncodeEnable.
	 */
	public boolean TbConfMobileMediaEv_OnVideoSend(short userid, int playid, boolean betrue)
	{
		if (betrue)
		{
			mVideoEncodeMoudule.startEncode();
		}
		else
		{
			mVideoEncodeMoudule.stopEncode();
		}
		
		return true;
	}
	
	public boolean OnUserVideoEnabled(short userid, String ucName, byte source, int dwPlayId)
	{
		// Duplicate guard: if an entry for the same uid and channel is already listed, nothing is
		// added. The data source is always passed as 1 and the client source becomes the entry's
		// device type.
		if (msubscribeMultiVideoEvent.findCanSubScribeVideo(userid, dwPlayId))
		{
			LOG.error("OnUserVideoEnabled,has add can subscribe queue");
			return false;
		}
		
		msubscribeMultiVideoEvent.addCanSubscibeVideo(userid, dwPlayId, 1,  source);
		return true;
	}
	
	public boolean OnUserVideoDisabled(short userid, String ucName, byte source, int dwPlayId)
	{
		// A video that was never listed as available is ignored and reported as false.
		if (!msubscribeMultiVideoEvent.findCanSubScribeVideo(userid, dwPlayId))
		{
			return false;
		}
		
		msubscribeMultiVideoEvent.removeCanSubscibeVideo(userid, dwPlayId, 1,  source);
		return true;
	}
	
	/**
	 * These conference-state callbacks only acknowledge the event. Joins and leaves change no
	 * state in this module.
	 */
	public boolean TbConfSink_OnMeetingJoined(short uid, String ucConfName)
	{
		return true;
	}
	
	public boolean TbConfSink_OnMeetingLeft()
	{
		return true;
	}
	
	public boolean TbConfSink_OnUserJoined(short uid, String ucName)
	{
		return true;
	}
	
	public boolean TbConfSink_OnUserLeft(short uid, String ucName) 
	{
		return true;
	}
	
	
	
	//---------------------IMultyVideoSurfaceViewListener--------------------------
	@Override
	public void MultyVideoSurfaceView_OnSurfaceViewCreated(Surface srf,int dataType,short uid,int playID)
	{
		// Only reorders the arguments; whether a subscription actually starts is decided by the
		// subscribe list in the helper.
		msubscribeMultiVideoEvent.OnSurfaceViewCreated(srf, uid, playID, dataType);
	}
	
	@Override
	public void MultyVideoSurfaceView_OnSurfaceViewDestroyed(int dataType,short uid,int playID)
	{
		msubscribeMultiVideoEvent.OnSurfaceViewDestroyed(uid, playID, dataType);
	}
	//---------------------end IMultyVideoSurfaceViewListener----------------------
	
	
	//---------------------IMultyVideoPlayListener---------------------------------
	/**
	 * @name		IMultyVideoPlayListener_OnMediaStartPlayVideo
	 * @brief		
	 * @param srf
	 * @param dataType
	 * @param uid
	 * @param playID
	 * @param videoScaleType
	 * @return		void
	 */
	@Override
	public void IMultyVideoPlayListener_OnMediaStartPlayVideo(Surface srf,int dataType,short uid,int playID ,int videoScaleType)
	{
		// Starts decoding for the uid and channel, then attaches the surface with the requested
		// scale type.
		msubscribeMultiVideoEvent.startPlayMultyVideo(srf, uid, playID, dataType, videoScaleType);
		
	}
	@Override
	public void IMultyVideoPlayListener_OnMediaUpdateRenderWindow(Surface srf,int dataType,short uid,int playID,int videoScaleType) 
	{
		msubscribeMultiVideoEvent.updateMultyVideoWindow(srf, uid, playID, dataType, videoScaleType);
	}
	@Override
	public void IMultyVideoPlayListener_OnMediaStopPlayVideo(int dataType,short uid,int playID,int videoScaleType) {
		
		// A null surface is passed so the render window is detached before playback stops.
		msubscribeMultiVideoEvent.stopPlayMultyVideo(null, uid, playID, dataType, videoScaleType);
	}
	//---------------------end IMultyVideoPlayListener-----------------------------
	
	/**
	 * @name		IVideoPreviewSink_OnCameraPreview
	 * @brief		相机预览
	 * @param width
	 * @param height
	 * @param degree
	 * @return		void
	 */
	@Override
	public void IVideoPreviewSink_OnCameraPreview(int width,int height,int degree) {
		// The encoder always learns the preview size and rotation first. Capture and encoding
		// start only while enabled, and the owner's sink is told last.
		mVideoEncodeMoudule.IVideoPreviewSink_OnCamerPreview(width, height, degree);
		
		// begin collect
		if (mIsEncodeEnable)
		{
			getLocalVideoView().startCapturePreviewFrameData(width, height);
			
			// begin encode
			mVideoEncodeMoudule.startEncode();
		}
		
		if (mIMultiVideoModuleSink != null)
		{
			mIMultiVideoModuleSink.IMultiVideoModuleSink_OnCameraPreview(width, height);
		}
		
	}

	@Override
	public void IVideoPreviewSink_OnCameraStopPreview() 
	{
		// The encoder is always told that preview stopped, but stopEncode is called only if
		// encoding was enabled.
		mVideoEncodeMoudule.IVideoPreviewSink_OnCamerStopPreview();
		
		// stop encode
		if (mIsEncodeEnable)
		{
			mVideoEncodeMoudule.stopEncode();
		}
		
		if (mIMultiVideoModuleSink != null)
		{
			mIMultiVideoModuleSink.IMultiVideoModuleSink_OnCameraStopPreview();
		}
		
	}

	@Override
	public void IVideoPreviewSink_OnCameraPreviewFrame(byte[] frame) 
	{
		// Every raw preview frame goes to the encoder, which decides whether to use it.
		mVideoEncodeMoudule.IVideoPreviewSink_OnCamerPreviewFrame(frame);
	}
	
	@Override
	public void IVideoPreviewSink_OnCameraOpenEnabled(boolean enabled) 
	{
		if (mIMultiVideoModuleSink != null)
		{
			mIMultiVideoModuleSink.IMultiVideoModuleSink_OnCameraOpenEnabled(enabled);
		}
	}
	
	/**
	 * @name		IVideoPreviewSink_OnUpdateSpinDegree
	 * @brief		设置旋转角度
	 * @param degree
	 * @return		void
	 */
	@Override
	public void IVideoPreviewSink_OnUpdateSpinDegree(int degree)
	{
		// Rotation updates are dropped while not encoding. The current degree also reaches the
		// encoder through the preview callback.
		if (mIsEncodeEnable)
		{
			mVideoEncodeMoudule.IVideoPreviewSink_OnUpdateSpinDepinDegreegree(degree);
		}
	}
	
	//---------------------api-----------------------------------------------------

	/**
	 * @name      setCameraResolution
	 * @tip 		打开摄像头之前使用
	 * @param       width:         宽
	 * @param       height:        高
	 */
	public void setCameraResolution(int width,int height)
	{
		// Silently ignored when no local view is bound yet.
		if (getLocalVideoView() != null)
		{
			getLocalVideoView().setCameraResolution(width, height);
		}
		
	}
	
	
	public void switchCamera()
	{
		if (getLocalVideoView() == null)
		{
			return;
		}
		
		getLocalVideoView().switchCamera();
		
	}
	
	
	/**
	 * Returns 1 for a null container, otherwise the manager's result. Only on 0 does it overwrite
	 * the camera config size with the configured source resolution and open the camera, so for
	 * example a 640x480 source config opens the camera at 640x480.
	 */
	public int bindLocalVideoView(ViewGroup viewgroup)
	{
		if (viewgroup == null)
		{
			return 1;
		}
		
		int ret = mVideoViewManager.bindLocalVideoView(viewgroup, this);
		
		if (ret == 0)
		{
			VideoSrcConfigure videoConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getVideoSrcConfig();
			
			//set camera config
			CameraConfig config = getLocalVideoView().getCameraConfig();
			config.width = videoConfig.nWidth;
			config.height = videoConfig.nHeight;
			
			//open camera
			getLocalVideoView().openCamera(config);
		}
		
		return ret;
	}
	
	public int unbindLocalVideoView()
	{
		// The camera is closed only when the manager reports a successful unbind (0).
		int ret = mVideoViewManager.unbindLocalVideoView();
		
		if (ret == 0)
		{
			//close camera
			getLocalVideoView().closeCamera();
		}
		
		return ret;
	}
	
	
	public void setMonitorOriention(boolean enabled)
	{
		LocalVideoView view = getLocalVideoView();
		if (view != null)
		{
			view.setMonitorOriention(enabled);
		}
	}

	
	
	/**
	 * Returns 1 for a null container and 3 when the user's video is not in the can-subscribe list.
	 * Otherwise it returns the manager's result, with this module registered as both the surface
	 * and the play listener.
	 */
	public int bindVideoView(short userid, int playID,ViewGroup vg)
	{
		if (vg == null)
		{
			return 1;
		}
		
		if (!msubscribeMultiVideoEvent.findCanSubScribeVideo(userid, playID))
		{
			return 3;
		}
		
		
		return mVideoViewManager.bindMultyVideoView(userid, playID, vg, this, this);
	}
	
	public int unbindVideoView(short userid, int playID)
	{
		// Returns 4 when no view is bound and 5 while the video is still in the subscribe list, so
		// stopVideo must run before a view can be unbound.
		MultyVideoView videoView = mVideoViewManager.findMultyVideoViewByUidAndChannelId(userid, playID);
		if (videoView == null)
		{
			return 4;
		}
		
		MultiVideoInfo subscribeVideoInfo = msubscribeMultiVideoEvent.findSubscribeVideo(userid, playID);
		if (subscribeVideoInfo != null)
		{
			return 5;
		}
		
		
		return mVideoViewManager.unbindMultyVideoView(userid, playID);
	}
	
	
	/**
	 * Checks run in a fixed order: the view must exist (4), the video must not already be playing
	 * (5), and it must be in the can-subscribe list (3). For example, playing a video announced by
	 * OnUserVideoEnabled but not yet bound returns 4.
	 */
	public int playVideo(short userid, int playID)
	{
		MultyVideoView videoView = mVideoViewManager.findMultyVideoViewByUidAndChannelId(userid, playID);
		if (videoView == null)
		{
			return 4;
		}
		
		MultiVideoInfo subscribeVideoInfo = msubscribeMultiVideoEvent.findSubscribeVideo(userid, playID);
		if (subscribeVideoInfo != null)
		{
			return 5;
		}
		
		MultiVideoInfo canSubscribeVideoInfo = msubscribeMultiVideoEvent.getCanSubScribeVideoInfo(userid, playID);
		if (canSubscribeVideoInfo == null)
		{
			return 3;
		}
		
		
		// The entry starts unsubscribed and takes its device type from the can-subscribe entry.
		MultiVideoInfo videoInfo = new MultiVideoInfo(userid, playID, canSubscribeVideoInfo.getDevType(),false);
		
		// If the surface does not exist yet, subscription is deferred: OnSurfaceViewCreated
		// subscribes later because the entry is already in the subscribe list.
		if (videoView.isSurfaceCreate())
		{
			//订阅
			videoInfo.setSubscribe(msubscribeMultiVideoEvent.subscribeVideo(userid, playID, canSubscribeVideoInfo.getDevType()) == 0);
		}
		
		videoView.startPlay();
		
		// The entry is added even when subscribing failed. It then stays unsubscribed until a
		// surface is created again or resumeVideo is called.
		msubscribeMultiVideoEvent.addSubscibeVideo(videoInfo);
		
		return 0;
	}
	
	/**
	 * Returns 4 for no view and 3 when the video is not playing. Otherwise it removes the entry
	 * first, so surface callbacks triggered by stopPlay no longer find it, then unsubscribes and
	 * stops the view.
	 */
	public int stopVideo(short userid, int playID)
	{
		MultyVideoView videoView = mVideoViewManager.findMultyVideoViewByUidAndChannelId(userid, playID);
		if (videoView == null)
		{
			return 4;
		}
		
		MultiVideoInfo subscribeVideoInfo = msubscribeMultiVideoEvent.findSubscribeVideo(userid, playID);
		if (subscribeVideoInfo == null)
		{
			return 3;
		}
		
		
		//从被订阅列表删除
		msubscribeMultiVideoEvent.removeSubscibeVideo(subscribeVideoInfo);
		
		//取消订阅
		msubscribeMultiVideoEvent.unSubscribeVideo(userid, playID, subscribeVideoInfo.getDevType());
		
		//停止
		videoView.stopPlay();
		
		return 0;
	}
	
	/**
	 * Returns 3 when the video is not in the subscribe list and 5 when it is already subscribed.
	 * If the surface is not created yet it returns 0 and leaves subscribing to
	 * OnSurfaceViewCreated.
	 */
	public int resumeVideo(short userid, int playID)
	{
		MultiVideoInfo subscribeVideoInfo = msubscribeMultiVideoEvent.findSubscribeVideo(userid, playID);
		if (subscribeVideoInfo == null)
		{
			return 3;
		}
		
		MultyVideoView videoView = mVideoViewManager.findMultyVideoViewByUidAndChannelId(userid, playID);
		
		if (videoView.isSurfaceCreate())
		{
			if (subscribeVideoInfo.isSubscribe())
			{
				return 5;
			}
			
			//订阅
			subscribeVideoInfo.setSubscribe(msubscribeMultiVideoEvent.subscribeVideo(userid, playID, subscribeVideoInfo.getDevType()) == 0);
		}
		
		return 0;
	}
	
	/**
	 * Pausing only unsubscribes and keeps the entry in the list, so resumeVideo can subscribe
	 * again. A second pause returns 6.
	 */
	public int pauseVideo(short userid, int playID)
	{
		MultiVideoInfo subscribeVideoInfo = msubscribeMultiVideoEvent.findSubscribeVideo(userid, playID);
		if (subscribeVideoInfo == null)
		{
			return 3;
		}
		
		if (!subscribeVideoInfo.isSubscribe())
		{
			return 6;
		}
		
		//取消订阅
		msubscribeMultiVideoEvent.unSubscribeVideo(userid, playID, subscribeVideoInfo.getDevType());
		// The flag is cleared whatever unSubscribeVideo returned.
		subscribeVideoInfo.setSubscribe(false);
		
		return 0;
	}
	
	
	/**
	 * Requires a playing entry (3) and a bound view (4), and only stores the scale type on the
	 * view.
	 */
	public int setScaleType(short userid, int playID,int videoScaleType)
	{
		MultiVideoInfo subscribeVideoInfo = msubscribeMultiVideoEvent.findSubscribeVideo(userid, playID);
		if (subscribeVideoInfo == null)
		{
			return 3;
		}
		
		
		MultyVideoView videoView = mVideoViewManager.findMultyVideoViewByUidAndChannelId(userid, playID);
		if (videoView == null)
		{
			return 4;
		}
		
		videoView.setmScaleType(videoScaleType);
		
		return 0;
	}
	
	/**
	 * Returns null only when no manager is set, so callers that check for null are covered before
	 * setVideoViewManager.
	 */
	private LocalVideoView getLocalVideoView()
	{
		if (mVideoViewManager == null)
		{
			return null;
		}
		
		return mVideoViewManager.getlocalVideoView();
	}
	
}
