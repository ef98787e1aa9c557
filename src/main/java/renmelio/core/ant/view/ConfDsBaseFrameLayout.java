/*
 * Shows one shared conference page, either a picture page or a whiteboard, inside an
 * ImageZoomView, and keeps it in step with the sync state held by TBConfMgr. Conference callbacks
 * (the OnAnt... methods) are accepted only when they match msyncInfo's module, document and page
 * (and step for pictures) and the view has a size. They then redraw the background, replay strokes
 * or move the visible region. Strokes drawn locally and region changes come back through the
 * IAnnotate callbacks and are forwarded to TBConfMgr. init must run before anything that touches
 * mizvShareData, layoutChange must report a non-zero size before anything is drawn, and unInit
 * releases the bitmaps. A Handler saves the annotated whiteboard as an image file 10 seconds after
 * the last whiteboard sync change.
 */
package renmelio.core.ant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntPageInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.cache.ImageDownLoader;
import tb.base.utils.BitmapUtils;
import tb.tbconfsdk.R;

import renmelio.core.ant.ConfWBListViewEvent;
import renmelio.core.ant.view.zoom.DynamicZoomControl;
import renmelio.core.ant.view.zoom.ImageZoomView;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.ant.TBUIAntToolbarModuleKitImpl;

public class ConfDsBaseFrameLayout extends FrameLayout implements ImageZoomView.IAnnotate {

    /**
     * Long-press setting for the zoom view; applied in init, updated by setAnnotatePermission and
     * reset by unInit.
     */
    private boolean mbLongpressEnabled = false;
    /**
     * True between init and unInit; _isInit refuses all drawing while it is false.
     */
    protected boolean mbCreate = false;
    /**
     * Decoded background picture together with its sample size and original dimensions; it is
     * recycled and replaced only when the picture path changes.
     */
    private BitmapUtils.BitmapInfo mbitmapBg = null;
    /**
     * True once _createCacheBmp has built the zoom control and annotation cache for the current
     * document and size. It is cleared on a document change, by clearImageZoonView, or when the
     * decoded picture size no longer matches the cache, so the next draw rebuilds both.
     */
    private boolean mFirstLoadBmp = false;
    /**
     * Last accepted sync state. Every page and step check compares against it, so the OnAnt...
     * stroke and picture callbacks expect OnAntSyncInfoChanged to have stored one first.
     */
    protected TBSyncInfo msyncInfo = null;
    /**
     * Built by _getBigBgFileName as module_doc_page_step plus the extension, e.g. module 2, doc 5,
     * page 1, step 0 gives "2_5_1_0.jpg"; _saveWBBg writes under this name.
     */
    protected String mszBigBGFileName = "";        //大图文件名

    /**
     * Both sizes are set only by layoutChange; while either is zero, _isInit fails and nothing is
     * drawn.
     */
    private int mnViewWidth;    //图片分享显示区域宽
    private int mnViewHeight;   //图片分享显示区域高

    /**
     * Arrow image decoded in init and handed to the zoom view; unInit detaches it before recycling
     * it.
     */
    private Bitmap mbmpArrow = null;
    /**
     * Annotation layer bitmap sized like the displayed picture. For the whiteboard it is also
     * stored in the downloader's memory cache under "wbbitmap" and reused from there.
     */
    protected Bitmap mcacheAnotate = null;
    /**
     * Whiteboard base image, WIDTH_DIP9 x HEIGHT_DIP9 scaled by mnDPI/96, drawn through
     * mCanvasBitmapWb; both are created together, lazily, in _initWBBitmapCache.
     */
    public Bitmap mBitmapCacheWB = null;
    private Canvas mCanvasBitmapWb = null;
    /**
     * Temporary flattened copy used only inside _saveWBBg and recycled once the file is written.
     */
    protected Bitmap mbmpWBSave = null;
    /**
     * Uses the looper of the thread that constructs the view, so the delayed whiteboard save runs
     * on that thread.
     */
    protected Handler mhandlerConfBase = new Handler(new ConfBaseHandlerCallback());
    protected ImageZoomView mizvShareData = null;
    protected DoubleTapListener mdoubleTapListener = new DoubleTapListener();

    private ConfWBListViewEvent mConfWBListViewEvent;
    private ImageDownLoader mimageDownLoader;

    private final static int GESTURE_STOP = 0;
    protected final static int GESTURE_SAVE_WB_BMP = 2;        //保存被标注过后的大白板图
    /**
     * Whiteboard logical size; with mnDPI 90, integer math gives 1920*90/96 = 1800 by 1080*90/96 =
     * 1012 pixels.
     */
    private final static int WIDTH_DIP9 = 1920;
    private final static int HEIGHT_DIP9 = 1080;
    /**
     * Page index reported by the conference manager; refreshed in init, on paging and on every
     * sync change.
     */
    protected int mnCurrentIndex;

    private final static String AN_EXT = "jpg";
    /**
     * Set in init to the device density capped at 90. It sizes the whiteboard, sets the annotation
     * DPI and scales the region-change threshold.
     */
    private int mnDPI = 90;

    protected TBConfMgr mConfMgr = null;
    /**
     * Kept so each background reload can reapply it, because the zoom view's width is reset
     * alongside the sample size.
     */
    private int mnAnnotatePenWidth = 1;
    protected Logger LOG = LoggerFactory.getLogger(ConfDsBaseFrameLayout.class);
    private String mLocalTempDirPath;

