package com.quaralia.wuchang.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.wuchang.adapter.WC_ModuleManageAdapter;

import java.util.Collections;
import java.util.List;

/**
 * 模块管理中长按拖动排序：交换列表中的位置并刷新宫格（末尾的占位格不能拖动，也不能放置）
 */
public class ModuleMovement extends ItemTouchHelper.Callback {

	private final List<MOAAppConfigModel> modules;
	private final WC_ModuleManageAdapter adapter;

	public ModuleMovement(List<MOAAppConfigModel> modules, WC_ModuleManageAdapter adapter) {
		this.modules = modules;
		this.adapter = adapter;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (viewHolder.getAdapterPosition() >= modules.size()) {
			return 0;
		}
		int dragFlags;
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		}
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		int from = viewHolder.getAdapterPosition();
		int to = target.getAdapterPosition();
		if (from < 0 || to < 0 || from >= modules.size() || to >= modules.size()) {
			return false;
		}
		if (from < to) {
			for (int i = from; i < to; i++) {
				Collections.swap(modules, i, i + 1);
			}
		} else {
			for (int i = from; i > to; i--) {
				Collections.swap(modules, i, i - 1);
			}
		}
		adapter.notifyItemMoved(from, to);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// 拖动结束后重新绑定，使每格的点击位置与列表一致
		adapter.notifyDataSetChanged();
	}
}
