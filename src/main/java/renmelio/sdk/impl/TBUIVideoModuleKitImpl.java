/*
 * Adapts conference-SDK video callbacks into a UI-level video kit, and exposes camera,
 * view-binding and encoder settings to the UI. The conference manager calls this object as its
 * video sink after initModule. Each callback is forwarded to a shared MultiVideoModule, and then,
 * where a listener is set, to the UI delegate, bitrate listener or camera listener. Resolution and
 * bitrate requests, whether from the UI or from the up-link bitrate checker, go through
 * _setVideoEncdeoParams. That method writes the capture config held by the TBUIVideoModel
 * singleton and pushes it to the encoder. The expected order is constructor, initModule,
 * callbacks, unInitModule, and then destroyRes.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.video.CapVideoConfigure;
import com.tb.conf.api.struct.video.VideoSrcConfigure;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.listener.ITBVideoModuleListener;
import renmelio.core.video.bitrateadjust.VideoBitrateCheckModule;
import renmelio.core.video.listener.IUIVideoBitrateListener;
import renmelio.core.video.listener.IUIVideoCameraListener;
import renmelio.core.video.module.MultiVideoModule;
import renmelio.core.video.module.TBUIVideoModel;
import renmelio.core.video.module.VideoUIModuleConfig;
import renmelio.core.video.module.VideoViewManager;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

/**
 * @ClassName: TBUIVideoModuleKitImpl.java
 * @Description: UI实现视频功能Kit
 */
public final class TBUIVideoModuleKitImpl implements ITBUIVideoModuleKit, ITBVideoModuleListener, MultiVideoModule.IMultiVideoModuleSink {

    /** 摄像头码流信息数据回调监听 */
    private IUIVideoBitrateListener muiVideoBitrateListener = null;
    /** 视频模块监听 */
    private ITBUIVideoModuleListener mITBUIVideoDelegate = null;
    /** 摄像头设备状态监听 */
    private IUIVideoCameraListener muiVideoCameraListener = null;

    /** 多视频模块 */
    private MultiVideoModule mMultiVideoModule = null;
    /** 带宽检测模块 */
    private VideoBitrateCheckModule mvideoBitrateCheckModule = null;

    /** 开启本地视频 */
    private boolean mbOpenLocalVideo = false;

    /** 视频显示容器管理模块 */
    private VideoViewManager mVideoViewManager = null;
    /** 程序环境上下文 */
    private Context mContext = null;
    /** 主模块UI配置类 */
    private VideoUIModuleConfig mVideoUIModuleConfig = null;

    /** 媒体SDK */
    private TBConfMgr mTbConfMgr = null;

    /** 日志工具 */
    private Logger LOG = LoggerFactory.getLogger(TBUIVideoModuleKitImpl.class);

    /**
     * UI视频模块组件实现Kit
     * 
     * @param context 程序环境上下文
     */
    public TBUIVideoModuleKitImpl(Context context, final TBConfMgr tbConfMgr) {
        // The bitrate check module gets the same config reference fetched from the TBUIVideoModel
        // singleton, so capture and source values changed through this kit are the ones it sees.
        this.mContext = context;
        this.mTbConfMgr = tbConfMgr;

        mMultiVideoModule = new MultiVideoModule(tbConfMgr);

        mVideoUIModuleConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig();
        mvideoBitrateCheckModule = new VideoBitrateCheckModule(tbConfMgr);
        mvideoBitrateCheckModule.setVideoUIModuleConfig(mVideoUIModuleConfig);
    }

    /**
     * Nulls every collaborator, so no method of this object may be called afterwards without a
     * NullPointerException; call unInitModule first, because that method still needs the check
     * module and the conference manager.
     */
    public void destroyRes() {
        mvideoBitrateCheckModule.destroyModule();
        mvideoBitrateCheckModule = null;
        setBitrateListener(null);
        setVideoCameraListener(null);
        // The check module is already null at this point, so setTBUIVideoListener only clears the
        // local delegate and skips forwarding it.
        setTBUIVideoListener(null);
        mMultiVideoModule.destroyRes();
        mMultiVideoModule = null;
        mTbConfMgr = null;
        LOG = null;
        mVideoUIModuleConfig = null;

        mContext = null;
    }

