/*
 * Coordinates conference annotation. The constructor registers this object as the annotation sink
 * of a TBConfMgr. Each sync-info callback uses the module type to pick which view goes into one
 * FrameLayout container: the document-share view, the application-share video or the scanner
 * video. Document, page and background-picture events are passed on to an optional listener, the
 * toolbar module and the document-browse module. Stroke and clear-screen events go only to the
 * lazily created ConfDsBaseFrameLayout. The permission flag, the application-share annotation flag
 * and the current container id are shared across calls and together set the toolbar state and pen
 * kind. Calls should run in this order: construct, createResource, initModule, then unInitModule
 * before destroyResource.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.conf.api.struct.video.VideoPlayConfigure;

import java.io.File;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.FilesUtils;
import tb.tbconfsdk.R;

import renmelio.core.ant.listener.IAntDocChangedListener;
import renmelio.core.ant.module.AntConfig;
import renmelio.core.ant.view.ConfAsAndGPYView;
import renmelio.core.ant.view.ConfDsBaseFrameLayout;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.sdk.impl.ant.TBUIASModuleKitImpl;
import renmelio.sdk.impl.ant.TBUIAntToolbarModuleKitImpl;
import renmelio.sdk.impl.ant.TBUIDSModuleKitImpl;
import renmelio.sdk.impl.ant.TBUIWBModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;

/**
 * desc ：实现标注相关的逻辑
 */
