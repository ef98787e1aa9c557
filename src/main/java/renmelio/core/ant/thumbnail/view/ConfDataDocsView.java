/*
 * Shows the conference's shared documents, whiteboards and shares as a grid of thumbnails. The
 * list comes from the conference manager, and the entry whose module type and document id match
 * the current pair is highlighted. An inner adapter builds each cell, loads its image from a local
 * file path through the image loader, and sends clicks on a cell or its delete icon to a callback
 * set in the constructor. A close (delete) state shows the delete icon on every cell; deleting a
 * whiteboard asks for confirmation first. Document add and delete events reload the list and move
 * the selection, and unInit drops the adapter state and references.
 */
package renmelio.core.ant.thumbnail.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.base.utils.OtherUtils;
import tb.tbconfsdk.R;

import renmelio.base.ui.notification.TbDialogMgr;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.TBUIDocBrowseModuleKitImpl;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

public class ConfDataDocsView extends FrameLayout {
	private GridView listView = null;
	// 是否出于删除状态
	private boolean mbCloseState = false;
	private ImageAdapter madapterImg = null;
	private DisplayMetrics mdisplayMetrics = null;
	/**
	 * Replaced on every reload from AntGetDocList; _DocAmountsChanged and unInit also clear it in
	 * place.
	 */
	private List<CAntThumbnail> mlistThumbnail = null;
	/**
	 * Together with mnDocId this names the current document; _findCurrentSelectDocs needs both to
	 * match, and _DocAmountsChanged moves the pair on add or delete.
	 */
	private int mnModuleType = 0;
	private int mnDocId = 0;
	/**
	 * Grid index of the current document, or -1 when no entry matches; it feeds setSelection and
	 * setSelectBg.
	 */
	private int mselectPosition = -1;
	/**
	 * Compared against -1 to decide whether a plain click must clear delete marks; every
	 * assignment in this view sets it to -1.
	 */
	private int mnPreSelectedToDelPosition = -1;

	private TBConfMgr mTbConfMgr = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions moptions; // 一般的显示图片用的实例
	/**
	 * Empty-URI and failure image is the white page; used for whiteboard entries (module type 2).
	 */
	private DisplayImageOptions moptionsWB;
	/**
	 * Empty-URI and failure image is the desktop sharing icon; used for module types 12 and 3 when
	 * no file path is set.
	 */
	private DisplayImageOptions moptionsAS;
	private LayoutInflater mLayoutInflater = null;

	private IConfDataThumbnailSelectedListener mConfDataThumbnailSelectedListener = null;
	private ITBUIDocBrowseThumbnailItemListener mConfDataThumbnailItemListener = null;
	private ITBUIDocBrowseModuleKitListener mBrowseModuleKitListener = null;
	private TbDialogMgr mdlgMgr = new TbDialogMgr();
	private Logger LOG = LoggerFactory.getLogger(ConfDataDocsView.class);
	
