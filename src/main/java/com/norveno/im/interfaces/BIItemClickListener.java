package com.norveno.im.interfaces;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface BIItemClickListener {

    void onItemClick(View view, int position);
}
