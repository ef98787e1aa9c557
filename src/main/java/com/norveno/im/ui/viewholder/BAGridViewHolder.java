/*
 * Stores a grid cell's GifImageView, which can show animated GIFs as well as static images, and
 * its caption text, both found once in initView.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.norveno.im.R;

import pl.droidsonroids.gif.GifImageView;

public class BAGridViewHolder {
    public GifImageView gridImage;
    public TextView gridInfo;

    public static BAGridViewHolder initView(View view){
        BAGridViewHolder gridViewHolder = new BAGridViewHolder();
        gridViewHolder.gridImage = (GifImageView) view.findViewById(R.id.iv_grid_image);
        gridViewHolder.gridInfo = (TextView) view.findViewById(R.id.tv_grid_info);
        return gridViewHolder;
    }
}
