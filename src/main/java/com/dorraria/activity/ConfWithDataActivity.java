/*
 * Runs the in-meeting screen: it builds the toolbar and split-screen layout, starts a join or
 * create request, and reacts to the SDK's meeting, role, user, audio, video and annotation
 * callbacks. On the first window focus it shows a wait dialog that cannot be dismissed, then posts
 * the join or create command from the intent extras to mhandlerConf after one second; the handler
 * sends the command and only then registers this activity as the SDK's conf UI listener. A
 * successful create parses the returned credentials and joins; a successful join wires the
 * user-list, video, annotation and audio listeners. A failed join or a leave leads either to the
 * reconnect dialog, to ConfAsertActivity, or to finishing the activity. The layout uses one
 * ConfSplitScreenEvent shared by _showModule and VideoViewController, and mnScreenSplitMode
 * remembers the last split mode applied.
 */
package com.dorraria.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.confmodulelibs.R;
import com.dorraria.ant.AnnotateController;
import com.dorraria.api.ConfNewWBAndDocModule;
import com.dorraria.api.ConfPromptModule;
import com.dorraria.api.ConfSharePicModule;
import com.dorraria.api.ConfSlideMenuModule;
import com.dorraria.api.ConfSplitScreenEvent;
import com.dorraria.base.ConfUIDlgModule;
import com.dorraria.base.TBConfOptionConfig;
import com.dorraria.base.TbPopwndNotificaition;
import com.dorraria.base.percentlayout.PercentRelativeLayout;
import com.dorraria.base.ui.ConfContentFramelayout;
import com.dorraria.base.ui.activity.ActivityMgr;
import com.dorraria.base.ui.activity.BaseActivity;
import com.dorraria.base.ui.control.SplitScreenLayout;
import com.dorraria.export.TBConfUISDK;
import com.dorraria.joinconf.TBConfManager;
import com.dorraria.model.ConfInfo;
import com.dorraria.video.UserViewsContainer;
import com.dorraria.video.VideoViewController;
import com.dorraria.video.subscribeVideo.ConfVideosEvent;
import com.dorraria.video.subscribeVideo.struct.EBConfVideoCollectionItemChanged;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.OtherUtils;

import renmelio.core.confcontrol.TBMenuItem;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIConfToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBAudioModuleKitListener;
import renmelio.sdk.listener.ITBUIASModuleKitListener;
import renmelio.sdk.listener.ITBUIConfModuleListener;
import renmelio.sdk.listener.ITBUIConfRoleListener;
import renmelio.sdk.listener.ITBUIConfSYNCListener;
import renmelio.sdk.listener.ITBUIConfToolbarListenr;
import renmelio.sdk.listener.ITBUIConfUserlistKitListener;

/**
 * 会议中显示各种功能模块的页面
 * Description：处理各模块间显隐藏， 各模块间自适应布局问题， 会议打开、开启、及会议文档信息的收集解析和分发。
 *
 */
