/*
 * Builds the bottom toolbar items of a conference screen and keeps them in step with conference
 * state. createItems reads a bit mask (0x1 audio, 0x2 video, 0x4 hand-up, 0x8 new whiteboard, 0x10
 * share picture, 0x20 browse documents) and reuses items that already exist. It drops items whose
 * bit is clear and returns one shared list after refreshing every item. Conference-manager and
 * document-change callbacks rerun the per-item refresh methods, which set icons and enabled state
 * from the user's own info, the presenter and host roles and the document count. A click either
 * calls the conference manager directly or is forwarded to the toolbar listener, and a raised hand
 * is lowered again by a delayed handler message.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.OtherUtils;
import tb.tbconfsdk.R;

import renmelio.core.ant.listener.IAntDocChangedListener;
import renmelio.core.confcontrol.TBMenuItem;
import renmelio.sdk.interfacekit.ITBUIConfToolbarModuleKit;
import renmelio.sdk.listener.ITBUIConfToolbarListenr;

/***
 * 界面模块 - 底部工具栏相关业务接口实现
 */
public final class TBUIConfToolbarModuleKitImpl implements ITBUIConfToolbarModuleKit,View.OnClickListener, IAntDocChangedListener
{
	//私有消息类型
	private static final int CONFHANDLER_HAND_DOWN		= 3;
	/**
	 * Bound to the looper of the thread that constructs this object; it carries only the automatic
	 * hand-down message.
	 */
	private Handler mhandlerConf =  new Handler(new ConfHandlerCallback());

	private ITBUIConfToolbarListenr mTBUIConfToolbarListenr= null;
	private Context	 mContext								= null;
	private TBMenuItem mitemAudio							= null;
	private TBMenuItem mitemVideo							= null;
	private TBMenuItem mitemHandUp							= null;
	private TBMenuItem mitemNewWB							= null;
	private TBMenuItem mitemSharePic						= null;
	private TBMenuItem mitemBrowseDoc						= null;
	/**
	 * The same list instance is returned by every createItems call and is cleared by destroyItems,
	 * so a caller that holds it sees those later changes.
	 */
	private List<TBMenuItem> mMenuItemList					= new ArrayList<TBMenuItem>();

	private TBConfMgr mTbConfMgr							= null;
	/**
	 * 120 × 1000 = 120000 ms, so a raised hand is lowered two minutes after it goes up.
	 */
	private static final int  HANDUP_DURATION				= 120 * 1000;
	
	private Logger	LOG	= LoggerFactory.getLogger(TBUIConfToolbarModuleKitImpl.class);
	
	public TBUIConfToolbarModuleKitImpl(Context con, TBConfMgr tbConfMgr)
	{
		mContext				= con;
		mTbConfMgr				= tbConfMgr;
	}
	
	public void initModule()
	{
	}
	
	public void unInitModule()
	{
		// Removes any pending hand-down so it cannot fire after teardown.
		mhandlerConf.removeMessages(CONFHANDLER_HAND_DOWN);
		destroyItems();
	}

	public void destroyRes()
	{
		unInitModule();
	}
	
	@Override
	public void setConfUIToolbarListener(ITBUIConfToolbarListenr listener)
	{
		mTBUIConfToolbarListenr	= listener;
	}