	public ConfDataDocsView(Context context, TBConfMgr tbConfMgr, String dirPath, byte nModuleType, int nDocId, int nColumn, boolean bCloseState) {
		super(context);

		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTbConfMgr = tbConfMgr;
		// Both listeners come from the doc browse kit cast to its implementation; either may be
		// null, so every use checks first.
		mConfDataThumbnailItemListener = ((TBUIDocBrowseModuleKitImpl) RENMELIO.getInstance().getDocBrowseModuleKit())
				.getConfDataThumbnailItemListener();
		mBrowseModuleKitListener = ((TBUIDocBrowseModuleKitImpl) RENMELIO.getInstance().getDocBrowseModuleKit())
				.getConfDataThumbnailListener();
		mdisplayMetrics = context.getResources().getDisplayMetrics();
		this.mnModuleType = nModuleType;
		this.mnDocId = nDocId;
		this.mbCloseState = bCloseState;

		// 初始化文档缩略图页面
		mLayoutInflater.inflate(R.layout.tb_doc_browser, this);

		// The list must be loaded before _findCurrentSelectDocs scans it and before the adapter is
		// built on it.
		mlistThumbnail = mTbConfMgr.AntGetDocList();
		// 设置被选中的model
		mselectPosition = _findCurrentSelectDocs();

		moptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tb_ic_stub) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.tb_ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.tb_ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new SimpleBitmapDisplayer()) // 设置显示风格
				.imageScaleType(ImageScaleType.EXACTLY).build(); // 设置缩放类型
		// 默认假图
		moptionsWB = new DisplayImageOptions.Builder()//
				.showImageForEmptyUri(R.drawable.tb_white_picture)//
				.showImageOnFail(R.drawable.tb_white_picture)//
				.cacheInMemory(true).cacheOnDisk(false)//
				.considerExifParams(true) //
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()) //
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// 默认假图
		moptionsAS = new DisplayImageOptions.Builder()//
				.showImageForEmptyUri(R.drawable.tb_ic_desktop_sharing)//
				.showImageOnFail(R.drawable.tb_ic_desktop_sharing)//
				.cacheInMemory(true).cacheOnDisk(false)//
				.considerExifParams(true) //
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()) //
				.imageScaleType(ImageScaleType.EXACTLY).build();

		if (mBrowseModuleKitListener != null)
			mBrowseModuleKitListener.onCurrentThumbnailPageTitleChange(getResources().getString(R.string.tb_doc_list));

		listView = (GridView) findViewById(R.id.gridview);
		listView.setNumColumns(nColumn);
		madapterImg = new ImageAdapter(mlistThumbnail, dirPath);
		// Clear every highlight and delete mark, then highlight only the current document; when
		// mselectPosition is -1 the mark lands on key -1, which no cell reads.
		madapterImg.setSelectAllBg(false);
		madapterImg.setSelectAllToDelPosition(false);
		// 设置被选中的model
		madapterImg.setSelectBg(mselectPosition);

		listView.setAdapter(madapterImg);

		madapterImg.setonItemClickListener(new IConfDataCocsCallBack() {

			@Override
			public void onItemClickListener(View view) {
				// getView stores the thumbnail on the container view under tb_tag_second.
				CAntThumbnail thumbnail = (CAntThumbnail) view.getTag(R.id.tb_tag_second);

				if (mConfDataThumbnailSelectedListener != null)
					mConfDataThumbnailSelectedListener.onDocSelected((byte) thumbnail.moduleType, thumbnail.docId, thumbnail.curPageId);

				// A pending delete mark is cleared on a plain click; the current document's
				// highlight is kept when it sits at the same index.
				if (-1 != mnPreSelectedToDelPosition) {
					if (mnPreSelectedToDelPosition != mselectPosition)
						madapterImg.setSelectBg(mnPreSelectedToDelPosition, false);

					madapterImg.setSelectAllToDelPosition(false);
					madapterImg.notifyDataSetChanged();

					mnPreSelectedToDelPosition = -1;
				}
			}

			@Override
			public void onItemIvDelClickListener(View view) {
				if (OtherUtils.isFastDoubleClick()) {
					LOG.debug("onItemIvDelClickListener,isFastDoubleClick");
					return;
				}
				// 删除
				int tag = (int) view.getTag();
				final CAntThumbnail thumbnail = mlistThumbnail.get(tag);

				// A whiteboard needs a confirmation dialog, which needs an Activity context taken
				// from the grandparent view; other entries are removed at once through
				// AntDelDocShare.
				if (thumbnail.moduleType == 2) {
					// 向外找容器
					ViewGroup vg = (ViewGroup) getParent().getParent();
					if (null == vg) {
						LOG.error("onItemIvDelClickListener,  null == ( ViewGroup ) getParent().getParent()");
						return;
					}

					if (Activity.class.isInstance(vg.getContext()) == false) {
						LOG.error("onItemIvDelClickListener, !Activity.class.isInstance( parent.getContext() )");
						return;
					}
					// Dialog id 18 both shows and closes the dialog; cancel only closes it, while
					// OK deletes the whiteboards and then closes it.
					mdlgMgr.showTbDlg(18, vg.getContext(), R.string.tb_dlg_msg_query_close_wb,
							R.string.tb_contentDescription, R.string.tb_common_cancel, new OnClickListener() {
								@Override
								public void onClick(View v) {
									mdlgMgr.closeTbDlg(18);
								}
							}, R.string.tb_common_ok, new OnClickListener() {
								@Override
								public void onClick(View v) {
									_delAllWhiteboard(thumbnail);
									mdlgMgr.closeTbDlg(18);
								}
							});
				} else {
					if (thumbnail == null)
						return;
					mTbConfMgr.AntDelDocShare(thumbnail.docId);

					madapterImg.setSelectToDelPosition(mnPreSelectedToDelPosition, false);
					mnPreSelectedToDelPosition = -1;
				}
			}

			@Override
			public boolean onItemLongClickListener(View view) {
				return true;
			}
		});
		listView.setSelection(mselectPosition);

		// 检查是否需要开启删除权限
		_initPermissionDelete();
	}

	// 当点击了删除白板按钮时.
	private void _delAllWhiteboard(CAntThumbnail thumbnail) {
		if (thumbnail == null)
			return;
		int result = mTbConfMgr.AntDelWhiteboardPage(thumbnail.curPageId);
		if (result == 0) {
			result = mTbConfMgr.AntDelAllWhiteboard();
			LOG.debug("onItemIvDelClickListener, AntDelAllWhiteboard, result: " + result);
			madapterImg.setSelectToDelPosition(mnPreSelectedToDelPosition, false);
			mnPreSelectedToDelPosition = -1;
		}
	}

	/**
	 * Drops adapter state and references; calls that later reach mTbConfMgr or madapterImg would
	 * throw NullPointerException. moptionsAS and mBrowseModuleKitListener are left set.
	 */
	@TargetApi(16)
	public void unInit() {
		if (madapterImg != null) {
			madapterImg.clean();
			madapterImg = null;
		}
		mlistThumbnail.clear();
		moptionsWB = null;
		moptions = null;
		mTbConfMgr = null;
		mdisplayMetrics = null;
		mnPreSelectedToDelPosition = -1;
		mLayoutInflater = null;

		mConfDataThumbnailSelectedListener = null;
		mConfDataThumbnailItemListener = null;
		mbCloseState = false;
	}

	/**
	 * Delete mode toggles only for the presenter; for anyone else the menu press does nothing.
	 */
	public void onBrowserDeleteMenuClickListener() {
		// 判断有删除权限时进行处理
		if (mTbConfMgr.ConfIsSelfPresenter()) {
			mbCloseState = !mbCloseState;
			updateCloseState();
		}
	}

	/**
	 * In delete mode every cell is highlighted and shows its delete icon; leaving it clears both
	 * and highlights only the current document again. The listener hears the new state either way.
	 */
	public void updateCloseState() {
		if (mbCloseState) {
			madapterImg.setSelectAllBg(true);
			madapterImg.setSelectAllToDelPosition(true);
			madapterImg.notifyDataSetChanged();
		} else {
			madapterImg.setSelectAllBg(false);
			madapterImg.setSelectAllToDelPosition(false);
			madapterImg.setSelectBg(mselectPosition);
			madapterImg.notifyDataSetChanged();
		}
		if (mConfDataThumbnailSelectedListener != null)
			mConfDataThumbnailSelectedListener.onCloseStateChange(mbCloseState);
	}

	/**
	 * Reloads the list and resets the marks to normal with only the current document highlighted,
	 * even when bCloseState is true; the flag is only stored and passed on through
	 * _initPermissionDelete.
	 */
	public void showData(boolean bCloseState) {
		this.mbCloseState = bCloseState;
		if (mBrowseModuleKitListener != null)
			mBrowseModuleKitListener.onCurrentThumbnailPageTitleChange(getResources().getString(R.string.tb_doc_list));

		mlistThumbnail = mTbConfMgr.AntGetDocList();
		// 设置被选中的model
		mselectPosition = _findCurrentSelectDocs();
		madapterImg.setList(mlistThumbnail);
		madapterImg.setSelectAllBg(false);
		madapterImg.setSelectAllToDelPosition(false);
		madapterImg.setSelectBg(mselectPosition);
		madapterImg.notifyDataSetChanged();

		_initPermissionDelete();
	}
	
	/**
	 * Grid adapter over the thumbnail list; two sparse arrays keyed by position hold highlight and
	 * delete-icon state, and one callback receives the clicks.
	 */
	private class ImageAdapter extends BaseAdapter {
		private int mItemWidth = 0;
		private int mItemHeight = 0;
		/**
		 * Keyed by grid position; a position with no key reads as false.
		 */
		private SparseBooleanArray msparseBgState = new SparseBooleanArray();
		private SparseBooleanArray msparseSelectedToDelPosition = new SparseBooleanArray();
		private IConfDataCocsCallBack mIConfDataCocsCallBack;
		private String mLocalTempDirPath = null;
		private LayoutParams mimgViewLayoutParams;
		private android.widget.RelativeLayout.LayoutParams mcontainerViewLayoutParams;
		private List<CAntThumbnail> mlist;

		public ImageAdapter(List<CAntThumbnail> list, String dirPath) {
			mLocalTempDirPath = dirPath;
			mlist = list;
			mcontainerViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			mimgViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		public void setList(List<CAntThumbnail> list) {
			mlist = list;
		}

		/**
		 * Only sets true and never clears other positions, so callers reset with setSelectAllBg
		 * first.
		 */
		public void setSelectBg(int position) {
			msparseBgState.put(position, true);
		}
		
		public void setSelectBg(int position, boolean select) {
			msparseBgState.put(position, select);
		}

		public void setSelectToDelPosition(int position, boolean select) {
			msparseSelectedToDelPosition.put(position, select);
		}

		/**
		 * Covers positions 0 to size-1 of the current list, so setList must come first when the
		 * list changes; keys past the new end are left in place.
		 */
		public void setSelectAllBg(boolean select) {
			for (int i = 0; i < mlist.size(); i++) {
				msparseBgState.put(i, select);
			}
		}

		/**
		 * Makes the image square, width by width, and the border width wide and as tall as its
		 * content, then redraws; it returns early when either dimension equals the stored one.
		 */
		public void setItemSize(int width, int height) {
			if (height == mItemHeight || mItemWidth == width)
				return;
			else {
				mItemWidth = width;
				mItemHeight = height;
				mimgViewLayoutParams = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
				mcontainerViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(mItemWidth, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
				notifyDataSetChanged();
			}
		}

		public void setSelectAllToDelPosition(boolean select) {
			for (int i = 0; i < mlist.size(); i++) {
				msparseSelectedToDelPosition.put(i, select);
			}
		}

		/**
		 * Also resets the outer view's mnPreSelectedToDelPosition to -1.
		 */
		public void clean() {
			msparseBgState.clear();
			msparseSelectedToDelPosition.clear();
			mIConfDataCocsCallBack = null;
			mnPreSelectedToDelPosition = -1;
		}

		@Override
		public int getCount() {
			return mlist.size();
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
			// Reuses the cell through the ViewHolder under tb_tag_first, resets its image to a
			// placeholder so a reused cell shows nothing stale, applies the marks, and rebinds the
			// listeners for this position.
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.tb_doc_browser_gridview_item, parent, false);

				holder = new ViewHolder();
				holder.ivThumbnail = (ImageView) convertView.findViewById(R.id.image);
				holder.tvThumbnailName = (TextView) convertView.findViewById(R.id.name);
				holder.flBorder = (FrameLayout) convertView.findViewById(R.id.framelayout);
				holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_dell);
				holder.ivContainer = (RelativeLayout) convertView.findViewById(R.id.iv_container);
				holder.flContentContainer = (FrameLayout) convertView.findViewById(R.id.content_container);
				
				convertView.setTag(R.id.tb_tag_first, holder);
			} else
				holder = (ViewHolder) convertView.getTag(R.id.tb_tag_first);

			// The placeholder follows this view's mnModuleType, not the thumbnail's own type.
			if (mnModuleType == 2)
				holder.ivThumbnail.setImageResource(R.drawable.tb_white_picture);
			else
				holder.ivThumbnail.setImageResource(R.drawable.tb_ic_stub);
			
			holder.ivContainer.setSelected(msparseBgState.get(position));

			holder.ivThumbnail.setLayoutParams(mimgViewLayoutParams);
			holder.flBorder.setLayoutParams(mcontainerViewLayoutParams);

			// ok, show the file
			CAntThumbnail thumbnail = mlist.get(position);
			// A whiteboard without a file path gets one built from the temp directory and
			// _getFileName and stored on the thumbnail; for directory d, docId 5, pageId 1 that
			// gives d/2_5_1_0.jpg.
			if (2 == thumbnail.moduleType && TextUtils.isEmpty(thumbnail.filePath))
				thumbnail.filePath = mLocalTempDirPath + File.separator + _getFileName(thumbnail);

			holder.ivContainer.setTag(R.id.tb_tag_first, position);
			holder.ivContainer.setTag(R.id.tb_tag_second, thumbnail);
			// Visibility is changed only when it differs from the wanted state.
			if (msparseSelectedToDelPosition.get(position)) {
				if (holder.ivDel.getVisibility() == View.GONE)
					holder.ivDel.setVisibility(View.VISIBLE);
			} else {
				if (holder.ivDel.getVisibility() == View.VISIBLE)
					holder.ivDel.setVisibility(View.GONE);
			}

			// do the load image operation
			if (!TextUtils.isEmpty(thumbnail.filePath)){
				imageLoader.displayImage("file://" + thumbnail.filePath, holder.ivThumbnail, (thumbnail.moduleType == 2 ? moptionsWB : moptions), null, null);
			} else {
				if ( thumbnail.moduleType == 12 ) {
					imageLoader.displayImage("file://" + thumbnail.filePath, holder.ivThumbnail, moptionsAS, null, null);
				} else if ( thumbnail.moduleType == 3 ) {
					// 显示 应用共享 图标
					imageLoader.displayImage("file://" + thumbnail.filePath, holder.ivThumbnail, moptionsAS, null, null);
				}
			}

			// The default is the thumbnail name. Type 4 keeps the text after the last backslash,
			// or the last slash if none, so a\b.ppt gives b.ppt and a name with neither stays
			// whole. Types 2, 12 and 3 use string resources, type 3 chosen by byteShareType 0 or
			// 1.
			String sName = thumbnail.name;
			switch (thumbnail.moduleType) {
			case 2:
				sName = getResources().getString(R.string.tb_doc_bowser_doc_name_wbshare);
				break;

			case 4:
				int index = thumbnail.name.lastIndexOf("\\");
				index = (-1 == index ? thumbnail.name.lastIndexOf("/") : index);
				sName = thumbnail.name.substring(index + 1, thumbnail.name.length());
				break;

			case 12:
				sName = getResources().getString(R.string.tb_doc_bowser_doc_name_gpy);
				break;

			case 3:
				if (0 == thumbnail.byteShareType){
					sName = getResources().getString(R.string.tb_doc_bowser_doc_name_deskshare);
				} else if (1 == thumbnail.byteShareType){
					sName = getResources().getString(R.string.tb_doc_bowser_doc_name_appshare);
				}
				break;
			}
			holder.tvThumbnailName.setText(sName);

			holder.ivDel.setTag(position);
			// Rebound on every bind so the click always follows the current position tag.
			holder.ivDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mIConfDataCocsCallBack)
						mIConfDataCocsCallBack.onItemIvDelClickListener(v);
				}
			});

			holder.ivContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mIConfDataCocsCallBack)
						mIConfDataCocsCallBack.onItemClickListener(v);
				}
			});

			holder.ivContainer.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The long click reaches the callback only for the presenter; otherwise it is
					// not consumed.
					if (null != mIConfDataCocsCallBack && mTbConfMgr.ConfIsSelfPresenter())
						return mIConfDataCocsCallBack.onItemLongClickListener(v);
					return false;
				}
			});
			// Hands the cell's parts to the kit listener after binding, so it can restyle them.
			if (mConfDataThumbnailItemListener != null)
				mConfDataThumbnailItemListener.returnThumbnailItemView(convertView, holder.flContentContainer, holder.ivContainer, holder.ivThumbnail, holder.tvThumbnailName);
			return convertView;
		}

		private String _getFileName(CAntThumbnail thumbnail) {
			// Module type, doc id, page id and a fixed 0; for example type 2, doc 5, page 1 gives
			// 2_5_1_0.jpg.
			return String.format(Locale.getDefault(), "%d_%d_%d_%d.%s", thumbnail.moduleType, thumbnail.docId, thumbnail.pageId, 0, "jpg");
		}

		public void setonItemClickListener(IConfDataCocsCallBack iConfDataCocsCallBack) {
			mIConfDataCocsCallBack = iConfDataCocsCallBack;

		}

		private class ViewHolder {
			FrameLayout flContentContainer;
			RelativeLayout ivContainer;
			ImageView ivDel;
			FrameLayout flBorder;
			ImageView ivThumbnail;
			TextView tvThumbnailName;
		}
	}

	/**
	 * Carries clicks from adapter cells back to ConfDataDocsView, which sets the only
	 * implementation in its constructor.
	 */
	public interface IConfDataCocsCallBack {
		public void onItemClickListener(View v);

		public void onItemIvDelClickListener(View v);

		public boolean onItemLongClickListener(View v);
	}

	/**
	 * Returns false on every call.
	 */
	public boolean AntDocChanged_OnAntDocAdd(int nModuleID, int nDocId) {
		_DocAmountsChanged(true, nModuleID, nDocId);
		return false;
	}

	public boolean AntDocChanged_OnAntDocDel(int nModuleID, int nDocId) {
		_DocAmountsChanged(false, nModuleID, nDocId);
		return false;
	}
	
	/**
	 * Only a background picture for page 1 reloads the list; any other page is ignored.
	 */
	public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo para, String filePath) {
		if (para.nPageId == 1){
			mlistThumbnail = mTbConfMgr.AntGetDocList();
			if (madapterImg != null && listView != null){
				madapterImg.setList(mlistThumbnail);
				madapterImg.notifyDataSetChanged();
			}
		}
		return false;
	}
	
	public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo para) {
		return false;
	}

	/**
	 * On add, the new document becomes current. On delete of the current-named entry, the next
	 * entry becomes current, or the previous one when the deleted entry was last; deleting index 2
	 * of 3 picks index 1. With one entry or no match the pair stays. An empty reloaded list tells
	 * the listener to close at level 2.
	 */
	public void _DocAmountsChanged(boolean bAdd, int nModuleID, int nDocId) {
		if (bAdd) {
			mnModuleType = nModuleID;
			mnDocId = nDocId;
		}else{
			int size = mlistThumbnail.size();
			if (size > 1){
				for (int i = 0; i < size; i++) {
					CAntThumbnail thumbnail = mlistThumbnail.get(i);
					if (thumbnail.moduleType == nModuleID && thumbnail.docId == nDocId){
						if (i == size -1){
							mnModuleType = mlistThumbnail.get(i-1).moduleType;
							mnDocId = mlistThumbnail.get(i-1).docId;
						}else{
							mnModuleType = mlistThumbnail.get(i+1).moduleType;
							mnDocId = mlistThumbnail.get(i+1).docId;
						}
						break;
					}
				}
			}
		}
		// The old list is cleared before the fresh one replaces it.
		if (mlistThumbnail != null) mlistThumbnail.clear();
		mlistThumbnail = mTbConfMgr.AntGetDocList();
		madapterImg.setList(mlistThumbnail);

		if (mlistThumbnail.size() <= 0) {
			if (mConfDataThumbnailSelectedListener != null)
				mConfDataThumbnailSelectedListener.onCloseConfDataThumbail(2);
			return;
		}
		// Selection is recomputed only while following the conference; otherwise mselectPosition
		// keeps its old index.
		if (mTbConfMgr.ConfGetFollowConference())
			// 设置被选中的model
			mselectPosition = _findCurrentSelectDocs();
		// 跟随时更新
		if (null != madapterImg && null != listView) {
			if (mbCloseState) {
				madapterImg.setList(mlistThumbnail);
				madapterImg.setSelectAllBg(true);
				madapterImg.setSelectAllToDelPosition(true);
				madapterImg.notifyDataSetChanged();
			} else {
				madapterImg.setList(mlistThumbnail);
				madapterImg.setSelectAllBg(false);
				madapterImg.setSelectBg(mselectPosition);
				madapterImg.notifyDataSetChanged();
			}
		}
		// 跟随时更新
		listView.setSelection(mselectPosition);
	}

	/**
	 * 演讲者发生变化时
	 */
	public void onEventPresenterModified(boolean bCurrentUserIsPresenter) {
		// Clearing the close state first means the permission notice always carries false.
		_clearGridViewIvDelState();
		_changePermissionToDel(bCurrentUserIsPresenter);
	}

	public void setConfDataThumbailSelectedListenr(IConfDataThumbnailSelectedListener confDataThumbnailSelectedListener) {
		mConfDataThumbnailSelectedListener = confDataThumbnailSelectedListener;
	}

	// 初始化删除权限
	private void _initPermissionDelete() {
		// 演讲者才具有删除权限
		if (mTbConfMgr.ConfIsSelfPresenter()) {
			_changePermissionToDel(true);
		}
	}

	// 改变删除权限
	private void _changePermissionToDel(boolean bCurrentUserIsPresenter) {
		// 通知外部更新删除图标显示状态
		if (mBrowseModuleKitListener != null)
			mBrowseModuleKitListener.onCurrentDocumentsDelPermissionChanged(bCurrentUserIsPresenter, mbCloseState);
	}

	/**
	 * Always leaves delete mode off, but redraws and notifies only when the user is not the
	 * presenter.
	 */
	private void _clearGridViewIvDelState() {
		// 清空删除状态
		mbCloseState = false;
		// 失去演讲者身份时初始化关闭状态 通知UI维护正常显示状态
		if (!mTbConfMgr.ConfIsSelfPresenter()) {
			mbCloseState = false;
			updateCloseState();
		}
	}

	/**
	 * Linear scan that needs both module type and doc id to match; the first match wins, and -1
	 * means none.
	 */
	private int _findCurrentSelectDocs() {
		for (int i = 0; i < mlistThumbnail.size(); i++) {
			if (mlistThumbnail.get(i).moduleType == mnModuleType && mlistThumbnail.get(i).docId == mnDocId)
				return i;
		}
		return -1;
	}

	public static interface IConfDataThumbnailSelectedListener {
		// 文档，白板，应用，页面或模块发生改变
		void onDocSelected(byte nModuleType, int nDocId, int nPageId);
		// 翻页时调用
		void onPageSelected(TBSyncInfo syncInfo);

		/**
		 * This view passes 2 when the document list becomes empty.
		 */
		void onCloseConfDataThumbail(int nLevel);
		
		void onCloseStateChange(boolean bCloseState);
		
		void onBackConfDataPage();
	}

}
