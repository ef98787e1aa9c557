/*
 * Shows the local camera preview centred inside this frame and passes camera events on to one
 * registered IVideoPreviewSink. The constructor creates the preview child and registers this view
 * as its listener, so each ICameraPreviewListener callback is forwarded to the sink when one is
 * set. Camera control (open, close, switch, resolution, monitor orientation) edits the preview's
 * CameraConfig, marks it with a flag value and hands it back through updateCamera. Frame capture
 * runs on one reusable buffer that onPreviewFrame returns to the camera after each frame.
 * onMeasure sets msizeLocalVideo, and onLayout then uses it to centre the preview.
 */
package renmelio.core.video.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.TBVideoSize;

import renmelio.core.video.listener.ICameraPreviewListener;
import renmelio.core.video.struct.CameraConfig;

/**
 * 该类中增加了可以旋转的监视器，将采集的预览使用监视器的方向旋转之后进行显示，采用本地视频的width、和height来定义本地视频在Surface中的显示 空间，还做了摄像头关闭时候的处理
 * PS: 此监视器影响的是本地预览窗口的方向
 */
public class LocalVideoView extends FrameLayout implements ICameraPreviewListener, Camera.PreviewCallback {
    /**
     * Created once in the constructor and added as the only child; camera calls, measuring and
     * layout all go through it without a null check in most methods.
     */
    private IBaseCameraPreview mPreview;
    private boolean mbIsBind = false;//是否已经绑定到模块id上
    private IVideoPreviewSink mvideoPreviewSink = null;
    /**
     * The handler is built without an explicit Looper, so it uses the constructing thread's
     * looper; its only handled message, 1, clears mbVideoChanged.
     */
    private Handler mhandlerLocalVideo = new Handler(new LocalVideoHandlerCallback());
    /**
     * Set by switchCamera and cleared by message 1 one second later, so switch requests made in
     * that window return -1 and change nothing.
     */
    private boolean mbVideoChanged = false;
    /**
     * Kept across startCapturePreviewFrameData calls while its length still matches; unInit drops
     * it so the next start allocates again.
     */
    private byte[] mbyteCaptureCallbackBuffer = null;    //预览帧回调缓冲区

    //本地视频在当前View中居中显示的大小
    public TBVideoSize.Size msizeLocalVideo = null;
    private Logger LOG = LoggerFactory.getLogger(LocalVideoView.class);

    public LocalVideoView(Context pContext) {
        super(pContext);
        _initView(pContext);
    }