	@Override
	public List<TBMenuItem > createItems(int itemFlags)
	{
		// Clears the list so it holds only this call's items. For example, itemFlags 0x13 (0x1 |
		// 0x2 | 0x10) yields audio, video and share picture, in that order.
		mMenuItemList.clear();

		if(_isNeedCreateItemAudio(itemFlags))
		{
			// An existing item is reused, so its view and click listener survive repeated calls
			// with the same bit set.
			if(mitemAudio == null)
			{
				mitemAudio = new TBMenuItem(mContext);
				mitemAudio.setId(R.id.tb_conf_toolbar_id_audio);
				mitemAudio.setOnClickListener(this);
				mitemAudio.setImageResource(R.drawable.tb_conf_toolbar_audio_bg);
				mitemAudio.setText(R.string.tb_conf_toolbar_audio);
			}
			mMenuItemList.add(mitemAudio);
		}
		else
		{
			// An item whose bit is clear is detached and dropped, so a later call with the bit set
			// builds a new one.
			if(mitemAudio != null)
			{
				mitemAudio.setOnClickListener(null);
				mitemAudio = null;
			}
		}
		
		if(_isNeedCreateItemVideo(itemFlags))
		{
			if(mitemVideo == null)
			{
				mitemVideo = new TBMenuItem(mContext);
				mitemVideo.setId(R.id.tb_conf_toolbar_id_video);
				mitemVideo.setOnClickListener(this);
				mitemVideo.setImageResource(R.drawable.tb_conf_toolbar_video_bg);
				mitemVideo.setText(R.string.tb_conf_toolbar_video);
			}
			mMenuItemList.add(mitemVideo);
		}
		else
		{
			if(mitemVideo != null)
			{
				mitemVideo.setOnClickListener(null);
				mitemVideo = null;
			}
		}
		
		if(_isNeedCreateItemHandUp(itemFlags))
		{
			if(mitemHandUp == null)
			{
				mitemHandUp = new TBMenuItem(mContext);
				mitemHandUp.setId(R.id.tb_conf_toolbar_id_handup);
				mitemHandUp.setOnClickListener(this);
				mitemHandUp.setImageResource(R.drawable.tb_conf_toolbar_handup_bg);
				mitemHandUp.setText(R.string.tb_conf_toolbar_handup);
			}
			mMenuItemList.add(mitemHandUp);
		}
		else
		{
			if(mitemHandUp != null)
			{
				mitemHandUp.setOnClickListener(null);
				mitemHandUp = null;
			}
		}
		
		if(_isNeedCreateItemWB(itemFlags))
		{
			if(mitemNewWB == null)
			{
				mitemNewWB = new TBMenuItem(mContext);
				mitemNewWB.setId(R.id.tb_conf_toolbar_id_newwb);
				mitemNewWB.setOnClickListener(this);
				mitemNewWB.setImageResource(R.drawable.tb_conf_toolbar_new_wb_bg);
				mitemNewWB.setText(R.string.tb_conf_toolbar_new_wb);
			}
			mMenuItemList.add(mitemNewWB);
		}
		else
		{
			if(mitemNewWB != null)
			{
				mitemNewWB.setOnClickListener(null);
				mitemNewWB = null;
			}
		}
		
		if(_isNeedCreateItemSharePic(itemFlags))
		{
			if(mitemSharePic == null)
			{
				mitemSharePic = new TBMenuItem(mContext);
				mitemSharePic.setId(R.id.tb_conf_toolbar_id_sharepic);
				mitemSharePic.setOnClickListener(this);
				mitemSharePic.setImageResource(R.drawable.tb_conf_toolbar_share_pic_bg);
				mitemSharePic.setText(R.string.tb_conf_toolbar_share_pic);
			}
			mMenuItemList.add(mitemSharePic);
		}
		else
		{
			if(mitemSharePic != null)
			{
				mitemSharePic.setOnClickListener(null);
				mitemSharePic = null;
			}
		}
		
		if(_isNeedCreateItemBrowseDoc(itemFlags))
		{
			if(mitemBrowseDoc == null)
			{
				mitemBrowseDoc = new TBMenuItem(mContext);
				mitemBrowseDoc.setId(R.id.tb_conf_toolbar_id_browsedoc);
				mitemBrowseDoc.setOnClickListener(this);
				mitemBrowseDoc.setImageResource(R.drawable.tb_conf_toolbar_browse_doc_bg);
				mitemBrowseDoc.setText(R.string.tb_ant_item_browse_doc);
			}
			mMenuItemList.add(mitemBrowseDoc);
		}
		else
		{
			if(mitemBrowseDoc != null)
			{
				mitemBrowseDoc.setOnClickListener(null);
				mitemBrowseDoc = null;
			}
		}

		// Refresh runs after the list is built; each refresh method skips an item that is null.
		_initMenu();
		return mMenuItemList;
	}

