/*
 * Keeps two lists of MultiVideoInfo keyed by uid and channel id: remote videos announced as
 * available, and videos chosen for playback, each with a subscribed flag. It also wraps the
 * conference manager's play, render-window and subscribe calls. The surface create and destroy
 * callbacks subscribe and unsubscribe entries in the playback list, so an active subscription
 * follows the life of its surface. Lookups scan linearly and return the first match. destroyRes
 * nulls both lists, so nothing here may be called after it, while unInitModule only empties them.
 */
package renmelio.core.video.module;

import android.view.Surface;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.struct.video.MultiVideoInfo;

public class SubscribeMultiVideoEvent
{
	private TBConfMgr 						mTbConfMgr 							= null;
	private ArrayList<MultiVideoInfo>   	mlistSubscribeVideoInfo     		= new ArrayList<MultiVideoInfo>();
	private ArrayList<MultiVideoInfo>   	mlistCanSubscribeVideoInfo    	= new ArrayList<MultiVideoInfo>();
	private Logger LOG = LoggerFactory.getLogger(SubscribeMultiVideoEvent.class);
	
	public SubscribeMultiVideoEvent(TBConfMgr  tbConfMgr)
	{
		mTbConfMgr = tbConfMgr;
	}
	
	/**
	 * @name         destroyRes
	 * @brief       销毁资源
	 * @return      void
	 */
	public void destroyRes()
	{
		mlistSubscribeVideoInfo 		 = null;
		mlistCanSubscribeVideoInfo  	 = null;
		mTbConfMgr = null;
	}
	
	/**
	 * @name         initModule
	 * @brief       初始化
	 * @return      void
	 */
	public void initModule()                                               
	{
	
	}
	
	/**
	 * @name         unInitModule
	 * @brief       反初始化
	 * @return      void
	 */
	public void unInitModule()                                        
	{
		mlistSubscribeVideoInfo.clear();
	    
	    mlistCanSubscribeVideoInfo.clear();
	}
	
	
	/**
	 * @name		startPlayMultyVideo
	 * @brief		开始播放
	 * @param srf
	 * @param uid
	 * @param playID
	 * @param dataType
	 * @param videoScaleType
	 * @return		void
	 */
	public void startPlayMultyVideo(Surface srf,short uid,int playID,int dataType,int videoScaleType)
	{
		// Codec and stream type are fixed at 1. Play starts before the surface is attached, and
		// both return codes are only logged.
		VideoPlayConfigure playcfg = new VideoPlayConfigure();
		playcfg.CodecType = 1;
		playcfg.StreamType = 1;
		int ret = mTbConfMgr.MediaStartPlayVideo(uid, playID, dataType, playcfg);
		LOG.debug("startPlayMultyVideo,MediaStartPlayVideo: uid:"+uid+",ret:" + ret+",channelID:"+playID + ",dataType:"+dataType);
		
		ret = mTbConfMgr.MediaUpdateRenderWindow(srf, uid, playID, dataType, videoScaleType);
		LOG.debug("startPlayMultyVideo,MediaUpdateRenderWindow: uid:"+uid+",ret:" + ret+",channelID:"+playID + ",dataType:"+dataType+",scaleType:"+videoScaleType);
	}
	
	/**
	 * @name		stopPlayMultyVideo
	 * @brief		停止播放
	 * @param srf
	 * @param uid
	 * @param playID
	 * @param dataType
	 * @param videoScaleType
	 * @return		void
	 */
	public void stopPlayMultyVideo(Surface srf,short uid,int playID,int dataType,int videoScaleType)
	{
		// Callers pass a null surface, so the window is detached before playback stops, in the
		// reverse order of startPlayMultyVideo.
		int ret = mTbConfMgr.MediaUpdateRenderWindow(srf, uid, playID, dataType, videoScaleType);
		LOG.debug("stopMultyVideo,MediaUpdateRenderWindow: uid:"+uid+",ret:" + ret+",channelID:"+playID + ",dataType:"+dataType);
		ret = mTbConfMgr.MediaStopPlayVideo(uid, playID, dataType);
		LOG.debug("stopPlayMultyVideo,MediaStopPlayVideo: uid:"+uid+",ret:" + ret+",channelID:"+playID + ",dataType:"+dataType+",scaleType:"+videoScaleType);
	}
	
