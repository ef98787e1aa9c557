package renmelio.sdk.impl.ant;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;

import java.util.ArrayList;
import java.util.List;

import renmelio.core.ant.listener.IAntDocChangedListener;
import renmelio.core.ant.module.AntToolbarItemConfig;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;
import tb.tbconfsdk.R;

/**
 * 标注工具栏：创建画笔、画笔设置、橡皮、箭头、清屏、浏览文档按钮，保存画笔颜色和粗细，
 * 并把工具栏的显示/收起/可用状态（AntToolbarStatusConfig 的位）通知界面。
 */
public class TBUIAntToolbarModuleKitImpl implements ITBUIAntToolbarModuleKit, IAntDocChangedListener, View.OnClickListener {

	/** 画笔属性的接收者（标注模块） */
	public interface IPenAttributeOption {
		void setPenColor(int color);

		void setPenWidth(int width);

		void panelClick(View view);
	}

	// 工具栏状态位，见 com.dorraria.ant.AntToolbarStatusConfig
	private static final int STATUS_SHOW = 0x1;
	private static final int STATUS_HIDE = 0x2;
	private static final int STATUS_PULL = 0x4;
	private static final int STATUS_PUSH = 0x8;
	private static final int STATUS_ENABLE = 0x10;
	private static final int STATUS_DISABLE = 0x20;

	/** 颜色序号 1..5：红、蓝、黑、黄、绿 */
	private static final int[] STROKE_COLORS = {Color.RED, 0xFF1E50C8, Color.BLACK, 0xFFFFC800, 0xFF1E9632};

	private Context mContext;
	private TBConfMgr mTbConfMgr;
	private IPenAttributeOption mPenOption = null;
	private ITBUIAntToolbarModuleKitListener mListener = null;

	private TextView mItemPen = null;
	private TextView mItemPenSet = null;
	private TextView mItemRubber = null;
	private TextView mItemArrow = null;
	private TextView mItemClearScreen = null;
	private TextView mItemBrowseDoc = null;

	private int mnStrokeColorIndex = 1;
	private int mnStrokeWidth = 1;
	private boolean mbCanAnnotate = false;
	private boolean mbCanRequest = false;

	public TBUIAntToolbarModuleKitImpl(Context context, TBConfMgr tbConfMgr) {
		mContext = context;
		mTbConfMgr = tbConfMgr;
	}

	public void setPenAttributeCallback(IPenAttributeOption option) {
		mPenOption = option;
	}

	/** 入会后把默认颜色和粗细交给标注模块 */
	public void initModule() {
		mbCanAnnotate = false;
		mbCanRequest = false;
		if (mPenOption != null) {
			mPenOption.setPenColor(getStrokeColor(mnStrokeColorIndex));
			mPenOption.setPenWidth(mnStrokeWidth);
		}
	}

	public void unInitModule() {
		mbCanAnnotate = false;
		mbCanRequest = false;
		_resetSelection();
	}

	public void destroyRes() {
		mListener = null;
		mPenOption = null;
		mItemPen = mItemPenSet = mItemRubber = mItemArrow = mItemClearScreen = mItemBrowseDoc = null;
		mContext = null;
		mTbConfMgr = null;
	}

	@Override
	public void setAntToolbarModuleKitListener(ITBUIAntToolbarModuleKitListener listener) {
		mListener = listener;
	}

