/*
 * Shows the pages of one conference document as a grid of thumbnails and relays page selection and
 * page deletion. The constructor fetches the page list from TBConfMgr for a module type and doc
 * id, builds ImageAdapter over that same list, marks the current page's cell and sends the title
 * through the browse kit listener. Later, showData and the AntDocChanged_* callbacks re-fetch or
 * edit the list and call _notifyPosition, which re-points the adapter and re-marks the selected
 * cell. For module type 2, a presenter can toggle a close state in which every cell shows a delete
 * icon whose click calls AntDelWhiteboardPage.
 */
package renmelio.core.ant.thumbnail.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;

import java.io.File;
import java.util.List;
import java.util.Locale;

import tb.tbconfsdk.R;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public class ConfDataPageView extends FrameLayout {
    /******************************************************************************************
     * 内部成员
     ******************************************************************************************/
    private GridView listView = null;
    private ImageAdapter mAdapterImg = null;
    private DisplayMetrics mDisplayMetrics = null;//获取屏幕大小

    /**
     * Page thumbnails for the current module type and doc id. The adapter holds the same list
     * object, so each time this field is replaced _notifyPosition must hand the new list to the
     * adapter.
     */
    private List<CAntThumbnail> mListThumbnail = null;

    /**
     * Module type and doc id choose which page list is fetched; module type 2 also enables delete
     * handling, numbered labels and the white placeholder options.
     */
    private byte mnModuleType = 0;
    private int mnDocId = 0;
    /**
     * Compared with each thumbnail's curPageId in _findCurrentSelectDocs to find the cell to
     * highlight; _delPage moves it to a neighbouring page.
     */
    private int mnCurPageId = 0;//当前选中的pageid

    /*表示当前被选中的图片的索引值*/
    private int mSelectedPosition = -1;
    /*表示当前准备删除的图片的索引值*/
    private int mnPreSelectedToDelPosition = -1;

    private TBConfMgr mTbConfMgr = null;

    //! 图片加载器，使用 universimageloder 库
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Also used by ImageAdapter.getView to inflate cells, and set to null by unInit.
     */
    private LayoutInflater mLayoutInflater = null;

    /**
     * Set through setConfDataThumbnailSelectedListener; receives page selections, close requests
     * and close-state changes, and each call to it here is null-checked.
     */
    private ConfDataDocsView.IConfDataThumbnailSelectedListener mConfDataThumbnailSelectedListener = null;
    /**
     * Taken from the browse kit in the constructor; getView passes it the views of every bound
     * cell.
     */
    private ITBUIDocBrowseThumbnailItemListener mConfDataThumbnailItemListener = null;
    /**
     * Receives the title text from initTitle and delete-permission changes from
     * _changePermissionToDel.
     */
    private ITBUIDocBrowseModuleKitListener mBrowseModuleKitListener = null;


    //! 显示选项设定，DisplayImageOptions 类用来配置图片显示的选项
    private DisplayImageOptions mOptions;
    /**
     * Used instead of mOptions for module type 2 cells: a white placeholder on an empty URI or
     * failure, no loading image, and RGB_565 instead of ALPHA_8.
     */
    private DisplayImageOptions mOptionsWB;

    /**
     * True while every cell is highlighted and shows its delete icon. It is set from the
     * constructor and showData arguments, flipped by onBrowserDeleteMenuClickListener and forced
     * false by _clearGridViewIvDelState.
     */
    private boolean mbCloseState = false;

    /******************************************************************************************
     * internal
     ******************************************************************************************/
    /**
     * 构造方法 完成非全局变量的初始化
     *
     * @param context
     */
    public ConfDataPageView(Context context,
                               TBConfMgr mTbConfMgr,
                               String localTempDirPath,
                               byte nModuleType,
                               int nDocId,
                               int nCurPageId,
                                int nGridviewColumnNumber,
                               boolean bClosState) {
        super(context);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The conference manager is the source of page lists, doc lists, presenter status and page
        // deletion for the whole view.
        this.mTbConfMgr = mTbConfMgr;
        // The kit returned by RENMELIO must be a TBUIDocBrowseModuleKitImpl, otherwise these casts
        // throw ClassCastException.
        mConfDataThumbnailItemListener = ((TBUIDocBrowseModuleKitImpl) (RENMELIO.getInstance().getDocBrowseModuleKit()))
                .getConfDataThumbnailItemListener();
        mBrowseModuleKitListener = ((TBUIDocBrowseModuleKitImpl) (RENMELIO.getInstance().getDocBrowseModuleKit()))
                .getConfDataThumbnailListener();

        // 获取屏幕大小
        mDisplayMetrics = context.getResources().getDisplayMetrics();

        // These fields must be set before the page list is fetched and before
        // _findCurrentSelectDocs runs, since both read them.
        this.mnModuleType = nModuleType;
        this.mnDocId = nDocId;
        this.mnCurPageId = nCurPageId;
        mbCloseState = bClosState;

        // Inflates into this FrameLayout itself, which is why findViewById(R.id.gridview) below
        // finds the grid.
        mLayoutInflater.inflate(R.layout.tb_doc_browser, this);

        // 获取会议数据
        mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType,
                mnDocId);

        // 显示选项设定，DisplayImageOptions 类用来配置图片显示的选项。
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tb_ic_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.tb_ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.tb_ic_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .displayer(new SimpleBitmapDisplayer()) // 可以设置图片的显示方式。 可用的类有：CircleBitmapDisplayer（圆形），FadeInBitmapDisplayer（渐渐现显示），RoundedBitmapDisplayer（圆角矩形），RoundedVignetteBitmapDisplayer（边缘虚化）
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mOptionsWB = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(
                        R.drawable.tb_white_picture)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.tb_white_picture) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()) // 可以设置图片的显示方式。 可用的类有：CircleBitmapDisplayer（圆形），FadeInBitmapDisplayer（渐渐现显示），RoundedBitmapDisplayer（圆角矩形），RoundedVignetteBitmapDisplayer（边缘虚化）
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        listView = (GridView) findViewById(R.id.gridview);
        listView.setNumColumns(nGridviewColumnNumber);

        // 查询当前被选中的文档的索引值
        if (mSelectedPosition == -1) {
            // mSelectedPosition is still its initial -1 during construction, so this lookup always
            // runs. Its result is -1 when the list holds more than one page and none matches
            // mnCurPageId.
            mSelectedPosition = _findCurrentSelectDocs();
        }

        // The adapter shares mListThumbnail. Both flag arrays are filled with false for every
        // index before the selected index is set to true.
        mAdapterImg = new ImageAdapter(mListThumbnail, localTempDirPath);
        mAdapterImg.initBgState();
        mAdapterImg.initSelectedToDelPosition();
        // When mSelectedPosition is -1, this stores true under key -1. getView never reads that
        // key, because it only asks for positions 0 to count-1.
        mAdapterImg.setSelectBg(mSelectedPosition);

        listView.setAdapter(mAdapterImg);

        // The callback is set after setAdapter. Cell click listeners look it up only when clicked,
        // so cells that were bound earlier still reach it.
        mAdapterImg.setonItemClickListener(new IConfDataPageCallBack() {
            @Override
            public void onItemClickListener(View view) {
                // The container's second tag holds the thumbnail bound in getView, so a click
                // switches to the page that this cell currently shows.
                CAntThumbnail antThumbnail = (CAntThumbnail) view
                        .getTag(R.id.tb_tag_second);

                // 切页
                _selectPager(antThumbnail);
            }

            @Override
            public void onItemIvDelClickListener(View v) {
                // 点击删除按钮会删除这一页
                int nPosition = (int) v.getTag();

                CAntThumbnail antThumbnail = mListThumbnail.get(nPosition);
                if (null == antThumbnail) {
                    return;
                }

                // Deletion is sent to TBConfMgr by curPageId. On result 0, only the pending delete
                // marker is cleared, and the grid list is left as it is here.
                int nErrorCode = mTbConfMgr.AntDelWhiteboardPage(antThumbnail.curPageId);
                if (nErrorCode == 0) {
                    mAdapterImg.setSelectToDelPosition(mnPreSelectedToDelPosition, false);
                    mnPreSelectedToDelPosition = -1;
                }
            }
        });

        // 初始定位到选中项
        listView.setSelection(mSelectedPosition);

        // 设置标题
        initTitle();
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        // Only module type 2 can grant delete permission, and only while self is presenter; every
        // other case reports false.
        if (2 == mnModuleType) {
            //当前用户是否可以删除会议数据
            if (mTbConfMgr.ConfIsSelfPresenter()) {
                _changePermissionToDel(true);
            } else {
                _changePermissionToDel(false);
            }
        } else {
            _changePermissionToDel(false);
        }

        String docName = null;

        // Scans the whole doc list for the entry that matches both mnModuleType and mnDocId. If
        // none matches, no title is sent.
        List<?> listDoc = mTbConfMgr.AntGetDocList();

        for (int i = 0; i < listDoc.size(); i++) {
            // Each entry is cast to CAntThumbnail, so the doc list must hold only that type.
            CAntThumbnail tempThumbnail = (CAntThumbnail) listDoc.get(i);
            if ((tempThumbnail.moduleType == mnModuleType)
                    && (tempThumbnail.docId == mnDocId)) {

                docName = tempThumbnail.name;

                switch (tempThumbnail.moduleType) {
                    case 2:
                        docName = getResources().getString(R.string.tb_doc_bowser_doc_name_wbshare);
                        break;
                    case 4:
                        // Keeps only the part after the last backslash, or else after the last
                        // slash. For example, C:\docs\plan.ppt gives plan.ppt, and a name with
                        // neither keeps its full text because -1 + 1 = 0.
                        int position = docName.lastIndexOf("\\");
                        if (-1 == position) {
                            position = docName.lastIndexOf("/");
                        }
                        docName = docName.substring(position + 1,
                                docName.length());
                        break;
                    case 12:
                        docName = getResources().getString(R.string.tb_doc_bowser_doc_name_gpy);
                        break;
                    case 3:
                        // Any other byteShareType keeps the name taken from the doc list.
                        if (0 == tempThumbnail.byteShareType) {
                            docName = getResources().getString(R.string.tb_doc_bowser_doc_name_deskshare);
                        } else if (1 == tempThumbnail.byteShareType) {
                            docName = getResources().getString(R.string.tb_doc_bowser_doc_name_appshare);
                        }
                        break;
                    default:
                        break;
                }

                // The title is sent once, for the first matching entry, and then the scan stops.
                mBrowseModuleKitListener.onCurrentThumbnailPageTitleChange(docName);
                break;
            }
        }
    }

    /**
     * 卸载ConfDataPageView
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void unInit() {
        // Adapter state is cleared first; clean also resets mnPreSelectedToDelPosition.
        if (mAdapterImg != null) {
            mAdapterImg.clean();
            mAdapterImg = null;
        }

        // Empties the list object that the adapter shared before the reference is dropped.
        mListThumbnail.clear();

        mDisplayMetrics = null;//获取屏幕大小

        mListThumbnail = null;

        // 显示选项设定，DisplayImageOptions 类用来配置图片显示的选项
        mOptions = null;
        mOptionsWB = null;

        mnPreSelectedToDelPosition = -1;

        mnModuleType = 0;
        mnDocId = 0;

        mLayoutInflater = null;

        mConfDataThumbnailSelectedListener = null;

        mConfDataThumbnailItemListener = null;

        mbCloseState = false;
    }

    /**
     * Flips the close state only for module type 2 while self is presenter, then redraws every
     * cell. In any other case the menu press does nothing.
     */
    public void onBrowserDeleteMenuClickListener() {

        if ((2 == mnModuleType) && (mTbConfMgr.ConfIsSelfPresenter())) {
            mbCloseState = !mbCloseState;
            updateCloseState();
        }
    }

    /**
     * Callback from the adapter to this view: a cell click switches pages, and a delete icon click
     * deletes that page.
     */
    public interface IConfDataPageCallBack {
        void onItemClickListener(View v);

        void onItemIvDelClickListener(View v);
    }

    /**
     * Binds each thumbnail to a grid cell and tracks two flags per position: msparseBgState for
     * the highlighted background and msparseSelectedToDelPosition for whether the delete icon is
     * visible. Both are keyed by position, so they have to be rebuilt whenever the list changes.
     */
    private class ImageAdapter extends BaseAdapter {
        private List<CAntThumbnail> mlist;

        /**
         * A position with no entry reads as false from SparseBooleanArray.get.
         */
        private SparseBooleanArray msparseBgState = new SparseBooleanArray();
        /**
         * 记录已选中的图片索引值
         */
        private SparseBooleanArray msparseSelectedToDelPosition = new SparseBooleanArray();

        private IConfDataPageCallBack mIConfDataPageCallBack;

        /**
         * These layout params are shared by every cell and replaced only in setItemSize.
         */
        private RelativeLayout.LayoutParams mcontainerViewLayoutParams;
        private FrameLayout.LayoutParams mimgViewLayoutParams;

        /**
         * 为一个ImageView配置设定和配置数据的高度。
         */
        private int mItemWidth = 0;
        private int mItemHeight = 0;

        private String mLocalTempDirPath;

        public ImageAdapter(List<CAntThumbnail> list, String localTempDirPath) {
            this.mLocalTempDirPath = localTempDirPath;
            this.mlist = list;

            // By default both params fill their parent until setItemSize gives fixed sizes.
            mcontainerViewLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mimgViewLayoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        /**
         * 当list改变时重置list列表
         *
         * @param list
         */
        public void setList(List<CAntThumbnail> list) {
            // Only swaps the reference. The caller must re-init the flags and call
            // notifyDataSetChanged, as _notifyPosition does.
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        /**
         * 初始化选择记录
         */
        public void initBgState() {
            // Writes false for each index of the current list. Keys at or above its size, left
            // from an earlier and longer list, keep their old value.
            for (int i = 0; i < mlist.size(); i++) {
                msparseBgState.put(i, false);
            }
        }

        /**
         * 初始化是否已选中要删除的记录
         */
        public void initSelectedToDelPosition() {
            for (int i = 0; i < mlist.size(); i++) {
                msparseSelectedToDelPosition.put(i, false);
            }
        }

        /**
         * 更新选择记录
         *
         * @param position
         *            选中项
         */
        public void setSelectBg(int position) {
            // Sets a single entry to true. Earlier true entries stay unless initBgState or
            // setSelectAllBg runs first.
            msparseBgState.put(position, true);
        }

        public void setSelectBg(int nPosition, boolean bSelected) {
            msparseBgState.put(nPosition, bSelected);
        }

        /**
         * 更新已选中记录
         *
         * @param nPosition
         *            选中项
         */
        public void setSelectToDelPosition(int nPosition, boolean bSelected) {
            msparseSelectedToDelPosition.put(nPosition, bSelected);
        }

        /**
         * 为一个ImageView配置设定和配置数据的高度。
         */
        public void setItemSize(int width, int height) {
            if ((height == mItemHeight) || (mItemWidth == width)) {
                return;
            }
            mItemWidth = width;
            mItemHeight = height;

            // The image gets a square of mItemWidth on each side, and the border frame gets that
            // width with a wrapped height. notifyDataSetChanged makes cells pick up the new
            // params, since getView applies them on every bind.
            mimgViewLayoutParams = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
            mcontainerViewLayoutParams = new RelativeLayout.LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
            notifyDataSetChanged();
        }

        public void setSelectAllBg(boolean bSelected) {
            for (int i = 0; i < mlist.size(); i++) {
                msparseBgState.put(i, bSelected);
            }
        }

        /**
         * 更新全部已选中记录
         *
         * @param bSelected
         *            是否选中
         */
        public void setSelectAllToDelPosition(boolean bSelected) {
            for (int i = 0; i < mlist.size(); i++) {
                msparseSelectedToDelPosition.put(i, bSelected);
            }
        }

        //清理资源
        public void clean() {
            // Empties both flag arrays and drops the click callback, so taps after clean do
            // nothing. The outer view's pending delete position is also reset.
            msparseBgState.clear();
            msparseSelectedToDelPosition.clear();
            mIConfDataPageCallBack = null;

            //全局变量恢复初始值
            mnPreSelectedToDelPosition = -1;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // A new cell is inflated only when no recycled view is given. Its ViewHolder is kept
            // under tag tb_tag_first of the cell itself.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.tb_doc_browser_gridview_item, parent, false);
                vh = new ViewHolder();
                vh.ivThumbnail = (ImageView) convertView
                        .findViewById(R.id.image);
                vh.tvThumbnailName = (TextView) convertView
                        .findViewById(R.id.name);
                vh.flBorder = (FrameLayout) convertView
                        .findViewById(R.id.framelayout);

                vh.ivDel = (ImageView) convertView.findViewById(R.id.iv_dell);

                vh.ivContainer = (RelativeLayout) convertView.findViewById(R.id.iv_container);
                vh.flContentContainer = (FrameLayout) convertView.findViewById(R.id.content_container);

                convertView.setTag(R.id.tb_tag_first, vh);
            } else {
                vh = (ViewHolder) convertView.getTag(R.id.tb_tag_first);
            }

            // This placeholder is what stays in the cell when filePath is empty and the module
            // type is not 3, so a recycled cell does not keep the previous page's image.
            if(mnModuleType == 2){
                vh.ivThumbnail.setImageResource(R.drawable.tb_white_picture);
            }else{
                vh.ivThumbnail.setImageResource(R.drawable.tb_ic_stub);
            }

            vh.ivContainer.setSelected(msparseBgState.get(position));

            // Layout params are applied on every bind, so sizes from setItemSize reach recycled
            // cells too.
            vh.ivThumbnail.setLayoutParams(mimgViewLayoutParams);
            vh.flBorder.setLayoutParams(mcontainerViewLayoutParams);

            CAntThumbnail curThumbnailItem = mlist.get(position);

            if (2 == curThumbnailItem.moduleType) {
                // A module type 2 page with no path gets one under mLocalTempDirPath, built by
                // _getFileName. The path is written back into the thumbnail, so later binds reuse
                // it.
                if (TextUtils.isEmpty(curThumbnailItem.filePath)) {
                    curThumbnailItem.filePath = mLocalTempDirPath + File.separator + _getFileName(curThumbnailItem);
                }
            }

            // On the container, tb_tag_first holds the position and tb_tag_second the thumbnail;
            // the page-click callback reads tb_tag_second.
            vh.ivContainer.setTag(R.id.tb_tag_first, position);
            vh.ivContainer.setTag(R.id.tb_tag_second, curThumbnailItem);

            // 响应文档缩略图的删除状态
            if (msparseSelectedToDelPosition.get(position) == true) {
                if (vh.ivDel.getVisibility() == View.GONE) {
                    vh.ivDel.setVisibility(View.VISIBLE);
                }
            } else {
                if (vh.ivDel.getVisibility() == View.VISIBLE) {
                    vh.ivDel.setVisibility(View.GONE);
                }
            }

            // 加载缩略图
            if (!TextUtils.isEmpty(curThumbnailItem.filePath)) {
                imageLoader.displayImage("file://" + curThumbnailItem.filePath,
                        vh.ivThumbnail,
                        (curThumbnailItem.moduleType == 2) ? mOptionsWB : mOptions,
                        null,
                        null);
            } else {
                // A module type 3 page with no file shows a fixed desktop icon; other types keep
                // the placeholder set above.
                if (3 == curThumbnailItem.moduleType) {
                    vh.ivThumbnail.setImageResource(R.drawable.tb_ic_desktop_sharing);
                }
            }

            // 设置文件名称
            String fileName = curThumbnailItem.name;
            if (2 == curThumbnailItem.moduleType) {
                // Module type 2 pages are labelled by 1-based position, so position 0 shows "1";
                // other pages show their name.
                vh.tvThumbnailName.setText("" + (position + 1));
            } else {
                vh.tvThumbnailName.setText(fileName);
            }

            // The plain tag holds the position that onItemIvDelClickListener uses to find the
            // page.
            vh.ivDel.setTag(position);// position设置tag值
            // 删除图片
            vh.ivDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mIConfDataPageCallBack) {
                        mIConfDataPageCallBack.onItemIvDelClickListener(v);
                    }
                }
            });

            // 选中图片的时候
            vh.ivContainer
                    .setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {

                            if (null != mIConfDataPageCallBack) {
                                mIConfDataPageCallBack.onItemClickListener(v);
                            }
                        }
                    });

            if (mConfDataThumbnailItemListener != null) {
                // Runs after all binding, so the outside listener gets the cell in its final state
                // for this position.
                mConfDataThumbnailItemListener.returnThumbnailItemView(convertView, vh.flContentContainer, vh.ivContainer, vh.ivThumbnail, vh.tvThumbnailName);
            }
            return convertView;
        }

        /**
         * Builds moduleType_docId_pageId_0.jpg with the default locale; for example, module 2, doc
         * 5 and page 3 give 2_5_3_0.jpg. It uses pageId, not curPageId.
         */
        private String _getFileName(CAntThumbnail curThumbnailItem) {
            return String.format(Locale.getDefault(), "%d_%d_%d_%d.%s",
                    curThumbnailItem.moduleType,
                    curThumbnailItem.docId,
                    curThumbnailItem.pageId,
                    0,
                    "jpg");
        }

        public void setonItemClickListener(IConfDataPageCallBack listener) {
            this.mIConfDataPageCallBack = listener;
        }

        /**
         * Cached child views of one cell, stored under tb_tag_first of the cell.
         */
        private class ViewHolder {
            ImageView ivThumbnail;
            TextView tvThumbnailName;

        /*
         * 本次的本地写法是对中间边框的处理
         */
            FrameLayout flBorder;

            ImageView ivDel;

            RelativeLayout ivContainer;
            FrameLayout flContentContainer;
        }

    }

    /**
     * 是否可以显示列表删除选项
     */
    public void updateCloseState() {
        // Does nothing for any module type other than 2.
        if (2 != mnModuleType) {
            return;
        }
        // Close state on: every cell is highlighted and shows its delete icon.
        if(mbCloseState){
            mAdapterImg.setSelectAllBg(true);
            mAdapterImg.setSelectAllToDelPosition(true);
            mAdapterImg.notifyDataSetChanged();
        }else{
            // Close state off: all flags are cleared, and then only the selected page is
            // highlighted again.
            mAdapterImg.setSelectAllBg(false);
            mAdapterImg.setSelectAllToDelPosition(false);

            mAdapterImg.setSelectBg(mSelectedPosition);
            mAdapterImg.notifyDataSetChanged();
        }

        // 通知父类状态改变
        if (null != mConfDataThumbnailSelectedListener) {
            mConfDataThumbnailSelectedListener.onCloseStateChange(mbCloseState);
        }
    }

    /**
     * 改变数据
     *
     * @param nModuleType
     * @param nDocId
     */
    public void showData(byte nModuleType, int nDocId, int nCurPageId, boolean bClosState) {
        // Switches to another document without rebuilding the adapter. mnCurPageId must be set
        // before _notifyPosition searches for it.
        mnModuleType = nModuleType;
        mnDocId = nDocId;

        mnCurPageId = nCurPageId;

        mbCloseState = bClosState;

        // 获取会议数据
        mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType,
                mnDocId);

        _notifyPosition();

        // 设置标题
        initTitle();
    }

    public boolean AntDocChanged_OnAntDocAdd(int moduleType, int docId) {
        return false;
    }

    /**
     * Only the document shown here matters: deleting it asks the listener to close with code 2.
     * The method returns false either way.
     */
    public boolean AntDocChanged_OnAntDocDel(int moduleType, int docId) {
        if ((moduleType == mnModuleType) && (docId == mnDocId)) {
            if (null != mConfDataThumbnailSelectedListener) {
                mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(2);
            }
        }
        return false;
    }

    /**
     * An added page re-fetches the whole list for the current module type and doc id, whatever the
     * arguments hold, and returns true.
     */
    public boolean AntDocChanged_OnAntPageAdd(int docModule, int docId, int pageId) {
        _addPage(pageId);
        return true;
    }

    /**
     * A deleted page is removed from the local list rather than re-fetched.
     */
    public boolean AntDocChanged_OnAntPageDel(int docModule, int docId, int pageId) {
        _delPage(pageId);
        return false;
    }

    public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo info, String picPath) {

        // A background picture change for the shown document re-fetches the list so its thumbnails
        // redraw. Changes for any other document are ignored.
        if ((info.nModule == mnModuleType) && (info.nDocId == mnDocId)) {
            // 获取会议数据
            mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType,
                    mnDocId);
            _notifyPosition();
        }
        return false;
    }

    public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo info) {
        if ((info.nModule == mnModuleType) && (info.nDocId == mnDocId)) {
            // 获取会议数据
            mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType,
                    mnDocId);
            _notifyPosition();
        }
        return false;
    }

    /**
     * First drops the close state if self is no longer presenter, and then reports delete
     * permission, which only module type 2 can grant.
     */
    public void onEventPresenterModified(boolean isPresentor) {
        _clearGridViewIvDelState();
        if (2 == mnModuleType) {
            _changePermissionToDel(isPresentor);
        } else {
            _changePermissionToDel(false);
        }
    }

    public void setConfDataThumbnailSelectedListener(ConfDataDocsView.IConfDataThumbnailSelectedListener listener) {
        mConfDataThumbnailSelectedListener = listener;
    }

    /**
     * 选择是否显示可删除资料
     *
     * @param bCanUserConfDataDelPresenter
     */
    private void _changePermissionToDel(boolean bCanUserConfDataDelPresenter) {
        // Reports the permission together with the current close state, so the listener can show
        // both at once.
        if (null != mBrowseModuleKitListener) {
            mBrowseModuleKitListener.onCurrentDocumentsDelPermissionChanged(
                    bCanUserConfDataDelPresenter, mbCloseState);
        }
    }

    /**
     * 非主持人时，清空删除状态的显示
     */
    private void _clearGridViewIvDelState() {

        // Checks TBConfMgr's current presenter status rather than any argument. updateCloseState
        // then does nothing unless the module type is 2.
        if (!mTbConfMgr.ConfIsSelfPresenter()) {
            mbCloseState = false;

            updateCloseState();
        }
    }

    private int _findCurrentSelectDocs() {
        // A single page is always index 0, whatever its id. Otherwise the first page whose
        // curPageId equals mnCurPageId wins; for example, ids 10, 11, 12 with mnCurPageId 11 give
        // 1. An empty list, or no match, gives -1.
        if (1 == mListThumbnail.size()) {
            return 0;
        }

        for (int i = 0; i < mListThumbnail.size(); i++) {
            if (mListThumbnail.get(i).curPageId == mnCurPageId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 更新当前所选中的图片的index
     */
    private void _notifyPosition() {

        // 查询当前被选中的文档的索引值
        int nPosition = _findCurrentSelectDocs();
        mSelectedPosition = nPosition;

        // Both branches hand the new list to the adapter and rebuild the background flags. In
        // close state every cell is then highlighted as well.
        if(mbCloseState){
            // This guard covers calls made after unInit has set the adapter to null.
            if (mAdapterImg != null && listView != null) {
                mAdapterImg.setList(mListThumbnail);
                mAdapterImg.initBgState();
                mAdapterImg.setSelectBg(mSelectedPosition);

                mAdapterImg.setSelectAllBg(true);
                mAdapterImg.notifyDataSetChanged();
            }

        }else{
            if (mAdapterImg != null && listView != null) {
                mAdapterImg.setList(mListThumbnail);
                mAdapterImg.initBgState();
                mAdapterImg.setSelectBg(mSelectedPosition);
                mAdapterImg.notifyDataSetChanged();
            }

        }


        // Scrolls the grid so that the selected cell comes into view.
        listView.setSelection(mSelectedPosition);
    }

    private void _addPage(int nPageId) {
        // 获取会议数据
        mListThumbnail = mTbConfMgr.AntGetPageList(mnModuleType,
                mnDocId);

        _notifyPosition();
    }

    private void _delPage(int nPageId) {
        // The size is taken before removal and is used below to tell whether the removed page was
        // the last one.
        int size = mListThumbnail.size();
        for (int i = 0; i < size; i++) {
            CAntThumbnail thumbnailItem = mListThumbnail.get(i);
            // Matches by pageId, and only the first match is removed.
            if (thumbnailItem.pageId != nPageId) {
                continue;
            }


            synchronized (mListThumbnail) {
                mListThumbnail.remove(thumbnailItem);

                // After removal the next page moves into index i, so it becomes current. If the
                // last page was removed, the previous one becomes current; for example, deleting
                // index 2 of 3 pages makes index 1 current.
                if (i == (size - 1)) {
                    if (mListThumbnail.size() != 0) {
                        mnCurPageId = mListThumbnail.get(i - 1).curPageId;
                    }
                } else {
                    mnCurPageId = mListThumbnail.get(i).curPageId;
                }

                // An emptied list asks the listener to close with code 2 and skips
                // _notifyPosition.
                if (mListThumbnail.size() == 0) {
                    if (null != mConfDataThumbnailSelectedListener) {
                        mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(2);
                    }
                    return;
                }
            }
            break;
        }

        // This also runs when no page matched, which re-marks the current selection on the
        // unchanged list.
        _notifyPosition();
    }

    private void _selectPager(CAntThumbnail antThumbnail) {
        // Without a listener a click does nothing. The sync info carries this view's module type
        // and doc id with the clicked page's pageId, and then the listener is asked to close with
        // code 1.
        if (null != mConfDataThumbnailSelectedListener) {
            TBSyncInfo syncInfo = new TBSyncInfo();

            syncInfo.nModuleType = mnModuleType;
            syncInfo.nDocId = mnDocId;
            syncInfo.nPageId = antThumbnail.pageId;
            mConfDataThumbnailSelectedListener.onPageSelected(syncInfo);

            mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(1);
        }
    }
}
