/*
 * Shows a four-page pager of full-screen intro images, and tapping the last page closes it.
 * addImage builds one ImageView per drawable up front. The adapter reuses those views by position
 * and loads each bitmap through MOAIntroAction whenever a page is instantiated. The bm field keeps
 * only the most recently loaded bitmap, which onDestroy recycles.
 */
package com.quaralia.mobileoa.actys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAIntroAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class MOAIntroActivity extends MOABaseActivity {

	private ViewPager viewPager;
	private List<View> vList = new ArrayList<>();
	private Bitmap bm;
	private int[] pageRes = { R.drawable.moa_intro_1, R.drawable.moa_intro_2,
			R.drawable.moa_intro_3, R.drawable.moa_intro_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_intro_layout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		addImage();
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.addOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * Each vList index matches its pageRes index, which instantiateItem and destroyItem both rely
	 * on.
	 */
	private void addImage() {
		for (int i = 0; i < pageRes.length; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(lp);
			vList.add(imageView);
		}
	}

	class MyPageAdapter extends PagerAdapter {

		public int getCount() {
			return pageRes.length;
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so a page is matched to its key by
			// identity.
			return view == object;
		}

		public Object instantiateItem(ViewGroup view, int position) {
			View imageView = vList.get(position);
			// bm is replaced on every page load, so onDestroy recycles only the bitmap of the last
			// page instantiated.
			bm = null;
			bm = MOAIntroAction.readBitMap(getActivity(), pageRes[position]);
			((ImageView) imageView).setImageBitmap(bm);
			view.addView(imageView, 0);

			// 最后一页点击关闭
			if (position == pageRes.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
			}
			return imageView;
		}

		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView(vList.get(position));
		}

	}

	/**
	 * All three callbacks are empty, so page changes trigger nothing.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check prevents recycle being called on a bitmap that is already recycled.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
	}
}
