/*
 * Keeps the meeting's participant list in step with conference events and shows it, with host
 * controls, inside a parent view that the caller supplies. The constructor makes this object the
 * user-event sink of TBConfMgr, and most of those callbacks are passed unchanged to a
 * ConfUsersEvent model. The model calls back IConUserEventCallBack_UserListSortUpdate, which
 * refreshes the adapter, the user count and the popup menu. Taps from the adapter become media
 * requests, peer messages or global-permission changes sent through TBConfMgr. Typical order:
 * construct, initModule, then setConfUserListParentView to show the list; unInitModule and
 * destroyRes(true) tear it down.
 */
package renmelio.sdk.impl.confset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.tbconfsdk.R;

import renmelio.base.ui.TbPopwndMenu;
import renmelio.base.ui.adapter.ConfUsersAdapter;
import renmelio.base.utils.TBTypeUtils;
import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.core.set.ConfUsersEvent;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;
import renmelio.sdk.listener.ITBUIConfUserlistKitListener;
import renmelio.struct.confcontrl.TbJoinConfInfo;

/**
 * 与会组件实现类
 * 
 */
public final class TBUIConfUserListModuleKitImpl
		implements
			ITBUIConfUserListModuleKit,
			ConfUsersAdapter.IConfUserCallBack,
			ConfUsersEvent.IConUserEventCallBack,
			ITBUserListModuleListener {

	/**
	 * 系统Context
	 */
	private Context mContext = null;
	/**
	 * 用户列表相关的事件管理组件
	 */
	private ConfUsersEvent mconfUsersEvent = null;
	/**
	 * 与会界面用户列表的回调接口
	 */
	private ITBUIConfUserlistKitListener mUserListListener = null;
	/**
	 * 与会组件填充到界面的View
	 */
	private View mContent = null;
	/**
	 * 与会组件UI显示在此组件中
	 */
	private ViewGroup mParent = null;
	/**
	 * 会议管理组件对象
	 */
	private TBConfMgr mtbConfMgr = null;
	/**
	 * 是否禁言
	 */
	private boolean mbAudioAllMute = false;
	/**
	 * 与会人员Adapter
	 */
	private ConfUsersAdapter madapterUserList = null;
	/**
	 * 与会人员列表
	 */
	private ListView mlvConfUsers = null;
	/**
	 * 会议中的人数
	 */
	private TextView mtvUserAccount = null;
	/**
	 * Mute-all toggle shown only to the host; its text and visibility are set by _updateBtnAllMute
	 * and by its click handler.
	 */
	private Button mbtnMute = null;
	/**
	 * Host-control popup menu, created on first use by _showControlPermissionPopwnd and reused
	 * after that.
	 */
	private TbPopwndMenu mpopwndMenuControlPermission = null;

	/**
	 * 日志记录
	 */
	private Logger LOG = LoggerFactory.getLogger(TBUIConfUserListModuleKitImpl.class);

	/**
	 * Registers this object as the manager's user-event listener, so conference events reach the
	 * overrides below, which forward them to the model created next.
	 */
	public TBUIConfUserListModuleKitImpl(Context context, TBConfMgr confMgr) {
		this.mContext = context;
		this.mtbConfMgr = confMgr;
		this.mtbConfMgr.setUserEventListener(this);
		this.mconfUsersEvent = new ConfUsersEvent(this.mtbConfMgr);
	}

	/**
	 * With bAll false, only view state is released, and a later setConfUserListParentView can
	 * attach the list again; only bAll true also drops the model, the context and the manager.
	 */
	public void destroyRes(boolean bAll) {
		this.mlvConfUsers = null;
		if (this.madapterUserList != null) {
			// The callback is cleared before recycling, so the released adapter no longer calls
			// back into this object.
			this.madapterUserList.setIConfUserCallBackListener(null);
			this.madapterUserList.IconRecycle();
			this.madapterUserList = null;
		}
		this.mtvUserAccount = null;
		this.removedFromParent();
		if (bAll == true) {
			this.mconfUsersEvent = null;
			this.mContext = null;
			this.mtbConfMgr = null;
		}
	}

	/**
	 * The model is initialised before this object registers for its callbacks; unInitModule undoes
	 * these steps in reverse order.
	 */
	public void initModule() {
		this.mconfUsersEvent.initModule();
		this.mconfUsersEvent.setConUserEventCallBack(this);
	}

	public void unInitModule() {
		// The callback is cleared first, so no sort update arrives while the model shuts down; the
		// UI listener is dropped as well.
		this.mconfUsersEvent.setConUserEventCallBack(null);
		this.mconfUsersEvent.unInitModule();
		this.mUserListListener = null;
	}

	/**
	 * Overwrites fields on the model's own self-user object in place, and resets permission and
	 * weight to 0.
	 */
	public void modifyselfUserInfo(TbJoinConfInfo joinConfInfo) {
		CTBUserEx usr = this.mconfUsersEvent.getSelfUserInfo();
		usr.wClientType = 3;
		usr.name = joinConfInfo.userDisplayName;
		usr.szRegUsername = joinConfInfo.userName;
		usr.strHeadPortrait = joinConfInfo.headPortait;
		usr.permission = 0;
		usr.weight = 0;
		// The uid is parsed from the join info's sequence id, with 0 passed as the fallback value.
		usr.uid = TBTypeUtils.stringToShort(joinConfInfo.userSequenceId, (short) 0);
	}

	public void modifyselfCount() {
		this.mconfUsersEvent.modifySelfUserCount();
	}

	@Override
	public void setConfUIUserlistKitListener(
			ITBUIConfUserlistKitListener mUserListListener) {
		this.mUserListListener = mUserListListener;
	}

	/**
	 * Detaches any earlier content; a null parent only detaches. Each attach inflates a fresh
	 * layout and builds a new adapter over the model's current list.
	 */
	@Override
	public void setConfUserListParentView(ViewGroup parent) {
		// 移除绑定的父控件
		this.removedFromParent();
		if (parent == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root and not attached; addView on the next lines places it under the
		// given parent.
		this.mContent = inflater.inflate(R.layout.tb_settings_user_list, null, false);
		this.mParent = parent;
		this.mParent.addView(this.mContent);

		this.mlvConfUsers = (ListView) this.mContent.findViewById(R.id.people_list_listview);
		this.mtvUserAccount = (TextView) this.mContent.findViewById(R.id.people_list_tv_user_account);

		this.madapterUserList = new ConfUsersAdapter(this.mContext, this.mconfUsersEvent.getConfUsersList(),
				this.mtbConfMgr);
		this.madapterUserList.setIConfUserCallBackListener(this);
		this.mlvConfUsers.setAdapter(this.madapterUserList);
		// Called after the count TextView is found, since _formateUserCount writes to it.
		this._formateUserCount();

		this.mbtnMute = (Button) this.mContent.findViewById(R.id.userlist_btn_all_mute);
		// Sets the button's visibility and label from the global option before the click handler
		// can flip mbAudioAllMute.
		this._updateBtnAllMute();

		this.mbtnMute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the host can act; for others the button is also hidden by
				// _updateBtnAllMute.
				if (TBUIConfUserListModuleKitImpl.this.mtbConfMgr.ConfIsSelfHost() ==false) {
					TBUIConfUserListModuleKitImpl.this.LOG.debug("not host");
					return;
				}
				TBUIConfUserListModuleKitImpl.this.LOG.debug("all mute," + mbAudioAllMute);
				// Sends the opposite global permission change and flips mbAudioAllMute at once,
				// without waiting for a reply; _updateBtnAllMute reloads it from the global option
				// when the host changes.
				if (TBUIConfUserListModuleKitImpl.this.mbAudioAllMute) {
					TBUIConfUserListModuleKitImpl.this.mtbConfMgr.ConfSendModifyGlobalPermission(0, 1, true);
					TBUIConfUserListModuleKitImpl.this.mbtnMute.setText(R.string.tb_conf_set_user_all_mute);
					TBUIConfUserListModuleKitImpl.this.mbAudioAllMute = false;
				} else {
					TBUIConfUserListModuleKitImpl.this.mtbConfMgr.ConfSendModifyGlobalPermission(1, 0, true);
					TBUIConfUserListModuleKitImpl.this.mbtnMute.setText(R.string.tb_conf_set_user_cancel_mute);
					TBUIConfUserListModuleKitImpl.this.mbAudioAllMute = true;
				}
			}
		});
	}

	/**
	 * Host and presenter queries go straight to TBConfMgr; user lookups below go to the event
	 * model.
	 */
	@Override
	public boolean isSelfHost() {
		return this.mtbConfMgr.ConfIsSelfHost();
	}

	@Override
	public boolean isSelfPresenter() {
		return this.mtbConfMgr.ConfIsSelfPresenter();
	}

	@Override
	public boolean isHostByUid(short uid) {
		return this.mtbConfMgr.ConfIsHostUid(uid);
	}

	@Override
	public boolean isPresenterByUid(short uid) {
		return this.mtbConfMgr.ConfIsPresenterUid(uid);
	}

	/**
	 * Same lookup as getConfUserInfoByUid.
	 */
	@Override
	public CTBUserEx userInfoByUid(short uid) {
		return this.mconfUsersEvent.getConfUserInfoByUid(uid);
	}

	@Override
	public CTBUserEx getSelfUserInfo() {
		return this.mconfUsersEvent.getSelfUserInfo();
	}

	@Override
	public CTBUserEx getConfUserInfoByUid(short uid) {
		return this.mconfUsersEvent.getConfUserInfoByUid(uid);
	}

	/**
	 * The device, status and join/leave callbacks from here on are passed to the model, which
	 * gives the return value.
	 */
	@Override
	public boolean OnMyMicDeviceRemove() {
		return this.mconfUsersEvent.OnMyMicDeviceRemove();
	}

	@Override
	public boolean OnMySpeakerDeviceInsert() {
		return this.mconfUsersEvent.OnMySpeakerDeviceInsert();
	}

	@Override
	public boolean OnMySpeakerDeviceRemove() {
		return this.mconfUsersEvent.OnMySpeakerDeviceRemove();
	}

	@Override
	public boolean OnMyVideoDeviceInsert(byte portType, int portNo) {
		return this.mconfUsersEvent.OnMyVideoDeviceInsert(portType, portNo);
	}

	@Override
	public boolean OnMyVideoDeviceRemove(byte portType, int portNo) {
		return this.mconfUsersEvent.OnMyVideoDeviceRemove(portType, portNo);
	}

	@Override
	public boolean onRecvMyWeightChanged(int weight) {
		return this.mconfUsersEvent.onRecvMyWeightChanged(weight);
	}

	@Override
	public boolean onRecvMyStatusChanged(int status, int reason, int errCode) {
		return this.mconfUsersEvent.onRecvMyStatusChanged(status, reason, errCode);
	}

	@Override
	public boolean onRecvMyPermissionChanged(int permission) {
		return this.mconfUsersEvent.onRecvMyPermissionChanged(permission);
	}

	@Override
	public boolean OnMyVideoStatusChanged(byte portType, int reason,
			int devStatus, int devIndex) {
		return this.mconfUsersEvent.OnMyVideoStatusChanged(portType, reason, devStatus, devIndex);
	}

	@Override
	public boolean onRecvMyNicknameChanged(String nickName) {
		return this.mconfUsersEvent.onRecvMyNicknameChanged(nickName);
	}

	@Override
	public boolean onRecvUserWeightChanged(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.onRecvUserWeightChanged(ctbUser);
	}

	@Override
	public boolean onRecvUserStatusChanged(CTBUserEx ctbUser, int errCode) {
		return this.mconfUsersEvent.onRecvUserStatusChanged(ctbUser, errCode);
	}

	@Override
	public boolean onRecvUserPermissionChanged(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.onRecvUserPermissionChanged(ctbUser);
	}

	@Override
	public boolean onRecvUserNicknameChanged(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.onRecvUserNicknameChanged(ctbUser);
	}

	@Override
	public boolean OnUserVideoStatusChanged(CTBUserEx ctbUser, byte portType,
			int event, int param1, int param2) {
		return this.mconfUsersEvent.OnUserVideoStatusChanged(ctbUser, portType, event, param1, param2);
	}

	@Override
	public boolean OnUserAudioDeviceInsert(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.OnUserAudioDeviceInsert(ctbUser);
	}

	@Override
	public boolean OnUserAudioDeviceRemove(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.OnUserAudioDeviceRemove(ctbUser);
	}

	@Override
	public boolean OnUserVideoDeviceInsert(CTBUserEx ctbUser, byte portType,
			int portNo) {
		return this.mconfUsersEvent.OnUserVideoDeviceInsert(ctbUser, portType, portNo);
	}

	@Override
	public boolean OnUserVideoDeviceRemove(CTBUserEx ctbUser, byte portType,
			int portNo) {
		return this.mconfUsersEvent.OnUserVideoDeviceRemove(ctbUser, portType, portNo);
	}

	/**
	 * Unlike the other forwards, this also refreshes the mute-all button, since who is host
	 * decides whether it shows, and it returns true whatever the model does.
	 */
	@Override
	public boolean onRecvModifyHost() {
		this.mconfUsersEvent.onRecvModifyHost();
		this._updateBtnAllMute();
		return true;
	}

	@Override
	public boolean onRecvModifyPresenter() {
		return this.mconfUsersEvent.onRecvModifyPresenter();
	}

	@Override
	public boolean TbConfSink_OnUserJoined(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.TbConfSink_OnUserJoined(ctbUser);
	}

	@Override
	public boolean TbConfSink_OnUserLeft(CTBUserEx ctbUser) {
		return this.mconfUsersEvent.TbConfSink_OnUserLeft(ctbUser);
	}

	@Override
	public boolean OnMyMicDeviceInsert() {
		return this.mconfUsersEvent.OnMyMicDeviceInsert();
	}

	@Override
	public boolean OnBindPstnStatusChanged(CTBUserEx ctbUser,
			CTBUserEx pstnUser, boolean bBind) {
		return this.mconfUsersEvent.OnBindPstnStatusChanged(ctbUser, pstnUser, bBind);
	}

	/****************************************
	 * 与会人员 adapter回调 ****************************************
	 */

	/** 麦克风状态检测 */
	@Override
	public void onAudioChange(CTBUserEx user) {
		// The user's own row: a host in PSTN audio mode toggles the bound PSTN user's audio
		// permission (nothing happens if none is bound); anyone else toggles their own microphone.
		// Example: a non-host whose audio is enabled gets MediaStopAudio.
		if (this.mconfUsersEvent.getSelfUserInfo().uid == user.uid) {
			if (this.mtbConfMgr.ConfIsSelfHost() && user.IsUsePstnAudioMode()) {
				if (user.objBindPstn != null) {
					if (user.objBindPstn.HasPermissionSendAudio()) {
						this._setUserAudioPermission(user.objBindPstn, false);
					} else {
						this._setUserAudioPermission(user.objBindPstn, true);
					}
				}

			} else {
				// Audio is requested only when it is neither enabled nor already requested; a
				// pending request counts as on and is stopped.
				if (user.IsAudioEnabled() == false && user.IsAudioReq() == false) {
					this.mtbConfMgr.MediaReqAudio();
				} else {
					this.mtbConfMgr.MediaStopAudio();
				}
			}
		} else {
			// For a non-PSTN user in PSTN mode with a bound line, the bound line's permission
			// decides the direction, but the user itself is passed, so _setUserAudioPermission
			// updates both. Example: the bound line may send audio, so both get message 2 where
			// they hold permission.
			if (user.IsUsePstnAudioMode() && user.IsPstnUser() == false && user.objBindPstn != null) {
				if (user.objBindPstn.HasPermissionSendAudio()) {
					this._setUserAudioPermission(user, false);
				} else {
					this._setUserAudioPermission(user, true);
				}
			} else {
				if (user.HasPermissionSendAudio()) {
					this._setUserAudioPermission(user, false);
				} else {
					this._setUserAudioPermission(user, true);
				}

			}

		}
	}

	/** 视频状态检测 */
	@Override
	public void onVideoChange(CTBUserEx user) {
		// A pending request counts as on, as for audio; the listener is told the new local-video
		// state, which is the inverse of the old one.
		if (this.mconfUsersEvent.getSelfUserInfo().uid == user.uid) {

			boolean videoIsEnabled = (user.IsVideoEnabled_USB() || user.IsVideoReq_USB());
			if (videoIsEnabled) {
				this.mtbConfMgr.MediaStopVideo(1);
			} else {
				this.mtbConfMgr.MediaReqVideo(1);
			}
			if (this.mUserListListener != null) {
				this.mUserListListener.ITBUIConfUserlistKitListener_showLocalVideo(!videoIsEnabled);
			}
		} else {
			// Other users' video is toggled only through their send-video permission, never
			// through media calls.
			if (user.HasPermissionSendVideo()) {
				this._setUserVideoPermission(user, false);
			} else {
				this._setUserVideoPermission(user, true);
			}
		}
	}

	/** 显示用户列表控制权限弹出框. */
	@Override
	public void onHostPermissionChange(View v, CTBUserEx user) {
		/** 权限控制 */
		if (!(user.IsMobileClient() || user.IsWindowsClient())) {
			this.LOG.debug("client type not pc and mobile");
			return;
		}
		// Only mobile and Windows clients get a menu. Mask bits: 1 set-host, 2 set-presenter, 4
		// kick-out. Host and presenter: no menu; host only: mask 2; presenter only: mask 5;
		// neither: mask 7.
		boolean bPresenter = this.mtbConfMgr.ConfIsPresenterUid(user.uid);
		boolean bHost = this.mtbConfMgr.ConfIsHostUid(user.uid);

		if (bHost && bPresenter) {
			this.LOG.debug("bHost && bPresenter");
			return;
		} else if (bHost && !bPresenter) {
			this.LOG.debug("bHost && !bPresenter");
			
			this._showControlPermissionPopwnd(v, user, 0x0002);
			
		} else if (!bHost && bPresenter) {
			this.LOG.debug("!bHost && bPresenter");
			
			this._showControlPermissionPopwnd(v, user, 0x0001 | 0x0004);
			
		} else {
			this._showControlPermissionPopwnd(v, user, 0x0001 | 0x0002 | 0x0004);
		}
	}

	/** 显示用户列表控制权限弹出框. */
	@Override
	public void onPresenterPermissionChange(View v, CTBUserEx user) {
		/** 权限控制 */
		if (!(user.IsMobileClient() || user.IsWindowsClient())) {
			LOG.debug("client type not pc and mobile");
			return;
		}

		// The presenter gets no menu; any other mobile or Windows user gets only the set-presenter
		// item.
		boolean bPresenter = this.mtbConfMgr.ConfIsPresenterUid(user.uid);
		if (bPresenter) {
			LOG.debug("bPresenter");
			return;
		}
		this._showControlPermissionPopwnd(v, user, 0x0002);
	}

	/**
	 * Name changes reported by the adapter take no action here.
	 */
	@Override
	public void onDisplayNameChange(CTBUserEx user) {
	}

	/****************************************
	 * 与会人员 事件回调 ****************************************
	 */
	
	/**
	 * 更新用户排序事件回调
	 */
	@Override
	public void IConUserEventCallBack_UserListSortUpdate() {
		// Skipped while no view is attached; destroyRes nulls both fields.
		if (this.mlvConfUsers == null || this.madapterUserList == null) {
			return;
		}
		// Rebinds the adapter to the model's current list, then refreshes the count and closes any
		// open menu, so no menu stays open over the reordered rows.
		this.madapterUserList.setList(this.mconfUsersEvent.getConfUsersList());
		this.madapterUserList.notifyDataSetChanged();
		this.mlvConfUsers.requestLayout();
		this._formateUserCount();
		this._dismissControlPermissionPopwnd();
	}

	/** 脱离绑定 */
	private void removedFromParent() {
		// 先移除原父控件View
		if (this.mContent != null && this.mParent != null) {
			this.mParent.removeView(this.mContent);
		}
		// Cleared even when nothing was removed, so a second call does nothing.
		this.mParent = null;
	}

	/**
	 * Counts are passed to the templates as strings. The observer text is appended only when the
	 * standby count is nonzero; for example, 5 users and 2 observers gives both strings joined.
	 * Needs mtvUserAccount to be set, so it is only called once the view is attached.
	 */
	private void _formateUserCount() {
		String tempString = "";
		// 显示会议中人数，有旁听者时追加旁听人数
		if (this.mconfUsersEvent.getStandByCount() == 0) {
			tempString = String.format(this.mContext.getResources().getString(R.string.tb_conf_set_user_account),
					this.mconfUsersEvent.getConfUserCount() + "");
		} else {
			tempString = String.format(this.mContext.getResources().getString(R.string.tb_conf_set_user_account),
					this.mconfUsersEvent.getConfUserCount() + "")
					+ String.format(this.mContext.getResources()
							.getString(R.string.tb_conf_set_observer_user_account),
							this.mconfUsersEvent.getStandByCount() + "");
		}
		this.mtvUserAccount.setText(tempString);
	}

	private void _updateBtnAllMute() {
		// No-op until setConfUserListParentView has found the button.
		if (this.mbtnMute == null) {
			return;
		}
		if (this.mtbConfMgr.ConfIsSelfHost()) {
			this.mbtnMute.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's layout space, so the row does not shift when the host
			// changes.
			this.mbtnMute.setVisibility(View.INVISIBLE);
		}

		// 全局权限中没有发言位即为全体禁言
		this.mbAudioAllMute = (this.mtbConfMgr.ConfGetGlobalOption().permission & 1) == 0;

		// The label shows what the next click does: cancel mute while all are muted, mute all
		// otherwise.
		if (this.mbAudioAllMute) {
			this.mbtnMute.setText(R.string.tb_conf_set_user_cancel_mute);
		} else {
			this.mbtnMute.setText(R.string.tb_conf_set_user_all_mute);
		}
	}

	/**
	 * true grants send-audio and false revokes it. A presenter changes the global presenter
	 * permission; any other user gets peer message 1 to grant or 2 to revoke, sent only when their
	 * current permission differs. A null user is ignored.
	 */
	private void _setUserAudioPermission(CTBUserEx user, boolean audio_on_off) {
		if (user == null) {
			return;
		}

		if (audio_on_off) {
			if (this.mtbConfMgr.ConfIsPresenterUid(user.uid)) {
				this.mtbConfMgr.ConfSendModifyGlobalPresenterPermission(0, 1);
			} else {
				if (!user.HasPermissionSendAudio()) {
					this.mtbConfMgr.ConfSendMsgToPeer(1, user.uid);
				}
			}
            // A bound PSTN line is updated in the same way, whether or not the user is presenter.
            if(user.IsUsePstnAudioMode() && user.IsPstnUser() == false && user.objBindPstn!=null )
            {
            	if(!user.objBindPstn.HasPermissionSendAudio())
            	{
                    this.mtbConfMgr.ConfSendMsgToPeer(1, user.objBindPstn.uid);
            	}
            }           
		} else {
			if (this.mtbConfMgr.ConfIsPresenterUid(user.uid)) {
				this.mtbConfMgr.ConfSendModifyGlobalPresenterPermission(1, 0);
			} else {
				if (user.HasPermissionSendAudio()) {
					this.mtbConfMgr.ConfSendMsgToPeer(2, user.uid);
				}
			}
			if(user.IsUsePstnAudioMode() && user.IsPstnUser() == false && user.objBindPstn!=null )
			{
				if(user.objBindPstn.HasPermissionSendAudio())
				{
					this.mtbConfMgr.ConfSendMsgToPeer(2, user.objBindPstn.uid);
				}
			}			
		}
	}

	/**
	 * Same pattern as audio: a presenter uses the global presenter permission with value 2 instead
	 * of 1, and others get peer message 3 to grant or 4 to revoke; there is no PSTN handling.
	 */
	private void _setUserVideoPermission(CTBUserEx user, boolean video_on_off) {
		if (user == null) {
			return;
		}
		if (video_on_off) {
			if (this.mtbConfMgr.ConfIsPresenterUid(user.uid)) {
				this.mtbConfMgr.ConfSendModifyGlobalPresenterPermission(0, 2);
			} else {
				if (!user.HasPermissionSendVideo()) {
					this.mtbConfMgr.ConfSendMsgToPeer(3, user.uid);
				}
			}
		} else {
			if (this.mtbConfMgr.ConfIsPresenterUid(user.uid)) {
				this.mtbConfMgr.ConfSendModifyGlobalPresenterPermission(2, 0);

			} else {
				if (user.HasPermissionSendVideo()) {
					this.mtbConfMgr.ConfSendMsgToPeer(4, user.uid);
				}
			}
		}
	}

	/**
	 * Closes any open menu, then shows it at the anchor. The user is stored as the content view's
	 * tag, and the item listener is set again on each show and reads that tag when clicked.
	 */
	private void _showControlPermissionPopwnd(View v, CTBUserEx user,
			int permissionMask) {
		if (null == this.mpopwndMenuControlPermission) {
			this.mpopwndMenuControlPermission = new TbPopwndMenu(this.mContext);
		}

		// 先dismiss
		this._dismissControlPermissionPopwnd();
		this.mpopwndMenuControlPermission.showWnd(v, true);
		this.mpopwndMenuControlPermission.getContentView().setTag(user);
		
		// Each mask bit shows or hides its item; for example, mask 5 shows kick-out and set-host
		// and hides set-presenter.
		if ((permissionMask & 4) == 0) {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_kickout)
					.setVisibility(View.GONE);
		} else {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_kickout)
					.setVisibility(View.VISIBLE);
		}

		if ((permissionMask & 1) == 0) {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_host)
					.setVisibility(View.GONE);
		} else {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_host)
					.setVisibility(View.VISIBLE);
		}
		if ((permissionMask & 2) == 0) {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_presenter)
					.setVisibility(View.GONE);
		} else {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_presenter)
					.setVisibility(View.VISIBLE);
		}

		// Separators are set only for the three masks the callers use: 7 shows both lines, 5 shows
		// line one only and 2 shows neither. Any other combination leaves them as they were last
		// set.
		if (this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_host)
				.getVisibility() == View.VISIBLE
				&& this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_presenter)
						.getVisibility() == View.VISIBLE
				&& this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_kickout)
						.getVisibility() == View.VISIBLE) {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_img_separate_line_two)
					.setVisibility(View.VISIBLE);
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_img_separate_line_one)
					.setVisibility(View.VISIBLE);
		}
		if (this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_host)
				.getVisibility() == View.VISIBLE
				&& this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_presenter)
						.getVisibility() == View.GONE
				&& this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_kickout)
						.getVisibility() == View.VISIBLE) {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_img_separate_line_two)
					.setVisibility(View.GONE);
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_img_separate_line_one)
					.setVisibility(View.VISIBLE);
		}
		if (this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_host)
				.getVisibility() == View.GONE
				&& this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_set_presenter)
						.getVisibility() == View.VISIBLE
				&& this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_tv_kickout)
						.getVisibility() == View.GONE) {
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_img_separate_line_two)
					.setVisibility(View.GONE);
			this.mpopwndMenuControlPermission.getContentView().findViewById(R.id.popwnd_img_separate_line_one)
					.setVisibility(View.GONE);
		}

		this.mpopwndMenuControlPermission.setOnActionItemClickListener(new TbPopwndMenu.OnActionItemListener() {

			@Override
			public void onItemClick(TbPopwndMenu popwindow, View v) {
				// Set-host, set-presenter and kick-out (peer message 19) act on the tagged user;
				// the menu is closed after any item click.
				CTBUserEx user = (CTBUserEx) popwindow.getContentView().getTag();
				if (user == null) {
					return;
				}
				if (R.id.popwnd_tv_set_host == v.getId()) {
					// 设置主持人
					TBUIConfUserListModuleKitImpl.this.mtbConfMgr.ConfChangeHost(user.uid, true);
				} else if (R.id.popwnd_tv_set_presenter == v.getId()) {
					// 设置主讲人
					TBUIConfUserListModuleKitImpl.this.mtbConfMgr.ConfSetPresenter(user.uid);
				} else if (R.id.popwnd_tv_kickout == v.getId()) {
					// 与会人员踢出
					TBUIConfUserListModuleKitImpl.this.mtbConfMgr.ConfSendMsgToPeer(19, user.uid);
				}
				TBUIConfUserListModuleKitImpl.this._dismissControlPermissionPopwnd();
			}

			@Override
			public void onItemCheckChanged(TbPopwndMenu popwindow, View v,
					boolean isChecked) {
			}
		});
	}

	/**
	 * No-op before the menu is first created or while it is hidden.
	 */
	private void _dismissControlPermissionPopwnd() {
		if (null == this.mpopwndMenuControlPermission) {
			return;
		}
		if (this.mpopwndMenuControlPermission.isShow()) {
			this.mpopwndMenuControlPermission.dismiss();
		}
	}

}
