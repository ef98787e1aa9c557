package com.quaralia.wuchang.recycle;

/**
 * 轮播图
 */
public class BannerLayout {

	/**
	 * 轮播图点击回调，position 为图片序号
	 */
	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}
}
