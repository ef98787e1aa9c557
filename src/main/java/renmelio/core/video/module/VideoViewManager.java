/*
 * Keeps a pool of multi-party video views plus a single local preview view, and attaches them to
 * parent containers the caller supplies. A multi view is bound to a user ID and channel pair.
 * Unbinding resets and detaches it but keeps it in the list, so later binds reuse it before
 * creating new views. mVideoCount counts bound views, not list size, and caps them at 8. Result
 * codes are 0 for done, 2 for already bound, 4 for not found and 7 for full.
 */
package renmelio.core.video.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.video.view.LocalVideoView;
import renmelio.core.video.view.MultyVideoView;

public class VideoViewManager {

    //多路视频窗口列表
    private ArrayList<MultyVideoView> mlistMultyVideoView = new ArrayList<MultyVideoView>();
    private Context mContext = null;

    //本地视频窗口
    private LocalVideoView mlocalVideoView = null;

    //目前绑定视图在进行使用的数量
    private int mVideoCount = 0;

    protected Logger LOG = LoggerFactory.getLogger(VideoViewManager.class);

    public VideoViewManager(Context con)
    {
        mContext = con;
    }

    public void unInitModule() {

        //多路视频
        for(MultyVideoView view: mlistMultyVideoView)
        {
            _removeFromParent(view);
            view.removeAllViews();
        }
        mlistMultyVideoView.clear();
        // After this the list is null, so any later bind, unbind or find call throws
        // NullPointerException, and the manager cannot be used again.
        mlistMultyVideoView = null;

        //本地视频
        if(mlocalVideoView != null)
        {
            _removeFromParent(mlocalVideoView);
            mlocalVideoView.removeAllViews();
        }
        mlocalVideoView = null;
        mContext = null;
    }


    /**
     * 绑定多路视频窗口
     * @param nUserID 多路视频ID
     * @param nChannelID 多路视频窗口
     * @return 返回结果错误码：0 绑定成功，2 已绑定，7 窗口已满
     * */
    public  int bindMultyVideoView( short nUserID,int nChannelID, ViewGroup viewParent, MultyVideoView.IMultyVideoPlayListener videoPlayListener, MultyVideoView.IMultyVideoSurfaceViewListener videoSurfaceViewListener)
    {
        int nRet = 0;
        //首先查找否已被绑定，如果已被绑定就移动
        MultyVideoView existView = findMultyVideoViewByUidAndChannelId(nUserID, nChannelID);
        // A repeat bind only re-parents the view and returns 2. The count is unchanged and the new
        // listeners are not applied.
        if(existView != null)
        {
            _removeFromParent(existView);
            _addToParent(viewParent, existView);
            LOG.debug("bindMultyVideoView, has bind view");
            return 2;
        }

        //确认是否已经满窗视窗
        if(mVideoCount >= 8)
        {
            LOG.debug("bindMultyVideoView, multy video count >= 8: "+mVideoCount);
            return 7;
        }

        //未绑定才查找一个未使用的视频窗口
        MultyVideoView newVideoView = _findVideoViewUnbind();
        if(newVideoView == null)
        {
            newVideoView = new MultyVideoView(mContext,1);
            mlistMultyVideoView.add(newVideoView);
        }
        //绑定这个窗口，并把父亲节点移动进来
        newVideoView.setIsBind(true);
        newVideoView.setUid(nUserID);
        newVideoView.setChannelId(nChannelID);
        newVideoView.setMultyVideoPlayListener(videoPlayListener);
        newVideoView.setMultyVideoSurfaceViewListener(videoSurfaceViewListener);
        _addToParent(viewParent, newVideoView);
        mVideoCount++;
        return nRet;
    }

