/*
 * A dialog-style screen for choosing the pen colour and width, with a live preview in
 * DjPenShowView. Saved colour and width are read through ClfUtil when the screen opens and are
 * written back under the same "penColor" and "penWidth" keys. A grid shows the swatches from
 * colorResArr and uses the parallel colorResValueArr for the actual colour values. The seek bar
 * resizes the preview as it moves and saves the width when the drag ends. The adapter puts a
 * visible check mark only on the swatch whose value equals penColor.
 */
package com.quaralia.wuchang.dj.actys;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.ELog;
import com.quaralia.wuchang.view.DjPenShowView;

public class DjColorViewActivity extends Activity {
	GridView gv_color;
	/**
	 * colorResArr and colorResValueArr are parallel by index and must stay the same length,
	 * because getCount uses colorResArr while the click handler indexes colorResValueArr by
	 * position.
	 */
	int[] colorResArr = {
			R.drawable.bg_black_corner,
			R.drawable.bg_red_corner,
			R.drawable.bg_purple_corner,
			R.drawable.bg_blue_corner,
			R.drawable.bg_green_corner,
			R.drawable.bg_lightgreen_corner,
			R.drawable.bg_yellow_corner,
			R.drawable.bg_orange_corner,
			R.drawable.bg_pink_corner,
			R.drawable.bg_gray_corner,
			R.drawable.bg_darkred_corner,
			R.drawable.bg_gold_corner };
	int[] colorResValueArr = {
			-16777216,
			-65536,
			-8370480,
			-16776961,
			-16736336,
			-16711936,
			-256,
			-28928,
			-52045,
			-4342339,
			-3342336,
			-3298048 };
	SeekBar dj_sk;
	ColorAdapter adapter;
	DjPenShowView penview;
	/**
	 * Holds the selected colour. getView compares each swatch value against it to decide where the
	 * check mark shows.
	 */
	int penColor = 0;
	int penWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置对话框的视图
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_dj_color_view);
		// A width of -1 and a height of -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans
		// the screen width and sizes its height to the content.
		getWindow().setLayout(-1, -2);

		penview = (DjPenShowView) findViewById(R.id.penview);
		gv_color = (GridView) findViewById(R.id.gv_color);
		dj_sk = (SeekBar) findViewById(R.id.dj_sk);

		// These defaults apply only when nothing has been saved yet. If a saved colour matches no
		// entry in colorResValueArr, no swatch shows the check.
		penColor = ClfUtil.getSPInt(this, "penColor", (-16777216));
		penWidth = ClfUtil.getSPInt(this, "penWidth", 15);
		penview.setPenColor(penColor);
		penview.setPenWidth(penWidth);

		// 设置笔的粗细
		dj_sk.setProgress(penWidth);
		// onProgressChanged updates the preview on every step, but only onStopTrackingTouch
		// persists the width, so one drag causes one write.
		dj_sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				penWidth = arg0.getProgress();
				ClfUtil.addSP(DjColorViewActivity.this, "penWidth", penWidth);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
					boolean fromUser) {
				penview.setPenWidth(arg1);
			}
		});

		adapter = new ColorAdapter();
		gv_color.setAdapter(adapter);
		gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The choice is saved, shown in the preview and then the grid is refreshed.
				// notifyDataSetChanged makes getView run again, which moves the check mark to the
				// new swatch.
				penColor = colorResValueArr[position];
				ClfUtil.addSP(DjColorViewActivity.this, "penColor", penColor);
				penview.setPenColor(penColor);
				adapter.notifyDataSetChanged();
			}
		});
	}

	class ColorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return colorResArr.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled rows keep their TextView in a ViewHolder tag, so findViewById runs once per
			// inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DjColorViewActivity.this)
						.inflate(R.layout.dj_color_item_adapter, null);
				holder.tv_right = (TextView) convertView
						.findViewById(R.id.tv_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_right.setBackgroundResource(colorResArr[position]);
			// Every cell carries the check text. Only its colour changes, white for the selected
			// swatch and transparent for the others, so all cells keep the same size.
			holder.tv_right.setText(" √ ");
			if (colorResValueArr[position] == penColor) {
				ELog.d("tracy", "colorResArr[" + position + "]="
						+ colorResArr[position]);
				holder.tv_right.setTextColor(Color.WHITE);

			} else {
				holder.tv_right.setTextColor(Color.TRANSPARENT);
			}
			int padding = (int) getResources().getDimension(
					R.dimen.pensize_padding);
			holder.tv_right.setPadding(padding, padding, padding, padding);
			holder.tv_right.setTypeface(Typeface.DEFAULT_BOLD);
			holder.tv_right.setGravity(Gravity.CENTER);
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_right;
		}
	}
}