    public void initModule() {
        mTbConfMgr.setVideoSinkListener(this);

        // The view manager exists only between initModule and unInitModule; unInitModule
        // dereferences it, so it must not run without a prior initModule.
        mVideoViewManager = new VideoViewManager(mContext);

        mMultiVideoModule.setIMultiVideoModuleSink(this);
        mMultiVideoModule.setVideoViewManager(mVideoViewManager);

        TBUIVideoModel.getInstance().initModule();
    }

    public void unInitModule() {
        mbOpenLocalVideo = false;

        mvideoBitrateCheckModule.stopNetCheck();

        // The sink and view manager are detached from the multi-video module before the view
        // manager is torn down, so the module holds no reference to a released manager.
        mMultiVideoModule.setIMultiVideoModuleSink(null);
        mMultiVideoModule.setVideoViewManager(null);
        mVideoViewManager.unInitModule();
        mVideoViewManager = null;

        mMultiVideoModule.unInitMoudule();

        TBUIVideoModel.getInstance().unInitModule();

        mTbConfMgr.setVideoSinkListener(null);

        // Conference data is cleared only after the sink is unregistered on the line above, so no
        // video callback reaches this object during the cleanup.
        mTbConfMgr.ConfCleanData();
    }

    public void setBitrateListener(IUIVideoBitrateListener uiVideoBitrateListener) {
        muiVideoBitrateListener = uiVideoBitrateListener;
    }

    public void setVideoCameraListener(IUIVideoCameraListener uiVideoCameraListener) {
        muiVideoCameraListener = uiVideoCameraListener;
    }

    public void TbConfSink_OnMeetingJoined(short conf_mode,String conf_code) {
        mMultiVideoModule.TbConfSink_OnMeetingJoined(conf_mode,conf_code);

        // Network bitrate checking runs only while inside a meeting; it is started here and
        // stopped on leave or in unInitModule.
        mvideoBitrateCheckModule.startNetCheck();
    }

    public void TbConfSink_OnMeetingLeft() {
        mMultiVideoModule.TbConfSink_OnMeetingLeft();

        // The net check is stopped here whether or not multi-video support is on, since joining
        // always starts it.
        mvideoBitrateCheckModule.stopNetCheck();
    }

    public boolean TbConfSink_OnUserJoined(final CTBUserEx user) {
        // When multi-video is not supported, the join is neither forwarded nor reported, and false
        // is returned to the caller.
        if (!mVideoUIModuleConfig.isSupportMuiltVideos()) {
            return false;
        }

        mMultiVideoModule.TbConfSink_OnUserJoined(user.uid, user.name);

        if (null != mITBUIVideoDelegate) {
            mITBUIVideoDelegate.TBUIVideoDelegate_OnUserJoined(user.uid, user.name);
        }

        return true;
    }

    public void TbConfSink_OnUserLeft(final CTBUserEx user) {
        if (!mVideoUIModuleConfig.isSupportMuiltVideos()) {
            return;
        }

        mMultiVideoModule.TbConfSink_OnUserLeft(user.uid, user.name);

        if (null != mITBUIVideoDelegate) {
            mITBUIVideoDelegate.TBUIVideoDelegate_OnUserLeft(user.uid);
        }
    }

    public boolean OnMyVideoEnabled(byte type, final int videoId) {
        mMultiVideoModule.OnMyVideoEnabled(type, videoId);

        return true;
    }

    public boolean OnMyVideoDisabled(byte type,  int videoId) {
        mMultiVideoModule.OnMyVideoDisabled(type, videoId);

        return true;
    }

    public boolean OnUserVideoEnabled(final CTBUserEx user, byte type, final int videoId) {
        // The UI delegate hears about the opened video only if the multi-video module accepts the
        // event; a false result from it is passed straight back.
        if (!mMultiVideoModule.OnUserVideoEnabled(user.uid, user.name, type, videoId)) {
            return false;
        }

        if (null != mITBUIVideoDelegate) {
            mITBUIVideoDelegate.TBUIVideoDelegate_UserVideoOpen(user, videoId);
        }
        return true;
    }

    public boolean OnUserVideoDisabled(final CTBUserEx user, byte type, final int videoId) {
        if (!mMultiVideoModule.OnUserVideoDisabled(user.uid, user.name, type, videoId)) {
            return false;
        }

        if (null != mITBUIVideoDelegate) {
            mITBUIVideoDelegate.TBUIVideoDelegate_UserVideoClose(user, videoId);
        }

        return true;
    }

