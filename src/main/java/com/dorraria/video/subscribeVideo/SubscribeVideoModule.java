/*
 * Decides which single remote video is subscribed, on top of a ConfVideosEvent it creates and
 * owns. Video open and close callbacks first update that list, then decide whether to subscribe to
 * or drop the current video. Presenter changes move the subscription to the new presenter's
 * primary channel. Subscribe and unsubscribe requests go out through an optional sink and are
 * skipped when none is set. It keeps its own self, host and presenter uids and a flag that allows
 * receiving remote video.
 */
package com.dorraria.video.subscribeVideo;

import com.tb.conf.api.struct.CTBUserEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.sdk.RENMELIO;

public class SubscribeVideoModule 
{
	public interface IMultiVideoModuleSink
	{
		void IMultiVideoModuleSink_SubscribeVideo(short SrcUser, int videoChannelId );
		void IMultiVideoModuleSink_UnSubscribeVideo(short SrcUser, int videoChannelId) ;
	}

	public SubscribeVideoModule()
	{
		super();

		mconfVideosEvent = new ConfVideosEvent();
	}

	/**
	 * The list is updated first because the subscription check then looks the new item up in it by
	 * uid and channel.
	 */
	public void TBUIVideoDelegate_UserVideoOpen(CTBUserEx User , int nChannelId)
	{
		mconfVideosEvent.OnConfVideoCollectionItemAdd( User.uid, nChannelId, User.GetVideoName(nChannelId) );
		// The opened channel is passed as pid and the user's primary channel as videoChannelId.
		TbConfMobileMediaEv_OnConfVideoCollectionItemAdd( User.uid, nChannelId, User.nPrimaryChannelId );
	}

	public void TBUIVideoDelegate_UserVideoClose(CTBUserEx User , int nChannelId)
	{
		// Removing first clears the subscribed flag if this was the current item. The next call
		// then sends the unsubscribe but keeps the current item.
		mconfVideosEvent.OnConfVideoCollectionItemRemove( User.uid, nChannelId);
		TbConfMobileMediaEv_OnConfVideoCollectionItemRemove( User.uid, nChannelId );
	}

	public void OnUserVideoNameChanged(CTBUserEx User , int nChannelId)
	{
		mconfVideosEvent.OnUserVideoNameChanged(User, nChannelId);
	}

	public void subscribeVideoFromSubscribeList(ConfVideosEvent.CVideoInfoItem videoInfoItem)
	{
		subscribeVideo(videoInfoItem);
	}

	/**
	 * Stores the flag, then sends a subscribe or unsubscribe for the current item only if it is
	 * still in the list. The current item and the subscribed flag are left unchanged.
	 */
	public void changeRemoteVideoAcceptFromSubscribeList(boolean bScribeRemoteVideo)
	{
		mbReciveRemote = bScribeRemoteVideo;

		ConfVideosEvent.CVideoInfoItem mCurrEvent = mconfVideosEvent.getCurrentVideoItemInfo();
		if(null == mCurrEvent)
		{
			return;
		}

		ConfVideosEvent.CVideoInfoItem item = mconfVideosEvent.getVideoInfoItem(mCurrEvent.uid, mCurrEvent.channelID);
		if(null == item)
		{
			return;
		}
		
		if (mbReciveRemote)
		{
			if (null != mIMultiVideoModuleSink)
			{
				mIMultiVideoModuleSink.IMultiVideoModuleSink_SubscribeVideo(mCurrEvent.uid, mCurrEvent.channelID);
			}
		}
		else
		{
			if (null != mIMultiVideoModuleSink)
			{
				mIMultiVideoModuleSink.IMultiVideoModuleSink_UnSubscribeVideo(mCurrEvent.uid, mCurrEvent.channelID);
			}
		}
	}

