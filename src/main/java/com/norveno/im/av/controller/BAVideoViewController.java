/*
 * Connects a conference video module to a container of per-user views, deciding which remote
 * videos are shown, paused or full screen. Conference join/leave calls fill mUserList, whose size
 * sets the container's split type, while the module's video open/close callbacks fill
 * mConfVideoInfoList, which every pause, resume and full-screen step walks. The split type stored
 * in the container is shared state: changes to it are pushed to the module, and it later drives
 * scale type and orientation monitoring. Most methods use the module and container without null
 * checks, so setVideoModule and setVideoViewContainer must run before any callback; clearRes ends
 * the cycle.
 */
package com.norveno.im.av.controller;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.norveno.im.av.model.BAConfUtils;
import com.norveno.im.av.view.BAUserView;
import com.tb.conf.api.struct.CTBUserEx;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

/**
 * Passes itself to each view it creates, so taps on any user view come back to
 * onSingleTapConfirmed and onDoubleTap here.
 */
public class BAVideoViewController implements ITBUIVideoModuleListener, BAUserView.GestureCallback {
    private String TAG = "TBdemo Test";

    /**
     * One entry per joined user; OnUserLeft finds it again by uid alone.
     */
    public class ConfUser {
        public String displayName;
        public String userName;
        public short uid;
    }

    /**
     * Never holds more than three entries, because OnUserJoined only adds while the size is at
     * most two.
     */
    private List<ConfUser> mUserList = new ArrayList<ConfUser>();

    /**
     * One entry per open remote video, identified by uid plus channelId, so one user can own
     * several entries.
     */
    public class ConfVideoInfo {
        public ConfVideoInfo() {
            isPause = false;
        }

        public short uid;
        public int channelId;
        /**
         * Records whether pauseVideo was last called for this channel, so pause and resume are
         * each sent once rather than repeated.
         */
        public boolean isPause;
    }

    /**
     * Order matters: the first entry is the video kept playing in small-window state.
     */
    private List<ConfVideoInfo> mConfVideoInfoList = new ArrayList<ConfVideoInfo>();

    private BAUserViewsContainer mVideoViewContainer = null;
    private ITBUIVideoModuleKit mVideoModule = null;
    protected Logger LOG = LoggerFactory.getLogger(BAVideoViewController.class);

    /**
     * Stops and unbinds every tracked channel before unbinding the local view, then drops the
     * module so OnUserJoined and OnUserLeft return false until a new module is set.
     */
    public void clearRes() {
        if (mVideoModule != null) {
            for (ConfVideoInfo confVideo : mConfVideoInfoList) {
                mVideoModule.stopVideo(confVideo.uid, confVideo.channelId);
                mVideoModule.unbindVideoView(confVideo.uid, confVideo.channelId);
            }
            mVideoModule.unbindLocalVideoView();
            mVideoModule = null;
        }
        mVideoViewContainer.clearRes();
        mUserList.clear();
        mConfVideoInfoList.clear();
    }

    public void setVideoModule(ITBUIVideoModuleKit videoMoudle) {
        mVideoModule = videoMoudle;
    }

    public void setVideoViewContainer(BAUserViewsContainer container) {
        mVideoViewContainer = container;
    }


    /**
     * With three tracked videos and bSmall true, entry 0 is resumed if paused and entries 1 and 2
     * are paused; with bSmall false the stored split type is reapplied and every paused video
     * resumes.
     */
    public void changeToSmallWindowState(boolean bSmall) {
        if (bSmall) {
            mVideoViewContainer.clearFullScreenView();
            int iSize = mConfVideoInfoList.size();
            if(iSize == 0){
                mVideoModule.setVideoSplitMode(1);
            }else if(iSize > 0){
                mVideoModule.setVideoSplitMode(2);
            }
            for (int i = 0; i < iSize; i++) {
                ConfVideoInfo confVideo = mConfVideoInfoList.get(i);
                if (i == 0) {
                    //默认第一个大窗口显示, 其他不显示
                    if (confVideo.isPause) {
                        mVideoModule.resumeVideo(confVideo.uid, confVideo.channelId);
                        confVideo.isPause = false;
                    }
                } else {
                    if (!confVideo.isPause) {
                        mVideoModule.pauseVideo(confVideo.uid, confVideo.channelId);
                        confVideo.isPause = true;
                    }
                }
            }
        } else {
            mVideoModule.setVideoSplitMode(mVideoViewContainer.mVideoSplitType);
            _resumeAllVideo();
        }
        // Runs with false on both branches.
        mVideoViewContainer.changeToSmallWindowShow(false);
    }

