/*
 * Drives local camera encoding through mConfMgr using two flags, one for "source configured" and
 * one for "encoding". The usual order is: a preview callback configures the source, then
 * startEncode begins capture, then frames are forwarded, then stopEncode ends capture. The size,
 * rotation and other encode parameters are read from and written to the CapVideoConfigure and
 * VideoSrcConfigure held by the TBUIVideoModel singleton. Those objects are shared, so values
 * written by one method are what later methods send.
 */
package renmelio.core.video.module;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.video.CapVideoConfigure;
import com.tb.conf.api.struct.video.VideoSrcConfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 本地视频编码模块
 * 负责视频编码
 */
public class VideoEncodeMoudule
{
    private TBConfMgr mConfMgr = null;

    //判断视频是配置成功
    private boolean mbVideoConfig = false;

    //视频编码状态
    private boolean mbVideoEncodeStatus = false;

    /**
     * The flags below are plain fields with no locking, so callers are expected to drive this
     * module from one thread.
     */
    private Logger LOG = LoggerFactory.getLogger(VideoEncodeMoudule.class);

    public VideoEncodeMoudule(TBConfMgr con)
    {
        mConfMgr = con;
    }

    public void destroyRes()
    {
        mConfMgr = null;
    }

    public void unInit()
    {
        stopEncode();
        // Must run before destroyRes, because stopEncode calls into mConfMgr. If nothing is
        // encoding, stopEncode only logs an error and returns.
        mbVideoConfig = false;
    }

    /**
     * camer编码发生改变（宽高或者角度）
     */
    public void IVideoPreviewSink_OnCamerPreview(int nWidth, int nHeight, int nSpinDegree)
    {
        if(mbVideoEncodeStatus)
        {
            LOG.error("IVideoPreviewSink_OnCamerPreview---has encode,u should stop encode first");
            return;
        }
        // Once configured, a new size or rotation is ignored until OnCamerStopPreview or unInit
        // clears the flag.
        if(mbVideoConfig)
        {
            LOG.error("IVideoPreviewSink_OnCamerPreview,has config");
            return;
        }

        //配置编码
        CapVideoConfigure videoConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getCapVideoConfig();
        // These are written into the shared capture config, so a later startEncode sends this size
        // and rotation.
        videoConfig.nWidth = nWidth;
        videoConfig.nHeight = nHeight;
        videoConfig.nSpinDegree = nSpinDegree;
        LOG.debug("IVideoPreviewSink_OnCamerPreview,chang width,nHeight,nSpinDegree" + videoConfig.nWidth + "," + videoConfig.nHeight + ","+ videoConfig.nSpinDegree);

        //配置视频源编码参数
        VideoSrcConfigure videoSrcConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getVideoSrcConfig() ;
        videoSrcConfig.nWidth = nWidth;
        videoSrcConfig.nHeight = nHeight;
        boolean rt = mConfMgr.MediaConfigureVideoSource(
                videoSrcConfig.UserDataCS,
                videoSrcConfig.nWidth,videoSrcConfig.nHeight,
                videoSrcConfig.SrcCodec);
        LOG.debug("IVideoPreviewSink_OnCamerPreview,ConfigureVideoSource result:" + rt);
        // The flag follows rt, so startEncode is refused after a failed source
        // configuration.
        mbVideoConfig = rt;
    }

    /**
     * 关闭camer编码
     */
    public void IVideoPreviewSink_OnCamerStopPreview()
    {
        // Only clears the configured flag. An encode already running is not stopped here.
        mbVideoConfig = false;
    }

    /**
     * 处理摄像头数据回调
     */
    public void IVideoPreviewSink_OnCamerPreviewFrame(byte[] cameraFrame)
    {
        //如果视频未开始编码，直接返回
        if(!mbVideoEncodeStatus)
        {
            return;
        }

        //调用接口将摄像头数据回调到接口中
        mConfMgr.MediaInputCaptureVideoData(cameraFrame,cameraFrame.length);
    }

    //开始编码
    public void startEncode()
    {
        if(!mbVideoConfig)
        {
            LOG.error("startEncode,video has not config");
            return;
        }
        if(mbVideoEncodeStatus)
        {
            LOG.error("startEncode,has encode");
            return;
        }
        // The flag is raised before the capture call and bRet is only logged. From here on, frames
        // are forwarded and stopEncode will issue the stop call.
        mbVideoEncodeStatus = true;

        //调用接口，开始本地视频编码
        CapVideoConfigure videoConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getCapVideoConfig();
        boolean bRet = mConfMgr.MediaCaptureVideo(videoConfig.nVideoId, videoConfig.nWidth, videoConfig.nHeight, videoConfig.nFPS,
                videoConfig.nBitRate, videoConfig.StreamType, videoConfig.CodecType, videoConfig.bBitrateAutoAdjust,
                videoConfig.nSpinDegree);
        LOG.debug("startEncode,MediaCaptureVideo,ret," + bRet);
    }

    //停止编码
    public void stopEncode()
    {
        if(!mbVideoEncodeStatus)
        {
            LOG.error("stopEncode,not encode");
            return;
        }

        //调用接口，停止本地视频编码
        boolean bRet = mConfMgr.MediaStopCaptrueVideo(TBUIVideoModel.getInstance().getVideoUIModuleConfig().getCapVideoConfig().nVideoId);
        LOG.debug("stopEncode---MediaStopCaptrueVideo, bRet:"+bRet );
        mbVideoEncodeStatus = false;
    }

    /**
     * 更新编码旋转角度
     */
    public void IVideoPreviewSink_OnUpdateSpinDepinDegreegree(int nSpinDegree)
    {
        //更新视频编码数据
        CapVideoConfigure videoConfig = TBUIVideoModel.getInstance().getVideoUIModuleConfig().getCapVideoConfig();
        // The new degree is also kept in the shared config, so a later startEncode uses it. The
        // update call runs whether or not encoding is active.
        videoConfig.nSpinDegree = nSpinDegree;
        boolean bRet =  mConfMgr.MediaUpdateEncodeParam(1,videoConfig.nWidth, videoConfig.nHeight,
                videoConfig.nFPS,videoConfig.nBitRate,videoConfig.StreamType,videoConfig.CodecType,videoConfig.nSpinDegree);
        LOG.debug("updateEncode---MediaUpdateEncodeParam, bRet, width, height, nSpinDegree:" + bRet + "," + videoConfig.nWidth + "," + videoConfig.nHeight+ ","+ videoConfig.nSpinDegree );
    }
}