	@Override
	public boolean destroyItems()
	{
		// Listeners are detached before the fields are nulled, so views still on screen stop
		// sending clicks here; the method always returns true.
		if(mitemAudio != null)
		{
			mitemAudio.setOnClickListener(null);
		}
		if(mitemVideo != null)
		{
			mitemVideo.setOnClickListener(null);
		}
		if(mitemHandUp != null)
		{
			mitemHandUp.setOnClickListener(null);
		}
		if(mitemNewWB != null)
		{
			mitemNewWB.setOnClickListener(null);
		}
		if(mitemSharePic != null)
		{
			mitemSharePic.setOnClickListener(null);
		}
		if(mitemBrowseDoc != null)
		{
			mitemBrowseDoc.setOnClickListener(null);
		}

		mitemAudio		= null;
		mitemVideo		= null;
		mitemHandUp		= null;
		mitemNewWB		= null;
		mitemSharePic	= null;
		mitemBrowseDoc	= null;

		mMenuItemList.clear();

		return true;
	}
	
	/**
	 * Each _isNeedCreateItem method tests one bit of the mask, and any bit above 0x20 is ignored.
	 */
	private boolean _isNeedCreateItemAudio(int itemFlags)
	{
		return ((itemFlags & 0x1) != 0);
	}

	private boolean _isNeedCreateItemVideo(int itemFlags)
	{
		return ((itemFlags & 0x2) != 0);
	}

	private boolean _isNeedCreateItemHandUp(int itemFlags)
	{
		return ((itemFlags & 0x4) != 0);
	}

	private boolean _isNeedCreateItemWB(int itemFlags)
	{
		return ((itemFlags & 0x8) != 0);
	}

	private boolean _isNeedCreateItemSharePic(int itemFlags)
	{
		return ((itemFlags & 0x10) != 0);
	}

	private boolean _isNeedCreateItemBrowseDoc(int itemFlags)
	{
		return ((itemFlags & 0x20) != 0);
	}

	public boolean TbConfSink_OnMyStatusChanged(int dwOldStatus, int dwNewStatus)
	{

		// XOR keeps the bits that changed in either direction. For example, old 0x10 and new 0x14
		// give 0x04, which triggers a refresh. Only bits 0x4, 0x10, 0x80 and 0x100 matter here.
		int		nChangedStatus		= dwOldStatus ^ dwNewStatus;

		// 刷新菜单的状态位
		if ( (nChangedStatus & 0x10)!=0 || (nChangedStatus & 0x80)!=0
				|| (nChangedStatus & 0x100)!=0 || (nChangedStatus & 0x4)!=0)
		{
			_initMenu();
		}

		return false;
	}

	public boolean TbConfSink_OnMyPermissionChanged(int moldPermissions, int mNewPermissions)
	{
		// A change in bit 0x4 refreshes the menu only while self is presenter, whereas bits 0x1 or
		// 0x2 always do. For example, old 0x3 and new 0x1 give 0x2, which triggers a refresh.
		int	nChagedPermission	= moldPermissions ^ mNewPermissions;
		
		if((nChagedPermission & 0x4) != 0)
		{
			if(mTbConfMgr.ConfIsSelfPresenter())
			{

				_initMenu();
			}
		}
		
		if((nChagedPermission & 0x1)!=0 || (nChagedPermission & 0x2)!=0)
		{
			_initMenu();
		}
		return false;
	}
	
	public boolean TbConfSink_OnMyVideoStatusChanged(byte dwVideoPort, int dwOldStatus, int dwNewStatus, int dwWhyCode)
	{
		// Any video status change refreshes the whole menu, whatever the port or reason.
		_initMenu();
		
		return true;
	}

	public boolean TbConfSink_OnRecvModifyHost(short wOldHostID, short wCurrentHostID)
	{
		// A host change only affects whether hand-up is enabled, so only that item is refreshed.
		_initItemHandup();
		return true;
	}
	public boolean TbConfSink_OnRecvModifyPresenter(short wOldPresenterID, short wCurrentPresenterID)
	{
		//演讲人改变
		
		_initMenu();
		
		return false;
	}
	/**
	 * Refreshes every item in a fixed order; each step returns early for an item that was not
	 * created.
	 */
	private boolean _initMenu()
	{

		_initItemAudio();
		_initItemVideo();
		_initItemNewWB();
		_initItemHandup();
		_initItemDocbrowseDoc();
		_initItemSharePic();
		return true;  
	}