    /**
     * Derives whether local video is on from the front and back camera bits of the old and new
     * status, and notifies the delegate only when that derived state flips.
     */
    public boolean OnMyVideoStatusChanged(byte type, int videoID, int oldStatus, int newStatus) {
        mMultiVideoModule.OnMyVideoStatusChanged(type, videoID);

        boolean bFrontCameraEnable = false;
        boolean bOldFrontCameraEnable = false;
        final int frontcamera = 0x00000200;
        final int backcamera = 0x00000400;
        // XOR keeps just the bits that differ; for example, old 0x200 and new 0x000 give a change
        // mask of 0x200.
        int videochanged = (oldStatus ^ newStatus);
        // Only the front bit changed: the front bit decides. With the example above, the new state
        // is false and the old state is true.
        if ((videochanged & frontcamera) != 0 && (videochanged & backcamera) == 0) {
            bFrontCameraEnable = (newStatus & frontcamera) != 0;
            bOldFrontCameraEnable = (oldStatus & frontcamera) != 0;
        } else if ((videochanged & frontcamera) == 0 && (videochanged & backcamera) == 0) {
            // 前后摄像头状态均未改变
            bFrontCameraEnable = false;
            bOldFrontCameraEnable = false;
        } else {
            // The back bit changed, alone or together with the front bit, so the back bit decides;
            // for example, old 0 and new 0x400 give a new state of true and an old state of false.
            bFrontCameraEnable = (newStatus & backcamera) != 0;
            bOldFrontCameraEnable = (oldStatus & backcamera) != 0;
        }

        if (bOldFrontCameraEnable != bFrontCameraEnable) {
            // mbOpenLocalVideo keeps repeated flips to the same state from firing the delegate
            // twice; it is reset to false in unInitModule.
            if (mbOpenLocalVideo != bFrontCameraEnable) {
                mbOpenLocalVideo = bFrontCameraEnable;

                if (null != mITBUIVideoDelegate) {
                    if (bFrontCameraEnable) {
                        mITBUIVideoDelegate.TBUIVideoDelegate_LocalCameraEnable(mTbConfMgr.ConfGetSelfUserInfo().uid, videoID);
                    } else {
                        mITBUIVideoDelegate.TBUIVideoDelegate_LocalCameraDisable(mTbConfMgr.ConfGetSelfUserInfo().uid, videoID);
                    }
                }
            }
        }

        return true;
    }

    public boolean TbConfSink_OnRecvModifyPresenter(final short oldpresenter_userid,final short current_presenter_userid,int nOldPresenterRightMask){
        // Returns true when multi-video is off and false when it is on; the caller gets no other
        // effect from this method.
        if (!mVideoUIModuleConfig.isSupportMuiltVideos()) {
            return true;
        }

        return false;
    }

    /**
     * Also hands the delegate to the bitrate check module while that module exists, so it can
     * raise tips to the same UI.
     */
    @Override
    public void setTBUIVideoListener(ITBUIVideoModuleListener iTBUIVideoDelegate) {
        mITBUIVideoDelegate = iTBUIVideoDelegate;
        if (null != mvideoBitrateCheckModule){
            mvideoBitrateCheckModule.setTBUIVideoDelegate(mITBUIVideoDelegate);
        }
    }

    @Override
    public void setVideoSrcConfig(int mode) {
        // The source config object is modified in place, so the new size is visible to every
        // holder of the model's config.
        final VideoSrcConfigure videoSrcCapconfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getVideoSrcConfig();
        int resoutionWidth = videoSrcCapconfig.nWidth;
        int resoutionHeight = videoSrcCapconfig.nHeight;
        // Mode 1 gives 320x240 and mode 2 gives 640x480; any other mode keeps the current size,
        // and the method then returns at the unchanged check.
        switch (mode){
        case 1:
        	resoutionWidth = 320;
        	resoutionHeight = 240;
        	break;
        case 2:
        	resoutionWidth = 640;
        	resoutionHeight = 480;
        	break;
        }

        if (resoutionWidth == videoSrcCapconfig.nWidth && resoutionHeight == videoSrcCapconfig.nHeight){
            LOG.error("setVideoSrcConfig,ConfigureVideoSource resoution not change");
            return;
        }
        
        videoSrcCapconfig.nWidth = resoutionWidth;
        videoSrcCapconfig.nHeight = resoutionHeight;
        // The camera resolution is pushed only after a real change, so repeating the same mode is
        // a no-op apart from the log entry.
        mMultiVideoModule.setCameraResolution(videoSrcCapconfig.nWidth, videoSrcCapconfig.nHeight);
    }