    /**
     * Inflates the layout into this frame. mizvShareData is looked up only in init, so init must
     * be called before any method that uses it.
     */
    public ConfDsBaseFrameLayout(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tb_ant_ds, this);
    }

    /**
     * Wires the zoom view and its callbacks, creates the downloader and the whiteboard list
     * handler, and reads the page that is currently shown. Pen color and width are applied after
     * the view lookup because both dereference mizvShareData.
     */
    @SuppressWarnings("WeakerAccess")
    public void init(TBConfMgr confMgr, final int penDefaultColor, int penWidth, String localTempDirPath) {
        mizvShareData = (ImageZoomView) findViewById(R.id.izv_ds);
        mizvShareData.setAnnoateCallback(this);

        mConfMgr = confMgr;
        mbCreate = true;
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        // Densities above 90 are capped at 90 and lower ones are used as they are, e.g. 480 gives
        // 90 and 80 gives 80.
        if (displayMetrics.densityDpi > 90) {
            int ratio = displayMetrics.densityDpi / 90;
            mnDPI = 90;
        } else {
            mnDPI = displayMetrics.densityDpi;
        }
        mimageDownLoader = new ImageDownLoader(getContext());
        // The whiteboard list handler gets the same mnDPI that sizes mBitmapCacheWB, so picture
        // positions and the canvas scale match.
        mConfWBListViewEvent = new ConfWBListViewEvent(getContext(), mimageDownLoader, mnDPI);

        mbmpArrow = BitmapFactory.decodeResource(getResources(), R.drawable.tb_white_direct);
        mizvShareData.setBmpArrow(mbmpArrow);
        mizvShareData.setAnnotateDpi(mnDPI);
        mizvShareData.setOnDoubleTapListener(mdoubleTapListener);
        mizvShareData.setIsLongpressEnabled(mbLongpressEnabled);
        setPenColor(penDefaultColor);
        setPenWidth(penWidth);
        setLocalTempDirPath(localTempDirPath);
        mnCurrentIndex = mConfMgr.AntGetCurShowPageIndex();
        LOG.debug("onViewCreated,mnCurrentIndex," + mnCurrentIndex);
    }

    /**
     * Tears down in reverse order of init. The pending save is removed first so the handler cannot
     * touch released bitmaps. Afterwards setPenColor, setHandwriting, clearScreen and similar
     * calls must not be made, because mizvShareData is null.
     */
    @SuppressWarnings("WeakerAccess")
    public void unInit() {
        mbCreate = false;
        mhandlerConfBase.removeMessages(GESTURE_SAVE_WB_BMP);
        mbLongpressEnabled = false;
        // The arrow is detached from the zoom view before it is recycled so the view never draws a
        // recycled bitmap.
        mizvShareData.setBmpArrow(null);
        if (mbmpArrow != null && !mbmpArrow.isRecycled()) {
            mbmpArrow.recycle();
            mbmpArrow = null;
        }

        mizvShareData.cleanup();

        // This must run while mizvShareData is still set, because _recycleBitmap detaches the
        // cache from the view first.
        _recycleBitmap();
        if (mbitmapBg != null && mbitmapBg.bitmap != null
                && !mbitmapBg.bitmap.isRecycled()) {
            mbitmapBg.bitmap.recycle();
            mbitmapBg.bitmap = null;
            mbitmapBg = null;
        }

        cleanWBBitmapCache();

        mizvShareData.setOnDoubleTapListener(null);
        mdoubleTapListener = null;
        mConfMgr = null;
        msyncInfo = null;
        mizvShareData.setAnnoateCallback(null);
        mizvShareData = null;
    }

    @SuppressWarnings("WeakerAccess")
    public void setHandwriting(boolean enable) {
        mizvShareData.setHandwriting(enable);
    }

    @SuppressWarnings("WeakerAccess")
    public void cleanWBBitmapCache() {
        if (mBitmapCacheWB != null && !mBitmapCacheWB.isRecycled()) {
            mBitmapCacheWB.recycle();
            mBitmapCacheWB = null;
        }
    }

    /**
     * Drops the annotation layer and clears mFirstLoadBmp so that the next background draw
     * rebuilds the zoom control and cache. Does nothing after unInit.
     */
    public void clearImageZoonView() {
        if (null == mizvShareData) {
            return;
        }
        _recycleBitmap();
        mFirstLoadBmp = false;
    }

    /**
     * Once this user holds presenter permission, republishes its own sync info so the other
     * participants follow it. It does nothing when the user is not presenter or has no sync info.
     */
    public void sendSyncRectOnRecvPresenterPermission() {
        if (!mConfMgr.ConfIsSelfPresenter()) {
            return;
        }
        if (null == mConfMgr.AntGetMySyncInfo()) {
            return;
        }
        mConfMgr.ConfSetSyncInfo(mConfMgr.AntGetMySyncInfo());
    }

    /********************** IANNOTATE 注释点父类过来的回调 接口*/
    @Override
    public void delArrow(CTBAntObj tbAntObj) {
        mConfMgr.AntDelStrokeArrow();
        mizvShareData.setThisKind(0);
    }

    /**
     * Returns the stroke index from AntAddStroke, or -1 when the stroke is null or has no points.
     */
    @Override
    public int sendStroke(CTBAntObj antObj) {
        return _sendStroke(antObj, "addStroke");
    }

    /**
     * Returns -1 for a null or empty stroke, otherwise 0; AntAppendStroke's own result is only
     * logged.
     */
    @Override
    public int appendStroke(CTBAntObj antObj) {
        return _sendStroke(antObj, "appendStroke");
    }

    @Override
    public void drawArrow() {
        mizvShareData.clearScreen(false, false);
        _drawOldStroke(msyncInfo, false);
    }

    /********************** IANNOTATE 注释点父类过来的回调 接口*/
    @Override
    public int pagePrevious() {
        mnCurrentIndex = mConfMgr.AntPagePrevious(false);
        LOG.debug("pagePrevious,mnCurrentIndex," + mnCurrentIndex);
        return mnCurrentIndex;
    }

    @Override
    public int pageNext() {
        mnCurrentIndex = mConfMgr.AntPageNext(false);
        LOG.debug("pageNext,mnCurrentIndex," + mnCurrentIndex);
        return mnCurrentIndex;
    }

    @Override
    public void sendSyncRect(Rect rect) {
        if (!_isChangeSynchrRect(rect)) {
            LOG.debug("has not change synchr rect");
            return;
        }
        if (!mConfMgr.ConfIsSelfPresenter()) {
            return;
        }
        if (null == msyncInfo) {
            return;
        }
        msyncInfo.showRegion = rect;
        mConfMgr.ConfSetSyncInfo(msyncInfo);
    }

    @Override
    public void layoutChange() {
        mnViewWidth = getWidth();
        mnViewHeight = getHeight();
        _drawAntBg(msyncInfo, mnViewWidth, mnViewHeight);
    }

    @Override
    public TBSyncInfo getSyncInfo() {
        return msyncInfo;
    }

    @Override
    public void changePenState(boolean changePenState) {
        // 同步注释工具栏上笔的状态
        TBUIAntToolbarModuleKitImpl toolbarModuleKit = (TBUIAntToolbarModuleKitImpl) RENMELIO.getInstance()
                .getAntToolbarModuleKit();
        if (toolbarModuleKit != null){
            toolbarModuleKit.changeAnnotateBarPenState(changePenState);
        }
    }
    /********************** IANNOTATE 注释点父类过来的回调 接口*/

    /**
     * Description 同步信息变化回调
     *
     * @param tbSyncInfo 新的同步信息
     */
    public boolean OnAntSyncInfoChanged(TBSyncInfo tbSyncInfo) {
        if (mConfMgr != null) {
            mnCurrentIndex = mConfMgr.AntGetCurShowPageIndex();
        }
        if (null == msyncInfo) {
            msyncInfo = tbSyncInfo;
            LOG.debug("OnAntSyncInfoChanged,null == msyncInfo");
            _getBigBgFileName(tbSyncInfo);
            return false;
        }
        // A sync info equal to the stored one changes nothing.
        if (tbSyncInfo.equals(msyncInfo)) {
            LOG.debug("OnAntSyncInfoChanged,syncInfo == msyncInfo");
            return false;
        }

        //退出图片同步清除大图
        if (msyncInfo.nModuleType == 4
                && tbSyncInfo.nDocId != msyncInfo.nDocId) {
            clearImageZoonView();
        }

        // The save file name is updated before the zoom-view check, so a pending whiteboard save
        // uses the new page's name.
        _getBigBgFileName(tbSyncInfo);

        // After unInit only the state is kept; nothing is drawn.
        if (null == mizvShareData) {
            msyncInfo = tbSyncInfo;
            LOG.debug("OnAntSyncInfoChanged,null == mizvShareData");
            return false;
        }

        //白板模块，10秒后保存大图
        if (2 == tbSyncInfo.nModuleType) {
            mhandlerConfBase.removeMessages(GESTURE_SAVE_WB_BMP);
            mhandlerConfBase.sendEmptyMessageDelayed(GESTURE_SAVE_WB_BMP, 10 * 1000);
        } else {
            //不是白板模块，则置空
            if (mhandlerConfBase.hasMessages(GESTURE_SAVE_WB_BMP)) {
                mhandlerConfBase.removeMessages(GESTURE_SAVE_WB_BMP);
            }
        }


        //相同的页
        if (msyncInfo.nModuleType == tbSyncInfo.nModuleType
                && msyncInfo.nDocId == tbSyncInfo.nDocId
                && msyncInfo.nPageId == tbSyncInfo.nPageId
                && msyncInfo.byteStepId == tbSyncInfo.byteStepId) {//相同的页码，只是显示区域不同
            // The stored region now refers to the incoming Rect object. An empty region is filled
            // in place with this user's own sync region before it is shown.
            if (!msyncInfo.showRegion.equals(tbSyncInfo.showRegion)) {
                msyncInfo.showRegion = tbSyncInfo.showRegion;
                //主持人不在此应用程序获取到不正确显示区域,
                if (msyncInfo.showRegion.isEmpty()) {
                    msyncInfo.showRegion.set(mConfMgr.AntGetMySyncInfo().showRegion);
                }
                mizvShareData.showRect(msyncInfo.showRegion);
            }
            short oldBgRota = msyncInfo.dRotate;
            short newBgRota = tbSyncInfo.dRotate;

            LOG.debug("OnAntSyncInfoChanged,docid, pageid,stepid are the same");
            return false;
        }

        //不同文档
        if (msyncInfo.nDocId != tbSyncInfo.nDocId) {
            mFirstLoadBmp = false;
        }
        msyncInfo = tbSyncInfo;

        // Full redraw: background, then strokes and region through _showRect.
        _drawAntBg(msyncInfo, mnViewWidth, mnViewHeight);
        return true;
    }

    /**
     * Description 清屏回调
     *
     * @param nModule
     * @param nDocId
     * @param nPageId
     */
    public boolean OnAntPageClearscreen(int nModule, int nDocId, int nPageId) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntPageClearscreen,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntPageClearscreen,_isInit,false");
            return false;
        }
        _clearScreen(false);
        return true;
    }

    /**
     * Description 注释增加回调
     *
     * @param nModule
     * @param nDocId
     * @param nPageId
     * @param lpObj
     */
    public boolean OnAntStrokeAdd(int nModule, int nDocId, int nPageId, CTBAntObjText lpObj) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeAdd,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntStrokeAdd,_isInit,false");
            return false;
        }
        if (null != mizvShareData) {
            mizvShareData.onReceiveStroke(lpObj);
        }

        // _isChangeSynchrRect also records the region in this user's sync info, so the view is
        // moved only once per real change.
        if (mConfMgr.ConfGetSynchr()
                && mConfMgr.ConfIsPresenterUid(lpObj.sUid)) {
            if (_isChangeSynchrRect(msyncInfo.showRegion)) {
                mizvShareData.showRect(msyncInfo.showRegion);
            }
        }
        return true;
    }

    /**
     * Description 注释修改回调
     *
     * @param nModule
     * @param nDocId
     * @param nPageId
     * @param lpObj
     */
    public boolean OnAntStrokeModify(int nModule, int nDocId, int nPageId, CTBAntObj lpObj) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeModify,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntStrokeModify,_isInit,false");
            return false;
        }
        if (null != mizvShareData) {
            mizvShareData.onReceiveStroke(lpObj);
        }

        if (mConfMgr.ConfGetSynchr()
                && mConfMgr.ConfIsPresenterUid(lpObj.sUid)) {
            if (_isChangeSynchrRect(msyncInfo.showRegion)) {
                mizvShareData.showRect(msyncInfo.showRegion);
            }
        }
        return true;
    }

    /**
     * Description 注释删除回调
     *
     * @param nModule
     * @param nDocId
     * @param nPageId
     * @param lpObj
     */
    public boolean OnAntStrokeDel(int nModule, int nDocId, int nPageId, CTBAntObj lpObj) {
        if (!_isTheSamePage(nModule, nDocId, nPageId)) {
            LOG.warn("OnAntStrokeDel,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntStrokeDel,_isInit,false");
            return false;
        }

        _delStroke();

        if (mConfMgr.ConfGetConfSynchr()
                && mConfMgr.ConfIsPresenterUid(lpObj.sUid)) {
            if (_isChangeSynchrRect(msyncInfo.showRegion)) {
                mizvShareData.showRect(msyncInfo.showRegion);
            }
        }
        return true;
    }

    /**
     * Description 大图增加回调，需要判断是否为当前同步的步骤
     */
    public boolean OnAntBgPicAdd(CAntBgPicInfo antBgPicInfo, String pszFilePath) {
        if (!_isTheSameStep(antBgPicInfo.nModule, antBgPicInfo.nDocId, antBgPicInfo.nPageId, antBgPicInfo.byteStepId)) {
            LOG.warn("OnAntBgPicAdd,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntBgPicAdd,_isInit,false");
            return false;
        }

        if (null == mizvShareData) {
            LOG.warn("OnAntBgPicAdd,null == mizvShareData");
            return false;
        }

        boolean bChangePage = false;
        if (TextUtils.isEmpty(mizvShareData.getBgFilePath()) ||
                !mizvShareData.getBgFilePath().equals(pszFilePath)) {
            mizvShareData.setDrawCacheBmp(true);
            //显示新图
            _setBackgroundDrawable(pszFilePath, mnViewWidth, mnViewHeight);
            bChangePage = true;
            // After loading the new picture, strokes are replayed and the page-change and region
            // updates are applied.
            _showRect(msyncInfo, bChangePage);
        }
        return true;
    }

    /**
     * Description 白板大图增加回调，需要判断是否为当前同步的页
     */
    public boolean OnAntWbBgPicAdd(CAntWBBgPicInfo antBgPicInfo) {
        LOG.error("OnAntWbBgPicAdd, fileapath," + antBgPicInfo.filePath);
        if (!_isTheSamePage(antBgPicInfo.nModule, antBgPicInfo.nDocId, antBgPicInfo.nPageId)) {
            LOG.warn("OnAntWbBgPicAdd,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntBgPicAdd,_isInit,false");
            return false;
        }

        if (null == mizvShareData) {
            LOG.warn("OnAntWbBgPicAdd,null == mizvShareData");
            return false;
        }
        if (antBgPicInfo.filePath == null) {
            LOG.warn("OnAntWbBgPicAdd,null == pszFilePath");
            return false;
        }
        // mCanvasBitmapWb exists only after a whiteboard draw through _drawAntBg has run
        // _initWBBitmapCache.
        mConfWBListViewEvent.setImageCacheToList(mCanvasBitmapWb, antBgPicInfo.picKey, antBgPicInfo.filePath, antBgPicInfo.rcPos, antBgPicInfo.lPicTickCount);
        mizvShareData.invalidate();
        return false;
    }

    /**
     * Description 白板大图位置修改，需要判断是否为当前同步的页
     */
    public boolean OnAntWbBgPosModify(CAntWBBgPicInfo antBgPicInfo) {
        LOG.error("TbAntSink_OnAntWbBgPosModify");
        if (!_isTheSamePage(antBgPicInfo.nModule, antBgPicInfo.nDocId, antBgPicInfo.nPageId)) {
            LOG.warn("OnAntWbBgPosModify,_isTheSamePage,false");
            return false;
        }
        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntWbBgPosModify,_isInit,false");
            return false;
        }
        if (null == mizvShareData) {
            LOG.warn("OnAntWbBgPosModify,null == mizvShareData");
            return false;
        }
        mConfWBListViewEvent.modifyImageCachePos(mCanvasBitmapWb, antBgPicInfo.picKey, antBgPicInfo.rcPos);
        mizvShareData.invalidate();
        return true;
    }

    /**
     * Description 白板大图删除，需要判断是否为当前同步的页
     */
    public boolean OnAntWbBgPicDel(CAntWBBgPicInfo antBgPicInfo) {
        LOG.error("TbAntSink_OnAntWbBgPicDel");
        if (!_isTheSamePage(antBgPicInfo.nModule, antBgPicInfo.nDocId, antBgPicInfo.nPageId)) {
            LOG.warn("OnAntStrokeDel,_isTheSamePage,false");
            return false;
        }

        if (!_isInit(msyncInfo)) {
            LOG.warn("OnAntWbBgPicDel,_isInit,false");
            return false;
        }

        if (null == mizvShareData) {
            LOG.warn("OnAntWbBgPicDel,null == mizvShareData");
            return false;
        }
        mConfWBListViewEvent.removeImageCacheToList(mCanvasBitmapWb, antBgPicInfo.picKey, antBgPicInfo.filePath);
        mizvShareData.invalidate();
        return true;
    }

    /**
     * Sets the drawing kind on the zoom view and removes the arrow stroke on the conference side;
     * does nothing before init or after unInit.
     */
    public void setThisKind(int thisKind) {
        if (null != mizvShareData) {
            mizvShareData.setThisKind(thisKind);
            mConfMgr.AntDelStrokeArrow();
        }
    }
    /*---------------------------------------*/

    /**
     * description  设置缓存的根目录
     *
     * @param path 根目录路径
     */
    public void setLocalTempDirPath(String path) {
        mLocalTempDirPath = path;
    }

    public void setPenColor(int color) {
        mizvShareData.setPenColor(color);
    }

    /**
     * The width is stored so background reloads in _drawAntBg and _setBackgroundDrawable can
     * reapply it.
     */
    public void setPenWidth(int width) {
        mnAnnotatePenWidth = width;
        mizvShareData.setPenWidth(width);
    }

    /**
     * The permission is stored even when the zoom view is absent and applied again by init.
     */
    public void setAnnotatePermission(boolean permission) {
        mbLongpressEnabled = permission;
        if (mizvShareData != null) {
            mizvShareData.setIsLongpressEnabled(permission);
        }
    }

    public void setInDicate(boolean isIndicate) {
        mizvShareData.setIsDrawArrow(isIndicate);
    }

    /**
     * Same call as _clearScreen(false) but without the null check, so it needs init to have run.
     */
    public void clearScreen() {
        mizvShareData.clearScreen(false, true);
    }

    /*##############################################################################################*/
    private void _recycleBitmap() {
        mizvShareData.setCacheAnotate(null);
        if (mcacheAnotate != null && !mcacheAnotate.isRecycled()) {
            mcacheAnotate.recycle();
            mcacheAnotate = null;
        }
    }

    /**
     * description 清屏后重绘当前页已有的注释
     *
     * @return 是否执行
     */
    private boolean _delStroke() {
        if (null == mizvShareData) {
            return false;
        }
        mizvShareData.clearScreen(false, false);
        _drawOldStroke(msyncInfo, false);
        return true;
    }

    /**
     * description 清除画面上的注释
     */
    private boolean _clearScreen(boolean doNotSave) {
        if (null == mizvShareData) {
            return false;
        }
        mizvShareData.clearScreen(doNotSave, true);
        return true;
    }
    /*----------------------------------------------------------------------------------------------------*/

    /**
     * description 向其他人发送注释信息
     *
     * @param lpObj
     * @param cmd
     */
    private int _sendStroke(CTBAntObj lpObj, String cmd) {
        if (lpObj == null) {
            return -1;
        }

        if (null == lpObj.pointList) {
            return -1;
        } else if (lpObj.pointList.isEmpty()) {
            return -1;
        }

        int index = 0;
        if (cmd.equals("addStroke")) {
            index = mConfMgr.AntAddStroke(lpObj);
            LOG.debug("_sendStroke,point size, " + lpObj.pointList.size() + ",idx:" + index);
        } else if (cmd.equals("appendStroke")) {
            int nRet = mConfMgr.AntAppendStroke(lpObj);
            LOG.debug("_appendStroke,point size, " + lpObj.pointList.size() + ",nRet:" + nRet);
        }
        return index;
    }

    /**
     * description 绘制当前页已有的注释
     *
     * @param syncInfo
     * @param doNotSave
     */
    private void _drawOldStroke(TBSyncInfo syncInfo, boolean doNotSave) {
        long handle = mConfMgr.AntGetPageHandleByPageId(syncInfo.nModuleType,
                syncInfo.nDocId, syncInfo.nPageId);
        int nCount = mConfMgr.AntGetStrokeCount(handle);
        LOG.debug("_drawOldStroke,stroke count" + nCount);
        for (int i = 0; i < nCount; i++) {
            //一次性加载所有的笔
            CTBAntObjText lpObj = mConfMgr.AntGetStrokeInfo(handle, i);
            if (!doNotSave && mizvShareData != null) {
                mizvShareData.onReceiveStroke(lpObj);
            }
        }
        LOG.debug("_drawOldStroke,end");
    }

    /*----------------------------------------------------------------------------------------------------*/

    /**
     * description 刷新大图的显示
     *
     * @param syncInfo
     * @param nScreenWidth
     * @param nScreenHeight
     * @return 是否刷新
     */
    private boolean _drawAntBg(TBSyncInfo syncInfo, int nScreenWidth, int nScreenHeight) {
        if (null == syncInfo) {
            return false;
        }

        if (!_isInit(syncInfo)) {
            LOG.warn("_drawAntBg,_isInit,false");
            return false;
        }
        // The annotation layer is enabled and cleared without saving before the new background is
        // drawn.
        mizvShareData.setDrawCacheBmp(true);
        _clearScreen(true);
        String filePath = null;
        long handle = mConfMgr.AntGetPageHandleByPageId(syncInfo.nModuleType,
                syncInfo.nDocId, syncInfo.nPageId);
        boolean changePage;
        // Emptying the picture path makes a later picture-module load treat every path as new and
        // decode it.
        if (2 == syncInfo.nModuleType) {
            if (!TextUtils.isEmpty(mizvShareData.getBgFilePath())) {
                mizvShareData.setBgFilePath("");
            }

            //白板大图数
            int nCountWbSharePic = mConfMgr.AntGetPageWBBgPicCount(handle);
            LOG.debug("_drawAntBg,wb big count" + nCountWbSharePic);
            //是否创建BitmpCache
            if (!mFirstLoadBmp) {
                _createCacheBmp(nScreenWidth, nScreenHeight, WIDTH_DIP9 * mnDPI / 96, HEIGHT_DIP9 * mnDPI / 96);
                LOG.info("_drawAntBg, create wb");
            }

            // The list is cleared and the canvas painted white so no picture from the previous
            // page remains before this page's pictures are redrawn.
            mConfWBListViewEvent.clearList();
            //初始化底图Bitmap,创建cacheBitmap
            _initWBBitmapCache();

            mCanvasBitmapWb.drawColor(Color.WHITE);
            mizvShareData.setImage(mBitmapCacheWB);
            mizvShareData.setInSampleSize(1.0f);
            mizvShareData.setPenWidth(mnAnnotatePenWidth);

            LOG.debug("_drawAntBg ,  wbbgPicCount= " + nCountWbSharePic);
            for (int i = 0; i < nCountWbSharePic; i++) {
                //逐个加载白板图片
                CAntWBBgPicInfo antWbBgPicInfo = mConfMgr.AntGetPageWBBgPicByIdx(handle, i);
                LOG.debug("_drawAntBg ,num= " + i + ", filepath=  " + antWbBgPicInfo.filePath);
                mConfWBListViewEvent.setImageCacheToList(mCanvasBitmapWb, antWbBgPicInfo.picKey, antWbBgPicInfo.filePath,
                        antWbBgPicInfo.rcPos, antWbBgPicInfo.lPicTickCount);
            }
            mizvShareData.invalidate();
            // A whiteboard redraw always counts as a page change for _showRect.
            changePage = true;
        } else {
            int nCountSharePic = mConfMgr.AntGetPageBgPicCount(handle);
            if (nCountSharePic > 0) {
                // Module type 4 picks the picture for the stored step id; other modules take the
                // first picture of the page.
                if (4 == syncInfo.nModuleType) {
                    filePath = mConfMgr.AntGetPageBgPicByStepId(handle, msyncInfo.byteStepId);
                } else {
                    filePath = mConfMgr.AntGetPageBgPicByIdx(handle, 0);
                }
            }
            LOG.debug("_drawAntBg,fiepath:" + (filePath == null ? "" : filePath));
            // With no picture there is nothing to show: cache drawing is turned off and strokes
            // are not replayed.
            if (TextUtils.isEmpty(filePath)) {
                mizvShareData.setDrawCacheBmp(false);
                LOG.debug("_drawAntBg,TextUtils.isEmpty( filePath )");
                return false;
            }
            changePage = _setBackgroundDrawable(filePath, nScreenWidth, nScreenHeight);
        }

        _showRect(syncInfo, changePage);
        return true;
    }

    /**
     * Created once and then reused. At mnDPI 90 it is 1800 x 1012 ARGB_8888, about 1800*1012*4 =
     * 7,286,400 bytes.
     */
    private void _initWBBitmapCache() {
        if (null == mBitmapCacheWB) {
            mBitmapCacheWB = Bitmap.createBitmap(WIDTH_DIP9 * mnDPI / 96,
                    HEIGHT_DIP9 * mnDPI / 96,
                    Bitmap.Config.ARGB_8888);
            mCanvasBitmapWb = new Canvas(mBitmapCacheWB);
            mCanvasBitmapWb.drawColor(Color.WHITE);
        }
    }

    /**
     * description 大图刷新区域
     *
     * @param syncInfo
     * @param bChangePage
     * @return void
     */
    private void _showRect(TBSyncInfo syncInfo, boolean bChangePage) {
        _drawOldStroke(syncInfo, false);
        if (bChangePage) {
            mizvShareData.changePage();
        }
        if (msyncInfo.showRegion.isEmpty()) {
            msyncInfo.showRegion.set(mConfMgr.AntGetMySyncInfo().showRegion);
        }
        mizvShareData.showRect(msyncInfo.showRegion);
    }

    /**
     * description 设置背景大图
     *
     * @param filePath
     * @param nScreenWidth
     * @param nScreenHeight
     * @return 是否设置成功
     */
    private boolean _setBackgroundDrawable(String filePath, int nScreenWidth, int nScreenHeight) {
        float fNewWidth = 0;
        float fNewHeight = 0;
        float fPicWidth = 0;  //图片分享宽
        float fPicHeight = 0;   //图片分享高
        // For the whiteboard module the zoom control and cache are first built at whiteboard size.
        if (2 == msyncInfo.nModuleType) {
            fPicWidth = WIDTH_DIP9 * mnDPI / 96;
            fPicHeight = HEIGHT_DIP9 * mnDPI / 96;
            if (!mFirstLoadBmp) {
                _createCacheBmp(nScreenWidth, nScreenHeight, (int) fPicWidth, (int) fPicHeight);
                LOG.info("_setBackgroundDrawable, create wb");
            }
        }

        if (TextUtils.isEmpty(filePath)) {
            LOG.warn("_setBackgroundDrawable, path is null");
            return false;
        }
        LOG.debug("_setBackgroundDrawable,load ant bg");
        // A picture is decoded only when its path differs from the one shown; otherwise the
        // existing mbitmapBg is reused.
        if (TextUtils.isEmpty(mizvShareData.getBgFilePath())
                || !mizvShareData.getBgFilePath().equals(filePath)) {
            // The old picture is recycled before decoding the new one so two full pictures are
            // never held at once.
            if (mbitmapBg != null && mbitmapBg.bitmap != null && !mbitmapBg.bitmap.isRecycled()) {
                mbitmapBg.bitmap.recycle();
                mbitmapBg.bitmap = null;
                mbitmapBg = null;
            }
            mbitmapBg = BitmapUtils.decodeSampledBitmapFromFile(filePath, nScreenWidth, nScreenHeight);

            long handle = mConfMgr.AntGetPageHandleByPageId(msyncInfo.nModuleType, msyncInfo.nDocId, msyncInfo.nPageId);
            CAntPageInfo anPageInfo = mConfMgr.AntGetPageInfoByHandle(handle);
            // Scale from decoded pixels to page units: e.g. sample 2, page width 14400, pixel
            // width 1920 gives 2*14400*96 / (1920*1440) = 1.0.
            float inSampleSize = (float) (mbitmapBg.inSampleSize * anPageInfo.nWidth * 96) / (anPageInfo.nPixWidth * 1440);

            mizvShareData.setInSampleSize(inSampleSize);
            // Decoding at higher detail is enabled only when the picture was downsampled, i.e.
            // sample size above 1.
            mizvShareData.setBitmapDecodeEnabled(mbitmapBg.inSampleSize > 1);
            mizvShareData.setPenWidth(mnAnnotatePenWidth);
        } else {
            LOG.warn("_setBackgroundDrawable, mizvShareData.getBgFilePath() null or not equal");
        }

        // Display size is the decoded size scaled by mnDPI/96, e.g. 1600 x 960 at mnDPI 90 becomes
        // 1500 x 900.
        fNewWidth = mbitmapBg.width * mnDPI / 96;
        fNewHeight = mbitmapBg.height * mnDPI / 96;

        if (fNewWidth <= 0 || fNewHeight <= 0) {
            return false;
        }

        mizvShareData.setBgFilePath(filePath);
        // A display size that differs from the current annotation layer forces _createCacheBmp to
        // run again below.
        if (null != mcacheAnotate && (fNewWidth != mcacheAnotate.getWidth() || fNewHeight != mcacheAnotate.getHeight())) {
            mFirstLoadBmp = false;
        }
        if (!mFirstLoadBmp) {
            _createCacheBmp(nScreenWidth, nScreenHeight, (int) fNewWidth, (int) fNewHeight);
        }
        mizvShareData.setBitmapFilePath(filePath);
        mizvShareData.setImage(mbitmapBg.bitmap, (int) fNewWidth, (int) fNewHeight, mbitmapBg.originalWidth, mbitmapBg.originalHeight);

        return true;
    }

    /**
     * Always installs a new zoom control, but reuses the annotation layer when its size already
     * matches. The whiteboard layer is taken from the memory cache when present and not recycled,
     * otherwise created as ARGB_8888, falling back to ARGB_4444 on OutOfMemoryError, and cached.
     * Other modules get a fresh ARGB_8888 layer.
     */
    private void _createCacheBmp(int nScreenWidth, int nScreenHeight, int widthCache, int heightCache) {
        mFirstLoadBmp = true;
        DynamicZoomControl zoomControl = new DynamicZoomControl();

        mizvShareData.setZoomControl(zoomControl);
        mizvShareData.setZoomState(zoomControl.getZoomState());

        if (null == mcacheAnotate || widthCache != mcacheAnotate.getWidth() || heightCache != mcacheAnotate.getHeight()) {
            if (2 == msyncInfo.nModuleType) {    //白板
                if (null != mimageDownLoader.getBitmapFromMemCache("wbbitmap")
                        && !mimageDownLoader.getBitmapFromMemCache("wbbitmap").isRecycled()) {
                    LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from cache ");
                    mcacheAnotate = mimageDownLoader.getBitmapFromMemCache("wbbitmap");
                } else {
                    try {
                        mcacheAnotate = Bitmap.createBitmap(widthCache, heightCache, Bitmap.Config.ARGB_8888);
                        LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from new create ----try");
                    } catch (OutOfMemoryError e) {
                        LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from new create ----catch1");
                        mcacheAnotate = Bitmap.createBitmap(widthCache, heightCache, Bitmap.Config.ARGB_4444);
                        LOG.warn("_createCacheBmp, SYNC_MODULETYPE_WB  from new create ----catch2");
                    }
                    mimageDownLoader.addBitmapToMemoryCache("wbbitmap", mcacheAnotate);
                }
            } else {
                LOG.warn("_createCacheBmp, SYNC_MODULETYPE_DS  width= " + widthCache + "    widthCache= " + widthCache);
                mcacheAnotate = Bitmap.createBitmap(widthCache, heightCache, Bitmap.Config.ARGB_8888);
            }
            mizvShareData.setCacheAnotate(mcacheAnotate);
        }
        // The aspect quotient is connected after the layer is set, so it reflects the current
        // image.
        zoomControl.setAspectQuotient(mizvShareData.getAspectQuotient());
    }

    /**
     * description 当前要查看的模块编号,文档编号,页编号是不是共享中的模块编号,文档编号,页编号
     *
     * @param nModule
     * @param nDocId
     * @param nPageId
     * @return 是否相同
     */
    private boolean _isTheSamePage(int nModule, int nDocId, int nPageId) {
        if (nModule != msyncInfo.nModuleType
                || nDocId != msyncInfo.nDocId
                || nPageId != msyncInfo.nPageId) {
            LOG.warn("_isTheSamePage,module,docid,pageid not the same");
            return false;
        }
        return true;
    }

    private boolean _isTheSameStep(int nModule, int nDocId, int nPageId, int stepId) {
        if (nModule != msyncInfo.nModuleType
                || nDocId != msyncInfo.nDocId
                || nPageId != msyncInfo.nPageId
                || stepId != msyncInfo.byteStepId) {
            LOG.warn("_isTheSameStep,module,docid,pageid, step not the same");
            return false;
        }
        return true;
    }

    /**
     * description 判断是否完全初始化
     *
     * @param syncInfo
     * @return 是否已初始化
     */
    private boolean _isInit(TBSyncInfo syncInfo) {
        if (!mbCreate) {
            LOG.warn("_isInit,view has not create");
            return false;
        }
        if (null == mizvShareData) {
            LOG.warn("_isInit,null == mizvShareData");
            return false;
        }
        if (mnViewWidth <= 0 || mnViewHeight <= 0) {
            LOG.warn("_isInit,width or height is 0");
            return false;
        }
        return true;
    }

    private void _getBigBgFileName(TBSyncInfo syncInfo) {
        mszBigBGFileName = String.format(Locale.getDefault(), "%d_%d_%d_%d.%s",
                syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId, syncInfo.byteStepId, AN_EXT);
    }


    /**
     * Consumes the double tap itself and leaves double-tap event streams and confirmed single taps
     * unhandled.
     */
    private class DoubleTapListener implements ImageZoomView.OnDoubleTapListener {

        public DoubleTapListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

    /**
     * description 显示区域是否有明显变化，有则更新本地同步信息
     *
     * @param showRegion
     * @return 是否变化
     */
    private boolean _isChangeSynchrRect(Rect showRegion) {
        TBSyncInfo syncInfo = mConfMgr.AntGetMySyncInfo();
        if (!_isTheSamePage(syncInfo.nModuleType, syncInfo.nDocId, syncInfo.nPageId)) {
            LOG.debug("_isChangeSynchrRect,not same page");
            return false;
        }

        float lInnerValue = mizvShareData.getInSampleSize() * 1440.0f / mnDPI;
        if (Math.abs(showRegion.width() - syncInfo.showRegion.width()) < lInnerValue
                && Math.abs(showRegion.height() - syncInfo.showRegion.height()) < lInnerValue
                && (Math.abs(showRegion.left - syncInfo.showRegion.left) < lInnerValue)) {
            LOG.debug("_isChangeSynchrRect,showRc.equals( rc )");
            return false;
        }
        LOG.debug("_isChangeSynchrRect()");
        syncInfo.showRegion = showRegion;
        mConfMgr.AntSetSyncInfo(syncInfo);
        return true;
    }

    //保存被标注过后的大白板图

    private class ConfBaseHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GESTURE_SAVE_WB_BMP:
                    _saveWBBg();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Flattens the annotation layer onto white in an RGB_565 bitmap, compresses it and writes it
     * to the temp directory under mszBigBGFileName. On OutOfMemoryError this save is skipped.
     * Without a layer or sync info it reschedules itself every 10 seconds until unInit or a
     * non-whiteboard sync removes the message.
     */
    private void _saveWBBg() {
        if (null != mcacheAnotate && null != msyncInfo) {
            try {
                mbmpWBSave = Bitmap.createBitmap(mcacheAnotate.getWidth(), mcacheAnotate.getHeight()
                        , Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                mhandlerConfBase.sendEmptyMessageDelayed(GESTURE_STOP, 10 * 1000);
                return;
            }

            Rect destRect = new Rect(0, 0, mcacheAnotate.getWidth(), mcacheAnotate.getHeight());
            Canvas canvas = new Canvas(mbmpWBSave);
            // RGB_565 has no alpha, so painting white first turns transparent parts of the
            // annotation layer white instead of black.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(mcacheAnotate, destRect, destRect, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            //存入文件
            Bitmap saveBitmap = BitmapUtils.compressBitmap(mbmpWBSave, mcacheAnotate.getWidth(), mcacheAnotate.getHeight());
            BitmapUtils.saveBitmap(mLocalTempDirPath, mszBigBGFileName, saveBitmap);
            mhandlerConfBase.sendEmptyMessageDelayed(GESTURE_STOP, 60 * 1000);

            if (null != mbmpWBSave && !mbmpWBSave.isRecycled()) {
                mbmpWBSave.recycle();
                mbmpWBSave = null;
            }
        } else {
            mhandlerConfBase.sendEmptyMessageDelayed(GESTURE_SAVE_WB_BMP, 10 * 1000);
        }
    }
}