	@Override
	public List<TextView> createItems(int itemFlags) {
		List<TextView> items = new ArrayList<TextView>();
		if (AntToolbarItemConfig.isNeedCreateItemBrowseDocs(itemFlags)) {
			mItemBrowseDoc = _createItem(R.id.tb_item_id_browse_doc, R.drawable.tb_ant_item_browse_doc, R.string.tb_ant_item_browse_doc);
			items.add(mItemBrowseDoc);
		}
		if (AntToolbarItemConfig.isNeedCreateItemPen(itemFlags)) {
			mItemPen = _createItem(R.id.tb_item_id_pen, R.drawable.tb_ant_item_pen, R.string.tb_ant_item_pen);
			items.add(mItemPen);
		}
		if (AntToolbarItemConfig.isNeedCreateItemPenset(itemFlags)) {
			mItemPenSet = _createItem(R.id.tb_item_id_penset, R.drawable.tb_ant_item_penset, R.string.tb_ant_item_penset);
			items.add(mItemPenSet);
		}
		if (AntToolbarItemConfig.isNeedCreateItemRubber(itemFlags)) {
			mItemRubber = _createItem(R.id.tb_item_id_rubber, R.drawable.tb_ant_item_rubber, R.string.tb_ant_item_rubber);
			items.add(mItemRubber);
		}
		if (AntToolbarItemConfig.isNeedCreateItemArrow(itemFlags)) {
			mItemArrow = _createItem(R.id.tb_item_id_arrow, R.drawable.tb_ant_item_arrow, R.string.tb_ant_item_arrow);
			items.add(mItemArrow);
		}
		if (AntToolbarItemConfig.isNeedCreateItemClearScreen(itemFlags)) {
			mItemClearScreen = _createItem(R.id.tb_item_id_clear_screen, R.drawable.tb_ant_item_clear_screen, R.string.tb_ant_item_clear_screen);
			items.add(mItemClearScreen);
		}
		_refreshItems();
		return items;
	}

	@Override
	public int getStrokeColor(int index) {
		if (index < 1 || index > STROKE_COLORS.length) {
			return STROKE_COLORS[0];
		}
		return STROKE_COLORS[index - 1];
	}

	@Override
	public void setStrokeColor(int index) {
		if (index < 1 || index > STROKE_COLORS.length) {
			return;
		}
		mnStrokeColorIndex = index;
		if (mPenOption != null) {
			mPenOption.setPenColor(getStrokeColor(index));
		}
		_showPenColor();
	}

	/** 粗细：1 细，2 粗 */
	@Override
	public void setStrokeWidth(int width) {
		mnStrokeWidth = width;
		if (mPenOption != null) {
			mPenOption.setPenWidth(width);
		}
	}

	/** 获得标注权限：工具栏可用并拉出 */
	public void openAnnotateBar(boolean hasPermission) {
		_notifyStatus(hasPermission ? (STATUS_ENABLE | STATUS_PULL) : STATUS_DISABLE);
	}

	/** 失去标注权限：工具栏不可用并收起 */
	public void closeAnnotateBar(boolean hasPermission) {
		_resetSelection();
		_notifyStatus(hasPermission ? STATUS_PUSH : (STATUS_DISABLE | STATUS_PUSH));
	}

	public void showAnnotateBar(boolean hasPermission) {
		_notifyStatus(STATUS_SHOW | (hasPermission ? STATUS_ENABLE : STATUS_DISABLE));
	}

	public void hideAnnotateBar(boolean hasPermission) {
		_notifyStatus(STATUS_HIDE);
	}

	/** 当前能否标注；不能标注时画笔、橡皮等按钮不可用 */
	public void setAnnotateState(boolean canAnnotate) {
		mbCanAnnotate = canAnnotate;
		if (canAnnotate) {
			mbCanRequest = false;
		} else {
			_resetSelection();
		}
		_refreshItems();
	}

	/** 应用共享中有权限但未处于标注状态时，画笔按钮用来请求标注 */
	public void canReuestAnnotation(boolean canRequest) {
		mbCanRequest = canRequest;
		_refreshItems();
	}

	/** 取消箭头按钮的选中 */
	public void setIndicateSelect() {
		if (mItemArrow != null) {
			mItemArrow.setSelected(false);
		}
	}

	/** 双指手势打断/恢复画线时，同步画笔按钮的选中状态 */
	public void changeAnnotateBarPenState(boolean bDrawLayer) {
		if (mItemPen != null && mbCanAnnotate) {
			mItemPen.setSelected(bDrawLayer);
		}
	}