	private void _initItemSharePic()
	{
		if(mitemSharePic == null)
		{
			return;
		}

		// Sharing a picture is enabled only while self is presenter.
		if(mTbConfMgr.ConfIsSelfPresenter())
		{
			mitemSharePic.setEnabled(true);
		}
		else
		{
			mitemSharePic.setEnabled(false);
		}
	}
	private void _initItemDocbrowseDoc()
	{
		if(mitemBrowseDoc == null)
		{
			return;
		}
		
		// Enabled while at least one document exists.
		if(mTbConfMgr.AntGetDocCount() > 0)
		{
			mitemBrowseDoc.setEnabled(true);
		}
		else
		{
			mitemBrowseDoc.setEnabled(false);
		}
	}
	private void _initItemNewWB()
	{
		if(mitemNewWB == null)
		{
			return;
		}
		
		// A new whiteboard is allowed only for the presenter.
		if(mTbConfMgr.ConfIsSelfPresenter())
		{
			mitemNewWB.setEnabled(true);
		}
		else
		{
			mitemNewWB.setEnabled(false);
		}
	}
	
	/**
	 * Chooses one of five icons from two flags and leaves the enabled state unchanged. With
	 * send-video permission, a pending request shows wait, otherwise open or close follows the
	 * enabled state. Without permission, a pending request shows forbid, otherwise
	 * close-and-forbid.
	 */
	private void _initItemVideo()
	{
		if(mitemVideo == null)
		{
			return;
		}
		
		CTBUserEx tbUserEx		= mTbConfMgr.ConfGetSelfUserInfo();
		
		if(tbUserEx.HasPermissionSendVideo())
		{
			if(tbUserEx.IsVideoReq_USB())
			{
				mitemVideo.setImageResource(R.drawable.tb_ic_menu_video_wait);
			}
			else
			{
				if ( tbUserEx.IsVideoEnabled_USB() )
				{
					mitemVideo.setImageResource(R.drawable.tb_ic_menu_video_open);
				}
				else
				{
					mitemVideo.setImageResource(R.drawable.tb_ic_menu_video_close);
				}
			}
		}
		else
		{
			if ( tbUserEx.IsVideoReq_USB() )
			{
				mitemVideo.setImageResource(R.drawable.tb_ic_menu_video_forbid);
			}
			else
			{
				mitemVideo.setImageResource(R.drawable.tb_ic_menu_video_close_and_forbid);
			}
		}
	}

