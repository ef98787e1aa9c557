/*
 * Keeps the conference's list of open video channels as Parcelable items keyed by uid and channel
 * ID. It also tracks the item currently shown, a previous item, whether a subscription is active
 * and a window index. Add, remove and rename calls update the list, then re-sort it and post it on
 * the default EventBus; a host or presenter change only re-sorts and posts. The sort asks the
 * conference user-list kit, fetched in the constructor, for host and presenter roles, so roles are
 * read at sort time rather than stored in the items.
 */
package com.dorraria.video.subscribeVideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.tb.conf.api.struct.CTBUserEx;
import com.dorraria.video.subscribeVideo.struct.EBConfVideoCollectionItemChanged;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import renmelio.base.utils.Strcmp;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;

public class ConfVideosEvent
{
	public static class CVideoInfoItem implements Parcelable 
	{
		public CVideoInfoItem()
		{
			super();
		}
		
		public static final Parcelable.Creator<CVideoInfoItem> CREATOR = new Creator<CVideoInfoItem>() 
		{
			@Override  
			public CVideoInfoItem createFromParcel(Parcel source) 
			{  
				return new CVideoInfoItem(source);  
			}  
  
			@Override  
			public CVideoInfoItem[] newArray(int size) 
			{  
				return new CVideoInfoItem[size];  
			}  
  
		};  
		
		/**
		 * Reads fields in exactly the order writeToParcel writes them, so changing one method's
		 * order alone corrupts unparcelling. uid travels as an int and is narrowed back to short,
		 * and each boolean travels as a byte where only 1 means true.
		 */
		public CVideoInfoItem(Parcel in)
		{
			uid = (short)in.readInt();
			channelID = in.readInt();
			isSelected = (1 == in.readByte()) ? true : false;
			videoName = in.readString();
			bMosaic = (1 == in.readByte()) ? true : false;
			bPlay = (1 == in.readByte()) ? true : false;
			devType = in.readByte();
		}
		
		/**
		 * isSelected and bPlay keep their false defaults.
		 */
		public CVideoInfoItem(short uid, String videoName, int channelID, boolean bMosaic, byte devType) 
		{
			this.uid = uid;
			this.videoName = videoName;
			this.channelID = channelID;
			this.bMosaic = bMosaic;
			this.devType = devType;
		}
		
		public int describeContents() 
		{
			return 0;  
		}

		public void writeToParcel(Parcel dest, int flags) 
		{
			dest.writeInt((int)uid);
			dest.writeInt(channelID);
			dest.writeByte((byte)(isSelected ? 1 : 0));
			dest.writeString(videoName);
			dest.writeByte((byte)(bMosaic ? 1 : 0));
			dest.writeByte((byte)(bPlay ? 1 : 0));
			dest.writeByte(devType);
		}

		public short uid;
		public int channelID;
		public boolean isSelected = false;
		public String videoName;
		public boolean bMosaic = false;
		public boolean bPlay = false;
		public byte devType;
	}
	
	public ConfVideosEvent() 
	{
		super();

		// The kit is fetched once here, and the comparator relies on it. RENMELIO must therefore be
		// usable before this object is constructed.
		mConfUserListModuleKit = RENMELIO.getInstance().getConfUserListModuleKit();

	}

	// Order: mosaic first, then host, then presenter, then by video name
	private class VideoInfoCompareSort implements Comparator<CVideoInfoItem>
	{
		Strcmp compare = new Strcmp();
		
		/**
		 * A tier decides only when exactly one item matches it, so a later tier decides when both
		 * or neither matched an earlier one. If either name is null, the items tie.
		 */
		public int compare(CVideoInfoItem lhs, CVideoInfoItem rhs)
		{
			// A negative result puts lhs first: a mosaic lhs against a non-mosaic rhs gives -1.
			if(lhs.bMosaic != rhs.bMosaic)
				return lhs.bMosaic ? -1 : 1;

			boolean lHost = mConfUserListModuleKit.isHostByUid(lhs.uid);
			boolean rHost = mConfUserListModuleKit.isHostByUid(rhs.uid);
			if(lHost != rHost)
				return lHost ? -1 : 1;

			boolean lPresenter = mConfUserListModuleKit.isPresenterByUid(lhs.uid);
			boolean rPresenter = mConfUserListModuleKit.isPresenterByUid(rhs.uid);
			if(lPresenter != rPresenter)
				return lPresenter ? -1 : 1;

			if(null != lhs.videoName && null != rhs.videoName)
			{
				try
				{
					return compare.strcmp(lhs.videoName, rhs.videoName);
				}
				catch (UnsupportedEncodingException e)
				{
					// On an encoding failure the stack trace is printed and the pair falls through
					// to a tie.
					e.printStackTrace();
				}

				return 0;
			}

			return 0;
		}
	}

