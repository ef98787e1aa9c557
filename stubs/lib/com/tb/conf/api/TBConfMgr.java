// Stand-in for the native conference engine (com.tb.conf.api.TBConfMgr): keeps the meeting state in Java, hears from its meeting server who joins and leaves, and fires the sink callbacks on the main thread.
package com.tb.conf.api;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntPageInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CPointTrack;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.core.listener.ITBVideoModuleListener;

public class TBConfMgr {

	/** 全局选项：permission 第 0 位表示允许发言 */
	public static class GlobalOption {
		public int permission = 1;
	}

	/** 共享文档上限，到达后 AntIsSuperSharingDocsAmount 返回 7 */
	private static final int MAX_DOCS = 10;
	/** 白板页上限，到达后 AntAddWhiteboardPage 返回 6 */
	private static final int MAX_WB_PAGES = 20;
	private static final int MODULE_WB = 2;
	private static final int MODULE_PIC = 4;
	private static final int RECORD_AUDIO_PORT = 13100;
	/** 会议服务器的离会原因：会议已结束 */
	private static final int LEFT_REASON_MEETING_CLOSED = 40024;

	private final TBConfModuleSink mSink = new TBConfModuleSink();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private final CTBUserEx mSelf = new CTBUserEx();
	private final Map<Short, CTBUserEx> mUsers = new LinkedHashMap<Short, CTBUserEx>();
	private final Map<Integer, Integer> mMyVideoStatus = new LinkedHashMap<Integer, Integer>();
	private final GlobalOption mGlobalOption = new GlobalOption();
	private short mHostUid = 0;
	private short mPresenterUid = 0;
	private boolean mbJoined = false;
	private String mLogWsdl = "";
	private Channel mChannel = null;

	private boolean mbConfSynchr = true;
	private boolean mbFollow = true;
	private TBSyncInfo mConfSync = new TBSyncInfo();
	private TBSyncInfo mMySync = new TBSyncInfo();

	/** 文档：模块类型、文档号、名称、各页 */
	private static class Doc {
		int module;
		int docId;
		String name;
		List<Page> pages = new ArrayList<Page>();
	}

	private static class Page {
		int pageId;
		long handle;
		String bgPic;
		int width;
		int pixWidth;
		List<CTBAntObjText> strokes = new ArrayList<CTBAntObjText>();
	}

	private final List<Doc> mDocs = new ArrayList<Doc>();
	private int mnNextDocId = 1;
	private int mnNextPageId = 1;
	private long mnNextHandle = 1;

	// ---------------- sink
	public void setConfApi(ConfApi confApi) {
		mSink.setConfApi(confApi);
	}

	public void setOnConfSinkListener(ITBConfModuleListener listener) {
		mSink.setConfSink(listener);
	}

	public void setAntSinkListener(ITBAntModuleListener listener) {
		mSink.setAntSink(listener);
	}

	public void setVideoSinkListener(ITBVideoModuleListener listener) {
		mSink.setVideoSink(listener);
	}

	public void setAudioSinkListener(ITBAudioModuleListener listener) {
		mSink.setAudioSink(listener);
	}

	public void setUserEventListener(ITBUserListModuleListener listener) {
		mSink.setUserEventSink(listener);
	}

	/** 回调统一投递到主线程 */
	private void _post(Runnable r) {
		mMainHandler.post(r);
	}

	// ---------------- life cycle
	public void ConfInit(String cmdLine) {
	}

	public void ConfMobileInit(boolean b, int clientType, boolean retry) {
		mSelf.wClientType = CTBUserEx.CLIENT_MOBILE;
	}

	public void ConfTerm() {
		_closeChannel(false);
		mbJoined = false;
		mUsers.clear();
		mDocs.clear();
	}

	public void ConfHeartbeat() {
	}

