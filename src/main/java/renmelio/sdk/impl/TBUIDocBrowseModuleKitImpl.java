/*
 * Hosts two conference document views inside one FrameLayout: a list of all documents
 * (ConfDataDocsView) and the page thumbnails of a single document (ConfDataPageView).
 * setDocsBrowseParentView must run first, because it creates the content container that both views
 * are placed in. Selections made in the views come back through the thumbnail-selected callbacks.
 * They either switch between the two views or push a new sync position to TBConfMgr. Document
 * change events from the ant layer are forwarded to whichever views currently exist. The
 * close-state flag is static, so every instance shares it.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.ant.listener.IAntDocChangedListener;
import renmelio.core.ant.thumbnail.view.ConfDataDocsView;
import renmelio.core.ant.thumbnail.view.ConfDataPageView;
import renmelio.core.confcontrol.TBMenuItem;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.ant.TBUIWBModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public class TBUIDocBrowseModuleKitImpl implements ITBUIDocBrowseModuleKit, IAntDocChangedListener, ConfDataDocsView.IConfDataThumbnailSelectedListener {

    private ConfDataPageView mConfDataPageView = null;
    private ConfDataDocsView mConfDataDocsView = null;

    private FrameLayout mContent = null;
    /**
     * The last sync position (module type, document id, page id) read by showCurrentDocumentPages;
     * destroyRes resets all three to 0.
     */
    private byte mnModuleType = 0;
    private int mnDocId = 0;
    private int mnCurPageId = 0;
    /**
     * The column count handed to each view only when it is constructed, so changing it later does
     * not affect views that already exist.
     */
    private int mnColumn = 3;

    //上下文
    private TBConfMgr mTbConfMgr = null;
    private Context mContext = null;
    private ViewGroup mParent = null;
    private ITBUIDocBrowseModuleKitListener mDocBrowseModuleKitListener = null;
    public ITBUIDocBrowseThumbnailItemListener confDataThumbnailItemListener = null;
    private String mLocalTempDirPath = null;

    private List<TBMenuItem> mMenuItemList = new ArrayList<TBMenuItem>();
    /**
     * Static, so it is shared across all instances. It is set by onCloseStateChange and reset to
     * false by destroyRes, unInitModule and setPresenterUid; its value is passed to the views when
     * they are built or refreshed.
     */
    private static boolean mbCloseState = false;
    private Logger LOG = LoggerFactory.getLogger(TBUIDocBrowseModuleKitImpl.class);
    /**
     * 构造函数
     * @param context
     * @param tbConfMgr
     */

    public TBUIDocBrowseModuleKitImpl(Context context,TBConfMgr tbConfMgr){
        mContext = context;
        mTbConfMgr = tbConfMgr;
    }

    /**
     * 释放资源
     */
    public void destroyRes(){
        destroyRes(false);
    }

    /**
     * Detaches the content first, then calls unInit on each view before dropping it. With
     * isDestroy true it also drops the context and conference manager; only the constructor sets
     * those, so this instance cannot build views afterwards.
     */
    public void destroyRes(boolean isDestroy) {
        removedFromParent();

        if (mContent != null) {
            mContent.removeAllViews();
            mContent = null;
        }

        if (mConfDataPageView != null) {
            mConfDataPageView.unInit();
            mConfDataPageView = null;
        }

        if (mConfDataDocsView != null) {
            if (mParent != null) {
                mParent.removeView(mConfDataDocsView);
            }

            mConfDataDocsView.unInit();
            mConfDataDocsView = null;
        }

        if (mMenuItemList != null) {
            mMenuItemList.clear();
        }

        mnModuleType = 0;
        mnDocId = 0;
        mnCurPageId = 0;
        mbCloseState = false;
        // Clears the whole memory cache of the ImageLoader singleton, not only the thumbnails this
        // kit loaded.
        ImageLoader.getInstance().clearMemoryCache();

        if (isDestroy) {
            mTbConfMgr = null;
            mContext = null;
        }
    }


    /**
     * 反初始化
     */
    public void unInitModule(){
        mLocalTempDirPath = null;
        mbCloseState = false;
    }


    /**
     * 设置本地临时路径
     * @param path
     */
    public void setLocalTempDirPath(String path){
        mLocalTempDirPath = path;
    }

    public ITBUIDocBrowseThumbnailItemListener getConfDataThumbnailItemListener() {
        return confDataThumbnailItemListener;
    }

    public ITBUIDocBrowseModuleKitListener getConfDataThumbnailListener() {
        return mDocBrowseModuleKitListener;
    }

    /**
     * 接收主持人消息
     * @param presenterUid
     */
    public void setPresenterUid(short presenterUid) {
        mbCloseState = false;

        boolean isSelfPresenter = false;
        // Presenter status is read from the conference manager rather than from the uid argument,
        // then pushed to each view that exists.
        if(mTbConfMgr.ConfIsSelfPresenter()){
            isSelfPresenter = true;
        }

        if (mConfDataPageView != null) {
            mConfDataPageView.onEventPresenterModified(isSelfPresenter);
        }

        if (mConfDataDocsView != null) {
            mConfDataDocsView.onEventPresenterModified(isSelfPresenter);
        }
    }

    /**
     * set the parentView to get the size to layout in it
     * @param parentView
     */
    @Override
    public void setDocsBrowseParentView(ViewGroup parentView, int column) {
        // Each call detaches the old container and creates a fresh, empty FrameLayout, so views
        // shown earlier are no longer displayed. With a null parent the new container stays
        // unattached, mParent stays null and the column count is left unchanged.
        ImageLoader.getInstance().clearMemoryCache();
        removedFromParent();
        mContent = new FrameLayout(mContext);

        if(parentView == null){
            return;
        }

        mParent = parentView;
        mParent.addView(mContent);
        mnColumn = column;
    }

    /**
     * mContent中显示所有文档的列表
     */
    @Override
    public void showAllDocuments() {
        showConfDataDocs();
    }

    /**
     * mContet中显示当前的Doc
     */
    @Override
    public void showCurrentDocumentPages() {
        // The WB module kit is cast to TBUIWBModuleKitImpl to read its current sync info; the page
        // view then opens at that module, document and page.
        TBSyncInfo syncInfo = ((TBUIWBModuleKitImpl) RENMELIO.getInstance().getWBUIModuleKit()).getCurrentSyncInfo();
        mnModuleType = syncInfo.nModuleType;
        mnDocId = syncInfo.nDocId;
        mnCurPageId = syncInfo.nPageId;
        showConfDataPage(mnModuleType, mnDocId, mnCurPageId);
    }

    /**
     * mContent中删除当前展示的内容
     */
    @Override
    public void delDocuments() {
        // Showing one view removes the other from mContent, so child 0 is the visible view. The
        // else branch expects the docs view to exist, and mContent must already be set.
        if(mContent.getChildAt(0) == mConfDataPageView){
            mConfDataPageView.onBrowserDeleteMenuClickListener();
        }else{
            mConfDataDocsView.onBrowserDeleteMenuClickListener();
        }
    }


    /**
     * register this kit's ITBUIDocBrowseModuleKitListener
     *
     * @param listener the listener instance
     * @see ITBUIDocBrowseModuleKitListener
     */
    @Override
    public void setDocBrowseModuleKitListener(
            ITBUIDocBrowseModuleKitListener listener) {

        mDocBrowseModuleKitListener = listener;
    }

    @Override
    public void setDocBrowseThumbnailItemListener(
            ITBUIDocBrowseThumbnailItemListener listener) {
        confDataThumbnailItemListener = listener;
    }

    /**
     * 下面直接调用子模块的相应方法
     */
    @Override
    public boolean AntDocChanged_OnAntDocAdd(int moduleType, int nDocId){
        if(mConfDataPageView != null){
            mConfDataPageView.AntDocChanged_OnAntDocAdd(moduleType, nDocId);
        }
        if(mConfDataDocsView != null){
            mConfDataDocsView.AntDocChanged_OnAntDocAdd(moduleType, nDocId);
        }
        // Always returns false after forwarding, whether or not any view existed to receive the
        // event.
        return false;
    }

    @Override
    public boolean AntDocChanged_OnAntDocDel(int moduleType, int nDocId){
        if(mConfDataPageView != null){
            mConfDataPageView.AntDocChanged_OnAntDocDel(moduleType, nDocId);
        }
        if(mConfDataDocsView != null){
            mConfDataDocsView.AntDocChanged_OnAntDocDel(moduleType, nDocId);
        }
        return false;
    }

    @Override
    public boolean AntDocChanged_OnAntPageAdd(int moduleType, int nDocId, int nPageId){
        // Page-level events go only to the page view; the document list is not told about them.
        if(mConfDataPageView != null){
            mConfDataPageView.AntDocChanged_OnAntPageAdd(moduleType, nDocId, nPageId);
        }
        return false;
    }

    @Override
    public boolean AntDocChanged_OnAntPageDel(int moduleType, int nDocId, int nPageId){
        if(mConfDataPageView != null){
            mConfDataPageView.AntDocChanged_OnAntPageDel(moduleType, nDocId, nPageId);
        }
        return false;
    }

    @Override
    public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo pBgPicInfo, String picSaveFileName){
        if(mConfDataPageView != null){
            mConfDataPageView.AntDocChanged_OnAntBgPicAdd(pBgPicInfo, picSaveFileName);
        }
        if(mConfDataDocsView != null){
            mConfDataDocsView.AntDocChanged_OnAntBgPicAdd(pBgPicInfo, picSaveFileName);
        }
        return false;
    }

    @Override
    public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo pBgPicInfo){
        if(mConfDataPageView != null){
            mConfDataPageView.AntDocChanged_OnAntBgPicDel(pBgPicInfo);
        }
        if(mConfDataDocsView != null){
            mConfDataDocsView.AntDocChanged_OnAntBgPicDel(pBgPicInfo);
        }
        return false;
    }

    @Override
    public void onPageSelected(TBSyncInfo pageInfo) {
        // The sync info is set only when at least one of the three fields differs. For example,
        // own (1,5,2) against selected (1,5,3) differs in page, so ConfSetSyncInfo is called;
        // selected (1,5,2) only logs.
        TBSyncInfo mySyncInfo = mTbConfMgr.AntGetMySyncInfo();
        if (mySyncInfo.nModuleType == pageInfo.nModuleType &&
                mySyncInfo.nDocId == pageInfo.nDocId &&
                mySyncInfo.nPageId == pageInfo.nPageId) {// page not change
            LOG.debug( "TB_CONF_CONFSELPAGE_ACTIVITY_REQUESTCODE, page not change");
        } else {
            mTbConfMgr.ConfSetSyncInfo(pageInfo);
        }
    }

    /**
     * The selected document's type, id and start page are passed unchanged to showConfDataPage,
     * which reuses the page view if one exists.
     */
    @Override
    public void onDocSelected(byte docType, int docId, int startPageNum) {
        //选中Docs中的item，跳到DocPage
        showConfDataPage(docType, docId, startPageNum);
    }

    @Override
    public void onCloseConfDataThumbail(int reason) {
        // The close reason is dropped when no listener is registered.
        if (mDocBrowseModuleKitListener != null) {
            mDocBrowseModuleKitListener.onCloseDocBrowse(reason);
        }
    }

    @Override
    public void onBackConfDataPage() {
        showConfDataDocs();
    }

    @Override
    public void onCloseStateChange(boolean isCLoseState) {
        // Updates the shared static flag; it takes effect the next time a view is constructed or
        // refreshed through showData.
        mbCloseState = isCLoseState;
    }

    /**
     * mParent is cleared even when there is no container. mContent itself is kept so that
     * destroyRes or the caller can handle it afterwards.
     */
    private void removedFromParent(){
        if (mContent != null) {
            if(mParent != null){
                mParent.removeView(mContent);
            }
        }

        mParent = null;
    }

    /**
     * 显示所有的文档列表
     */
    private void showConfDataDocs() {

        // The docs view is built once, seeded with the conference manager's own sync module type
        // and document id, and reused after that. Later calls only refresh it with the current
        // close state.
        if (mConfDataDocsView == null) {
            TBSyncInfo mySyncInfo = mTbConfMgr.AntGetMySyncInfo();

            mConfDataDocsView = new ConfDataDocsView(mContext, mTbConfMgr, mLocalTempDirPath, mySyncInfo.nModuleType, mySyncInfo.nDocId, mnColumn, mbCloseState);
            mConfDataDocsView.setConfDataThumbailSelectedListenr(this);

        } else {
            mConfDataDocsView.showData(mbCloseState);
        }

        mConfDataDocsView.updateCloseState();
        // The page view is destroyed here, not just hidden, so the next showConfDataPage
        // constructs a new ConfDataPageView.
        _removeConfDataPage();
        showViewInContent(mConfDataDocsView);

        //通知应用层当前显示哪个Container（0：文档列表）
        if(mDocBrowseModuleKitListener != null){
            mDocBrowseModuleKitListener.onCurrentDocumentContainerChanged(0);
        }
    }

    /**
     * 显示所有的文档页面列表
     *
     * @param docType
     * @param docId
     * @param startPageNum
     */
    private void showConfDataPage(byte docType, int docId, int startPageNum) {

        // An existing page view is refreshed in place with the new document, start page and close
        // state instead of being rebuilt.
        if (mConfDataPageView == null) {
            mConfDataPageView = new ConfDataPageView(mContext, mTbConfMgr, mLocalTempDirPath, docType, docId, startPageNum, mnColumn, mbCloseState);
            mConfDataPageView.setConfDataThumbnailSelectedListener(this);

        } else {
            mConfDataPageView.showData(docType, docId, startPageNum, mbCloseState);
        }

        mConfDataPageView.updateCloseState();

        // The docs view is only detached and stays alive, so onBackConfDataPage can show it again
        // without rebuilding it.
        _hideConfDataDocs();
        showViewInContent(mConfDataPageView);
        //通知应用层当前显示哪个container（1：文档页面列表）
        if(mDocBrowseModuleKitListener != null){
            mDocBrowseModuleKitListener.onCurrentDocumentContainerChanged(1);
        }
    }

    /**
     * 删除ConfDataPager
     */
    private void _removeConfDataPage() {
        if (mConfDataPageView != null) {
            if (mContent != null) {
                mContent.removeView(mConfDataPageView);
            }

            mConfDataPageView.unInit();
            mConfDataPageView = null;
        }
    }

    /**
     * 隐藏ConfDataDocs
     */
    private void _hideConfDataDocs() {
        if(mConfDataDocsView != null){
            if (mContent != null) {
                mContent.removeView(mConfDataDocsView);
            }
        }
    }


    /**
     * 显示View在mcontent中
     *
     * @param view
     */
    private void showViewInContent(View view) {
        // An Android View can have only one parent, and adding a view that already has one throws
        // IllegalStateException. The view is therefore detached from wherever it is before being
        // added to mContent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }



        // With no container, which is the case before setDocsBrowseParentView or after destroyRes,
        // the view is left detached and nothing is displayed.
        if (mContent != null) {
            if (-1 == mContent.indexOfChild(view)) {
                // The view is appended as the last child, which draws it on top of any siblings.
                mContent.addView(view, mContent.getChildCount());
            }else {
                mContent.bringChildToFront(view);
            }
        }
    }
}