    @Override
    public void setVideoCaptureConfig(int resoution_level,int bitrate_level){
        // Maps the levels to a size and bitrate, clamps the size to the source resolution, and
        // applies the result only if it differs from the current capture config.
        final CapVideoConfigure videoPreConfig = mVideoUIModuleConfig.getCapVideoConfig();

        int resoutionWidth = videoPreConfig.nWidth;
        int resoutionHeight = videoPreConfig.nHeight;
        switch (resoution_level){
        case 1:
        	resoutionWidth = 320;
        	resoutionHeight = 240;
        	break;
        case 2:
        	resoutionWidth = 640;
        	resoutionHeight = 480;
        	break;
        }

        // An unknown bitrate level leaves 0; if the result differs from the current config,
        // _setVideoEncdeoParams treats 0 as too low and stops the local camera.
        int bitRate = 0;
        switch (bitrate_level){
            case 1:
                bitRate = 32;
                break;
            case 2:
                bitRate = 64;
                break;
            case 3:
                bitRate = 128;
                break;
            case 4:
                bitRate = 256;
                break;
            case 5:
                bitRate = 512;
                break;
        }        

        final VideoSrcConfigure videoSrcCapconfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getVideoSrcConfig();
        // The size is clamped against the source size; for example, level 2 (640x480) with a
        // 320x240 source becomes 320x240.
        if (resoutionWidth > videoSrcCapconfig.nWidth || resoutionHeight > videoSrcCapconfig.nHeight){
            LOG.error("setVideoCaptureConfig,Configure resoution is error, super source config");
            resoutionWidth = videoSrcCapconfig.nWidth;
            resoutionHeight = videoSrcCapconfig.nHeight;
        }
        
        // For example, level 1 and bitrate level 3 with a current config of 320x240 at 128 logs
        // and returns without touching the encoder.
        if (resoutionWidth == videoPreConfig.nWidth && resoutionHeight == videoPreConfig.nHeight && bitRate == videoPreConfig.nBitRate){
            LOG.error("setVideoCaptureConfig,Config don't change");
            return;
        }
        
        _setVideoEncdeoParams(resoutionWidth, resoutionHeight, bitRate);
    }