	/**
	 * Uses the same icon mapping as the video item, applied to the audio permission, request and
	 * enabled flags.
	 */
	private void _initItemAudio()
	{
		if(mitemAudio == null)
		{
			return;
		}
		
		CTBUserEx tbUserEx		= mTbConfMgr.ConfGetSelfUserInfo();

		if(tbUserEx.HasPermissionSendAudio())
		{
			if(tbUserEx.IsAudioReq())
			{
				mitemAudio.setImageResource(R.drawable.tb_ic_menu_audio_wait);
			}
			else
			{
				if ( tbUserEx.IsAudioEnabled() )
				{
					mitemAudio.setImageResource(R.drawable.tb_ic_menu_audio_open);
				}
				else
				{
					mitemAudio.setImageResource(R.drawable.tb_ic_menu_audio_close);
				}
			}
		}
		else
		{
			if ( tbUserEx.IsAudioReq() )
			{
				mitemAudio.setImageResource(R.drawable.tb_ic_menu_audio_forbid);
			}
			else
			{
				mitemAudio.setImageResource(R.drawable.tb_ic_menu_audio_close_and_forbid);
			}
		}
	}
	private void _initItemHandup()
	{
		if(mitemHandUp == null)
		{
			return;
		}
		
		CTBUserEx tbUserEx		= mTbConfMgr.ConfGetSelfUserInfo();

		// The presenter or host cannot raise a hand, so the item is disabled for them; the icon
		// still follows the current hand state.
		if(mTbConfMgr.ConfIsSelfPresenter() || mTbConfMgr.ConfIsSelfHost())
		{
			mitemHandUp.setEnabled(false);
		}
		else
		{
			mitemHandUp.setEnabled(true);
		}
		if ( tbUserEx.IsHandup() )
		{
			mitemHandUp.setImageResource(R.drawable.tb_ic_menu_hands_up);
		}
		else
		{
			mitemHandUp.setImageResource(R.drawable.tb_conf_toolbar_handup_bg);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		int nId		= v.getId();
		
		if(nId == R.id.tb_conf_toolbar_id_audio)
		{
			CTBUserEx ownUsr	= mTbConfMgr.ConfGetSelfUserInfo();
			if(ownUsr.HasAudio())
			{
				// An enabled or pending audio both lead to a stop, so a second tap also cancels a
				// request that is still waiting.
				if(ownUsr.IsAudioEnabled() || ownUsr.IsAudioReq())
				{
					mTbConfMgr.MediaStopAudio();
				}
				else
				{
					mTbConfMgr.MediaReqAudio();
				}
			}
		}
		else if(nId == R.id.tb_conf_toolbar_id_video)
		{
			if(mTBUIConfToolbarListenr != null)
			{
				mTBUIConfToolbarListenr.TBUIConfToolbarDelegate_showLocalVideoControl(v);
			}
		}

		else if(nId == R.id.tb_conf_toolbar_id_handup)
		{
			// Lowering the hand cancels the timer, while raising it restarts the timer, so the
			// automatic lowering comes 120 s after the latest raise.
			if(mTbConfMgr.ConfGetSelfUserInfo().IsHandup())
			{
				mTbConfMgr.ConfHandsDown();
				mhandlerConf.removeMessages(CONFHANDLER_HAND_DOWN);
			}
			else
			{
				mTbConfMgr.ConfHandsUp();

				mhandlerConf.removeMessages(CONFHANDLER_HAND_DOWN);
				mhandlerConf.sendEmptyMessageDelayed(CONFHANDLER_HAND_DOWN, HANDUP_DURATION);
			}
		}

		else if(nId == R.id.tb_conf_toolbar_id_newwb)
		{
			if(mTBUIConfToolbarListenr != null)
			{
				mTBUIConfToolbarListenr.TBUIConfToolbarDelegate_newWB();
			}
		}

		else if(nId == R.id.tb_conf_toolbar_id_sharepic)
		{
			if(mTBUIConfToolbarListenr != null)
			{
				mTBUIConfToolbarListenr.TBUIConfToolbarDelegate_sharePic();
			}
		}

		else if(nId == R.id.tb_conf_toolbar_id_browsedoc)
		{
			// Taps that isFastDoubleClick flags are dropped before the listener is called.
			if (OtherUtils.isFastDoubleClick())
			{
				return;
			}
			if(mTBUIConfToolbarListenr != null)
			{
				mTBUIConfToolbarListenr.TBUIConfToolbarDelegate_showDocBrowser();
			}
		}
	}

	/**
	 * Lowers the hand in the conference when the delayed message arrives, and reports every
	 * message as handled.
	 */
	private class ConfHandlerCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message message)
		{
			if (message.what == CONFHANDLER_HAND_DOWN)
			{
				mTbConfMgr.ConfHandsDown();
			}
			return true;
		}
	}

	/**
	 * Every document, page or background-picture change rechecks whether browsing documents is
	 * enabled; each of these callbacks returns false.
	 */
	@Override
	public boolean AntDocChanged_OnAntDocAdd(int nDocID, int nDocType)
	{
		_initItemDocbrowseDoc();
		return false;
	}

	@Override
	public boolean AntDocChanged_OnAntDocDel(int dwDocID, int dwDocType)
	{
		_initItemDocbrowseDoc();
		return false;
	}

	@Override
	public boolean AntDocChanged_OnAntPageAdd(int nDocID, int nPageID, int nPageOrderNo)
	{
		_initItemDocbrowseDoc();
		return false;
	}

	@Override
	public boolean AntDocChanged_OnAntPageDel(int dwDocID, int dwPageID, int dwPageOrder)
	{
		_initItemDocbrowseDoc();
		return false;
	}

	@Override
	public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo antBgPicInfo, String szPageIDList)
	{
		_initItemDocbrowseDoc();
		return false;
	}

	@Override
	public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo antBgPicInfo)
	{
		_initItemDocbrowseDoc();
		return false;
	}
}