	public boolean TbConfSink_OnRecvModifyPresenter(short uid, short uidPresenter, int nPrimaryChannelId)
	{
		// Recorded first so that isSelfPresenter below sees the new presenter.
		this.muidPresenteter = uidPresenter;	
		ConfVideosEvent.CVideoInfoItem mCurrEvent = mconfVideosEvent.getCurrentVideoItemInfo();

		if (-1 == nPrimaryChannelId)
		{
			if(isSelfPresenter())
			{
				unsubscribeVideo(mCurrEvent, true);
			}

			LOG.error("OnRecvModifyPresenter, -1 == nPrimaryChannelId");
			return false;
		}
		
		if (!mconfVideosEvent.isSubscribeVideo())
		{
			ConfVideosEvent.CVideoInfoItem item =  mconfVideosEvent.getVideoInfoItem(uidPresenter, nPrimaryChannelId);
			// If the presenter's channel is not in the list, subscribeVideo gets null. A
			// placeholder holding only uid and channel is then made current afterwards, so that a
			// later add of that channel matches it and subscribes.
			subscribeVideo( item );

			if(null == item)
			{
				item = new ConfVideosEvent.CVideoInfoItem();
				item.uid = uidPresenter;
				item.channelID = nPrimaryChannelId;
				mconfVideosEvent.setCurrentVideoItemInfo(item);
			}
			return true;
		}

		// Only acts when the current item belongs to the uid passed in.
		if (mCurrEvent != null && mCurrEvent.uid == uid)
		{
			if(isSelfPresenter())
			{
				unsubscribeVideo(mCurrEvent, true);
			}
			else
			{
				ConfVideosEvent.CVideoInfoItem item = mconfVideosEvent.getVideoInfoItem( uidPresenter, nPrimaryChannelId );
				subscribeVideo( item);

				if (null == item)
				{
					item = new ConfVideosEvent.CVideoInfoItem();
					item.uid = uidPresenter;
					item.channelID = nPrimaryChannelId;
					mconfVideosEvent.setCurrentVideoItemInfo(item);
				}
			}
		}
		return false;
	}

	public boolean TbConfMobileMediaEv_OnConfVideoCollectionItemAdd(short uid, int pid, int videoChannelId)
	{
		if(mconfVideosEvent.isSubscribeVideo())	//自己订阅了一个视频, 在大画面显示
		{
			return false;
		}

		ConfVideosEvent.CVideoInfoItem mCurrEvent = mconfVideosEvent.getCurrentVideoItemInfo();
		if( null != mCurrEvent )
		{
			// On the open path this item was just added by OnConfVideoCollectionItemAdd, so the
			// lookup finds it.
			ConfVideosEvent.CVideoInfoItem addItem = mconfVideosEvent.getVideoInfoItem(uid, pid);
			if(mCurrEvent.uid == addItem.uid && mCurrEvent.channelID == addItem.channelID)
			{
				return subscribeVideo(addItem);
			}
		}
		else
		{	
			// With no current item, subscribes only when the user is presenter and the opened
			// channel is that user's primary channel.
			if( true == RENMELIO.getInstance().getConfUserListModuleKit().isPresenterByUid(uid) && pid == videoChannelId )
			{
				ConfVideosEvent.CVideoInfoItem addItem = mconfVideosEvent.getVideoInfoItem( uid, videoChannelId );
				return subscribeVideo(addItem);
			} 
		}
		return true;
	}
	