	@Override
	public void onClick(View v) {
		if (!v.isEnabled()) {
			return;
		}
		// 标注模块按点击前的选中状态处理
		if (mPenOption != null) {
			mPenOption.panelClick(v);
		}
		int id = v.getId();
		if (id == R.id.tb_item_id_pen) {
			if (v.isEnabled() && mbCanAnnotate) {
				boolean select = !v.isSelected();
				_resetSelection();
				v.setSelected(select);
			}
		} else if (id == R.id.tb_item_id_rubber) {
			boolean select = !v.isSelected();
			_resetSelection();
			v.setSelected(select);
		} else if (id == R.id.tb_item_id_arrow) {
			boolean select = !v.isSelected();
			if (mItemPen != null) {
				mItemPen.setSelected(false);
			}
			if (mItemRubber != null) {
				mItemRubber.setSelected(false);
			}
			v.setSelected(select);
		}
		if (mListener != null) {
			mListener.ITBUIAntToolbarModuleKitListener_ItemClick(v);
		}
	}

	@Override
	public boolean AntDocChanged_OnAntDocAdd(int nModule, int nDocId) {
		_refreshBrowseDoc();
		return true;
	}

	@Override
	public boolean AntDocChanged_OnAntDocDel(int nModule, int nDocId) {
		_refreshBrowseDoc();
		return true;
	}

	@Override
	public boolean AntDocChanged_OnAntPageAdd(int nModule, int nDocId, int nPageId) {
		return true;
	}

	@Override
	public boolean AntDocChanged_OnAntPageDel(int nModule, int nDocId, int nPageId) {
		return true;
	}

	@Override
	public boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo pBgPicInfo, String picSaveFileName) {
		return true;
	}

	@Override
	public boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo pBgPicInfo) {
		return true;
	}

	// ------------------------------------------------------------------

	private TextView _createItem(int id, int iconRes, int textRes) {
		TextView tv = new TextView(mContext);
		tv.setId(id);
		tv.setGravity(Gravity.CENTER);
		tv.setText(textRes);
		// 面板和更多弹窗都是深色底，文字和会议工具栏的一样
		tv.setTextColor(mContext.getResources().getColorStateList(R.color.tb_menu_item_text));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		tv.setClickable(true);
		tv.setOnClickListener(this);
		return tv;
	}

	private void _refreshItems() {
		_setEnabled(mItemPen, mbCanAnnotate || mbCanRequest);
		_setEnabled(mItemPenSet, mbCanAnnotate);
		_setEnabled(mItemRubber, mbCanAnnotate);
		_setEnabled(mItemArrow, mbCanAnnotate);
		_setEnabled(mItemClearScreen, mbCanAnnotate);
		_showPenColor();
		_refreshBrowseDoc();
	}

	/** 颜色按钮的文字用画笔颜色，衬底按颜色深浅取黑或白，文字都看得清 */
	private void _showPenColor() {
		if (mItemPenSet != null) {
			int color = getStrokeColor(mnStrokeColorIndex);
			float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
			mItemPenSet.setTextColor(color);
			mItemPenSet.setBackgroundColor(0.2126f * r * r + 0.7152f * g * g + 0.0722f * b * b > 0.18f ? Color.BLACK : Color.WHITE);
		}
	}

	private void _refreshBrowseDoc() {
		if (mItemBrowseDoc != null && mTbConfMgr != null) {
			mItemBrowseDoc.setEnabled(mTbConfMgr.AntGetDocCount() > 0);
		}
	}

	private static void _setEnabled(View v, boolean enabled) {
		if (v != null) {
			v.setEnabled(enabled);
		}
	}

	private void _resetSelection() {
		if (mItemPen != null) {
			mItemPen.setSelected(false);
		}
		if (mItemRubber != null) {
			mItemRubber.setSelected(false);
		}
		if (mItemArrow != null) {
			mItemArrow.setSelected(false);
		}
	}

	private void _notifyStatus(int status) {
		if (mListener != null) {
			mListener.ITBUIAntToolbarModuleKitListener_ToolbarStatus(status);
		}
	}
}
