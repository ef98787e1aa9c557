package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 旧版导航栏（frm_baselayout 中的标题与返回按钮）
 */
public class EpointNavigationbar {

    public interface BackItemListener {
        void onClick();
    }

    private TextView titleItem;
    private ImageView backItem;

    public EpointNavigationbar(View rootView) {
        titleItem = (TextView) rootView.findViewById(FrmControlsUtil.getId("nbTitle"));
        backItem = (ImageView) rootView.findViewById(FrmControlsUtil.getId("nbBack"));
    }

    public TextView getTitleItem() {
        return titleItem;
    }

    public ImageView getBackItem() {
        return backItem;
    }

    public void setBackItemListener(final BackItemListener listener) {
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