    /**
     * Returns false without a module or once three users are listed. With two listed, the size
     * check passes and a third is added, so the split type is set for a count of 3.
     */
    public boolean OnUserJoined(CTBUserEx userEx) {
        if (mVideoModule == null) {
            return false;
        }

        if(mUserList.size() <= 2){
            ConfUser user = new ConfUser();
            user.uid = userEx.uid;
            user.displayName = userEx.name;
            user.userName = userEx.szRegUsername;
            mUserList.add(user);

            int iSize = mUserList.size();
            if(iSize > 8)
                return false;

            _setVideoSplitMode(iSize);
            // The new view shows its placeholder until a video for this uid is bound in
            // TBUIVideoDelegate_UserVideoOpen.
            mVideoViewContainer.addUserView(user.uid, this).showDefault();
            _setVideoScaleType();
            _isMonitorOriention();
            return true;
        }else{
            return false;
        }
    }

    /**
     * Removes only the first entry with a matching uid; returns false when none matches or no
     * module is set.
     */
    public boolean OnUserLeft(CTBUserEx userEx) {
        if (mVideoModule == null) {
            return false;
        }

        ConfUser user = null;
        for (ConfUser confUser : mUserList) {
            if (confUser.uid == userEx.uid) {
                user = confUser;
                break;
            }
        }
        if (user == null) {
            return false;
        }

        mUserList.remove(user);
        _setVideoSplitMode(mUserList.size());
        mVideoViewContainer.removeUserView(user.uid);
        _setVideoScaleType();
        _isMonitorOriention();
        return true;
    }




    /**
     * The entry is recorded before binding, so it remains tracked even when binding fails. The
     * uid's existing view is reused if there is one. Playback and the layout steps run only when
     * bindVideoView returns 0.
     */
    @Override
    public void TBUIVideoDelegate_UserVideoOpen(CTBUserEx userEx, int channelId) {
        Log.d(TAG, "TBUIVideoDelegate_UserVideoOpen: " + userEx.uid + ", " + channelId);

        // 保存开启的视频, 用于双击全屏, 退出全屏, 最小化/恢复时的暂停与恢复视频
        ConfVideoInfo confVideo = new ConfVideoInfo();
        confVideo.uid = userEx.uid;
        confVideo.channelId = channelId;
        mConfVideoInfoList.add(confVideo);

        BAUserView remoteVideoView = mVideoViewContainer.findVideoByUid(userEx.uid);
        if( remoteVideoView == null) {
            remoteVideoView = mVideoViewContainer.addUserView(userEx.uid, this);
        }

        if(remoteVideoView != null){
            remoteVideoView.hideDefault();
            int result = mVideoModule.bindVideoView(userEx.uid, channelId, remoteVideoView);
            LOG.debug("TBUIVideoDelegate_UserVideoOpen, bindVideoView: " + result + ", " + userEx.uid + ", " + channelId);

            if (result == 0) {
                result = mVideoModule.playVideo(userEx.uid, channelId);
                LOG.debug("TBUIVideoDelegate_UserVideoOpen, playVideo: " + result + ", " + userEx.uid + ", " + channelId);

                //已有其他视图全屏时, 保持该视图的全屏状态
                BAUserView fullScreenView = (BAUserView) mVideoViewContainer.getFullScreenView();
                // Reapplying full screen to the other view pauses the new video along with all
                // other uids.
                if(fullScreenView != null && remoteVideoView != fullScreenView){
                    _changeToFullScreenState(fullScreenView, true);
                }
                // Leaves only the first tracked video playing, pausing the rest.
                changeToSmallWindowState(true); //变为小屏
                _setVideoScaleType();
            }
        }
    }