	public boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short uid, int pid, byte confAction, int resultCode)
	{
		return true;
	}

	public boolean TbConfMobileMediaEv_OnConfVideoCollectionItemRemove(short uid, int videoChannelId)
	{
		ConfVideosEvent.CVideoInfoItem videoInfoItem = mconfVideosEvent.getCurrentVideoItemInfo();
		if(null != videoInfoItem && videoInfoItem.uid == uid && videoInfoItem.channelID == videoChannelId)
		{
			unsubscribeVideo(videoInfoItem, false);
			return true;
		}
		return false;
	}

	/**
	 * An unsubscribe for the current item always goes out first, even when newEvent is the same
	 * item. If remote video is off it then stops, leaving the current item and flag as they were.
	 */
	public boolean subscribeVideo(
		final ConfVideosEvent.CVideoInfoItem newEvent)
	{
		ConfVideosEvent.CVideoInfoItem curItem = mconfVideosEvent.getCurrentVideoItemInfo();

		//取消订阅上一个视频
		if(null != curItem)
		{
			if (null != mIMultiVideoModuleSink)
			{
				mIMultiVideoModuleSink.IMultiVideoModuleSink_UnSubscribeVideo(curItem.uid, curItem.channelID);
			}
		}	

		if (!mbReciveRemote)
		{
			return false;
		}
		
		if(null == newEvent)	//没有可订阅的视频了
		{		
			// Without a current item the result is reported for uid 0 and channel 0.
			short oldvideoUid = 0;
			int oldvideoType = 0;
			if (null != curItem)
			{
				oldvideoUid = curItem.uid;
				oldvideoType = curItem.channelID;
			}
			mconfVideosEvent.setSubscribeVideo(false);
			TbConfMobileMediaEv_OnRecvSubVideoResult(oldvideoUid, oldvideoType, (byte)0, -1);
			return false;
		}
		
		mconfVideosEvent.setCurrentVideoItemInfo( newEvent);
		mconfVideosEvent.setSubscribeVideo(true);
		
		if (null != mIMultiVideoModuleSink)
		{
			mIMultiVideoModuleSink.IMultiVideoModuleSink_SubscribeVideo(newEvent.uid, newEvent.channelID);
		}
		
		return true;
	}
	
	/**
	 * Passing true drops the current item so a reopened channel is not resubscribed. Passing false
	 * keeps it, so the add handler can resubscribe when that channel reopens.
	 */
	public boolean unsubscribeVideo(ConfVideosEvent.CVideoInfoItem videoInfoItem, boolean bClearSubscribVideoItme)
	{	
		if (null != mIMultiVideoModuleSink && null != videoInfoItem)
		{
			mIMultiVideoModuleSink.IMultiVideoModuleSink_UnSubscribeVideo(videoInfoItem.uid, videoInfoItem.channelID);
		}

		if(bClearSubscribVideoItme)
		{
			mconfVideosEvent.setCurrentVideoItemInfo(null);
		}
		mconfVideosEvent.setSubscribeVideo(false);
	    return true;
	}

	/**
	 * All three uids start at 0, so this is true until the self or presenter uid is set to differ.
	 */
	public boolean isSelfPresenter()
	{
		return muidSelf == muidPresenteter;
	}

	public boolean isSelfHost()
	{
		return muidSelf == muidHost;
	}

	/**
	 * The re-sort reads roles from the user-list kit, not from these fields.
	 */
	public void setPresenterUid( short uid )
	{
		muidPresenteter = uid;
		mconfVideosEvent.OnRecvModifyPresenterOrHost();
	}

	public void setHostUid(short uid)
	{
		muidHost = uid;
		mconfVideosEvent.OnRecvModifyPresenterOrHost();
	}

	public void setSelfUid(short uid)
	{
		muidSelf = uid;
	}
	public void setMultiVideoModuleSink(IMultiVideoModuleSink l)
	{
		mIMultiVideoModuleSink = l;
	}

	/**
	 * Starts true, so subscriptions are allowed until changeRemoteVideoAcceptFromSubscribeList
	 * turns them off.
	 */
	private boolean mbReciveRemote = true;
	private IMultiVideoModuleSink mIMultiVideoModuleSink = null;
	private ConfVideosEvent mconfVideosEvent = null;

	private short muidPresenteter = 0;
	private short muidHost = 0;
	private short muidSelf = 0;

	private Logger LOG = LoggerFactory.getLogger( SubscribeVideoModule.class );
}