    // #region<ICameraPreviewListener>
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Empty or missing frames are dropped here, and no buffer is queued back to the camera for
        // them.
        if (data == null || data.length <= 0) {
            return;
        }
        if (camera == null) {
            return;
        }
        if (mvideoPreviewSink != null) {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraPreviewFrame(data);
        }
        // With setPreviewCallbackWithBuffer the camera only delivers into queued buffers, so the
        // array goes back to the queue once the sink has read it; without this, frames stop once
        // the queue is empty. The sink must not hold on to the array after returning.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void OnCameraPreview(int nPreviewWidth, int nPreviewHeight, int mnMonitorOriention) {
        if (mvideoPreviewSink != null) {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraPreview(nPreviewWidth, nPreviewHeight, mnMonitorOriention);
        }
        // Recomputes the centred size from the current view size, because the preview dimensions
        // reported here may differ from the earlier ones.
        _changgeSurfaceViewSize();
    }

    @Override
    public void OnStopCameraPreview() {
        // Frame delivery is detached before the sink hears of the stop.
        stopCapturePreviewFrameData();
        if (mvideoPreviewSink != null) {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraStopPreview();
        }
    }

    @Override
    public void OnCameraOpenEnabled(boolean enable) {
        if (mvideoPreviewSink != null) {
            mvideoPreviewSink.IVideoPreviewSink_OnCameraOpenEnabled(enable);
        }
    }

    @Override
    public void OnUpdateSpinDegree(int nMonitorOrientation) {
        if (mvideoPreviewSink != null) {
            mvideoPreviewSink.IVideoPreviewSink_OnUpdateSpinDegree(nMonitorOrientation);
        }
    }

    // #endregion

    public void startCapturePreviewFrameData(int currentViewType, int frameRate) {
        // The length is currentViewType * frameRate * 3 / 2, worked left to right in int: 640 and
        // 480 give 307200 * 3 / 2 = 460800 bytes. A buffer of any other length is replaced, not
        // resized.
        if (null == mbyteCaptureCallbackBuffer) {
            mbyteCaptureCallbackBuffer = new byte[currentViewType * frameRate * 3 / 2];
        } else {
            if (mbyteCaptureCallbackBuffer.length != currentViewType * frameRate * 3 / 2) {
                mbyteCaptureCallbackBuffer = new byte[currentViewType * frameRate * 3 / 2];
            }
        }
        mPreview.setPreviewCallbackWithBuffer(this, mbyteCaptureCallbackBuffer);
    }

    public void stopCapturePreviewFrameData() {
        // Passing null for both listener and buffer detaches this view from frame delivery.
        mPreview.setPreviewCallbackWithBuffer(null, null);
    }

    public int switchCamera() {
        // A second switch within one second of the last is refused.
        if (mbVideoChanged) {
            LOG.debug("switchCamera, video has changed");
            return -1;
        }
        mbVideoChanged = true;
        int facing = -1;
        if (null != mPreview) {
            mPreview.closeCamera();
            CameraConfig config = mPreview.getCameraConfig();
            // Facing 0 (back) and 2 both become front (1), front becomes back (0), and any other
            // value is left unchanged but is still sent and returned.
            switch (config.facing) {
                case Camera.CameraInfo.CAMERA_FACING_BACK:
                case 2:
                    config.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                case Camera.CameraInfo.CAMERA_FACING_FRONT:
                    config.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                    break;
            }
            // Flag 2 marks this update as a facing change; setCameraResolution sends 1 and
            // setMonitorOriention sends 8 through the same updateCamera call.
            config.flag = 2;
            mPreview.updateCamera(config);
            facing = config.facing;
        }

        // Message 1 after 1000 ms ends the switch lock in LocalVideoHandlerCallback.
        mhandlerLocalVideo.sendEmptyMessageDelayed(1, 1 * 1000);
        return facing;
    }

    /**
     * 打开摄像头
     */
    public int openCamera(CameraConfig config) {
        return mPreview.openCamera(config);
    }

    /**
     * 设置摄像头的分辨率
     */
    public int setCameraResolution(int width, int height) {
        CameraConfig config = mPreview.getCameraConfig();
        // Changes the config object returned by getCameraConfig in place and then hands it back
        // with flag 1.
        config.flag = 1;
        config.width = width;
        config.height = height;
        return mPreview.updateCamera(config);
    }

    public void closeCamera() {
        mPreview.closeCamera();
    }

    public void setLocalvideoPreviewSink(IVideoPreviewSink vidoePreviewSink) {
        mvideoPreviewSink = vidoePreviewSink;
    }

    public View getPreview() {
        return (View) mPreview;
    }

    /**
     * 设置监视器的方向去发生变化
     */
    public int setMonitorOriention(boolean bisMonitorOriention) {
        CameraConfig config = mPreview.getCameraConfig();
        config.flag = 8;
        config.bisMonitorOriention = bisMonitorOriention;
        return mPreview.updateCamera(config);
    }

    public CameraConfig getCameraConfig() {
        return mPreview.getCameraConfig();
    }

    public boolean getCameraStatus() {
        return mPreview.getCameraStatus();
    }

    /**
     * 反初始化
     */
    public void unInit() {
        // Dropping the buffer makes the next startCapturePreviewFrameData allocate a new one.
        mbyteCaptureCallbackBuffer = null;
        mPreview.closeCamera();
        mbIsBind = false;
    }

    public void setIsBind(boolean bBind) {
        mbIsBind = bBind;
    }

    public boolean isBind() {
        return mbIsBind;
    }

    /*
     * 根据预览方向计算本地视频的显示大小，并按此大小测量预览View
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure runs first; the lines below then read the given spec sizes, not the
        // measured ones.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (mPreview != null) {
            CameraConfig cameraConfig = mPreview.getCameraConfig();
            int camerawidth = cameraConfig.width;
            int cameraheight = cameraConfig.height;

            // At 90 or 270 degrees the camera width and height are swapped before fitting. Any
            // other orientation leaves msizeLocalVideo at its previous value.
            if (mPreview.getPreviewOrientation() == 0 || mPreview.getPreviewOrientation() == 180) {
                //默认绘制模式  宽度已知
                msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(widthSize, heightSize, camerawidth, cameraheight);
            } else if (mPreview.getPreviewOrientation() == 90 || mPreview.getPreviewOrientation() == 270) {
                //高度已知 计算宽度
                msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(widthSize, heightSize, cameraheight, camerawidth);
            }
        }

        //尺寸无效时让其至少为1
        if (widthSize == 1 || heightSize == 1 || msizeLocalVideo == null) {
            // A size of 1 or no computed size gives 1 by 1. The next measure call adds the size to
            // MeasureSpec.EXACTLY, which forms an exact spec of that size.
            msizeLocalVideo = new TBVideoSize.Size(1, 1);
        }
        ((View) mPreview).measure(msizeLocalVideo.width+ MeasureSpec.EXACTLY, msizeLocalVideo.height
                + MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int widthSize = r - l;
        int heightSize = b - t;
        // Centres the preview using the size from onMeasure: in a 1080 by 1920 view with a 1080 by
        // 810 video, top is (1920 - 810) / 2 = 555 and bottom is 1365.
        int left = (widthSize - msizeLocalVideo.width) / 2;
        int top = (heightSize - msizeLocalVideo.height) / 2;
        int right = (widthSize + msizeLocalVideo.width) / 2;
        int bottom = (heightSize + msizeLocalVideo.height) / 2;
        ((View) mPreview).layout(left, top, right, bottom);
    }

    /**
     * 作用：调整SurfaceView的大小，
     */
    private void _changgeSurfaceViewSize() {
        int widthSize = getWidth();
        int heightSize = getHeight();

        // This also runs before the first layout, when getWidth and getHeight may still be 0.
        if (mPreview == null) {
            return;
        }

        CameraConfig cameraConfig = mPreview.getCameraConfig();
        int camerawidth = cameraConfig.width;
        int cameraheight = cameraConfig.height;

        if (mPreview.getPreviewOrientation() == 0 || mPreview.getPreviewOrientation() == 180) {
            //默认绘制模式  宽度已知
            msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(widthSize, heightSize, camerawidth, cameraheight);
        } else if (mPreview.getPreviewOrientation() == 90 || mPreview.getPreviewOrientation() == 270) {
            //高度已知 计算宽度
            msizeLocalVideo = TBVideoSize.calculateSizeOfLocalVideo(widthSize, heightSize, cameraheight, camerawidth);
        }

        if (msizeLocalVideo != null) {
            // Writing new layout params asks the preview to be laid out again at the fitted size.
            ViewGroup.LayoutParams param = ((View) mPreview).getLayoutParams();
            param.width = msizeLocalVideo.width;
            param.height = msizeLocalVideo.height;
            ((View) mPreview).setLayoutParams(param);
            LOG.debug("_changeSurfaceViewSize:  PreviewSize: " + camerawidth + "," + cameraheight
                    + "; SurfaceViewSize:" + widthSize + "," + heightSize + ";New PreviewSize:"
                    + msizeLocalVideo.width + ", " + msizeLocalVideo.height);
        }
    }

    private void _initView(Context context) {
        // The preview reports camera events back to this view, which forwards them to the sink.
        mPreview = new CameraPreviewTextureView(context);
        addView((View) mPreview);
        mPreview.setCallBack(this);
    }

    // #region<Handler>
    private class LocalVideoHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            // Only message 1 is consumed; any other message returns false and goes on to the
            // Handler's own handleMessage.
            if (1 == msg.what) {
                LocalVideoView.this.mbVideoChanged = false;
                return true;
            }
            return false;
        }
    }

    // #endregion

    public interface IVideoPreviewSink {
        void IVideoPreviewSink_OnCameraPreview(int width, int height, int mnMonitorOriention);

        void IVideoPreviewSink_OnCameraStopPreview();

        void IVideoPreviewSink_OnCameraOpenEnabled(boolean enable);

        void IVideoPreviewSink_OnUpdateSpinDegree(int degree);

        void IVideoPreviewSink_OnCameraPreviewFrame(byte[] buffer);
    }
}