@SuppressWarnings("deprecation")
public class ConfWithDataActivity extends BaseActivity implements ITBUIConfModuleListener,
    ConfUIDlgModule.IUIDlgSink, VideoViewController.IUIMuiltyVideosSinkListener,
    ConfContentFramelayout.IConfContentFramelayoutCallBack, ITBUIConfSYNCListener,
    ITBUIConfToolbarListenr, ITBUIConfRoleListener, ITBAudioModuleKitListener,
    ITBUIASModuleKitListener, ITBUIConfUserlistKitListener, AnnotateController.IAntMsgTips {
  /**
   * Message codes for mhandlerConf. onDestroy removes both, so a delayed join or create still
   * pending never runs after the activity is destroyed.
   */
  private static final int CONFHANDLER_JOIN_CONF = 1;
  private static final int CONFHANDLER_CREATE_CONF = 2;

  /**
   * Makes onWindowFocusChanged start the join or create only on the first focus change, not each
   * time the window regains focus.
   */
  private boolean mbFirstJoin = true;
  /**
   * Last split mode applied by _showSplitScreen. Starting at -1 means the first call applies its
   * mode unless that mode is also -1.
   */
  private int mnScreenSplitMode = -1;

  /**
   * Created lazily in TbConfNotification_OnMeetingInfo, so getConfInfo returns null before that
   * callback; onDestroy clears it.
   */
  private ConfInfo mConfInfo = null;

  /**
   * Set only in IUIDlgSink_leaveConf when leaveAllUsers is true.
   */
  private boolean mbInitiativeExitConf = false;//如果用户手动退出会议室,不进入会议结束页面。

  private AnnotateController mAnnotateController = null;
  private UserViewsContainer mContainerVideo = null;
  private VideoViewController mVideoViewController = null;

  private LinearLayout mllConfToolbarContent = null;
  private Button mbtActionBarUp = null;

  // 网络不好时弹窗
  private TbPopwndNotificaition mwndCheckNet = null;

  /**
   * Created in _initSplitView; the view holds the video container and the annotation frame.
   */
  private SplitScreenLayout mSplitScreenView = null;
  /**
   * The same instance is handed to VideoViewController, so video changes and _showModule both
   * update one split state.
   */
  private ConfSplitScreenEvent mconfSplitScreenEvent = null;

  // 会议中的分享图片模块
  private ConfSharePicModule mConfSharePicModule = null;

  // 会议中的新建白板和分享文档模块
  private ConfNewWBAndDocModule mConfNewWBAndDocModule = null;

  /**
   * SDK singleton cached in onCreate; every module kit used here is fetched from it.
   */
  private RENMELIO tbConfSDK = null;

  // 会议中的菜单模块
  private ConfSlideMenuModule mconfSlideMenuModule = null;

  /**
   * Owns the dialogs and toasts. It is created in onCreate before anything shows a dialog and is
   * released in onDestroy.
   */
  private ConfPromptModule mconfPromptModule = null;

  /**
   * A no-argument-looper Handler created with the activity, so the delayed join and create
   * messages are handled on the UI thread.
   */
  private Handler mhandlerConf = new Handler(new ConfHandlerCallback());

  private Logger LOG = LoggerFactory.getLogger(ConfWithDataActivity.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    EventBus.getDefault().register(this);

    // Only the sync and role listeners are set here; the conf UI listener is registered later, by
    // ConfHandlerCallback.
    tbConfSDK = RENMELIO.getInstance();
    tbConfSDK.getConfUIModuleKit().setConfUISYNCListener(this);
    tbConfSDK.getConfUIModuleKit().setConfRoleListener(this);
    // 初始化会议提醒对话框模块
    mconfPromptModule = new ConfPromptModule(this);
    mconfPromptModule.getConfUIDlgModule().setUIDlgSinkListener(this);

    // Must exist before _init, which sizes and initializes the slide menu through it.
    mconfSlideMenuModule = new ConfSlideMenuModule();
    _init();

    // 初始化Toolbar
    _initConfToolbar();
  }

  // 关于视频模块相关的设置
  private void _initVideoModule() {
    // Called only after a successful join. When the SDK has no video kit, the controller gets no
    // module and no sink, and nothing is configured.
    String config = TBConfManager.toJsonForVideoConfigure(false);
    ITBUIVideoModuleKit iVideoModuleKit = RENMELIO.getInstance().getVideoModuleKit();
    if (null != iVideoModuleKit) {
      iVideoModuleKit.setVideoModuleConfig(config);
      iVideoModuleKit.setVideoCaptureConfig(1, 3);
      iVideoModuleKit.setVideoSrcConfig(2);
      // The controller both listens to the kit and issues commands to it; this activity only
      // receives its UI requests through the sink.
      iVideoModuleKit.setTBUIVideoListener(mVideoViewController);
      mVideoViewController.setVideoModule(RENMELIO.getInstance().getVideoModuleKit());
      mVideoViewController.setUIMuiltyVideoSink(this);
    }
  }

  /**
   * Called only after a successful join; it registers for AS callbacks before the annotation is
   * shown.
   */
  private void _initAntModule() {
    tbConfSDK.getASModuleKit().setITBUIASModuleKitListener(this);
    mAnnotateController.showAnnotate();
  }

  private void _initAudioModule() {
    tbConfSDK.getAudioModuleKit().setAudioModuleListener(this);
  }

  @Override
  protected void onStart() {
    // 重连对话框正在显示时重新显示一次
    if (mconfPromptModule != null
        && mconfPromptModule.getConfUIDlgModule().isReconnectDlgShowing()) {
      // The dialog is shown again with -1 as the error id, not the id it was first shown with.
      mconfPromptModule.getConfUIDlgModule().dissmissReconnectDlg();
      mconfPromptModule.getConfUIDlgModule().showReconnectDlg(-1);
    }
    super.onStart();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 10 is the ConfAsertActivity started by _directToConfAsertActivity; when it
    // returns, with any result code, this activity finishes.
    if (10 == requestCode) {
      finish();
    } else if (ConfSharePicModule.TB_CONF_SEND_PIC_SOURCE_TYPE_CAMERA == requestCode) {
      // The camera request stops camera sharing before the picture is sent; the gallery request
      // sends directly.
      stopSharePicByCamera();
      mConfSharePicModule.sendPic(this, requestCode, resultCode, data, true, tbConfSDK.getDSModuleKit());
    } else if (ConfSharePicModule.TB_CONF_SEND_PIC_SOURCE_TYPE_PIC == requestCode) {
      mConfSharePicModule.sendPic(this, requestCode, resultCode, data, true, tbConfSDK.getDSModuleKit());
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The wait dialog's key listener returns true, so it consumes every key, including back, until
    // a callback closes the dialog.
    if (mbFirstJoin) {
      mbFirstJoin = false;
      mconfPromptModule.getConfUIDlgModule().showWaitDlgWithCancel(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          return true;
        }
      });
      Bundle bundle = getIntent().getExtras();
      // joinConf is checked first, so if both extras are set only the join runs. If neither is
      // set, the wait dialog stays up and nothing is sent.
      if (bundle.get("joinConf") != null) {
        Message msg = Message.obtain();
        msg.what = CONFHANDLER_JOIN_CONF;
        msg.obj = bundle.getString("joinConf");
        // Sent after 1000 ms; SDK meeting callbacks reach this activity only after the handler
        // runs and registers the listener.
        mhandlerConf.sendMessageDelayed(msg, 1000);
      } else if (bundle.get("createConf") != null) {
        Message msg = Message.obtain();
        msg.what = CONFHANDLER_CREATE_CONF;
        msg.obj = bundle.getString("createConf");
        mhandlerConf.sendMessageDelayed(msg, 1000);
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Teardown order: stop event delivery and the outer listener, cancel pending join or create,
    // dismiss the network popup, then release the modules and detach the toolbar items taken from
    // the SDK kit.
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    TBConfUISDK.getInstance().setConfUISDKListener(null);
    mhandlerConf.removeMessages(CONFHANDLER_JOIN_CONF);
    mhandlerConf.removeMessages(CONFHANDLER_CREATE_CONF);
    dissmissNetWordPop();
    if (mConfSharePicModule != null) {
      mConfSharePicModule.clearAll();
      mConfSharePicModule = null;
    }
    if (mConfNewWBAndDocModule != null) {
      mConfNewWBAndDocModule.clear();
      mConfNewWBAndDocModule = null;
    }
    if (mconfPromptModule != null) {
      mconfPromptModule.unInit();
      mconfPromptModule = null;
    }
    mConfInfo = null;
    mllConfToolbarContent.removeAllViews();
  }

  // 返回键处理
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // While any prompt dialog is open, key-up is left unhandled (false). Back first closes an open
    // slide menu (true); otherwise it shows the exit dialog and still returns false.
    if (mconfPromptModule.getConfUIDlgModule().getDialogListCount() != 0) {
      return false;
    }
    boolean ret = false;
    if (KeyEvent.KEYCODE_BACK == keyCode && mconfSlideMenuModule.getSlideMenu().isMenuShowing()) {
      mconfSlideMenuModule.getSlideMenu().showContent();
      ret = true;
    } else if (KeyEvent.KEYCODE_BACK == keyCode) {
      showExitConfDlg();
    }
    return ret;
  }

  @Override
  public void IUIDlgSink_leaveConf(boolean leaveAllUsers) {
    // Only leaving for all users sets the flag. After a plain leave, OnMeetingLeft still opens
    // ConfAsertActivity unless a rejoin or the 0x100000011L result applies.
    tbConfSDK.getConfUIModuleKit().leaveConf(leaveAllUsers);
    if (leaveAllUsers) {
      mbInitiativeExitConf = true;
    }
  }

  @Override
  public void IUIDlgSink_reJoinServer() {
    // Uses the same key-consuming wait dialog as the first join;
    // TbConfNotification_OnMeetingJoined closes it.
    mconfPromptModule.getConfUIDlgModule().showWaitDlgWithCancel(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
      }
    });
    tbConfSDK.getConfUIModuleKit().reJoinConf();
  }

  @Override
  public boolean TbConfNotification_OnMeetingCreated(long result, String meetingId,
      String meetingPassword) {
    // The outer kit listener is notified first, whatever the result. A non-zero result closes the
    // wait dialog, opens ConfAsertActivity with that result and returns.
    if (TBConfUISDK.getInstance().getConfKitListener() != null) {
      TBConfUISDK.getInstance().getConfKitListener()
          .TbConfKit_OnMeetingCreated(this, result, meetingId, meetingPassword);
    }
    if (0 != result) {
      mconfPromptModule.getTBNotificationMgr().closeWaitDlg();
      _directToConfAsertActivity(result);
      return false;
    }
    // Meeting credentials come from the meetingPassword argument, parsed as JSON; the user's own
    // password, display name and type (default 0) come from intent extras.
    String username = "", userid = "", password = "";
    String userPwd = getIntent().getStringExtra("userPwd");
    String displayName = getIntent().getStringExtra("displayName");
    int userType = getIntent().getIntExtra("userType", 0);
    // 解析创建结果并加入会议
    try {
      // getString throws on a missing key, so parsing stops there and later fields keep their
      // initial values. For example, if username is absent, userid and password are set but
      // username is not.
      JSONObject jsonobj_join = new JSONObject(meetingPassword);
      userid = jsonobj_join.getString("meetingId");
      password = jsonobj_join.getString("meetingPassword");
      username = jsonobj_join.getString("username");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String cmdLine = TBConfManager.toJsonForJoinConfCmdLine(userid, password,
        displayName, username, userType, userPwd);
    tbConfSDK.getConfUIModuleKit().joinConf(cmdLine);
    return false;
  }

  @Override
  public boolean TbConfNotification_OnMeetingInfo(String meetingInfo) {
    // The slide-menu title is set first, from the same JSON; mConfInfo is created only if this is
    // the first info received.
    _joinConfSuccess(meetingInfo);
    if (null == mConfInfo) {
      mConfInfo = new ConfInfo();
    }
    LOG.debug("parsonJsonConfData:" + meetingInfo);
    try {
      JSONObject jsonobj_join = new JSONObject(meetingInfo);
      Iterator<String> iterator = jsonobj_join.keys();
      // Only the four known keys are copied and other keys are ignored. A failing getString ends
      // the loop, so keys iterated after it are not read.
      while (iterator.hasNext()) {
        String key = iterator.next();
        if (key.equals("meetingId")) {
          mConfInfo.meetingId = jsonobj_join.getString("meetingId");
        } else if (key.equals("meetingTopic")) {
          mConfInfo.meetingTopic = jsonobj_join
              .getString("meetingTopic");
        } else if (key.equals("meetingStartTime")) {
          mConfInfo.meetingStartTime = jsonobj_join
              .getString("meetingStartTime");
        } else if (key.equals("meetingPassword")) {
          mConfInfo.meetingPwd = jsonobj_join
              .getString("meetingPassword");
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public boolean TbConfNotification_OnMeetingJoined(long result, String meetingInfo, boolean mbReJoin) {
    // The outer listener receives an empty info string. The user-list, video, annotation and audio
    // listeners are registered only when result is 0, so none of them fire before a successful
    // join.
    mconfPromptModule.getConfUIDlgModule().closeWaitDlgWithCancel();
    if (TBConfUISDK.getInstance().getConfKitListener() != null) {
      TBConfUISDK.getInstance().getConfKitListener().TbConfKit_OnMeetingJoined(this, result, "", mbReJoin);
    }
    if (0 == result) {
      // 注册监听器
      tbConfSDK.getConfUserListModuleKit().setConfUIUserlistKitListener(this);
      _initVideoModule();
      _initAntModule();
      _initAudioModule();
    } else {
      _joinConfFail(result, mbReJoin);
    }
    return false;
  }

  @Override
  public boolean TbConfNotification_OnMeetingLeft(long result, String meetingInfo, boolean bReJoin) {
    // Decision order: a rejoin shows the reconnect dialog; result 0x100000011L finishes directly;
    // otherwise mbInitiativeExitConf chooses between finishing and ConfAsertActivity.
    mAnnotateController.destroyRes();
    mconfPromptModule.getConfUIDlgModule().closeWaitDlgWithCancel();
    if (TBConfUISDK.getInstance().getConfKitListener() != null) {
      TBConfUISDK.getInstance().getConfKitListener().TbConfKit_OnMeetingLeft(this, result, meetingInfo, bReJoin);
    }
    LOG.debug("TbConfNotification_OnMeetingLeft  errcode: " + result + "    bReJoin: " + bReJoin);
    if (bReJoin) {
      _showReconnectDlg(result);
      return true;
    }
    if (result == 0x100000011L) {
      finish();
      return true;
    }
    if (!mbInitiativeExitConf) {
      _directToConfAsertActivity(result);
    } else {
      finish();
    }
    return false;
  }

  /**
   * User join, update and leave events are only forwarded to the outer kit listener when one is
   * set; all three return false.
   */
  @Override
  public boolean TbConfNotification_OnUserJoin(CTBUserEx tbuser) {
    if (TBConfUISDK.getInstance().getConfKitListener() != null) {
      TBConfUISDK.getInstance().getConfKitListener().TbConfKit_OnUserJoined(this, tbuser);
    }
    return false;
  }

  @Override
  public boolean TbConfNotification_OnUserUpdate(CTBUserEx tbuser) {
    if (TBConfUISDK.getInstance().getConfKitListener() != null) {
      TBConfUISDK.getInstance().getConfKitListener().TbConfKit_OnUserUpdate(this, tbuser);
    }
    return false;
  }

  @Override
  public boolean TbConfNotification_OnUserLeft(CTBUserEx tbuser) {
    if (TBConfUISDK.getInstance().getConfKitListener() != null) {
      TBConfUISDK.getInstance().getConfKitListener().TbConfKit_OnUserLeft(this, tbuser);
    }
    return false;
  }

  @Override
  public void TbConfNotification_showModule(int nModuleType, boolean bHost, boolean bForce) {
    // The boolean result of _showModule is discarded here.
    _showModule(nModuleType, bHost, bForce);
  }

  public ConfInfo getConfInfo() {
    return mConfInfo;
  }

  public void showSlideMenuContent() {
    this.mconfSlideMenuModule.getSlideMenu().showContent();
  }

  public void showExitConfDlg() {
    // Rapid repeated taps are ignored; the dialog variant depends on whether the local user is
    // host.
    if (OtherUtils.isFastDoubleClick()) {
      LOG.debug("showExitConfDlg,isFastDoubleClick");
      return;
    }
    mconfPromptModule.getConfUIDlgModule().showLeavConfDlg(tbConfSDK.getConfUserListModuleKit().isSelfHost());
  }

  public void setLocalVideoPreview(boolean bPreview) {
    mVideoViewController.setLocalVideoPreview(bPreview);
  }

  public void startSharePicByCamera() {
    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    mVideoViewController.startSharePicByCamera();
  }

  public void stopSharePicByCamera() {
    // 切换回通话模式后延时停止摄像头分享
    ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_COMMUNICATION);
    // The stop waits 500 ms when the isPadding resource is true, otherwise 100 ms, and runs on the
    // looper of the calling thread.
    int time = getResources().getBoolean(R.bool.isPadding) ? 500 : 100;
    new Handler().postDelayed(new Runnable() {
      public void run() {
        mVideoViewController.stopSharePicByCamera();
      }
    }, time);

  }

  public void subscribeVideoFromSubscribeList(ConfVideosEvent.CVideoInfoItem cvideoItem) {
    mVideoViewController.subscribeVideoFromSubscribeList(cvideoItem);
  }

  public void changeRemoteVideoAcceptFromSubscribeList(boolean bAutoAccept) {
    mVideoViewController.changeRemoteVideoAcceptFromSubscribeList(bAutoAccept);
  }

  /**
   * 实现IUIMuiltyVideosSinkListener中所定义的接口
   */
  @Override
  public void IUIMuiltyVideosSinkListener_showSplitScreen(int splitmode, boolean bForceShare) {
    _showSplitScreen(splitmode, bForceShare);
  }

  @Override
  public void IUIMuiltyVideosSinkListener_zoomVideo() {
    mSplitScreenView.zoomVideo(true);
  }

  @Override
  public void IUIMuiltyVideosSinkListener_flingRight() {
    mconfSlideMenuModule.getSlideMenu().showMenu();
    mAnnotateController.dismissPopWnd();
  }

  @Override
  public void IUIMuiltyVideosSinkListener_openLocalVideoFailed() {
    mconfPromptModule.getConfUIDlgModule().showWarnDlgOfLocalVideoDisabled();
  }

  @Override
  public void IUIMuiltyVideosSinkListener_showNetWordToast(boolean bShow) {
    if (bShow) {
      // At most one popup exists at a time: a second show request, or one made while finishing,
      // does nothing.
      if (isFinishing() || mwndCheckNet != null) {
        return;
      }
      mwndCheckNet = new TbPopwndNotificaition(ConfWithDataActivity.this);
      mwndCheckNet.showWnd(findViewById(R.id.conf_with_data_activity_container),
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      dissmissNetWordPop();
    }
  }

  @Override
  public void IUIMuiltyVideosSinkListener_myVideoRejectByHost() {
    if (mconfPromptModule != null) {
      mconfPromptModule.getTBNotificationMgr().ShowToast(this, R.string.conf_super_video_max_ammount);
    }
  }

  @Override
  public void IUIMuiltyVideosSinkListener_clearFullScreen() {
    mSplitScreenView.clearFullScreenState();
  }

  @Override
  public void ITBAudioModuleKitListener_onMyAudioEnabled(boolean bEnabled) {
    // Only a disabled state shows a warning; enabling shows nothing.
    if (!bEnabled) {
      mconfPromptModule.getConfUIDlgModule().showWarnDlgOfAudioDisabled();
    }
  }

  @Override
  public void ITBAudioModuleKitListener_ShowTip(int nType) {
    // Only type 1 shows a toast; other types are ignored.
    if (nType == 1) {
      mconfPromptModule.getTBNotificationMgr().ShowToast(this, R.string.conf_super_audio_max_ammount);
    }
  }

  /************** 实现ContentFrame的接口 ************/
  @Override
  public void IConfContentFramelayout_onDoubleClick() {
    mSplitScreenView.zoomConfData(true);
  }

  @Override
  public void TBUIConfToolbarDelegate_showDocBrowser() {
    startActivity(new Intent(ConfWithDataActivity.this, ConfDataBrowserActivity.class));
  }

  @Override
  public void TBUIConfToolbarDelegate_sharePic() {
    // The share module is created on first use and kept until onDestroy. A return value of 7 from
    // isSuperMaxDocumentAmount shows a toast and blocks the share.
    if (null == mConfSharePicModule) {
      mConfSharePicModule = new ConfSharePicModule(ConfWithDataActivity.this);
    }
    if (7 == tbConfSDK.getDSModuleKit()
        .isSuperMaxDocumentAmount()) {
      mconfPromptModule.getTBNotificationMgr().ShowToast(this,
          getResources().getString(R.string.tb_toast_conf_super_add_doc_max_ammount));
      return;
    }
    mConfSharePicModule.sharePic(ConfWithDataActivity.this);
  }

  @Override
  public void TBUIConfToolbarDelegate_showLocalVideoControl(View view) {
    mconfSlideMenuModule.getSlideMenu().showMenu();
    mAnnotateController.dismissPopWnd();
  }

  @Override
  public void TBUIConfToolbarDelegate_newWB() {
    // Only result 6 produces a toast; other results are just logged.
    int nResult = tbConfSDK.getWBUIModuleKit().addNewWhiteBoardPage();
    LOG.debug("Add WhiteboardPage result is " + nResult);
    if (6 == nResult) {
      mconfPromptModule.getTBNotificationMgr().ShowToast(this,
          getResources().getString(R.string.tb_toast_conf_super_new_wb_max_ammount));
    }
  }

  @Override
  public void TBUIConfToolbarDelegate_showTips(String tips) {
    mconfPromptModule.getTBNotificationMgr().ShowToast(this, tips);
  }

  @Override
  public boolean TbConfRole_OnRecvSelf(short uid) {
    // mConfInfo must already have been created by TbConfNotification_OnMeetingInfo.
    mVideoViewController.setSelfUid(uid);
    mConfInfo.uid = uid;
    return true;
  }

  @Override
  public boolean TbConfRole_OnRecvModifyPresenter(short oldPresenter, short newPresenter) {
    mVideoViewController.TbConfRole_OnRecvModifyPresenter(oldPresenter, newPresenter);
    // The subscribe list receives the new presenter's user info looked up by uid; the host change
    // below does the same and also passes the uid.
    mconfSlideMenuModule.getSubscribeListFragment().setPresenterModified(
        tbConfSDK.getConfUserListModuleKit().userInfoByUid(newPresenter));
    return false;
  }

  @Override
  public boolean TbConfRole_OnRecvModifyHost(short oldHost, short newHost) {
    mVideoViewController.TbConfRole_OnRecvModifyHost(oldHost, newHost);
    LOG.debug("TbConfRole_OnRecvModifyHost "
        + tbConfSDK.getConfUserListModuleKit().userInfoByUid(newHost));
    mconfSlideMenuModule.getSubscribeListFragment().setHostModified(
        tbConfSDK.getConfUserListModuleKit().userInfoByUid(newHost), newHost);
    return false;
  }

  @Override
  public boolean ITBUIASModuleKitListener_OnAsAntASContentPartialHiding() {
    // 显示系统提示TOAST的要求：当我的界面处于上层时显示
    if (hasWindowFocus() && mSplitScreenView.isConfDataShowing()) {
      mconfPromptModule.getTBNotificationMgr().ShowToast(this,
          getResources().getString(R.string.toast_conf_as_app_coverd));
    }
    return true;
  }

  @Override
  public void ITBUIConfUserlistKitListener_showLocalVideo(boolean bHost) {
    mconfSlideMenuModule.getSubscribeListFragment().switchLocalVideo(bHost);
  }

  @Override
  public void IAntMsgTips_show_msg_tips(int nResourceId) {
    mconfPromptModule.getTBNotificationMgr().ShowToast(this, nResourceId);
  }

  public void onEventMainThread(EBConfVideoCollectionItemChanged e) {
    // Delivered by EventBus on the main thread. It relies on mbtActionBarUp having been created,
    // which _initConfToolbar does only when the toolbar has at least two items.
    if (!TBConfOptionConfig.getInstance().mbShowInviteView) {
      return;
    }
    // Badge rule: 0 hides the button, 1 to 9 shows the count, more than 9 shows "n". For example,
    // 12 items display "n".
    int nCount = e.mlistVideoCollectionInfo.size();
    if (nCount == 0) {
      if (mbtActionBarUp.getVisibility() == View.VISIBLE) {
        mbtActionBarUp.setVisibility(View.GONE);
      }
    } else {
      if (mbtActionBarUp.getVisibility() == View.GONE) {
        mbtActionBarUp.setVisibility(View.VISIBLE);
      }
      if (nCount <= 9) {
        mbtActionBarUp.setText(nCount + "");
      } else {
        mbtActionBarUp.setText("n");
      }
    }
  }

  private void _joinConfSuccess(String strConfData) {
    try {
      JSONObject jsonobj_join = new JSONObject(strConfData);
      // Updates the title only when meetingTopic is present; a parse error is only printed.
      if (jsonobj_join.has("meetingTopic")) {
        TextView tvConfSlidMenuTitle = (TextView) findViewById(R.id.conf_with_data_menu_title);
        tvConfSlidMenuTitle.setText(jsonobj_join.getString("meetingTopic"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void _joinConfFail(long result, boolean bReJoin) {
    if (bReJoin) {
      // On a failed rejoin the result is offset by 0x300000000L before being passed as the
      // dialog's error id, so 0x5 becomes 0x300000005.
      _showReconnectDlg(result + 0x300000000L);
    } else {
      _directToConfAsertActivity(result);
    }
  }

  private void _directToConfAsertActivity(long errorId) {
    // The document browser is closed first. ConfAsertActivity gets the error under
    // leave_conf_reason and is started with request code 10, which onActivityResult turns into
    // finish().
    ActivityMgr.getInstance().FinishActivity(ConfDataBrowserActivity.class.getName());

    Intent intent = new Intent(ConfWithDataActivity.this, ConfAsertActivity.class);
    Bundle bundle = new Bundle();
    bundle.putLong("leave_conf_reason", errorId);
    intent.putExtras(bundle);

    ConfWithDataActivity.this.startActivityForResult(intent, 10);
    ConfWithDataActivity.this
        .overridePendingTransition(R.anim.asert_activity_in_and_out, R.anim.asert_activity_in_and_out);
  }

  private void _init() {
    // The fullscreen flag is set before setContentView; the slide menu is three eighths of the
    // screen width, so a 1600 px wide screen gives 600 px.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.tb_activity_conf_with_data);
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    mconfSlideMenuModule.initSlideMenu(this, (metric.widthPixels * 3) / 8, tbConfSDK);

    // Must run before _showModule, which uses mconfSplitScreenEvent and mSplitScreenView.
    _initSplitView();

    TBSyncInfo moduleInfo = new TBSyncInfo();
    // Module type 11 with bHost and bForce true takes the first switch group and calls
    // modifyConferenceData(0).
    moduleInfo.nModuleType = 11;
    _showModule(moduleInfo.nModuleType, true, true);
  }

  private void _initConfToolbar() {
    mllConfToolbarContent = (LinearLayout) findViewById(R.id.conf_toolbar_content);
    ITBUIConfToolbarModuleKit confToolbarModuleKit = RENMELIO.getInstance().getConfToolbarModuleKit();
    if (confToolbarModuleKit != null) {
      // The whole toolbar, including the "more" button listener, is set up only when the SDK
      // returns a toolbar kit.
      List<TBMenuItem> listMenusItem = confToolbarModuleKit.createItems(63);
      LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.MATCH_PARENT);
      int marginRight = (int) getResources().getDimension(R.dimen.conf_with_data_action_bar_button_space);
      actionBarParams.setMargins(0, 0, marginRight, 0);
      int count = listMenusItem.size();
      for (int index = 0; index < count; index++) {
        TBMenuItem item = listMenusItem.get(index);
        // A view may have only one parent, so items still attached elsewhere are detached before
        // being added here.
        if (item.getParent() != null) {
          ((ViewGroup) item.getParent()).removeView(item);
        }
        // The item at index 1 is wrapped in a container that also holds the count badge button
        // used by onEventMainThread; the other items are added directly.
        if (1 == index) {
          PercentRelativeLayout itemViewUpContainer = (PercentRelativeLayout) View.inflate(this,
              R.layout.tb_conf_action_bar_item_container, null);
          FrameLayout itemViewContainer = (FrameLayout) itemViewUpContainer
              .findViewById(R.id.item_container);
          itemViewContainer.addView(item, actionBarParams);

          mbtActionBarUp = (Button) itemViewUpContainer.findViewById(R.id.tb_conf_action_bar_up_button);
          mllConfToolbarContent.addView(itemViewUpContainer, actionBarParams);
        } else {
          mllConfToolbarContent.addView(item, actionBarParams);
        }
      }
      confToolbarModuleKit.setConfUIToolbarListener(this);
      findViewById(R.id.conf_with_data_menu_more).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mconfSlideMenuModule.getSlideMenu().showSecondaryMenu();
          mAnnotateController.dismissPopWnd();
        }
      });
    }
  }

  private boolean _showModule(int moduleType, boolean bHost, boolean bForce) {
    // Returns false only for the first group when bHost is true and bForce is false, and then
    // skips the split refresh. Types 2, 3 and 4 pass 4, 16 and 8 after clearing full screen.
    // Unknown types change no data but still refresh the split.
    switch (moduleType) {
      case 0:
      case 1:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 11:
        if (bHost) {
          if (bForce) {
            mconfSplitScreenEvent.modifyConferenceData(0);
          } else {
            return false;
          }
        } else {
          mconfSplitScreenEvent.modifyConferenceData(0);
        }
        break;
      case 2:
        cleanFullScreenState();
        mconfSplitScreenEvent.modifyConferenceData(4);
        break;
      case 3:
        cleanFullScreenState();
        mconfSplitScreenEvent.modifyConferenceData(16);
        break;
      case 4:
        cleanFullScreenState();
        mconfSplitScreenEvent.modifyConferenceData(8);
        break;
      default:
        break;
    }
    _showSplitScreen(mconfSplitScreenEvent.showsplit());
    return true;
  }

  private void cleanFullScreenState() {
    // Full-screen state is cleared only when hasConferenceData returns 0.
    if (0 == mconfSplitScreenEvent.hasConferenceData()) {
      mVideoViewController.clearFullView();
      mSplitScreenView.clearFullScreenState();
    }
  }

  private void _showSplitScreen(int newMnScreenSplitMode) {
    _showSplitScreen(newMnScreenSplitMode, false);
  }

  private void _showSplitScreen(int newMnScreenSplitMode, boolean clearBigvideo) {
    // Repeating the current mode is a logged no-op, so the views are not re-laid out.
    if (mnScreenSplitMode == newMnScreenSplitMode) {
      LOG.debug("_showSplitScreen, mode," + newMnScreenSplitMode);
      return;
    }
    mnScreenSplitMode = newMnScreenSplitMode;
    // For any mode except 2 the split view is shown; mode 2 shows the conference info view, and
    // INVISIBLE keeps the split view's layout space.
    if (2 != mnScreenSplitMode) {
      // 分屏模式为2时只显示会议信息视图，否则显示分屏视图
      findViewById(R.id.conf_with_data_main_conf_info).setVisibility(View.GONE);
      mSplitScreenView.setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.conf_with_data_main_conf_info).setVisibility(View.VISIBLE);
      mSplitScreenView.setVisibility(View.INVISIBLE);
    }
    mSplitScreenView.setSplitScreenMode(mnScreenSplitMode);
  }

  private void _initSplitView() {
    mconfSplitScreenEvent = new ConfSplitScreenEvent();
    mSplitScreenView = (SplitScreenLayout) findViewById(R.id.conf_with_data_main_split);
    mSplitScreenView.setConfSplitScreenEvent(mconfSplitScreenEvent);
    mContainerVideo = new UserViewsContainer(this);
    mContainerVideo.setId(R.id.tb_tag_first);

    mAnnotateController = new AnnotateController(this);
    mAnnotateController.setIAntMsgTips(this);

    ConfContentFramelayout confContentFramelayout = (ConfContentFramelayout) mAnnotateController
        .getAnnotateContainer();
    confContentFramelayout.setConfContentFramelayoutCallBackListener(this);
    confContentFramelayout.setId(R.id.tb_tag_second);

    // The video container goes in before the annotation frame; SplitScreenLayout receives them in
    // that order, with ids tb_tag_first and tb_tag_second.
    mSplitScreenView.addView(mContainerVideo);
    mSplitScreenView.addView(confContentFramelayout);

    // 视频控制器与分屏事件共用同一个对象
    mVideoViewController = new VideoViewController(mconfSplitScreenEvent);
    mVideoViewController.setVideoViewContainer(mContainerVideo);
  }

  private void _showReconnectDlg(long errorId) {
    ActivityMgr.getInstance().FinishActivity(ConfDataBrowserActivity.class.getName());
    // Closes the document browser first, so the reconnect dialog is shown over this activity.
    mconfPromptModule.getConfUIDlgModule().showReconnectDlg(errorId);
  }

  private void dissmissNetWordPop() {
    if (mwndCheckNet != null) {
      mwndCheckNet.dismiss();
      mwndCheckNet = null;
    }
  }

  private class ConfHandlerCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case CONFHANDLER_JOIN_CONF:
          // Runs on the UI thread after the 1 s delay; msg.obj holds the JSON string taken from
          // the intent extra.
          tbConfSDK.getConfUIModuleKit().joinConf((String) msg.obj);
          break;
        case CONFHANDLER_CREATE_CONF:
          tbConfSDK.getConfUIModuleKit().createConf((String) msg.obj);
          break;
        default:
          break;
      }
      // The conf UI listener is registered after every message, including unknown codes, and only
      // after the command has been sent.
      tbConfSDK.getConfUIModuleKit().setConfUIListener(ConfWithDataActivity.this);
      return true;
    }
  }

}