    @Override
    public void setVideoModuleConfig(String strJsonCfg){
        try {
            // Orientation monitoring is pushed to the multi-video module only when the parsed JSON
            // contained the bIsMonitorOriention key; a JSONException is printed and otherwise
            // ignored.
            if (mVideoUIModuleConfig.parsonJsonVideoConfigData(strJsonCfg).containsKey("bIsMonitorOriention")){
                mMultiVideoModule.setMonitorOriention(mVideoUIModuleConfig.isMonitorOriention());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoInputDevice(boolean bStop){
        // true stops and false requests the local camera stream; _setVideoEncdeoParams also calls
        // this with true when the bitrate drops to 0.
        if (bStop){
            mTbConfMgr.MediaStopVideo(1/*本地摄像头*/);
        }else {
            mTbConfMgr.MediaReqVideo(1/*本地摄像头*/);
        }
    }

    @Override
    public boolean isVideoInputDevice() {
        // Reports the negation of the self user's USB video flag as read from the conference
        // manager.
        return !mTbConfMgr.ConfGetSelfUserInfo().IsVideoEnabled_USB();
    }

    @Override
    public void switchCamera() {
        mMultiVideoModule.switchCamera();
    }

    /**
     * The view, playback and scale methods from here on only delegate to the multi-video module
     * and return its result code unchanged.
     */
    @Override
    public int bindLocalVideoView(ViewGroup container){
        return mMultiVideoModule.bindLocalVideoView(container);
    }

    @Override
    public int unbindLocalVideoView(){
        return mMultiVideoModule.unbindLocalVideoView();
    }

    @Override
    public int bindVideoView(short nUserId,  int videoId, ViewGroup container){
        return mMultiVideoModule.bindVideoView(nUserId, videoId, container);
    }
    
    @Override
    public int unbindVideoView(short nUserId,  int videoId){
        return mMultiVideoModule.unbindVideoView(nUserId, videoId);
    }

    @Override
    public int playVideo(short nUserId,  int videoId){
        return mMultiVideoModule.playVideo(nUserId, videoId);
    }

    @Override
    public int stopVideo(short nUserId,  int videoId){
        return mMultiVideoModule.stopVideo(nUserId, videoId);
    }

    @Override
    public int setScaleType(short nUserId,  int videoId, int nScaleType){
        return mMultiVideoModule.setScaleType(nUserId, videoId, nScaleType);
    }
    
    @Override
    public int resumeVideo(short nUserId,  int videoId){
        return mMultiVideoModule.resumeVideo(nUserId, videoId);
    }

    @Override
    public int pauseVideo(short nUserId,  int videoId){
        return mMultiVideoModule.pauseVideo(nUserId, videoId);
    }
    
    @Override
    public void setVideoSplitMode(int nVideoSprMode){
        // Split mode is passed straight to the conference manager, with no check of the value
        // here.
        mTbConfMgr.ConfMobileSetVideoSplitMode(nVideoSprMode);
    }

    @Override
    public boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short user_id,  int videoId, byte st, int reason) {
        // Unlike the user callbacks, this one is forwarded only when multi-video is not supported;
        // otherwise false is returned and nothing else happens.
        if (mVideoUIModuleConfig.isSupportMuiltVideos()) {
            return false;
        }

        mMultiVideoModule.TbConfMobileMediaEv_OnRecvSubVideoResult(user_id, videoId, st, reason);

        return true;
    }

    @Override
    public boolean TbConfMobileMediaEv_OnVideoSend(short user_id,  int videoId, boolean bPreview) {
        mMultiVideoModule.TbConfMobileMediaEv_OnVideoSend(user_id, videoId, bPreview);

        // The two calls pass the 1024 flag in opposite argument positions for preview and
        // non-preview; host poll status below uses the reverse pairing for opened and closed.
        if (bPreview) {
            mVideoUIModuleConfig.modifySelfConfOperation(0L, 1024L);
        } else {
            mVideoUIModuleConfig.modifySelfConfOperation(1024L, 0L);
        }

        return true;
    }

    @Override
    public boolean TbConfSink_OnMyVideoReqRejectByHost(byte type, int user_id,  int reason){
        if (null != mITBUIVideoDelegate) {
            mITBUIVideoDelegate.TBUIVideoDelegate_ShowTip(4);
        }
        return true;
    }

    @Override
    public boolean TbConfMobileMediaEv_OnHostVideoPollStatus(boolean bOpened){
        if (bOpened){
            mVideoUIModuleConfig.modifySelfConfOperation(1024L, 0L);
        }else{
            mVideoUIModuleConfig.modifySelfConfOperation(0L, 1024L);
        }

        return true;
    }

    @Override
    public boolean TbConfMobileMediaEv_OnCheckDownBitrateChange(int nBitRate, String strBitrateFrame, int state) {

        // The low-bitrate tip threshold depends on state: for state 4 it is below 40, otherwise
        // below 50. For example, 45 with state 4 shows no tip, while 45 with state 2 shows tip 1.
        if ((4 == state && nBitRate < 40) || (4 != state && nBitRate < 50)) {
            if(null != mITBUIVideoDelegate) {
                mITBUIVideoDelegate.TBUIVideoDelegate_ShowTip(1);
            }
        }

        // The bitrate listener gets every reading, whether or not a tip was shown.
        if (null != muiVideoBitrateListener) {
            muiVideoBitrateListener.UIVideoBitrate_OnCheckDownBitrateCurrentBitrate(nBitRate, strBitrateFrame, state);
        }

        return true;
    }

    @Override
    public boolean TbConfMobileMediaEv_OnCheckUpBitrateChange(int nBitRate, int width, int height) {
        // Up-link changes apply the new encoder parameters before the listener is told, so
        // listeners see the config already updated; a bitrate of -1 or 0 takes the special paths
        // in _setVideoEncdeoParams.
        _setVideoEncdeoParams(width, height, nBitRate);

        if (null != muiVideoBitrateListener) {
            muiVideoBitrateListener.UIVideoBitrate_OnCheckUpBitrateChangeBitrate(nBitRate, width, height);
        }

        // This callback always returns false, whatever the encoder update did.
        return false;
    }

    @Override
    public boolean OnUserVideoNameChanged(CTBUserEx user, int videoid) {

        if (null != mITBUIVideoDelegate) {
            mITBUIVideoDelegate.TBUIVideoDelegate_UserVideoNameChanged(user, videoid);
        }
        return true;
    }

    @Override
    public void IMultiVideoModuleSink_OnCameraOpenEnabled(boolean benable) {
        // The bitrate listener gets the raw flag, and the UI delegate gets tip 3 when it is true
        // and tip 5 when it is false.
        if (null != muiVideoBitrateListener) {
            muiVideoBitrateListener.UIVideoBitrate_OnCameraOpenEnabled(benable);
        }

        if (null != mITBUIVideoDelegate) {
            if (benable) {
                mITBUIVideoDelegate.TBUIVideoDelegate_ShowTip(3);
            } else {
                mITBUIVideoDelegate.TBUIVideoDelegate_ShowTip(5);
            }
        }
    }

    @Override
    public void IMultiVideoModuleSink_OnCameraPreview(int width, int height) {
        if (null != muiVideoCameraListener) {
            muiVideoCameraListener.IUIVideoCamera_OnCameraPreview(width, height);
        }
    }

    @Override
    public void IMultiVideoModuleSink_OnCameraStopPreview() {
        if (null != muiVideoCameraListener) {
            muiVideoCameraListener.IUIVideoCamera_OnCameraStopPreview();
        }
    }

    /**
     * 重新设置录制视频时相关参数
     * 
     * @param nWidth
     * @param nHeight
     * @param nBitRate
     *            -1代表没有流量 0代表无法编码，但也没有更好的选择，需要关闭摄像头数据
     */
    private boolean _setVideoEncdeoParams(int nWidth, int nHeight, int nBitRate) {
        // Works on the capture config held by the model singleton, the same object
        // setVideoCaptureConfig compares against, so its writes change later no-change checks.
        CapVideoConfigure videoPreConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getCapVideoConfig();

        LOG.debug("_setVideoEncdeoParams,bitrate = " + nBitRate + ",width = " + nWidth + ",height = " + nHeight);
        // -1 records the size with bitrate 512 but does not update the encoder, and returns false
        // even when nothing changed.
        if (-1 == nBitRate) {
            videoPreConfig.nWidth = nWidth;
            videoPreConfig.nHeight = nHeight;
            videoPreConfig.nBitRate = 512;

            return false;
        }

        // Nothing happens, and true is returned, when size and bitrate already match the stored
        // config.
        if (videoPreConfig.nWidth != nWidth || videoPreConfig.nHeight != nHeight || videoPreConfig.nBitRate != nBitRate) {
            // A changed request at bitrate 0 resets the stored config to 640x480 at 512, stops the
            // local camera, shows tip 2 and returns false; the encoder is not updated.
            if (0 == nBitRate) {
                LOG.debug("_setVideoEncdeoParams, bitrate is so low,close camera");
                videoPreConfig.nWidth = 640;
                videoPreConfig.nHeight = 480;
                videoPreConfig.nBitRate = 512;

                videoInputDevice(true);

                if (null != mITBUIVideoDelegate) {
                    mITBUIVideoDelegate.TBUIVideoDelegate_ShowTip(2);
                }

                return false;
            }

            videoPreConfig.nWidth = nWidth;
            videoPreConfig.nHeight = nHeight;
            videoPreConfig.nBitRate = nBitRate;

            // Only this path sends parameters to the encoder, taking frame rate, stream type,
            // codec and rotation from the stored config.
            mTbConfMgr.MediaUpdateEncodeParam(1, videoPreConfig.nWidth,
                    videoPreConfig.nHeight, videoPreConfig.nFPS, videoPreConfig.nBitRate, videoPreConfig.StreamType,
                    videoPreConfig.CodecType, videoPreConfig.nSpinDegree);
        }

        return true;
    }
}
