/*
 * Mediates between the SDK video module, the subscribe module and the on-screen view container,
 * deciding which local and remote video views are shown, bound and played. SDK callbacks for
 * remote video open and close go to SubscribeVideoModule, which registers this controller as its
 * sink and calls back into the IMultiVideoModuleSink_* methods. Those methods bind or unbind a
 * view, start or stop playback, and post EventBus events. The local preview follows a shared
 * preview flag, and changes to it are throttled with a Handler message. After every layout change
 * the split-screen state is pushed to the optional UI sink. setVideoModule and
 * setVideoViewContainer must be called before callbacks arrive, because most methods use both
 * without null checks.
 */
package com.dorraria.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.confmodulelibs.R;
import com.dorraria.api.ConfSplitScreenEvent;
import com.dorraria.base.enumeration.EBLocalVideoOpened;
import com.dorraria.base.enumeration.EBVideoSubscribe;
import com.dorraria.video.subscribeVideo.ConfVideosEvent;
import com.dorraria.video.subscribeVideo.SubscribeVideoModule;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

/**
 *@description ：视频窗口控制类
 */
public class VideoViewController implements ITBUIVideoModuleListener, UserView.GestureCallback,
        SubscribeVideoModule.IMultiVideoModuleSink, View.OnClickListener{



    /**
     * Optional UI listener set through setUIMuiltyVideoSink; every call site checks it for null,
     * so the controller runs the same way without one.
     */
    public interface IUIMuiltyVideosSinkListener {
        /**
         * 分屏模式 含会议中分屏与观摩分屏模式
         * @param nSplitMode
         * @param bNeedVideoSearch
         */
        void IUIMuiltyVideosSinkListener_showSplitScreen(int nSplitMode, boolean bNeedVideoSearch);

        /**
         * 双击放大或缩小视频回调
         */
        void IUIMuiltyVideosSinkListener_zoomVideo();

        /**
         * 向右滑动，点名发言界面
         */
        void IUIMuiltyVideosSinkListener_flingRight();

        /**
         * 当停止或开启另一路视频时清空
         */
        void IUIMuiltyVideosSinkListener_clearFullScreen();

        /**
         * 打开本地视频失败
         */
        void IUIMuiltyVideosSinkListener_openLocalVideoFailed();

        /**
         * 主持人拒绝打开视频
         */
        void IUIMuiltyVideosSinkListener_myVideoRejectByHost();
        /**
         * 弱网提示
         * @param bshow 显示弱网 为true，显示正常网络为false
         */
        void IUIMuiltyVideosSinkListener_showNetWordToast(boolean bshow);
    }

    protected Logger LOG = LoggerFactory.getLogger(VideoViewController.class);

    /**
     * Message id used on mhandlerLocalVideo to end the 500 ms lock that setLocalVideoPreview sets.
     */
    private static final int VIDEOHANDLER_VIDEO_INPUT_DEVICE = 5;

    /**
     * Lock flag that stays true from an accepted setLocalVideoPreview call until the delayed
     * handler message or _resetVideoHandler clears it.
     */
    private boolean mbVideoInputDeviceChanged = false;//视频切换音视频

    /**
     * The Handler binds to the Looper of the thread that builds the controller, so construction
     * must happen on a thread that has one, normally the main thread.
     */
    protected Handler mhandlerLocalVideo = new Handler(new ConfHandlerCallback()); // 本地视频专用刷新

    /**
     * Starts true, so a camera-enable callback shows the preview until setLocalVideoPreview(false)
     * turns it off.
     */
    private boolean mbIsLocalPreviewOpen = true;//是否本地预览

    private IUIMuiltyVideosSinkListener mmuiltyVideoSink = null;

    private ConfSplitScreenEvent mconfSplitScreenEvent = null;

    private String TAG = "TBdemo Test";

    private List<ConfUser> mUserList = new ArrayList<ConfUser>();
    private UserViewsContainer mVideoViewContainer = null;

    private ITBUIVideoModuleKit mVideoModule = null;

    private SubscribeVideoModule msubscribeVideoModule = null;//视频点播模块

    /**
     * Set by tips 3 and 5 in TBUIVideoDelegate_ShowTip and copied onto the local view when that
     * view exists.
     */
    private boolean mbIsCameraOpenSucess = false;//摄像头打开是否成功

    public VideoViewController(ConfSplitScreenEvent event)
    {
        mconfSplitScreenEvent = event;
        // The subscribe module is created here and registers this controller as its sink, so
        // subscribe and unsubscribe results come back through the IMultiVideoModuleSink_* methods.
        msubscribeVideoModule = new SubscribeVideoModule();
        msubscribeVideoModule.setMultiVideoModuleSink(this);
    }

    public void clearRes()
    {
        // Also drops the subscribe module and clears the input-device lock, so a pending delayed
        // message cannot fire after teardown.
        mUserList.clear();
        mVideoViewContainer.clearRes();
        msubscribeVideoModule = null;
        mbIsCameraOpenSucess = false;

        _resetVideoHandler();
    }

    public void setVideoModule(ITBUIVideoModuleKit videoModule)
    {
        mVideoModule = videoModule;
    }

    public void setVideoViewContainer(UserViewsContainer container)
    {
        mVideoViewContainer = container;
    }

    public boolean TbConfRole_OnRecvModifyPresenter(short SenderUid, short presenterUid)
    {
        // Records the presenter first, then looks up the presenter's primary channel, which is -1
        // when the user list has no entry for that uid, and forwards it; the method always returns
        // false.
        msubscribeVideoModule.setPresenterUid(presenterUid);
	
         CTBUserEx userEx =  RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(presenterUid);
         int emPrimaryChannel = -1;
         if (userEx != null)
        {
            emPrimaryChannel =userEx.nPrimaryChannelId;
        }
        
        msubscribeVideoModule.TbConfSink_OnRecvModifyPresenter(SenderUid, presenterUid, emPrimaryChannel);
        return false;
    }

    public boolean TbConfRole_OnRecvModifyHost(short SenderUid, short hostUid)
    {
        msubscribeVideoModule.setHostUid(hostUid);
        return false;
    }

    public void setSelfUid(short selfUid)
    {
        msubscribeVideoModule.setSelfUid(selfUid);
    }


    @Override
    public void onClick(View v) {
        // Only the switch-camera button is handled; clicks on any other view are ignored.
        if (v.getId()== R.id.btn_change_camera_id){
            mVideoModule.switchCamera();
        }
    }

    @Override
    public void TBUIVideoDelegate_UserVideoOpen(CTBUserEx userEx, int emDualVideoChannel)
    {
        // Remote video opening is handled only by the subscribe module; this controller acts
        // later, when that module calls IMultiVideoModuleSink_SubscribeVideo.
        msubscribeVideoModule.TBUIVideoDelegate_UserVideoOpen(userEx, emDualVideoChannel);
        Log.d(TAG, "TBUIVideoDelegate_UserVideoOpen: "+userEx.uid + ", " + emDualVideoChannel);
    }

    private void _showMultiVideoScreenLayout() {
        // The argument pair depends on whether the container currently holds a listed user view;
        // open and close pass mirrored pairs, so each value set here is cleared on the other path.
        if (mVideoViewContainer.getListVideoViewParentCount() > 0)
        {
            mconfSplitScreenEvent.modifyConferenceData(2, 0);
        }else
        {
            mconfSplitScreenEvent.modifyConferenceData(0, 2);
        }

        if (mmuiltyVideoSink != null)
        {
            // Whatever split mode the event reports after the update is passed on, with video
            // search always off.
            mmuiltyVideoSink.IUIMuiltyVideosSinkListener_showSplitScreen(
                    mconfSplitScreenEvent.showsplit(), false);
        }

    }

    /**
     * 视频关闭接口
     *
     * @param userEx
     * @param emDualVideoChannel
     */
    @Override
    public void TBUIVideoDelegate_UserVideoClose(CTBUserEx userEx, int emDualVideoChannel)
    {
        Log.d(TAG, "TBUIVideoDelegate_UserVideoClose: "+userEx.uid + ", " + emDualVideoChannel);
        msubscribeVideoModule.TBUIVideoDelegate_UserVideoClose(userEx, emDualVideoChannel);
    }

    @Override
    public void TBUIVideoDelegate_UserVideoNameChanged(CTBUserEx userEx, int emDualVideoChannel) {
            msubscribeVideoModule.OnUserVideoNameChanged(userEx, emDualVideoChannel);
    }
    @Override
    public void TBUIVideoDelegate_ShowTip(int emUIVideoModuleTip)
    {
        // Tips 3 and 5 also update the camera flag and the local view; tips 4, 6 and 7 only notify
        // the UI sink, with 6 sending false and 7 sending true to the network toast; other values
        // are ignored.
        switch(emUIVideoModuleTip)
        {
            case 3:
                //打开本方视频成功
                mbIsCameraOpenSucess = true;
                if (mVideoViewContainer.getLocalVideoView() != null)
                {
                    mVideoViewContainer.getLocalVideoView().setIsCameraOpenSucess(mbIsCameraOpenSucess);
                }
                break;
            case 5:
                if (mmuiltyVideoSink != null)
                {
                    mmuiltyVideoSink.IUIMuiltyVideosSinkListener_openLocalVideoFailed();
                }
                mbIsCameraOpenSucess = false;
                if (mVideoViewContainer.getLocalVideoView() != null)
                {
                    mVideoViewContainer.getLocalVideoView().setIsCameraOpenSucess(mbIsCameraOpenSucess);
                }
                break;
            case 4:
                //拒绝本方视频
                if (mmuiltyVideoSink != null)
                {
                    mmuiltyVideoSink.IUIMuiltyVideosSinkListener_myVideoRejectByHost();
                }
                break;
                case 6:
                    if (mmuiltyVideoSink != null){
                        mmuiltyVideoSink.IUIMuiltyVideosSinkListener_showNetWordToast(false);
                    }
                    break;
                case 7:
                    if (mmuiltyVideoSink != null){
                        mmuiltyVideoSink.IUIMuiltyVideosSinkListener_showNetWordToast(true);
                    }
                    break;
            default:
                break;
        }
    }


    @Override
    public void TBUIVideoDelegate_OnUserJoined(short dwUid,String displayName)
    {
    }

    @Override
    public void TBUIVideoDelegate_OnUserLeft(short dwUid)
    {
    }

    @Override
    public boolean TBUIVideoDelegate_LocalCameraEnable(short dwUid,int deviceId )
    {
            //根据状态变量决定是否显示视频预览

        if (mbIsLocalPreviewOpen)
        {
            openLocalVideoPreview();
        }

        return true;
    }

    public void openLocalVideoPreview()
    {
        // 通知本地视频已打开
        EventBus.getDefault().post(new EBLocalVideoOpened(true));
        // The controller is passed twice, so it serves as the local view's gesture callback and
        // click listener; the bind result is only logged, and the view is shown even if binding
        // fails.
        UserView loLocalUserView = mVideoViewContainer.addLocalVideoView(this,this);

        int bindLocalVideo = mVideoModule.bindLocalVideoView(loLocalUserView);
        LOG.debug("TBUIVideoDelegate_LocalCameraEnable, bindLocalVideoView: " + bindLocalVideo);

        loLocalUserView.hideDefault();

        // Mirrors the two calls in closeLocalVideoPreview, which pass the same values in the
        // second argument.
        mconfSplitScreenEvent.modifyConferenceData(1, 0);
        mconfSplitScreenEvent.modifyConferenceData(512, 0);

        _showMultiVideoScreenLayout();

    }

    public void closeLocalVideoPreview()
    {
        // Acts only when the preview flag is already false, which is why setLocalVideoPreview
        // stores the flag before calling this; the disable callback with the flag still true does
        // nothing.
        if (mbIsLocalPreviewOpen == false)
        {

            EventBus.getDefault().post(new EBLocalVideoOpened(false));

            // The local view is fetched before unbinding so it can still be removed from the
            // container afterwards.
            LocalUserView localVideoView = mVideoViewContainer.getLocalVideoView();

            int unbindLocalVideo = mVideoModule.unbindLocalVideoView();

            LOG.debug("TBUIVideoDelegate_LocalCameraDisable, unbindLocalVideoView: " + unbindLocalVideo);

            if (localVideoView != null)
            {
                mVideoViewContainer.removeView(localVideoView);
            }

            if (mVideoViewContainer.isFullScreenShow())
            {
                String currentFullViewTag = (String) mVideoViewContainer.getFullScreenView().getTag();
                //是本地视频
                boolean bIsLocalVideo = currentFullViewTag.equals("local");

                // Full screen is cleared when the local view fills it, or when no conference data
                // remains, in which case no other view would justify full screen.
                if (mconfSplitScreenEvent.hasConferenceData() == 0 || bIsLocalVideo)
                {
                    mVideoViewContainer.clearFullScreenView();

                    if (mmuiltyVideoSink != null)
                    {
                        mmuiltyVideoSink.IUIMuiltyVideosSinkListener_clearFullScreen();
                    }
                }
            }

            mconfSplitScreenEvent.modifyConferenceData(0, 1);
            mconfSplitScreenEvent.modifyConferenceData(0, 512);

            _showMultiVideoScreenLayout();
        }
    }

    @Override
    public boolean TBUIVideoDelegate_LocalCameraDisable(short dwUid,int deviceId )
    {
        closeLocalVideoPreview();

        return true;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e, View v)
    {
        // With no conference data and exactly one child in the container there is nothing to
        // toggle between, so the tap is ignored.
        if(mconfSplitScreenEvent.hasConferenceData()==0 && 1 == mVideoViewContainer.getChildCount())
        {
            return false;
        }

        // The target state is the opposite of the current one; the module's split mode is changed
        // only when entering full screen, and the method always returns false.
        boolean isFullScreen = !mVideoViewContainer.isFullScreenShow();
        if (isFullScreen == true)
        {
            //全屏操作
            mVideoModule.setVideoSplitMode(1);
        }

        if (mmuiltyVideoSink != null)
        {
            mmuiltyVideoSink.IUIMuiltyVideosSinkListener_zoomVideo();
        }

        mVideoViewContainer.OnDoubleTap( v,isFullScreen);

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, View v)
    {
        return false;
    }

    @Override
    public boolean onFlingRight(UserView userView)
    {
        // Returns true only for a view whose tag is the very string object "remote", because the
        // check compares references.
        if (userView.getTag() == "remote")
        {
            return true;
        }

        return false;
    }


    @Override
    public void IMultiVideoModuleSink_SubscribeVideo(short uid, int dwDefaultChannel)
    {
        //点播成功,绑定视频窗口播放视频
        UserView videoShow =null;

        // Only one user view is added, and only when the container has none; otherwise videoShow
        // stays null and binding and playback are skipped, but the layout is still refreshed.
        if (mVideoViewContainer.getListVideoViewParentCount() == 0)
        {
            videoShow = mVideoViewContainer.addUserView(uid, "",this);
        }

        if (videoShow != null)
        {
            int bindVideoView = mVideoModule.bindVideoView(uid, dwDefaultChannel, videoShow);
            LOG.debug("TBUIVideoDelegate_UserVideoOpen, bindVideoView: " + bindVideoView+ ", "
                    + uid + ", " + dwDefaultChannel);

            // Each step needs the previous one to return 0: bind, then play, and only a successful
            // play posts the subscribed event.
            if(bindVideoView == 0)
            {
                int mPlayvideo = mVideoModule.playVideo(uid, dwDefaultChannel);
                if(mVideoModule != null)
                {
                    mVideoModule.setScaleType(uid, dwDefaultChannel, 1);
                }
                LOG.debug("TBUIVideoDelegate_UserVideoOpen, playVideo: " + mPlayvideo+ ", "
                        + uid + ", " + dwDefaultChannel);

                if (mPlayvideo == 0)
                {
                    EventBus.getDefault().post(new EBVideoSubscribe(uid, dwDefaultChannel, true));
                }
            }
        }
        _showMultiVideoScreenLayout();

    }

    @Override
    public void IMultiVideoModuleSink_UnSubscribeVideo(short uid, int dwDefaultChannel)
    {
        //取消点播,停止并解绑视频窗口

        int stopVideo = mVideoModule.stopVideo(uid, dwDefaultChannel);
        LOG.debug("TBUIVideoDelegate_UserVideoClose, stopVideo: " + stopVideo+ ", "
                                    + uid + ", " + dwDefaultChannel);
        // If stopVideo does not return 0, nothing else happens: the view stays bound, no event is
        // posted and the layout is unchanged.
        if (stopVideo == 0)
        {
            EventBus.getDefault().post(new EBVideoSubscribe(uid, dwDefaultChannel, false));

            int unbindVideoView = mVideoModule.unbindVideoView(uid, dwDefaultChannel);

            LOG.debug("TBUIVideoDelegate_UserVideoClose, unbindVideoView: " + unbindVideoView+ ", "
                    + uid + ", " + dwDefaultChannel);

            if (mVideoViewContainer.isFullScreenShow())
            {
                String currentFullViewTag = (String) mVideoViewContainer.getFullScreenView().getTag();
                //是远端视频
                boolean bIsRemoteVideo = currentFullViewTag.equals("remote");
                // Same rule as closeLocalVideoPreview, but keyed on the remote tag: full screen is
                // cleared if a remote view fills it or no conference data remains.
                if (mconfSplitScreenEvent.hasConferenceData() == 0 || bIsRemoteVideo )
                {
                    mVideoViewContainer.clearFullScreenView();

                    if (mmuiltyVideoSink != null)
                    {
                        mmuiltyVideoSink.IUIMuiltyVideosSinkListener_clearFullScreen();
                    }
                }
            }

            mVideoViewContainer.clearUserView();
            _showMultiVideoScreenLayout();
        }
    }

    public void setLocalVideoPreview(boolean bIsOpen)
     {
         // Throttles changes: for example, a call at 0 ms is accepted, a call at 300 ms is dropped
         // without changing the flag, and a call at 600 ms goes through once the 500 ms message
         // has cleared the lock.
         if (mbVideoInputDeviceChanged) {
             LOG.debug("videoInputDevice, video has changed");
             return;
         } else {
             mbVideoInputDeviceChanged = true;
         }

         mbIsLocalPreviewOpen = bIsOpen;

         if (bIsOpen)
         {
             openLocalVideoPreview();
             // The input-device call gets the opposite of bIsOpen, false when the preview opens
             // and true when it closes.
             RENMELIO.getInstance().getVideoModuleKit().videoInputDevice(false);
         } else {
             closeLocalVideoPreview();
             RENMELIO.getInstance().getVideoModuleKit().videoInputDevice(true);
         }

         // 清理
         if (mhandlerLocalVideo.hasMessages(VIDEOHANDLER_VIDEO_INPUT_DEVICE)) {
             mhandlerLocalVideo.removeMessages(VIDEOHANDLER_VIDEO_INPUT_DEVICE);
         }
         mhandlerLocalVideo.sendEmptyMessageDelayed(VIDEOHANDLER_VIDEO_INPUT_DEVICE, 500);
     }

     public void startSharePicByCamera()
     {
         // While the camera is shared as a picture source, the local view is unbound, and
         // stopSharePicByCamera rebinds the container's existing local view; both do nothing when
         // the preview flag is off.
         if (mbIsLocalPreviewOpen)
         {
             mVideoModule.unbindLocalVideoView();
         }
     }

     public void stopSharePicByCamera(){
         if (mbIsLocalPreviewOpen)
         {
             mVideoModule.bindLocalVideoView(mVideoViewContainer.getLocalVideoView());
         }
     }

    public void subscribeVideoFromSubscribeList(ConfVideosEvent.CVideoInfoItem item)
    {
        msubscribeVideoModule.subscribeVideoFromSubscribeList(item);
    }

    public void changeRemoteVideoAcceptFromSubscribeList(boolean bAccept)
    {
        msubscribeVideoModule.changeRemoteVideoAcceptFromSubscribeList(bAccept);
    }

    public void clearFullView()
    {
        mVideoViewContainer.clearFullScreenView();
    }

    public boolean isIsLocalPreviewOpen() {
        return mbIsLocalPreviewOpen;
    }

    public void setUIMuiltyVideoSink(IUIMuiltyVideosSinkListener listener) {
        this.mmuiltyVideoSink = listener;
    }

    private void _resetVideoHandler()
    {
        if (mhandlerLocalVideo.hasMessages(VIDEOHANDLER_VIDEO_INPUT_DEVICE)) {

            mhandlerLocalVideo.removeMessages(VIDEOHANDLER_VIDEO_INPUT_DEVICE);
        }
        mbVideoInputDeviceChanged = false;
    }

    private boolean _handleSelfMessage(Message msg) {

        // Only the input-device message is handled; every message is reported as consumed by
        // returning true.
        if (msg.what == VIDEOHANDLER_VIDEO_INPUT_DEVICE) {
            // 允许再次切换视频输入设备
            mbVideoInputDeviceChanged = false;
        }

        return true;
    }

    /**
     * A plain holder of uid and display name, the element type of mUserList.
     */
    public class ConfUser
    {
        public ConfUser()
        {
            super();
        }

        public short uid;
        public String displayName;
    }

    /**
     * Routes handler messages into _handleSelfMessage so that the lock is released on the
     * handler's thread.
     */
    private class ConfHandlerCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            return _handleSelfMessage(msg);
        }
    }
}