	/**
	 * @name		updateMultyVideoWindow
	 * @brief		支持视频切换
	 * @param srf
	 * @param uid
	 * @param playID
	 * @param dataType
	 * @param videoScaleType
	 * @return		void
	 */
	public void updateMultyVideoWindow(Surface srf,short uid,int playID,int dataType,int videoScaleType)
	{
		int ret = mTbConfMgr.MediaUpdateRenderWindow(srf, uid, playID, dataType, videoScaleType);
		
		LOG.debug("updateMultyVideoWindow: uid:"+uid+",ret:" + ret+",channelID:"+playID + ",dataType:"+dataType+",scaleType:"+videoScaleType);
	}
	
	
	/**
	 * @name		OnSurfaceViewCreated
	 * @brief		创建surfaceView
	 * @param srf
	 * @param userid
	 * @param playID
	 * @param dataType
	 * @return		void
	 */
	public void OnSurfaceViewCreated(Surface srf,short userid,int playID,int dataType)
	{
		// Surfaces for videos not in the playback list are ignored, so creating a view alone never
		// subscribes.
		MultiVideoInfo videoInfo = findSubscribeVideo(userid, playID);
		if (videoInfo == null)
		{
			return;
		}
		
		if (!videoInfo.isSubscribe())
		{
			// The flag is set only on a 0 result. After a failure it stays false, and the next
			// surface creation or resumeVideo tries again.
			if (subscribeVideo(userid, playID, videoInfo.getDevType()) == 0)
			{
				videoInfo.setSubscribe(true);
			}
		}
		
	}
	
	/**
	 * @name		OnSurfaceViewDestroyed
	 * @brief		销毁surfaceView
	 * @param userid
	 * @param playID
	 * @param dataType
	 * @return		void
	 */
	public void OnSurfaceViewDestroyed(short userid,int playID,int dataType)
	{
		MultiVideoInfo videoInfo = findSubscribeVideo(userid, playID);
		if (videoInfo == null)
		{
			return;
		}
		
		if (videoInfo.isSubscribe())
		{
			// The flag is cleared even if unsubscribing returned an error.
			unSubscribeVideo(userid, playID, videoInfo.getDevType());
			videoInfo.setSubscribe(false);
		}
	}
	
	
	
	
	public boolean addCanSubscibeVideo(short userid,int nPlayId,int nDataSrc,byte nClientSrc)
	{
		// No duplicate check happens here; the caller checks findCanSubScribeVideo first. nDataSrc
		// is not stored.
		mlistCanSubscribeVideoInfo.add(new MultiVideoInfo(userid,nPlayId,nClientSrc,false));
		return true;
	}
	
	public  boolean  removeCanSubscibeVideo(short userid,int nPlayId,int nDataSrc,byte nClientSrc)
	{
		for (MultiVideoInfo v:mlistCanSubscribeVideoInfo)
		{
			// Unlike the lookups, removal also matches the device type. Returning right after
			// remove means the loop never advances its iterator again, which avoids a
			// ConcurrentModificationException.
			if (v.getUid() == userid && v.getChannelId() == nPlayId && nClientSrc == v.getDevType())
			{
				return mlistCanSubscribeVideoInfo.remove(v);
			}
		}
		
		return false;
	}
	
	public  MultiVideoInfo   getCanSubScribeVideoInfo(short userid,int playID )
	{
		for (MultiVideoInfo v:mlistCanSubscribeVideoInfo)
		{
			// Matches on uid and channel only and ignores device type, returning the first such
			// entry.
			if (v.getUid() == userid && v.getChannelId() == playID)
			{
				return v;
			}
		}
		
		return null;
	}
	
	
	public  boolean  findCanSubScribeVideo(short userid,int playID )
	{
		for (MultiVideoInfo v:mlistCanSubscribeVideoInfo)
		{
			if (v.getUid() == userid && v.getChannelId() == playID)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public MultiVideoInfo   findSubscribeVideo(short userid,int playID )
	{
		for (MultiVideoInfo v:mlistSubscribeVideoInfo)
		{
			if (v.getUid() == userid && v.getChannelId() == playID)
			{
				return v;
			}
		}
		
		return null;
	}
	
	public  int    subscribeVideo(short userid,int payId,byte source)
	{
		// Returns the manager's code unchanged; callers treat 0 as subscribed.
		int ret = mTbConfMgr.MediaMobileSubscribeUserVideo(userid, payId, source);
		
		if (ret != 0)
		{
			LOG.error("subscribeVideo,subscribe video fail,uid," + userid + ",channelID," + payId);
		}
		
		return ret;
	}

	public int    unSubscribeVideo(short userid,int pyaId,byte source)
	{
		// source is not passed on here; only uid and channel id identify the stream to drop.
		int ret = mTbConfMgr.MediaMobileUnSubscribeUserVideo(userid, pyaId);
		
		if (ret != 0)
		{
			LOG.error("_unSubscribeVideo video fail,uid," + userid + ",channelID," + pyaId);
		}
		
		return ret;
	}
	
	
	public boolean  addSubscibeVideo(MultiVideoInfo videoInfo)
	{
		// No duplicate check; playVideo first makes sure findSubscribeVideo returns null.
		return mlistSubscribeVideoInfo.add(videoInfo);
	}
	
	public boolean removeSubscibeVideo(MultiVideoInfo videoInfo)
	{
		// Callers pass the instance they got from findSubscribeVideo.
		return mlistSubscribeVideoInfo.remove(videoInfo);
	}
	
	public int getSubscribeVideoListSize()
	{
		return mlistSubscribeVideoInfo.size();
	}
	
	
}