    /**
     * Forgets the channel, stops and unbinds it, removes the uid's view, then puts the local view
     * in full screen.
     */
    @Override
    public void TBUIVideoDelegate_UserVideoClose(CTBUserEx userEx, int channelId) {

        Log.d(TAG, "TBUIVideoDelegate_UserVideoClose: " + userEx.uid + ", " + channelId);

        // 移除已关闭的视频
        ConfVideoInfo confVideo = null;
        for(ConfVideoInfo videoInfo : mConfVideoInfoList){
            if(videoInfo.uid == userEx.uid && videoInfo.channelId == channelId) {
                confVideo = videoInfo;
                break;
            }
        }
        // If nothing matched, confVideo is null and this removes nothing, since the list never
        // holds null.
        mConfVideoInfoList.remove(confVideo);

        int result = mVideoModule.stopVideo(userEx.uid, channelId);
        LOG.debug("TBUIVideoDelegate_UserVideoClose, stopVideo: " + result + ", " + userEx.uid + ", " + channelId);

        result = mVideoModule.unbindVideoView(userEx.uid, channelId);
        mVideoViewContainer.removeUserView(userEx.uid);
        // When there is no local view, _changeToFullScreenState returns false and changes nothing.
        _changeToFullScreenState(mVideoViewContainer.getLocalVideoView(), true);
    }



    @Override
    public void TBUIVideoDelegate_UserVideoNameChanged(CTBUserEx userEx, int channelId) {

    }

    @Override
    public void TBUIVideoDelegate_OnUserJoined(short uid, String userName) {

    }

    @Override
    public void TBUIVideoDelegate_OnUserLeft(short uid) {

    }

    /**
     * Only types 1, 2 and 5 show a toast; type 4 and any other value are ignored without logging.
     */
    @Override
    public void TBUIVideoDelegate_ShowTip(int type) {
        switch(type){
            case 0:
                LOG.error("TipMsgType_UNKNOW");
                break;
            case 1:
                LOG.error("TipMsgType_NetStable");
                _showToast("网络较差");
                break;
            case 2:
                LOG.error("TipMsgType_closeLocal");
                _showToast("网络较差, 关闭摄像头");
                break;
            case 3:
                LOG.error("TipMsgType_openLocalVideoSuccess");
                break;
            case 5:
                LOG.error("TipMsgType_openLocalVideoFailed");
                _showToast("无法获取摄像头权限,请检查权限");
                break;
        }
    }

    @Override
    public boolean TBUIVideoDelegate_LocalCameraEnable(short uid, int channelId) {
        showLocalVideoView();
        return true;
    }

    /**
     * Unbinds from the module only when a local view exists, but asks the container to remove it
     * in either case.
     */
    @Override
    public boolean TBUIVideoDelegate_LocalCameraDisable(short uid, int channelId) {
        _setVideoSplitMode(mUserList.size());
        if (mVideoViewContainer.getLocalVideoView() != null) {
            int result = mVideoModule.unbindLocalVideoView();
            LOG.debug("TBUIVideoDelegate_LocalCameraDisable, unbindLocalVideoView: " + result);
        }
        mVideoViewContainer.removeLocalVideoView();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, View view) {
        return false;
    }

    /**
     * Toggles: a double tap while a view is full screen restores the split layout; otherwise the
     * tapped view goes full screen.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event, View view) {
        boolean bFullscreen = !mVideoViewContainer.isFullScreenShow();
        return  _changeToFullScreenState(view, bFullscreen);
    }


    /**
     * The split mode is refreshed before the local view is added, so the layout matches the
     * current user count.
     */
    public void showLocalVideoView() {
        _setVideoSplitMode(mUserList.size());
        BAUserView localVideoView = mVideoViewContainer.addLocalVideoView(this);
        int result = mVideoModule.bindLocalVideoView(localVideoView);
        LOG.debug("TBUIVideoDelegate_LocalCameraEnable, bindLocalVideoView: " + result);

        localVideoView.hideDefault();
    }


