/*
 * Builds a left-and-right SlidingMenu attached to the activity window. The left menu hosts a
 * SubscribeVideoFragment and the right menu a ConfSetMainFragment, each added with its own
 * fragment transaction. Both getters return null until initSlideMenu has run.
 */
package com.dorraria.api;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tb.confmodulelibs.R;
import com.dorraria.fragments.SubscribeVideoFragment;
import com.dorraria.fragments.confset.ConfSetMainFragment;

import renmelio.sdk.RENMELIO;

/**
 * 会议中订阅视频管理模块化对象实体类
 *
 */
public class ConfSlideMenuModule {

	private SlidingMenu mslidingMenu = null;
	private SubscribeVideoFragment subscribeVideoFragment = null;

	public SlidingMenu getSlideMenu() {
		return mslidingMenu;
	}

	public SubscribeVideoFragment getSubscribeListFragment() {
		return subscribeVideoFragment;
	}

	/**
	 * 初始化订阅视频树形列表控制对象
	 *
	 *
	 * @param activity
	 *            当前Activity实例
	 * @param menuWidth
	 *            slidingmenu控件的后视图偏移量
	 * @param renmelio
	 *            会议Conference相关的SDK交互接口
	 */
	public void initSlideMenu(final Activity activity, final int menuWidth,
			final RENMELIO renmelio) {
		mslidingMenu = new SlidingMenu(activity);
		mslidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// With TOUCHMODE_NONE, swipes on the content do not open either menu.
		mslidingMenu
				.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// set the Behind View
		mslidingMenu.setFadeDegree(0.35f);
		mslidingMenu.setBehindOffset(menuWidth);
		// A scroll scale of 0 keeps the menu view still while the content slides over it.
		mslidingMenu.setBehindScrollScale(0f);
		mslidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
		mslidingMenu.setMenu(R.layout.tb_slidingmenu_fragment_left);
		FragmentManager fragmentManager = activity.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		subscribeVideoFragment = new SubscribeVideoFragment();

		// conf_sliding_frame must exist in tb_slidingmenu_fragment_left, which setMenu inflates
		// just above.
		transaction.replace(R.id.conf_sliding_frame,
				subscribeVideoFragment);
		transaction.commit();

		mslidingMenu.setSecondaryMenu(R.layout.tb_slidingmenu_fragment_right);
		FragmentTransaction transactionRight = fragmentManager
				.beginTransaction();
		ConfSetMainFragment confSetFragment = new ConfSetMainFragment();

		// conf_sliding_frame_right must likewise exist in the right menu layout set by
		// setSecondaryMenu.
		transactionRight.replace(R.id.conf_sliding_frame_right,
				confSetFragment);
		transactionRight.commit();

	}
}
