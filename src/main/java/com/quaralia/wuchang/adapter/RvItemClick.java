/*
 * Declares the callback interfaces for RecyclerView item clicks and long clicks, each given the
 * adapter, the clicked view and the item position.
 */
package com.quaralia.wuchang.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RvItemClick {
    public interface OnRvItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position);
    }

    public interface OnRvItemLongClickListener {
        void onItemLongClick(RecyclerView.Adapter<?> adapter, View view, int position);
    }
}