    /**
     * Does nothing without a container, because the toast's context comes from it.
     */
    private void _showToast(String msg){
        if(mVideoViewContainer == null)
            return;
        Toast.makeText(mVideoViewContainer.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Going full screen pauses every unpaused video whose uid differs from the view's, so all
     * channels of that uid keep playing. The view must be a BAUserView or the cast fails. Returns
     * false only when asked for full screen with a null view.
     */
    private boolean _changeToFullScreenState(View view, boolean bFullscreen){
        if(bFullscreen){
            if(view == null )
                return false;

            mVideoModule.setVideoSplitMode(1); // 单路全屏显示

            BAUserView userView = (BAUserView)view;
            for(ConfVideoInfo videoInfo : mConfVideoInfoList){
                if(videoInfo.uid != userView.getUid() && !videoInfo.isPause) {
                    int ret = mVideoModule.pauseVideo(videoInfo.uid, videoInfo.channelId);
                    LOG.debug("onDoubleTap, bFullscreen, pauseVideo: " + ret + ", " + videoInfo.uid + ", " + videoInfo.channelId);
                    videoInfo.isPause = true;
                }
            }
        }else {
            mVideoModule.setVideoSplitMode(mVideoViewContainer.mVideoSplitType); // 恢复模式
            _resumeAllVideo();
        }
        // The container is told about both directions, including exit with a null view.
        mVideoViewContainer.OnDoubleTap(view, bFullscreen);

        return true;
    }


    /**
     * A count of 0 gives split type 1 and 1 gives 2; any other count, such as 3, keeps the
     * previous type, which is still sent to the module.
     */
    private void _setVideoSplitMode(int iUserCount){
        if(iUserCount == 0)
            mVideoViewContainer.mVideoSplitType = 1;
        else if(iUserCount == 1)
            mVideoViewContainer.mVideoSplitType = 2;

        mVideoModule.setVideoSplitMode(mVideoViewContainer.mVideoSplitType);
    }

    /**
     * Split type 2 with exactly one video sets scale type 3 on it, and with zero or several videos
     * changes nothing; any other split type sets 2 on every tracked video.
     */
    private void _setVideoScaleType(){
        if(mVideoViewContainer.mVideoSplitType == 2){
            //只有一路视频时, 单独设置该路视频的缩放类型
            if(mConfVideoInfoList.size() == 1){
                mVideoModule.setScaleType(mConfVideoInfoList.get(0).uid, mConfVideoInfoList.get(0).channelId, 3);
            }
        }else{
            for(ConfVideoInfo videoInfo : mConfVideoInfoList){
                mVideoModule.setScaleType(videoInfo.uid, videoInfo.channelId, 2);
            }
        }
    }

    /**
     * Orientation monitoring is turned on for split types 1 and 2 and off for all others.
     */
    private void _isMonitorOriention(){
        switch (mVideoViewContainer.mVideoSplitType){
            case 1:
            case 2:
                _MonitorOriention(true);
                break;
            default:
                _MonitorOriention(false);
                break;
        }
    }

    private void _MonitorOriention(boolean bMonitor){
        // Concatenation gives the string "true" or "false". The null first argument leaves the
        // multi-video key out, since org.json's put with a null value removes the key.
        String strJson = BAConfUtils.toJsonForVideoConfigure(null, bMonitor + "");
        mVideoModule.setVideoModuleConfig(strJson);
    }

    /**
     * Resumes only paused entries and clears their flag, so a second call sends nothing.
     */
    private void _resumeAllVideo(){
        for(ConfVideoInfo videoInfo : mConfVideoInfoList){
            if (videoInfo.isPause){
                int resutl = mVideoModule.resumeVideo(videoInfo.uid, videoInfo.channelId);
                LOG.debug("_resumeAllVideo, resumeVideo, resutl, uid, channelId: " + resutl + ", " + videoInfo.uid + ", " + videoInfo.channelId);
                videoInfo.isPause = false;
            }
        }
    }
}