    /**
     * 解绑多路视频窗口
     * @param nUserID
     * @param nChannelID
     */
    public int unbindMultyVideoView(short nUserID,int nChannelID)
    {
        //返回0代表清空绑定成功，返回4：不存在
        MultyVideoView removeVideoView = findMultyVideoViewByUidAndChannelId(nUserID,nChannelID);
        if(removeVideoView == null)
        {
            LOG.error("unbindMultyVideoView, view not found");
            return 4;
        }
        removeVideoView.setIsBind(false);
        // findVideoByUid does not check isBind, so a freed view now matches uid 0 there.
        removeVideoView.setUid((short) 0);
        removeVideoView.setChannelId(0);
        removeVideoView.setMultyVideoPlayListener(null);
        removeVideoView.setMultyVideoSurfaceViewListener(null);
        _removeFromParent(removeVideoView);
        // The view stays in the list as a free slot for _findVideoViewUnbind.
        mVideoCount--;
        return 0;
    }
    /**
     * 绑定本地视频窗口
     * @param viewParent 本地视频窗口的父容器
     * return int-返回结果错误代码
     */
    public int bindLocalVideoView(ViewGroup viewParent, LocalVideoView.IVideoPreviewSink videoPreviewSink)
    {
        //已绑定时只移动位置
        if(mlocalVideoView !=null && mlocalVideoView.isBind())
        {
           //如果是父亲位置一样，就不用移动
            ViewGroup _viewParent = (ViewGroup) mlocalVideoView.getParent();
            // If the parent is the same, nothing changes. In both branches the new preview sink is
            // not applied to an already-bound view.
            if(viewParent == _viewParent)
            {
                LOG.debug("bindMultyVideoView, parent not change");
                return 2;
            }
            LOG.debug("bindMultyVideoView, has bind view");
            _removeFromParent(mlocalVideoView);
            _addToParent(viewParent, mlocalVideoView);
            return 2;
        }

        //未绑定把父亲移动进来
        if(mlocalVideoView == null)
        {
            // Created once and kept after unbind, so rebinding reuses the same view.
            mlocalVideoView = new LocalVideoView(mContext);
        }
        mlocalVideoView.setIsBind(true);
        mlocalVideoView.setLocalvideoPreviewSink(videoPreviewSink);
        _addToParent(viewParent, mlocalVideoView);
        return 0;
    }

    /**
     * 解绑本地视频窗口
     * @return int-返回结果错误代码
     */
    public int unbindLocalVideoView()
    {
        if(mlocalVideoView == null)
        {
            LOG.error("unbindLocalVideoView, mlocalVideoView = null");
            return 4;
        }
        if(!mlocalVideoView.isBind())
        {
            return 4;
        }
        mlocalVideoView.setIsBind(false);
        _removeFromParent(mlocalVideoView);
        return 0;
    }

    //根据传入的用户ID查找已绑定的视频
    public MultyVideoView findVideoByUid(short nUid)
    {
        for(MultyVideoView view : mlistMultyVideoView)
        {
            // Returns the first view in list order whose uid matches, without checking the
            // channel. A user with several channels therefore gets only one of them.
            if(view.getUid() == nUid)
            {
                return view;
            }
        }

        return null;
    }

    //获取指定用户和通道的绑定窗口
    public MultyVideoView findMultyVideoViewByUidAndChannelId(short nUid,int nChannelID)
    {
        for(MultyVideoView view : mlistMultyVideoView)
        {
            if(view.isBind() && view.getUid() == nUid && view.getChannelId() == nChannelID)
            {
                return view;
            }
        }

        return null;
    }

    //获取绑定的LocalVideoView对象
    public LocalVideoView getlocalVideoView()
    {
        return mlocalVideoView;
    }

    private void _addToParent(ViewGroup parent, View view)
    {
        // Android's addView throws IllegalStateException if the view already has a parent, which
        // is why the callers detach first.
        parent.addView(view);
    }

    private void _removeFromParent(View view)
    {
        // Does nothing for a view that is not attached, so it is safe to call after an earlier
        // removal.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }
    }

    //查找一个未使用的视频窗口出来
    private MultyVideoView _findVideoViewUnbind()
    {
        for(MultyVideoView view : mlistMultyVideoView)
        {
            // Returns the earliest free view in list order.
            if(!view.isBind())
            {
                return view;
            }
        }

        return null;
    }
}
