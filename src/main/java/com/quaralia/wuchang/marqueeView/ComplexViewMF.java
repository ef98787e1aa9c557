/*
 * Gives the marquee library one row view per MOAWebInfoModel item. Each call inflates a fresh
 * complex_view layout and fills its title and time text from the item's txtTitle and PostDate.
 */
package com.quaralia.wuchang.marqueeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.gongwen.marqueen.MarqueeFactory;

public class ComplexViewMF extends MarqueeFactory<RelativeLayout, MOAWebInfoModel> {

    /**
     * Created once from the constructor's context and reused for every item view.
     */
    private LayoutInflater inflater;

    public ComplexViewMF(Context mContext) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
    }

	@Override
	public RelativeLayout generateMarqueeItemView(MOAWebInfoModel data) {
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.complex_view, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
        TextView timeTextView = (TextView) view.findViewById(R.id.time);
        titleTextView.setText(data.txtTitle);
        timeTextView.setText(data.PostDate);
		return view;
	}
}