public final class TBUIAntModuleKitImpl implements
        ITBUIAntModuleKit
        , TBUIAntToolbarModuleKitImpl.IPenAttributeOption
        , ITBAntModuleListener {

    private Context mContext = null;    //上下文
    private TBConfMgr mTbConfMgr = null;//会议管理

    /**
     * Holds one of the CONF_FRAGMENT_* values, or -1 when no container is chosen. _hideView
     * compares it with the video view's data type to decide whether that view must be stopped and
     * removed.
     */
    private int mnCurrentFragmentId = -1;//当前显示的是哪个容器

    private ConfDsBaseFrameLayout mconfDsView = null;        // 文档共享视图
    private ConfAsAndGPYView mConfAsAndGPYView = null;    //应用共享和GPY视频视图
    private FrameLayout mAnnotateContent = null;//标注的父视图，此类目的是用于将标注的View加入，避免遍历出标注的父视图操作出错
    private TBUIDocBrowseModuleKitImpl mConfDataThumbnailModule = null;//文档浏览视图。

    /**
     * Changed only by setAntPermisson. It feeds _isAnotateStatus, _hasAnnotatePermission and every
     * toolbar show, hide, open and close call.
     */
    private boolean mHasAnnotatePermission = false;    //是否有标注权限
    private boolean mbHandwritingEnable = false;//手写批注是否开启
    /**
     * Set by TbAntSink_OnAsAntStatusChanged. While it is true, module type 3 shows the document
     * view instead of the share video, and partial-hiding callbacks are ignored.
     */
    private boolean mbASAnnotateStat = false;// 应用共享标注状态

    /**
     * One configuration object is shared by both video playback paths; the constructor fixes its
     * codec and stream type to 1.
     */
    private VideoPlayConfigure mVideoPlayConfigure = new VideoPlayConfigure();//视频显示视图的属性

    private AntConfig mAntConfig = null;//标注目录设置
    /**
     * Filled by createResource. While it is null, _showConfDoc will not create the document view.
     * unInitModule deletes the files under it.
     */
    private String mszLocalTempDirPath;//使用的本地标注目录

    private TBUIWBModuleKitImpl mwbUIMouduleImpl = null;        //白板UI业务模块实现类
    private TBUIDSModuleKitImpl mdsUIMouduleImpl = null;        //文档共享UI业务模块实现类
    private TBUIASModuleKitImpl masUIMouduleImpl = null;        //应用共享UI业务模块实现类
    private TBUIAntToolbarModuleKitImpl mAntToolbarModuleKitImpl = null;//标注工具栏模块类

    private IAntDocChangedListener mAntDocChangedListener = null;

    /**
     * These are used as constants compared with mnCurrentFragmentId, with -1 meaning no container.
     */
    private int CONF_FRAGMENT_CONF_DOC = 1;    //显示文档共享视图
    private int CONF_FRAGMENT_CONF_AS_VIDEO = 2;     //显示应用共享、视频
    private int CONF_FRAGMENT_CONF_GPY = 3;      //显示gpy视频

    private Logger LOG = LoggerFactory.getLogger(TBUIAntModuleKitImpl.class);

    /**
     * Builds the submodules before storing the context and manager. It then registers itself as
     * the manager's annotation sink, so callbacks can arrive as soon as the constructor returns.
     */
    public TBUIAntModuleKitImpl(Context context, TBConfMgr tbConfMgr) {

        mwbUIMouduleImpl = new TBUIWBModuleKitImpl(this);
        mdsUIMouduleImpl = new TBUIDSModuleKitImpl(this);
        masUIMouduleImpl = new TBUIASModuleKitImpl(this);
        mAntToolbarModuleKitImpl = new TBUIAntToolbarModuleKitImpl(context, tbConfMgr);
        // Registers this object as the toolbar's pen-attribute callback, so toolbar actions come
        // back into this class.
        mAntToolbarModuleKitImpl.setPenAttributeCallback(this);
        mConfDataThumbnailModule = new TBUIDocBrowseModuleKitImpl(context, tbConfMgr);
        mContext = context;
        mTbConfMgr = tbConfMgr;
        mTbConfMgr.setAntSinkListener(this);

        //更新视屏初始参数
        mVideoPlayConfigure.CodecType = 1;
        mVideoPlayConfigure.StreamType = 1;
    }

    /**
     * Must run before initModule. It derives the local temp directory from the context and gives
     * it to the browse module; initModule later passes the same path to the manager.
     */
    public void createResource() {
        mAntConfig = new AntConfig();
        mAntConfig.setAntLocalTempDirPath(mContext);
        mszLocalTempDirPath = mAntConfig.getAntLocalTempDirPath();
        mConfDataThumbnailModule.setLocalTempDirPath(mszLocalTempDirPath);
    }

    /**
     * Drops every submodule and reference, letting the toolbar and browse module release their
     * resources first. It should follow unInitModule, which still needs mTbConfMgr.
     */
    public void destroyResource() {
        mwbUIMouduleImpl = null;
        mdsUIMouduleImpl = null;
        masUIMouduleImpl = null;
        if (mAntToolbarModuleKitImpl != null) {
            mAntToolbarModuleKitImpl.destroyRes();
            mAntToolbarModuleKitImpl = null;
        }
        if (mConfDataThumbnailModule != null) {
            mConfDataThumbnailModule.destroyRes(true);
            mConfDataThumbnailModule = null;
        }

        mContext = null;
        mTbConfMgr = null;
        mAntConfig = null;
        if (mAnnotateContent != null) {
            mAnnotateContent.removeAllViews();
        }
        mAnnotateContent = null;
    }

    /**
     * Creates the single annotation container and starts the manager's annotation engine. The
     * szLocalTempDirPath argument goes only to AntInit; AntSetLocalTempDirPath then receives the
     * path computed in createResource.
     */
    public void initModule(boolean disablePicRevese, int nTransBkRate, short nCmpRate, String szLocalTempDirPath) {
        mAnnotateContent = new FrameLayout(mContext);//避免遍历出现问题，标注视图统一放在此父视图中

        mTbConfMgr.AntInit(disablePicRevese, nTransBkRate, nCmpRate, szLocalTempDirPath);

        LOG.debug("initModule,LocalTempDirPath," + mszLocalTempDirPath);
        mTbConfMgr.AntSetLocalTempDirPath(mszLocalTempDirPath);
        if (mAntToolbarModuleKitImpl != null) {
            mAntToolbarModuleKitImpl.initModule();
        }

    }

    /**
     * Tears down in a fixed order: temp files are deleted, the document view's bitmap cache is
     * cleaned before the view is uninitialised, the container is emptied, local state is reset,
     * and AntTerm runs last.
     */
    public void unInitModule() {
        FilesUtils.deleteFiles(mszLocalTempDirPath);
        mAntDocChangedListener = null;
        if (mconfDsView != null) {
            mconfDsView.cleanWBBitmapCache();
        }

        if (mConfDataThumbnailModule != null) {
            mConfDataThumbnailModule.unInitModule();
        }

        if (mconfDsView != null) {
            mconfDsView.unInit();
            mconfDsView = null;
        }

        if (mAnnotateContent != null) {
            mAnnotateContent.removeAllViews();
        }

        if (mAntToolbarModuleKitImpl != null) {
            mAntToolbarModuleKitImpl.unInitModule();
        }

        //清理数据
        _clearData();

        mTbConfMgr.AntTerm();
    }

    public void setDocChangeListener(IAntDocChangedListener listener) {
        mAntDocChangedListener = listener;
    }

    /**
     * The flag is remembered so that a document view created later by _showConfDoc starts with the
     * same setting.
     */
    public void setHandwriting(boolean enable) {
        mbHandwritingEnable = enable;
        if (mconfDsView != null) {
            mconfDsView.setHandwriting(enable);
        }
    }

    public boolean isAsAntStatus() {
        return mbASAnnotateStat;
    }

    /**
     * Passes the presenter uid to the browse module and, if the document view already exists,
     * triggers its presenter-permission handling.
     */
    public void setPresenterUid(short s) {
        if (mConfDataThumbnailModule != null) {
            mConfDataThumbnailModule.setPresenterUid(s);
        }

        if (null != mconfDsView) {
            mconfDsView.sendSyncRectOnRecvPresenterPermission();
        }
    }

    /**
     * @param enable : 是否拥有标注权限
     */
    public void setAntPermisson(boolean enable) {
        // Losing permission resets the pen kind to 0 before the toolbar is closed. In both
        // branches, toolbar state and view permission are then worked out again from the current
        // sync info, with module type 3 treated as the share window. Example: if permission is
        // granted while the type is 3 and mbASAnnotateStat is false, the status is 3 and the
        // toolbar offers a request.
        mHasAnnotatePermission = enable;
        if (!mHasAnnotatePermission) {
            _setPenKind(0);
            mAntToolbarModuleKitImpl.closeAnnotateBar(mHasAnnotatePermission);
        } else {
            mAntToolbarModuleKitImpl.openAnnotateBar(mHasAnnotatePermission);
        }

        TBSyncInfo syncInfo = mTbConfMgr.AntGetMySyncInfo();
        _anotateBarStatusChange(syncInfo.nModuleType == 3);
        _setAnnotatePermission(syncInfo.nModuleType == 3);
    }

    /**
     * Picks the view to show from the new module type. The toolbar state is worked out again only
     * when the module or document id differs from the old sync info. Every path returns true.
     */
    public boolean TbAntSink_OnSyncInfoChanged(TBSyncInfo syncInfo, TBSyncInfo oldSyncInfo) {

        switch (syncInfo.nModuleType) {
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // For the listed types, when the conference is synchronised and the document list
                // is not empty, all views are hidden and the method returns early, so the document
                // view never sees this sync info. Otherwise the switch falls through to
                // forwarding.
                if (mTbConfMgr.ConfGetConfSynchr() && mTbConfMgr.AntGetDocList().size() > 0) {
                    // With -1, _hideView removes a video view of data type 2 or 3, because neither
                    // video id matches.
                    mnCurrentFragmentId = -1;
                    _hideView();
                    _anotateBarStatusChange(false);
                    return true;
                }
                break;
            case 2:
                if (!_isTheSameDoc(syncInfo, oldSyncInfo)) {
                    _anotateBarStatusChange(false);
                }
                _showConfDoc(syncInfo);
                _showAnnotateBar();
                break;
            case 3:
                // Type 3 uses the share-window flag true. A permitted user who is not yet
                // annotating the share therefore gets status 3, which offers a request.
                if (!_isTheSameDoc(syncInfo, oldSyncInfo)) {
                    _anotateBarStatusChange(true);
                }
                if (mbASAnnotateStat) {//应用共享标注状态直接显示文档
                    _showConfDoc(syncInfo);
                } else {
                    //显示应用共享
                    _showConfASVideo();
                }
                _showAnnotateBar();
                break;
            case 4:
                if (!_isTheSameDoc(syncInfo, oldSyncInfo)) {
                    _anotateBarStatusChange(false);
                }
                _showConfDoc(syncInfo);
                _showAnnotateBar();
                break;
            // The scanner video is shown with the toolbar hidden, whatever the permission is.
            case 12: {
                if (!_isTheSameDoc(syncInfo, oldSyncInfo)) {
                    _anotateBarStatusChange(true);
                }
                _showConfScannerVideo();
                _hideAnnotateBar();
            }
            break;
            default:
                break;
        }

        _OnAntSyncInfoChanged(syncInfo);
        return true;
    }

    @Override
    public void setAnnotationParentView(ViewGroup parentView) {
        // Before initModule the container does not exist, so the call does nothing.
        if (mAnnotateContent == null) {
            return;
        }

        // Moves the container between parents. The same parent is a no-op. A different parent
        // first detaches the container, because an Android View may have only one parent. A null
        // parentView only detaches it.
        ViewGroup curContainerView = (ViewGroup) mAnnotateContent.getParent();
        if (curContainerView != null) {
            if (curContainerView == parentView) {
                return;
            }
            curContainerView.removeView(mAnnotateContent);
        }
        if (parentView == null) {
            return;
        }
        parentView.addView(mAnnotateContent);
    }

    @Override
    public View annotationView() {
        return mAnnotateContent;
    }

    @Override
    public ITBUIDocBrowseModuleKit getDocBrowseModuleKit() {
        return mConfDataThumbnailModule;
    }

    @Override
    public ITBUIWBModuleKit getWbUIModuleKit() {
        return mwbUIMouduleImpl;
    }

    @Override
    public ITBUIDSModuleKit getDsUIModuleKit() {
        return mdsUIMouduleImpl;
    }

    @Override
    public ITBUIASModuleKit getAsUIModuleKit() {
        return masUIMouduleImpl;
    }

    @Override
    public ITBUIAntToolbarModuleKit getAntToolbarModuleKit() {
        return mAntToolbarModuleKitImpl;
    }

    /**
     * desc：添加空的批注页
     */
    @Override
    public int addNewWhiteBoardPage() {
        return mTbConfMgr.AntAddWhiteboardPage();
    }

    /**
     * desc：共享批注图片
     */
    @Override
    public int sharePicture(String szImagesPath, int nimagePadMode, int nkindofdoc) {
        return mTbConfMgr.AntSharePicture(szImagesPath, nimagePadMode, nkindofdoc);
    }

    /**
     * desc：共享批注图片是否到达上限
     */
    @Override
    public int isSuperMaxDocumentAmount() {
        return mTbConfMgr.AntIsSuperSharingDocsAmount();
    }

    /**
     * desc: 添加文档
     */
    @Override
    public boolean TbAntSink_OnAntDocAdd(int  nModule, int nDocId) {

        if (mAntDocChangedListener != null) {
            mAntDocChangedListener.AntDocChanged_OnAntDocAdd(nModule, nDocId);
        }

        //工具栏更新文档操作
        mAntToolbarModuleKitImpl.AntDocChanged_OnAntDocAdd(nModule, nDocId);
        //预览文档处理
        return mConfDataThumbnailModule.AntDocChanged_OnAntDocAdd(nModule, nDocId);

    }


    /**
     * desc: 文档删除
     */
    @Override
    public boolean TbAntSink_OnAntDocDel(int  nModule, int nDocId) {
        // Uses the same fan-out order as a document add.
        if (mAntDocChangedListener != null) {
            mAntDocChangedListener.AntDocChanged_OnAntDocDel(nModule, nDocId);
        }

        //工具栏更新文档操作
        mAntToolbarModuleKitImpl.AntDocChanged_OnAntDocDel(nModule, nDocId);

        //预览文档处理
        return mConfDataThumbnailModule.AntDocChanged_OnAntDocDel(nModule, nDocId);
    }


    /**
     * desc: 添加页
     */
    @Override
    public boolean TbAntSink_OnAntPageAdd(int  nModule, int nDocId, int nPageId) {
        if (mAntDocChangedListener != null) {
            mAntDocChangedListener.AntDocChanged_OnAntPageAdd(nModule, nDocId, nPageId);
        }

        //工具栏更新文档操作
        mAntToolbarModuleKitImpl.AntDocChanged_OnAntPageAdd(nModule, nDocId, nPageId);

        //预览文档处理
        return mConfDataThumbnailModule.AntDocChanged_OnAntPageAdd(nModule, nDocId, nPageId);
    }


    /**
     * desc: 删除页
     */
    @Override
    public boolean TbAntSink_OnAntPageDel(int  nModule, int nDocId, int nPageId) {
        if (mAntDocChangedListener != null) {
            mAntDocChangedListener.AntDocChanged_OnAntPageDel(nModule, nDocId, nPageId);
        }

        //工具栏更新文档操作
        mAntToolbarModuleKitImpl.AntDocChanged_OnAntPageDel(nModule, nDocId, nPageId);

        //预览文档处理
        return mConfDataThumbnailModule.AntDocChanged_OnAntPageDel(nModule, nDocId, nPageId);
    }


    /**
     * desc: 清除
     */
    @Override
    public boolean TbAntSink_OnAntPageClearscreen(int nModuleType, int nDocId, int nPageId) {

        // Returns false when no document view exists, so strokes and clears that arrive before any
        // document has been shown are not applied here.
        return null != mconfDsView && mconfDsView.OnAntPageClearscreen(nModuleType, nDocId, nPageId);

    }

    /**
     * desc: 添加笔画
     *
     * @param ctbAntObjText : 笔画数据
     */
    @Override
    public boolean TbAntSink_OnAntStrokeAdd(int nModuleType, int nDocId, int nPageId, CTBAntObjText ctbAntObjText) {

        // The document view receives the stroke only if it has already been created; its result is
        // returned.
        return null != mconfDsView && mconfDsView.OnAntStrokeAdd(nModuleType, nDocId, nPageId, ctbAntObjText);
    }


    /**
     * desc: 更改笔画
     *
     * @param mstrokelist : 笔画数据
     */
    @Override
    public boolean TbAntSink_OnAntStrokeModify(int nModuleType, int nDocId, int nPageId, CTBAntObj mstrokelist) {
        return null != mconfDsView && mconfDsView.OnAntStrokeModify(nModuleType, nDocId, nPageId, mstrokelist);
    }

    /**
     * desc: 删除笔画
     *
     * @param ctbAntObj : 笔画数据
     */
    @Override
    public boolean TbAntSink_OnAntStrokeDel(int nModuleType, int nDocId, int nPageId, CTBAntObj ctbAntObj) {
        return null != mconfDsView && mconfDsView.OnAntStrokeDel(nModuleType, nDocId, nPageId, ctbAntObj);
    }

    /**
     * desc: 添加背景文档
     */
    @Override
    public boolean TbAntSink_OnAntBgPicAdd(CAntBgPicInfo antBgPicInfo, String enPath) {
        if (mAntDocChangedListener != null) {
            mAntDocChangedListener.AntDocChanged_OnAntBgPicAdd(antBgPicInfo, enPath);
        }

        //工具栏更新文档操作
        mAntToolbarModuleKitImpl.AntDocChanged_OnAntBgPicAdd(antBgPicInfo, enPath);

        //预览文档处理
        mConfDataThumbnailModule.AntDocChanged_OnAntBgPicAdd(antBgPicInfo, enPath);
        // Unlike the other document events, adding a background picture also reaches the document
        // view, and the view's result is returned.
        return null != mconfDsView && mconfDsView.OnAntBgPicAdd(antBgPicInfo, enPath);
    }


    /**
     * desc: 删除背景图片
     */
    @Override
    public boolean TbAntSink_OnAntBgPicDel(CAntBgPicInfo ctbAntDocPic) {

        if (mAntDocChangedListener != null) {
            mAntDocChangedListener.AntDocChanged_OnAntBgPicDel(ctbAntDocPic);
        }

        //工具栏更新文档操作
        mAntToolbarModuleKitImpl.AntDocChanged_OnAntBgPicDel(ctbAntDocPic);

        mConfDataThumbnailModule.AntDocChanged_OnAntBgPicDel(ctbAntDocPic);


        // The cached page image is deleted only for module 2. Its name is built as
        // module_doc_page_0.jpg under the temp directory; for example, module 2, doc 5, page 3
        // gives 2_5_3_0.jpg.
        switch (ctbAntDocPic.nModule) {
            case 2: {
                // 删除文档共享页在本地缓存的图片
                if (null != mszLocalTempDirPath) {
                    FilesUtils.deleteFile(mszLocalTempDirPath + File.separator + String.format(Locale.getDefault(), "%d_%d_%d_%d.%s", ctbAntDocPic.nModule, ctbAntDocPic.nDocId, ctbAntDocPic.nPageId, 0, "jpg"));
                }
                break;
            }
            default:
                break;
        }

        // Returns false on every path, whatever the deletions did.
        return false;
    }

    /**
     * desc: 添加白板背景图
     */
    @Override
    public boolean TbAntSink_OnAntWbBgPicAdd(CAntWBBgPicInfo ctbAntDocPic) {
        // Whiteboard background add, move and delete are handled only by the document view and
        // return false while it is absent.
        return null != mconfDsView && mconfDsView.OnAntWbBgPicAdd(ctbAntDocPic);
    }


    @Override
    public boolean TbAntSink_OnAntWbBgPosModify(CAntWBBgPicInfo antBgPicInfo) {
        return null != mconfDsView && mconfDsView.OnAntWbBgPosModify(antBgPicInfo);
    }


    @Override
    public boolean TbAntSink_OnAntWbBgPicDel(CAntWBBgPicInfo antBgPicInfo) {
        return null != mconfDsView && mconfDsView.OnAntWbBgPicDel(antBgPicInfo);
    }


    /**
     * desc:应用共享的批注状态
     *
     * @param asAnnotateState : true 开启批注状态，关闭应用共享的时候为false
     */
    @Override
    public boolean TbAntSink_OnAsAntStatusChanged(boolean asAnnotateState) {
        // Stores the flag and sets the toolbar state again with the share-window flag true. The
        // visible view changes only on the next sync-info callback, where type 3 picks the
        // document view while this flag is true.
        mbASAnnotateStat = asAnnotateState;
        _anotateBarStatusChange(true);
        return true;
    }

    /**
     * desc:应用共享标注，开始播放视频
     */
    @Override
    public boolean TbAntSink_OnAsAntStartPlayVideo() {
        if (mConfAsAndGPYView != null) {
            // Application-share playback uses uid 0, channel 0 and data type 2; _hideView checks
            // that data type before stopping this stream.
            mConfAsAndGPYView.startPlayVideo((short) 0, 0, 2,
                    mVideoPlayConfigure);
        }
        return true;
    }

    /**
     * desc:应用共享标注，停止播放视频
     */
    @Override
    public boolean TbAntSink_OnAsAntStopPlayVideo() {
        return true;
    }

    /**
     * desc：GPY视频，开始播放
     *
     * @param uid       :uid
     * @param nChannelId: 视频号
     */
    @Override
    public boolean TbAntSink_OnScanerVideoStartPlayVideo(short uid, int nChannelId) {
        //订阅视频
        mTbConfMgr.MediaMobileSubscribeUserVideo(uid, nChannelId, (byte) 5);
        // The user's video is subscribed before playback starts with data type 3, which matches
        // the scanner check in _hideView. If no video view exists, only the subscription happens.
        if (mConfAsAndGPYView != null) {
            mConfAsAndGPYView.startPlayVideo(uid, nChannelId, 3,
                    mVideoPlayConfigure);
        }
        return true;
    }

    /**
     * desc: GPY视频，停止播放
     *
     * @param uid
     * @param nChannelId
     */
    @Override
    public boolean TbAntSink_OnScanerVideoStopPlayVideo(short uid, int nChannelId) {
        // Only unsubscribes here. The scanner playback and its view are stopped by _hideView when
        // another container is chosen.
        LOG.debug("TbAntSink_OnScanerVideoStopPlayVideo, uid, nChannelId:" + uid + "," + nChannelId);
        //取消订阅视频
        mTbConfMgr.MediaMobileUnSubscribeUserVideo(uid, nChannelId);
        return true;
    }

    /**
     * desc：高清视频数据宽、高变化回调
     *
     * @param nWidth : 视频宽度
     * @param nHeight: 视频高度
     */
    @Override
    public boolean TbAntSink_OnScanerVideoDataSizeChange(int nWidth, int nHeight) {
        LOG.debug("TbAntSink_OnScanerVideoStopPlayVideo,set to width" + nWidth + "height," + nHeight);
        return true;
    }

    /**
     * desc: 应用共享画面的宽和高变化回调
     */
    @Override
    public boolean TbAntSink_OnAsAntVideoDataSizeChange(int width, int height) {
        return true;
    }

    /**
     * desc:应用共享部分隐藏回调
     */
    @Override
    public boolean TbAntSink_OnAsAntASContentPartialHiding() {
        // While annotating the share, the callback is ignored. Otherwise the application-share UI
        // module handles it only when the conference is synchronised or followed; in every other
        // case true is returned unhandled.
        if (mbASAnnotateStat) {//应用共享标注状态的不需要更新
            return true;
        }
        //同步状态或者跟随状态的可以处理，否则不处理
        if (mTbConfMgr.ConfGetConfSynchr() || mTbConfMgr.ConfGetFollowConference()) {
            return masUIMouduleImpl.asAntASContentPartialHiding();
        } else {
            return true;
        }
    }

    /**
     * desc: 设置画笔颜色
     */
    @Override
    public void setPenColor(int color) {
        if (mconfDsView != null) {
            mconfDsView.setPenColor(color);
        }
    }

    /**
     * desc: 设置画笔大小
     */
    @Override
    public void setPenWidth(int width) {
        if (mconfDsView != null) {
            mconfDsView.setPenWidth(width);
        }
    }

    /**
     * desc:标注工具栏点击事件
     */
    @Override
    public void panelClick(View view) {
        // Pen: the arrow indicator is cleared first. On type 3 with permission but no share
        // annotation yet, annotation is requested and the button is disabled when the request
        // returns 0. Otherwise a selected button sets pen kind 0 and an unselected one sets kind
        // 1.
        if (view.getId() == R.id.tb_item_id_pen) {//点击了画笔
            mAntToolbarModuleKitImpl.setIndicateSelect();
            _setIndicate(false);

            //应用共享未处于标注状态，如果有标注权限，请求标注
            if (mTbConfMgr.AntGetMySyncInfo().nModuleType == 3 && mHasAnnotatePermission && !mbASAnnotateStat) {
                int nRet = mTbConfMgr.AntAsRequesStartAnnotation(true);
                if (nRet == 0) {
                    view.setEnabled(false);
                }
            } else {
                _setPenKind(view.isSelected() ? 0 : 1);
            }

        } else if (view.getId() == R.id.tb_item_id_rubber) {//点击了橡皮
            mAntToolbarModuleKitImpl.setIndicateSelect();
            _setIndicate(false);
            // The eraser uses kind 4 and returns to 0 when it is already selected.
            _setPenKind(view.isSelected() ? 0 : 4);
        } else if (view.getId() == R.id.tb_item_id_clear_screen) {//点击了清屏
            // 1. 清除本地数据
            // 2. 清除服务器数据
            TBSyncInfo syncInfo = mTbConfMgr.AntGetMySyncInfo();
            // Local strokes are cleared first, then AntClearAllStroke asks the manager to clear
            // all strokes.
            _clearScreen(syncInfo, mbASAnnotateStat);
            mTbConfMgr.AntClearAllStroke();
        } else if (view.getId() == R.id.tb_item_id_arrow) {//箭头按钮
            // The arrow button sets the indicator to the opposite of its current selection.
            if (view.isSelected()) {
                _setIndicate(false);
            } else {
                _setIndicate(true);
            }
        }
    }

    /**
     * desc：从标注中获取当前同步信息
     */
    public TBSyncInfo getCurrentSyncInfo() {
        // Uses the document view's sync info, and falls back to the manager's own when that view
        // has not been created.
        if (mconfDsView == null) {
            return mTbConfMgr.AntGetMySyncInfo();
        }

        return mconfDsView.getSyncInfo();
    }

    /**
     * desc: 同步信息改变
     */
    private boolean _OnAntSyncInfoChanged(TBSyncInfo syncInfo) {
        if (mconfDsView != null) {
            mconfDsView.OnAntSyncInfoChanged(syncInfo);
        }

        return true;
    }

    /**
     * desc: 显示在标注容器
     */
    private void _showViewInAnnotateContainer(View fragment) {
        if (mAnnotateContent == null || fragment == null) {
            return;
        }

        // A view not yet in the container is appended at the end; one already present is brought
        // to the front. Either way, the view shown last ends up on top.
        int position = mAnnotateContent.indexOfChild(fragment);
        if (-1 == position) {
            mAnnotateContent.addView(fragment, mAnnotateContent.getChildCount());
        } else {
            mAnnotateContent.bringChildToFront(fragment);
        }
    }


    /**
     * desc: 显示文档共享
     */
    private void _showConfDoc(TBSyncInfo syncInfo) {
        // The id is set before _hideView so that any video view is stopped and removed. The
        // document view is created lazily, and only after createResource has set the temp
        // directory; if it is still null, the container call ignores it.
        mnCurrentFragmentId = CONF_FRAGMENT_CONF_DOC;
        _hideView();
        if (mconfDsView == null && null != mszLocalTempDirPath) {
            mconfDsView = new ConfDsBaseFrameLayout(mContext);
            // 初始化文档共享
            mconfDsView.init(mTbConfMgr, -65536, 1, mszLocalTempDirPath);
            mconfDsView.setHandwriting(mbHandwritingEnable);
        }

        _showViewInAnnotateContainer(mconfDsView);
        _setAnnotatePermission(syncInfo.nModuleType == 3);
    }

    /**
     * desc:应用共享视图显示
     */
    private void _showConfASVideo() {
        // The document view's zoom view is cleared before switching to video.
        if (mconfDsView != null) {
            mconfDsView.clearImageZoonView();
        }

        mnCurrentFragmentId = CONF_FRAGMENT_CONF_AS_VIDEO;

        _hideView();

        if (mConfAsAndGPYView == null) {
            mConfAsAndGPYView = new ConfAsAndGPYView(mContext, mTbConfMgr);
        }
        // The view object is reused while it exists, but the manager is asked to play the share
        // video every time. Because the share flag is true, the document view accepts annotation
        // only when mbASAnnotateStat and permission are both set.
        mTbConfMgr.AntPlayAntASVideo();
        _showViewInAnnotateContainer(mConfAsAndGPYView);

        _setAnnotatePermission(true);
    }

    /**
     * desc: GPY视频视图显示
     */
    private void _showConfScannerVideo() {
        if (mconfDsView != null) {
            mconfDsView.clearImageZoonView();
        }
        mnCurrentFragmentId = CONF_FRAGMENT_CONF_GPY;
        _hideView();
        if (mConfAsAndGPYView == null) {
            mConfAsAndGPYView = new ConfAsAndGPYView(mContext, mTbConfMgr);
        }
        mTbConfMgr.AntPlayScanerVideo();
        _showViewInAnnotateContainer(mConfAsAndGPYView);
        _setAnnotatePermission(true);
    }

    /**
     * desc: 隐藏视频视图
     */
    private void _hideView() {
        // Stops and discards the video view only when its data type differs from the container now
        // wanted. For example, going from share (2) to scanner (3) stops the share stream and
        // removes the view, and the caller then builds a fresh one. Asking for the same type again
        // keeps the view.
        if (mConfAsAndGPYView != null) {
            // 数据类型 2: 应用共享视频, 3: GPY视频
            if (mConfAsAndGPYView.getDataType() == 2
                    && mnCurrentFragmentId != CONF_FRAGMENT_CONF_AS_VIDEO) {
                int nRet = mTbConfMgr.AntStopPlayAntASVideo();
                LOG.debug("stopPlayVideo,AntStopPlayAntASVideo, ret," + nRet);
                mAnnotateContent.removeView(mConfAsAndGPYView);
                mConfAsAndGPYView = null;
            } else if (mConfAsAndGPYView.getDataType() == 3
                    && mnCurrentFragmentId != CONF_FRAGMENT_CONF_GPY) {
                int nRet = mTbConfMgr.AntStopPlayScanerVideo();
                LOG.debug("stopPlayVideo,AntStopPlayScanerVideo, ret," + nRet);
                mAnnotateContent.removeView(mConfAsAndGPYView);
                mConfAsAndGPYView = null;
            }
        }
    }

    /**
     * desc: 初始化界面
     */
    private void _clearData() {
        // Clears the zoom view and forgets the current container, so the next sync info decides
        // again from scratch.
        if (mconfDsView != null) {
            mconfDsView.clearImageZoonView();
        }
        mnCurrentFragmentId = -1;
    }

    /**
     * desc:重新刷新标注权限
     *
     * @param bAs : 是否处于应用共享
     */
    private void _setAnnotatePermission(boolean bAs) {
        // Only the document view holds an annotation permission; when it is absent, the call does
        // nothing.
        if (mconfDsView != null) {
            boolean bAnnotatePermission = _hasAnnotatePermission(bAs);
            mconfDsView.setAnnotatePermission(bAnnotatePermission);
        }
    }

    /**
     * desc: 设置当前画笔类型
     */
    private void _setPenKind(int kind) {
        if (mconfDsView != null) {
            mconfDsView.setThisKind(kind);
        }
    }

    private void _showAnnotateBar() {
        mAntToolbarModuleKitImpl.showAnnotateBar(mHasAnnotatePermission);
    }

    private void _hideAnnotateBar() {
        mAntToolbarModuleKitImpl.hideAnnotateBar(mHasAnnotatePermission);
    }

    /**
     * Maps the status to the toolbar: status 2 enables annotation. Any other status disables it,
     * and the request option is offered only for status 3. Whenever the toolbar exists, the pen
     * kind is reset to 0 and the arrow indicator is cleared.
     */
    private boolean _anotateBarStatusChange(boolean bIsShareWindow) {
        if (mAntToolbarModuleKitImpl == null) {
            return false;
        }

        boolean canAnnotate = false;

        int status = _isAnotateStatus(bIsShareWindow);
        if (2 == status) {// 标注状态
            canAnnotate = true;
        }

        mAntToolbarModuleKitImpl.setAnnotateState(canAnnotate);
        if (!canAnnotate) {
            mAntToolbarModuleKitImpl.canReuestAnnotation(3 == status);// 请求标注
        }
        _setPenKind(0);
        _setIndicate(false);
        return canAnnotate;
    }


    /**
     * @param isShareWindow : 是否处于应用共享视窗
     * @return : 2 标注状态, 1 禁止标注, 3 请求标注
     */
    private int _isAnotateStatus(boolean isShareWindow) {

        // Example: permission true, mbASAnnotateStat false and share window true gives 3.
        // Permission false gives 1, whatever the other flags are.
        if (mHasAnnotatePermission) {
            if (!mbASAnnotateStat && isShareWindow) { //在应用共享视窗但未处于标注状态
                return 3;// 请求标注
            }
            return 2;// 可以标注
        }
        return 1;// 不能标注
    }


    /**
     * desc：设置是否显示箭头
     */
    private void _setIndicate(boolean b) {
        if (mconfDsView != null) {
            mconfDsView.setInDicate(b);
        }

    }

    /**
     * desc ：标注权限判断
     */
    private boolean _hasAnnotatePermission(boolean bAs) {

        // 应用共享状态下标注权限就是本地权限
        if (mbASAnnotateStat && mHasAnnotatePermission) {
            return true;
        }

        // 文档共享的权限，需要有权限，且不能处于应用共享窗口阶段。
        if (!bAs && mHasAnnotatePermission) {
            return true;
        }

        // Example: permission true, bAs true and mbASAnnotateStat false falls through to false.
        // This matches the request state the toolbar shows in the same case.
        return false;
    }

    /**
     * desc：判断是否是同一个文档(同一模块，同一个文档)
     */
    private boolean _isTheSameDoc(TBSyncInfo syncInfo, TBSyncInfo oldsyncInfo) {


        // A different module type or document id counts as a new document; a page change within
        // one document does not. oldsyncInfo is dereferenced, so it must not be null.
        if ((oldsyncInfo.nModuleType != syncInfo.nModuleType) || (oldsyncInfo.nDocId != syncInfo.nDocId)) {
            LOG.warn("_isTheSameDoc,module,docid not the same");
            return false;
        }

        return true;
    }

    /**
     * desc: 清除本地标注
     */
    private void _clearScreen(TBSyncInfo syncInfo, boolean bAs) {
        // Module types 2 and 4 clear the document view's local strokes directly. Type 3 does so
        // only while share annotation is active. Other types clear nothing locally.
        switch (syncInfo.nModuleType) {
            case 2:
            case 4:
                if (mconfDsView != null) {
                    mconfDsView.clearScreen();
                }
                break;
            case 3:
                if (bAs && mconfDsView != null) {
                    mconfDsView.clearScreen();
                }
                break;
            default:
                break;
        }
    }
}