	/**
	 * 入会。cmdLine 为入会应答的 JSON 数组，每项一个键：meetingId、userSequenceId、userDisplayName、
	 * userName、meetingUsers（已在会的成员）、logWsdl、msIp 和 msPort（会议服务器）。返回会议句柄，失败返回负数。
	 * 入会后连接会议服务器，由它得知此后入会和离会的成员。
	 */
	public int ConfJoin(short type, String cmdLine) {
		List<CTBUserEx> others = new ArrayList<CTBUserEx>();
		String meetingId = null;
		String msIp = null;
		int msPort = 0;
		try {
			JSONArray arr = new JSONArray(cmdLine);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				if (item.has("userSequenceId")) {
					mSelf.uid = (short) item.getInt("userSequenceId");
				}
				if (item.has("userDisplayName")) {
					mSelf.name = item.getString("userDisplayName");
				}
				if (item.has("userName")) {
					mSelf.szRegUsername = item.getString("userName");
				}
				if (item.has("logWsdl")) {
					mLogWsdl = item.getString("logWsdl");
				}
				if (item.has("meetingId")) {
					meetingId = item.getString("meetingId");
				}
				if (item.has("msIp")) {
					msIp = item.getString("msIp");
				}
				if (item.has("msPort")) {
					msPort = item.getInt("msPort");
				}
				if (item.has("meetingUsers")) {
					JSONArray users = item.getJSONArray("meetingUsers");
					for (int j = 0; j < users.length(); j++) {
						others.add(_user(users.getJSONObject(j)));
					}
				}
			}
		} catch (JSONException e) {
			return -1;
		}
		if (mSelf.uid <= 0) {
			return -2;
		}
		for (CTBUserEx u : others) {
			if (u.uid != mSelf.uid) {
				mUsers.put(u.uid, u);
			}
		}
		mbJoined = true;
		_closeChannel(false);
		if (meetingId != null && msIp != null && msPort > 0) {
			mChannel = new Channel(meetingId, msIp, msPort);
		}
		// 会中没有其他人时自己是主持人和主讲人，拥有全部权限
		final boolean bFirst = mUsers.isEmpty();
		mHostUid = bFirst ? mSelf.uid : mUsers.keySet().iterator().next();
		mPresenterUid = mHostUid;
		final int newPermission = bFirst
				? (CTBUserEx.PERMISSION_AUDIO | CTBUserEx.PERMISSION_VIDEO | CTBUserEx.PERMISSION_ANNOTATE)
				: (CTBUserEx.PERMISSION_AUDIO | CTBUserEx.PERMISSION_VIDEO);
		final List<CTBUserEx> joined = new ArrayList<CTBUserEx>(mUsers.values());
		_post(new Runnable() {
			@Override
			public void run() {
				if (!mbJoined) {
					return;
				}
				mSink.TbConfSink_OnMeetingJoined(0, false, 0);
				int oldPermission = mSelf.permission;
				mSelf.permission = newPermission;
				mSink.TbConfSink_OnMyPermissionChanged(oldPermission, newPermission);
				mSink.TbConfSink_OnRecvModifyHost((short) 0, mHostUid);
				mSink.TbConfSink_OnRecvModifyPresenter((short) 0, mPresenterUid);
				mSink.TbConfSink_OnMeetingRecordAudioPort(RECORD_AUDIO_PORT);
				for (CTBUserEx u : joined) {
					mSink.TbConfSink_OnUserJoined(u);
					if (u.IsVideoEnabled_USB()) {
						mSink.OnUserVideoEnabled(u, CTBUserEx.VIDEO_TYPE_USB, 1);
					}
					if (u.IsAudioEnabled()) {
						mSink.TbConfMobileMediaEv_OnConfAudioStatusChanged(u.uid, true);
					}
				}
				// 允许发言时自动打开自己的音频
				if ((mGlobalOption.permission & 1) != 0 && mSelf.HasPermissionSendAudio()) {
					_setMyAudio(true);
				}
			}
		});
		return 1;
	}

	public void ConfRejoin() {
	}

	/** 离开会议；结束会议时（closeConf）会议服务器结束会议，并通知离会 */
	public void ConfLeave(boolean closeConf) {
		boolean wasJoined = mbJoined;
		mbJoined = false;
		_closeChannel(closeConf && wasJoined);
		if (closeConf && wasJoined) {
			_post(new Runnable() {
				@Override
				public void run() {
					mSink.TbConfSink_OnMeetingLeft(0, false);
				}
			});
		}
	}

	public void ConfRegister() {
	}

	public void ConfCleanData() {
	}

	public String ConfGetLogWsdl() {
		return mLogWsdl;
	}

	// ---------------- state and roles
	public CTBUserEx ConfGetSelfUserInfo() {
		return mSelf;
	}

	public boolean ConfIsSelfHost() {
		return mbJoined && mHostUid == mSelf.uid;
	}

	public boolean ConfIsSelfPresenter() {
		return mbJoined && mPresenterUid == mSelf.uid;
	}

	public boolean ConfIsHostUid(short uid) {
		return mbJoined && mHostUid == uid;
	}

	public boolean ConfIsPresenterUid(short uid) {
		return mbJoined && mPresenterUid == uid;
	}

	/** 排序权重：主持人 2，主讲人 1，其他 0 */
	public int ConfGetUserSortWeight(short uid) {
		if (uid == mHostUid) {
			return 2;
		}
		return uid == mPresenterUid ? 1 : 0;
	}

	public boolean ConfGetConfSynchr() {
		return mbConfSynchr;
	}

	public boolean ConfGetSynchr() {
		return mbConfSynchr;
	}

	public TBSyncInfo ConfGetSyncInfo() {
		return new TBSyncInfo(mConfSync);
	}

	/** 主讲人设置会议同步信息并通知 */
	public void ConfSetSyncInfo(TBSyncInfo syncInfo) {
		if (syncInfo == null || !ConfIsSelfPresenter()) {
			return;
		}
		final TBSyncInfo old = new TBSyncInfo(mConfSync);
		mConfSync = new TBSyncInfo(syncInfo);
		if (!old.equals(mConfSync)) {
			final TBSyncInfo now = new TBSyncInfo(mConfSync);
			_post(new Runnable() {
				@Override
				public void run() {
					// 新同步信息在前
					mSink.TbConfSink_OnSyncInfoChanged(now, old);
				}
			});
		}
	}

	public boolean ConfGetFollowConference() {
		return mbFollow;
	}

	public void ConfSetFollowConference(boolean follow) {
		mbFollow = follow;
	}

	public GlobalOption ConfGetGlobalOption() {
		return mGlobalOption;
	}

	public void ConfChangeHost(short uid, boolean b) {
		if (!ConfIsSelfHost() || !mUsers.containsKey(uid)) {
			return;
		}
		final short old = mHostUid;
		mHostUid = uid;
		_post(new Runnable() {
			@Override
			public void run() {
				mSink.TbConfSink_OnRecvModifyHost(old, mHostUid);
			}
		});
	}

	public void ConfSetPresenter(short uid) {
		if (!ConfIsSelfHost() || (uid != mSelf.uid && !mUsers.containsKey(uid))) {
			return;
		}
		final short old = mPresenterUid;
		mPresenterUid = uid;
		_post(new Runnable() {
			@Override
			public void run() {
				mSink.TbConfSink_OnRecvModifyPresenter(old, mPresenterUid);
			}
		});
	}

	/** 修改全局发言权限：移除 remove 位，加入 add 位 */
	public void ConfSendModifyGlobalPermission(int remove, int add, boolean b) {
		if (!ConfIsSelfHost()) {
			return;
		}
		final int old = mGlobalOption.permission;
		mGlobalOption.permission = (old & ~remove) | add;
		if (old != mGlobalOption.permission) {
			_post(new Runnable() {
				@Override
				public void run() {
					mSink.TbConfSink_OnRecvModifyGlobalPermission(old, mGlobalOption.permission);
				}
			});
		}
	}

	public void ConfSendModifyGlobalPresenterPermission(int remove, int add) {
	}

	/** 对其他成员的操作：1/2 授予/收回音频，3/4 授予/收回视频，19 踢出 */
	public void ConfSendMsgToPeer(int cmd, short uid) {
		final CTBUserEx user = mUsers.get(uid);
		if (user == null || !ConfIsSelfHost()) {
			return;
		}
		switch (cmd) {
			case 1:
				user.permission |= CTBUserEx.PERMISSION_AUDIO;
				break;
			case 2:
				user.permission &= ~CTBUserEx.PERMISSION_AUDIO;
				user.ModifyStatus(CTBUserEx.STATUS_AUDIO_ENABLED | CTBUserEx.STATUS_AUDIO_REQ, 0);
				break;
			case 3:
				user.permission |= CTBUserEx.PERMISSION_VIDEO;
				break;
			case 4:
				user.permission &= ~CTBUserEx.PERMISSION_VIDEO;
				break;
			case 19:
				mUsers.remove(uid);
				_post(new Runnable() {
					@Override
					public void run() {
						mSink.TbConfSink_OnUserLeft(user, false);
					}
				});
				return;
			default:
				return;
		}
		_post(new Runnable() {
			@Override
			public void run() {
				mSink.OnUserPermissionChanged(user, 0);
			}
		});
	}

	public void ConfHandsUp() {
		_setMyStatus(mSelf.status | CTBUserEx.STATUS_HANDUP);
	}

	public void ConfHandsDown() {
		_setMyStatus(mSelf.status & ~CTBUserEx.STATUS_HANDUP);
	}

	public void ConfSetPhoneStatus(boolean inCall) {
	}

	public void ConfMobileSetVideoSplitMode(int mode) {
	}

	public void ConfCheckBitrate(int a, int b, int c, int d, int e, int f, int g) {
	}

	public int ConfGetUpRate() {
		return 0;
	}

	public int ConfGetDownRate() {
		return 0;
	}

	// ---------------- media
	public void MediaSetMicDevice(final boolean on) {
		_post(new Runnable() {
			@Override
			public void run() {
				mSelf.ModifyStatus(on ? 0 : CTBUserEx.STATUS_MIC, on ? CTBUserEx.STATUS_MIC : 0);
				if (on) {
					mSink.OnMyMicDeviceInsert();
				} else {
					mSink.OnMyMicDeviceRemove();
				}
			}
		});
	}

	public void MediaSetSpeakerDevice(final boolean on) {
		_post(new Runnable() {
			@Override
			public void run() {
				mSelf.ModifyStatus(on ? 0 : CTBUserEx.STATUS_SPEAKER, on ? CTBUserEx.STATUS_SPEAKER : 0);
				if (on) {
					mSink.OnMySpeakerDeviceInsert();
				} else {
					mSink.OnMySpeakerDeviceRemove();
				}
			}
		});
	}

	public int MediaSetVideoDevice(final boolean on, final int videoId, final byte type) {
		_post(new Runnable() {
			@Override
			public void run() {
				if (on) {
					mSelf.AddVideo(type, videoId, 0, mSelf.name);
					mSink.OnMyVideoDeviceInsert(type, videoId);
				} else {
					mSink.OnMyVideoDeviceRemove(type, videoId);
				}
			}
		});
		return 0;
	}

	public void MediaSetTalkMode(int mode) {
	}

	public void MediaReqAudio() {
		if (!mbJoined) {
			return;
		}
		_post(new Runnable() {
			@Override
			public void run() {
				// 全体静音时只有主持人可以发言
				boolean mayTalk = (mGlobalOption.permission & 1) != 0 || ConfIsSelfHost();
				if (mayTalk && mSelf.HasPermissionSendAudio()) {
					_setMyAudio(true);
				} else {
					mSink.TbConfSink_OnMyAudioReqRejectByHost(0);
				}
			}
		});
	}

	public void MediaStopAudio() {
		_post(new Runnable() {
			@Override
			public void run() {
				_setMyAudio(false);
			}
		});
	}

	public boolean MediaIsAudioEnable() {
		return mSelf.IsAudioEnabled();
	}

	/** 打开本地视频：视频状态加上“已打开”和前置摄像头位 */
	public void MediaReqVideo(final int videoId) {
		if (!mbJoined) {
			return;
		}
		_post(new Runnable() {
			@Override
			public void run() {
				if (!mSelf.HasPermissionSendVideo()) {
					mSink.TbConfSink_OnMyVideoReqRejectByHost(CTBUserEx.VIDEO_TYPE_USB, videoId, 0);
					return;
				}
				_setMyVideo(videoId, true);
			}
		});
	}

	public void MediaStopVideo(final int videoId) {
		_post(new Runnable() {
			@Override
			public void run() {
				_setMyVideo(videoId, false);
			}
		});
	}

	public int MediaCreateUdp(short uid, int port) {
		return 0;
	}

	public int MediaDestroyUdp(short uid, int port) {
		return 0;
	}

	public boolean MediaConfigureVideoSource(int userDataCS, int width, int height, int srcCodec) {
		return true;
	}

	public boolean MediaCaptureVideo(int videoId, int width, int height, int fps, int kbps, int streamType,
			int codecType, boolean autoAdjust, int spinDegree) {
		return true;
	}

	public boolean MediaStopCaptrueVideo(int videoId) {
		return true;
	}

	public void MediaInputCaptureVideoData(byte[] data, int len) {
	}

	public boolean MediaUpdateEncodeParam(int videoId, int width, int height, int fps, int kbps, int streamType,
			int codecType, int spinDegree) {
		return true;
	}

	public int MediaStartPlayVideo(short uid, int channel, int dataType, VideoPlayConfigure cfg) {
		return 0;
	}

	public int MediaUpdateRenderWindow(Surface surface, short uid, int channel, int dataType, int scaleType) {
		return 0;
	}

	public int MediaStopPlayVideo(short uid, int channel, int dataType) {
		return 0;
	}

	public int MediaMobileSubscribeUserVideo(short uid, int channel, byte source) {
		return mUsers.containsKey(uid) ? 0 : -1;
	}

	public int MediaMobileUnSubscribeUserVideo(short uid, int channel) {
		return 0;
	}

	// ---------------- annotation and documents
	public void AntInit(boolean disablePicReverse, int transBkRate, short cmpRate, String tempDir) {
	}

	public void AntSetLocalTempDirPath(String path) {
	}

	public void AntTerm() {
	}

	public TBSyncInfo AntGetMySyncInfo() {
		return new TBSyncInfo(mMySync);
	}

	public void AntSetSyncInfo(TBSyncInfo syncInfo) {
		if (syncInfo != null) {
			mMySync = new TBSyncInfo(syncInfo);
		}
	}

	public int AntGetDocCount() {
		return mDocs.size();
	}

	public List<CAntThumbnail> AntGetDocList() {
		List<CAntThumbnail> list = new ArrayList<CAntThumbnail>();
		for (Doc d : mDocs) {
			CAntThumbnail t = new CAntThumbnail();
			t.moduleType = d.module;
			t.docId = d.docId;
			t.name = d.name;
			Page first = d.pages.isEmpty() ? null : d.pages.get(0);
			t.pageId = first == null ? 0 : first.pageId;
			t.curPageId = t.pageId;
			t.filePath = first == null ? null : first.bgPic;
			list.add(t);
		}
		return list;
	}

	public List<CAntThumbnail> AntGetPageList(int module, int docId) {
		List<CAntThumbnail> list = new ArrayList<CAntThumbnail>();
		Doc d = _doc(module, docId);
		if (d == null) {
			return list;
		}
		for (Page p : d.pages) {
			CAntThumbnail t = new CAntThumbnail();
			t.moduleType = module;
			t.docId = docId;
			t.pageId = p.pageId;
			t.curPageId = p.pageId;
			t.name = d.name;
			t.filePath = p.bgPic;
			list.add(t);
		}
		return list;
	}

	/** 当前页在当前文档中的序号，从 0 开始；没有时为 -1 */
	public int AntGetCurShowPageIndex() {
		Doc d = _doc(mMySync.nModuleType, mMySync.nDocId);
		if (d == null) {
			return -1;
		}
		for (int i = 0; i < d.pages.size(); i++) {
			if (d.pages.get(i).pageId == mMySync.nPageId) {
				return i;
			}
		}
		return -1;
	}

	public int AntPageNext(boolean sync) {
		return _turnPage(1);
	}

	public int AntPagePrevious(boolean sync) {
		return _turnPage(-1);
	}

	public int AntAddWhiteboardPage() {
		Doc d = null;
		for (Doc doc : mDocs) {
			if (doc.module == MODULE_WB) {
				d = doc;
			}
		}
		if (d != null && d.pages.size() >= MAX_WB_PAGES) {
			return 6;
		}
		if (d == null) {
			if (mDocs.size() >= MAX_DOCS) {
				return 7;
			}
			d = _addDoc(MODULE_WB, "白板");
		}
		Page p = _addPage(d, null);
		p.width = 1440 * 10;
		p.pixWidth = 1024;
		_showPage(d, p, null);
		return 0;
	}

	public int AntDelWhiteboardPage(int pageId) {
		for (Doc d : mDocs) {
			if (d.module != MODULE_WB) {
				continue;
			}
			for (final Page p : d.pages) {
				if (p.pageId == pageId) {
					d.pages.remove(p);
					final int docId = d.docId;
					_post(new Runnable() {
						@Override
						public void run() {
							mSink.TbAntSink_OnAntPageDel(MODULE_WB, docId, p.pageId);
						}
					});
					if (d.pages.isEmpty()) {
						_delDoc(d);
					}
					return 0;
				}
			}
		}
		return -1;
	}

	public int AntDelAllWhiteboard() {
		for (Doc d : new ArrayList<Doc>(mDocs)) {
			if (d.module == MODULE_WB) {
				_delDoc(d);
			}
		}
		return 0;
	}

	public void AntDelDocShare(int docId) {
		for (Doc d : new ArrayList<Doc>(mDocs)) {
			if (d.docId == docId && d.module != MODULE_WB) {
				_delDoc(d);
			}
		}
	}

	/** 共享一张图片：新建图片文档和一页，背景为该图片 */
	public int AntSharePicture(String path, int width, int height) {
		if (mDocs.size() >= MAX_DOCS) {
			return 7;
		}
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		Doc d = _addDoc(MODULE_PIC, name);
		Page p = _addPage(d, path);
		p.width = width * 1440 / 96;
		p.pixWidth = width;
		CAntBgPicInfo info = new CAntBgPicInfo();
		info.nModule = d.module;
		info.nDocId = d.docId;
		info.nPageId = p.pageId;
		info.filePath = path;
		info.picKey = d.docId + "_" + p.pageId;
		info.rcPos.set(0, 0, p.width, height * 1440 / 96);
		_showPage(d, p, info);
		return 0;
	}

	public int AntIsSuperSharingDocsAmount() {
		return mDocs.size() >= MAX_DOCS ? 7 : 0;
	}

	public long AntGetPageHandleByPageId(int module, int docId, int pageId) {
		Page p = _page(module, docId, pageId);
		return p == null ? 0 : p.handle;
	}

	public CAntPageInfo AntGetPageInfoByHandle(long handle) {
		CAntPageInfo info = new CAntPageInfo();
		Page p = _page(handle);
		if (p != null) {
			info.nWidth = p.width;
			info.nPixWidth = p.pixWidth;
		}
		return info;
	}

	public int AntGetPageBgPicCount(long handle) {
		Page p = _page(handle);
		return p != null && p.bgPic != null ? 1 : 0;
	}

	public String AntGetPageBgPicByIdx(long handle, int idx) {
		Page p = _page(handle);
		return p != null && idx == 0 ? p.bgPic : null;
	}

	public String AntGetPageBgPicByStepId(long handle, byte stepId) {
		Page p = _page(handle);
		return p != null ? p.bgPic : null;
	}

	public int AntGetPageWBBgPicCount(long handle) {
		return 0;
	}

	public CAntWBBgPicInfo AntGetPageWBBgPicByIdx(long handle, int idx) {
		return null;
	}

	public int AntGetStrokeCount(long handle) {
		Page p = _page(handle);
		return p == null ? 0 : p.strokes.size();
	}

	public CTBAntObjText AntGetStrokeInfo(long handle, int idx) {
		Page p = _page(handle);
		if (p == null || idx < 0 || idx >= p.strokes.size()) {
			return null;
		}
		return p.strokes.get(idx);
	}

	/** 在当前页加一笔 */
	public int AntAddStroke(CTBAntObj obj) {
		Page p = _page(mMySync.nModuleType, mMySync.nDocId, mMySync.nPageId);
		if (p == null || obj == null) {
			return -1;
		}
		CTBAntObjText copy = _copy(obj);
		copy.sUid = mSelf.uid;
		copy.szDisplayname = mSelf.name;
		copy.nRemoteCreateIndex = p.strokes.size();
		p.strokes.add(copy);
		return 0;
	}

	/** 给当前页最后一笔追加点 */
	public int AntAppendStroke(CTBAntObj obj) {
		Page p = _page(mMySync.nModuleType, mMySync.nDocId, mMySync.nPageId);
		if (p == null || obj == null || p.strokes.isEmpty()) {
			return -1;
		}
		CTBAntObjText last = p.strokes.get(p.strokes.size() - 1);
		last.pointList = new ArrayList<CPointTrack>(obj.pointList);
		last.ptCur = obj.ptCur;
		return 0;
	}

	public void AntDelStrokeArrow() {
	}

	public void AntClearAllStroke() {
		Page p = _page(mMySync.nModuleType, mMySync.nDocId, mMySync.nPageId);
		if (p != null) {
			p.strokes.clear();
		}
	}

	/** 应用共享标注：本端没有应用共享，请求失败 */
	public int AntAsRequesStartAnnotation(boolean start) {
		return -1;
	}

	public void AntPlayAntASVideo() {
	}

	public int AntStopPlayAntASVideo() {
		return 0;
	}

	public void AntPlayScanerVideo() {
	}

	public int AntStopPlayScanerVideo() {
		return 0;
	}

	// ---------------- meeting server
	/**
	 * 到会议服务器的连接，每行一个 JSON：入会时发 join（会议号、自己的 uid），结束会议时发 close，
	 * 离会时断开；服务器发来 joined（入会的成员）、left（离会的成员）和 closed（会议已结束）。
	 * 这是本机引擎自己的连接，不经 JVM 的代理。
	 */
	private class Channel implements Runnable {
		private final Socket socket = new Socket(Proxy.NO_PROXY);
		private Writer out;

		Channel(String meetingId, String host, int port) {
			try {
				socket.connect(new InetSocketAddress(host, port));
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				send(new JSONObject().put("cmd", "join").put("meetingId", meetingId).put("uid", mSelf.uid));
			} catch (Exception e) {
				close();
				return;
			}
			Thread t = new Thread(this, "conf-engine-channel");
			t.setDaemon(true);
			t.start();
		}

		void send(JSONObject msg) throws IOException {
			out.write(msg.toString() + "\n");
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// 已断开
			}
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					final JSONObject msg = new JSONObject(line);
					_post(new Runnable() {
						@Override
						public void run() {
							_onServer(Channel.this, msg);
						}
					});
				}
			} catch (Exception e) {
				// 连接已断开
			}
		}
	}

	private void _closeChannel(boolean closeConf) {
		if (mChannel == null) {
			return;
		}
		if (closeConf) {
			try {
				mChannel.send(new JSONObject().put("cmd", "close"));
			} catch (Exception e) {
				// 连接已断开
			}
		}
		mChannel.close();
		mChannel = null;
	}

	/** 在主线程调用：会议服务器的通知 */
	private void _onServer(Channel channel, JSONObject msg) {
		if (channel != mChannel || !mbJoined) {
			return;
		}
		String cmd = msg.optString("cmd");
		short uid = (short) msg.optInt("uid");
		if ("joined".equals(cmd) && uid != mSelf.uid && !mUsers.containsKey(uid)) {
			CTBUserEx user = _user(msg);
			mUsers.put(uid, user);
			mSink.TbConfSink_OnUserJoined(user);
		} else if ("left".equals(cmd) && mUsers.containsKey(uid)) {
			mSink.TbConfSink_OnUserLeft(mUsers.remove(uid), true);
		} else if ("closed".equals(cmd)) {
			mbJoined = false;
			_closeChannel(false);
			mSink.TbConfSink_OnMeetingLeft(LEFT_REASON_MEETING_CLOSED, false);
		}
	}

	/** 会议服务器或入会应答给出的成员 */
	private static CTBUserEx _user(JSONObject u) {
		CTBUserEx user = new CTBUserEx();
		user.uid = (short) u.optInt("uid");
		user.name = u.optString("name");
		user.szRegUsername = u.optString("userName");
		user.wClientType = u.optInt("clientType", CTBUserEx.CLIENT_WINDOWS);
		user.permission = CTBUserEx.PERMISSION_AUDIO | CTBUserEx.PERMISSION_VIDEO;
		user.status = CTBUserEx.STATUS_MIC | CTBUserEx.STATUS_SPEAKER;
		if (u.optBoolean("audio")) {
			user.status |= CTBUserEx.STATUS_AUDIO_ENABLED;
		}
		if (u.optBoolean("video")) {
			user.AddVideo(CTBUserEx.VIDEO_TYPE_USB, 1, CTBUserEx.VIDEO_ENABLED, user.name);
		}
		return user;
	}

	// ---------------- private
	private void _setMyStatus(final int newStatus) {
		final int old = mSelf.status;
		if (old == newStatus) {
			return;
		}
		_post(new Runnable() {
			@Override
			public void run() {
				mSelf.status = newStatus;
				mSink.TbConfSink_OnMyStatusChanged(old, newStatus, 0);
			}
		});
	}

	/** 在主线程调用：改变自己的音频状态并通知 */
	private void _setMyAudio(boolean on) {
		int old = mSelf.status;
		int now = on ? (old | CTBUserEx.STATUS_AUDIO_ENABLED) & ~CTBUserEx.STATUS_AUDIO_REQ
				: old & ~(CTBUserEx.STATUS_AUDIO_ENABLED | CTBUserEx.STATUS_AUDIO_REQ);
		if (old == now) {
			return;
		}
		mSelf.status = now;
		mSink.TbConfSink_OnMyStatusChanged(old, now, 0);
		if (on) {
			mSink.OnMyAudioEnabled();
		} else {
			mSink.OnMyAudioDisabled();
		}
	}

	/** 在主线程调用：改变自己的视频状态并通知 */
	private void _setMyVideo(int videoId, boolean on) {
		Integer oldObj = mMyVideoStatus.get(videoId);
		int old = oldObj == null ? 0 : oldObj;
		int bits = CTBUserEx.VIDEO_ENABLED | 0x200;
		int now = on ? old | bits : old & ~bits;
		if (old == now) {
			return;
		}
		mMyVideoStatus.put(videoId, now);
		mSelf.ModifyVideoStatus(videoId, old & ~now, now & ~old);
		mSink.OnMyVideoStatusChanged(CTBUserEx.VIDEO_TYPE_USB, videoId, old, now);
		if (on) {
			mSink.OnMyVideoEnabled(CTBUserEx.VIDEO_TYPE_USB, videoId);
		} else {
			mSink.OnMyVideoDisabled(CTBUserEx.VIDEO_TYPE_USB, videoId);
		}
	}

	private Doc _addDoc(int module, String name) {
		final Doc d = new Doc();
		d.module = module;
		d.docId = mnNextDocId++;
		d.name = name;
		mDocs.add(d);
		_post(new Runnable() {
			@Override
			public void run() {
				mSink.TbAntSink_OnAntDocAdd(d.module, d.docId);
			}
		});
		return d;
	}

	private void _delDoc(final Doc d) {
		mDocs.remove(d);
		_post(new Runnable() {
			@Override
			public void run() {
				mSink.TbAntSink_OnAntDocDel(d.module, d.docId);
			}
		});
	}

	private Page _addPage(final Doc d, String bgPic) {
		final Page p = new Page();
		p.pageId = mnNextPageId++;
		p.handle = mnNextHandle++;
		p.bgPic = bgPic;
		d.pages.add(p);
		_post(new Runnable() {
			@Override
			public void run() {
				mSink.TbAntSink_OnAntPageAdd(d.module, d.docId, p.pageId);
			}
		});
		return p;
	}

	/** 切换到某页：自己的同步信息跟着变，主讲人同时改会议同步信息 */
	private void _showPage(Doc d, Page p, final CAntBgPicInfo bgPic) {
		final TBSyncInfo old = new TBSyncInfo(mMySync);
		TBSyncInfo now = new TBSyncInfo();
		now.nModuleType = (byte) d.module;
		now.nDocId = d.docId;
		now.nPageId = p.pageId;
		mMySync = now;
		if (ConfIsSelfPresenter()) {
			mConfSync = new TBSyncInfo(now);
		}
		final TBSyncInfo fired = new TBSyncInfo(now);
		_post(new Runnable() {
			@Override
			public void run() {
				if (bgPic != null) {
					mSink.TbAntSink_OnAntBgPicAdd(bgPic, bgPic.filePath);
				}
				mSink.TbConfSink_OnSyncInfoChanged(fired, old);
			}
		});
	}

	private int _turnPage(int step) {
		Doc d = _doc(mMySync.nModuleType, mMySync.nDocId);
		int idx = AntGetCurShowPageIndex();
		if (d == null || idx < 0) {
			return -1;
		}
		int next = idx + step;
		if (next < 0 || next >= d.pages.size()) {
			return idx;
		}
		_showPage(d, d.pages.get(next), null);
		return next;
	}

	private Doc _doc(int module, int docId) {
		for (Doc d : mDocs) {
			if (d.module == module && d.docId == docId) {
				return d;
			}
		}
		return null;
	}

	private Page _page(int module, int docId, int pageId) {
		Doc d = _doc(module, docId);
		if (d == null) {
			return null;
		}
		for (Page p : d.pages) {
			if (p.pageId == pageId) {
				return p;
			}
		}
		return null;
	}

	private Page _page(long handle) {
		for (Doc d : mDocs) {
			for (Page p : d.pages) {
				if (p.handle == handle) {
					return p;
				}
			}
		}
		return null;
	}

	private static CTBAntObjText _copy(CTBAntObj obj) {
		CTBAntObjText t = new CTBAntObjText();
		t.nThisKind = obj.nThisKind;
		t.nColorPen = obj.nColorPen;
		t.nPenWidth = obj.nPenWidth;
		t.pointList = new ArrayList<CPointTrack>(obj.pointList);
		t.ptCur = obj.ptCur;
		if (obj instanceof CTBAntObjText) {
			t.szText = ((CTBAntObjText) obj).szText;
			t.rcTextRect = ((CTBAntObjText) obj).rcTextRect;
		}
		return t;
	}
}