	/**
	 * An existing uid/channel entry only gets the new name, so the list holds no duplicates; a new
	 * entry starts without mosaic and with devType 0. The result is false in both cases.
	 */
	public boolean OnConfVideoCollectionItemAdd(short uid, int channelID, String videoName)
	{
		CVideoInfoItem cur = getVideoInfoItem(uid, channelID);
		if(null != cur)
		{
			cur.videoName = videoName;
		}
		else
		{
			CVideoInfoItem item = new CVideoInfoItem(uid, videoName, channelID, false, (byte)0);
			mlistVideoInfo.add(item);
		}

		_sort();

		return false;
	}

	public boolean OnConfVideoCollectionItemRemove(short uid, int channelID)
	{
		// The iteration is not locked; only the removal itself locks the list.
		for(CVideoInfoItem item : mlistVideoInfo)
		{
			if(item.uid == uid && item.channelID == channelID)
			{
				// If the removed channel is the one currently shown, only the subscribed flag is
				// cleared and the current item stays set.
				CVideoInfoItem cur = getCurrentVideoItemInfo();
				if(null != cur && (cur.uid == item.uid && cur.channelID == item.channelID))
				{
					setSubscribeVideo(false);
				}

				synchronized (mlistVideoInfo)
				{
					mlistVideoInfo.remove(item);
				}

				_sort();
				// The break is needed: continuing the for-each after removing from the ArrayList
				// may throw ConcurrentModificationException.
				break;
			}
		}

		return true;
	}

	/**
	 * Matches on user.uid and takes the new name from the user for that channel; the result is
	 * true whether or not an entry matched.
	 */
	public boolean OnUserVideoNameChanged(CTBUserEx user, int channelID)
	{
		for(CVideoInfoItem item : mlistVideoInfo)
		{
			if(item.uid == user.uid && item.channelID == channelID)
			{
				synchronized (mlistVideoInfo)
				{
					item.videoName = user.GetVideoName(channelID);
				}
				_sort();
				break;
			}
		}

		return true;
	}

	public boolean OnRecvModifyPresenterOrHost()
	{
		_sort();
		return true;
	}

	/**
	 * Locks this object, not the list that the remove and rename lock.
	 */
	public synchronized int getVideoInfoListSize()
	{
		return mlistVideoInfo.size();
	}

	/**
	 * Returns the live list, so callers see later sorts and edits in place.
	 */
	public List<CVideoInfoItem> getVideoInfoList()
	{
		return mlistVideoInfo;
	}

	/**
	 * Also resets the current and previous items, the subscribed flag and the window index; no
	 * event is posted.
	 */
	public synchronized void clear()
	{
		mlistVideoInfo.clear();
		mvideoItenInfoCurrent = null;
		mprevideoItenInfo = null;
		mbVideoSubscrible = false;
		mnVideoWndIndex = 0;
	}

	public CVideoInfoItem getVideoInfoItem(short uid, int channelID)
	{
		for(CVideoInfoItem item : mlistVideoInfo)
		{
			if(item.uid == uid && item.channelID == channelID)
				return item;
		}
		return null;
	}

	/**
	 * Any entry with uid 0 counts as the mosaic video; bMosaic is not read here.
	 */
	public boolean isHasMosaicVideo()
	{
		for(CVideoInfoItem item : mlistVideoInfo)
		{
			if(item.uid == 0)
				return true;
		}

		return false;
	}

	public CVideoInfoItem getCurrentVideoItemInfo()
	{
		return mvideoItenInfoCurrent;
	}

	public void setCurrentVideoItemInfo(CVideoInfoItem videoItem)
	{
		mvideoItenInfoCurrent = videoItem;
	}

	public CVideoInfoItem getPreVideoItemInfo()
	{
		return mprevideoItenInfo;
	}

	public void setPreVideoItemInfo(CVideoInfoItem videoItem)
	{
		mprevideoItenInfo = videoItem;
	}

	public boolean isSubscribeVideo()
	{
		return mbVideoSubscrible;
	}

	public void setSubscribeVideo(boolean bSubscribe)
	{
		mbVideoSubscrible = bSubscribe;
	}

	public int getVideoWndIndex()
	{
		return mnVideoWndIndex;
	}

	public void setVideoWndIndex(int videoWndIndex)
	{
		mnVideoWndIndex = videoWndIndex;
	}

	/**
	 * Each call builds a new comparator and sorts in place before posting, so listeners get the
	 * list in its new order. Collections.sort is stable, so items that tie keep their earlier
	 * relative order.
	 */
	private void _sort()
	{
		Collections.sort(mlistVideoInfo, new VideoInfoCompareSort());
		EventBus.getDefault().post(new EBConfVideoCollectionItemChanged(mlistVideoInfo));
	}

	private List<CVideoInfoItem> mlistVideoInfo = new ArrayList<CVideoInfoItem>();
	private ITBUIConfUserListModuleKit mConfUserListModuleKit = null;

	/**
	 * May hold an item that is not in the list, such as the uid/channel placeholder
	 * SubscribeVideoModule sets for a presenter whose video is not open yet.
	 */
	private CVideoInfoItem mvideoItenInfoCurrent = null;
	private CVideoInfoItem mprevideoItenInfo = null;

	private boolean mbVideoSubscrible = false;
	private int mnVideoWndIndex = 0;
}
