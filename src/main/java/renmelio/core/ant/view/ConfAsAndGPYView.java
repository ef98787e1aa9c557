/*
 * Renders one remote video stream, picked by uid, channel and data type, onto this surface through
 * the conference manager, and turns horizontal flings into next and previous page calls.
 * startPlayVideo records the stream and starts it only once a surface holder exists,
 * surfaceCreated replays the recorded stream, surfaceChanged rebinds it to the new surface, and
 * surfaceDestroyed stops it. The stream fields are shared state, where -1 in uid or channel means
 * no stream and mnPlaying marks started playback.
 */
package renmelio.core.ant.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfAsAndGPYView extends SurfaceView implements SurfaceHolder.Callback {

    // 翻页的最小滑动距离
    private final static int FLING_MIN_DISTANCE = 100;
    // 翻页的最小滑动速度
    private final static int FLING_MIN_VELOCITY = 3500;

    private VideoPlayConfigure mVideoPlayConfigure = null;
    private short mnUid = -1;
    private int mnChannelID = -1;
    private int mnDataType = 0;
    private int mnPlaying = 0;
    private SurfaceHolder mSurfaceHolder = null;
    private GestureDetector mGestureDetector = null;
    private TBConfMgr mConfMgr = null;
    private Logger LOG = LoggerFactory.getLogger(ConfAsAndGPYView.class);

    public ConfAsAndGPYView(Context context, TBConfMgr confMgr) {
        super(context);
        mConfMgr = confMgr;
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        // Left fling: the start point lies more than 100 px right of the end and
                        // horizontal speed exceeds 3500 px/s, e.g. x 400 to 250 at -4000 goes to
                        // the next page.
                        if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
                                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                            // Fling left
                            int ret = mConfMgr.AntPageNext(false);
                            LOG.debug("pageNext,ret," + ret);
                        } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
                                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                            // Fling right
                            int ret = mConfMgr.AntPagePrevious(false);
                            LOG.debug("pagePrevious,ret," + ret);
                        }
                        // Returning false leaves the fling unconsumed; the touch listener ignores
                        // the result anyway.
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }
                });
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Consumes every touch so the view keeps getting the moves and the release the
                // detector needs to see a fling.
                return true;
            }

        });
    }

    /**
     * Resets stream fields to the no-stream values and drops the manager and logger; afterwards
     * surfaceDestroyed checks the logger and skips stopping because mnPlaying is zero.
     */
    public void unInit() {
        mVideoPlayConfigure = null;
        mnUid = -1;
        mnChannelID = -1;
        mnDataType = 0;
        mnPlaying = 0;
        mSurfaceHolder = null;
        mGestureDetector = null;
        mConfMgr = null;
        LOG = null;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        LOG.debug("surfaceCreated");
        if (holder == null) {
            return;
        }

        mSurfaceHolder = holder;
        // Starts a stream requested before the surface existed: the ids were stored and mnPlaying
        // is still 0, so they reach _startPlayVideo; with no request, uid and channel are -1 and
        // nothing starts.
        startPlayVideo(mnUid, mnChannelID, mnDataType, mVideoPlayConfigure);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        if (holder == null) {
            return;
        }
        // Only rebinds the render window to the new surface when a stream is recorded; it does not
        // start playback.
        if (-1 != mnUid && -1 != mnChannelID) {
            int ret = mConfMgr.MediaUpdateRenderWindow(holder.getSurface(),
                    mnUid, mnChannelID, mnDataType, 1);
            LOG.debug("surfaceChanged,MediaUpdateRenderWindow, ret," + ret);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != LOG) {
            LOG.debug("surfaceDestroyed");
        }
        // Stops before clearing the holder, because stopPlayVideo needs a non-null mSurfaceHolder
        // to act.
        stopPlayVideo(mnUid, mnChannelID, mnDataType);
        mSurfaceHolder = null;
    }

    /**
     * The arguments are not read; it stops the recorded stream, and only when playback started, a
     * surface is held and uid and channel are set.
     */
    public void stopPlayVideo(short uid, int channelid, int datatype) {
        if (0 != mnPlaying && null != mSurfaceHolder && -1 != mnUid
                && -1 != mnChannelID) {
            int iRet = mConfMgr.MediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mnUid,
                    mnChannelID, mnDataType, 1);
            LOG.debug("stopPlayVideo,MediaUpdateRenderWindow, ret," + iRet);

            iRet = mConfMgr.MediaStopPlayVideo(mnUid, mnChannelID, mnDataType);
            LOG.debug("stopPlayVideo,MediaStopPlayVideo, ret," + iRet);
            mnPlaying = 0;
        }
    }

    public void startPlayVideo(short uid, int channelid, int datatype,
                               VideoPlayConfigure configure) {
        if (0 == mnPlaying) {
            _startPlayVideo(uid, channelid, datatype, configure);
        } else {
            // Asking for the stream already playing does nothing; a different uid, channel or data
            // type stops the current one first.
            if ((mnUid != uid) || (mnChannelID != channelid)
                    || (mnDataType != datatype)) {
                stopPlayVideo(mnUid, mnChannelID, mnDataType);
                _startPlayVideo(uid, channelid, datatype, configure);
            }

        }
    }

    public int getDataType() {
        return mnDataType;
    }

    private void _startPlayVideo(short uid, int channelid, int datatype,
                                 VideoPlayConfigure configure) {
        // Ids are stored even when playback cannot start yet, so surfaceCreated can start it
        // later.
        mnUid = uid;
        mnChannelID = channelid;
        mnDataType = datatype;
        mVideoPlayConfigure = configure;
        if (0 == mnPlaying && null != mSurfaceHolder && -1 != mnUid
                && -1 != mnChannelID) {
            int iRet = mConfMgr.MediaStartPlayVideo(mnUid, mnChannelID,
                    mnDataType, mVideoPlayConfigure);
            LOG.debug("startPlayVideo,MediaStartPlayVideo, ret," + iRet);
            iRet = mConfMgr.MediaUpdateRenderWindow(mSurfaceHolder.getSurface(), mnUid,
                    mnChannelID, mnDataType, 1);
            LOG.debug("startPlayVideo,MediaUpdateRenderWindow, ret," + iRet);
            // mnPlaying is nonzero while a stream plays, whatever its data type.
            mnPlaying = 1;
        }
    }
}
