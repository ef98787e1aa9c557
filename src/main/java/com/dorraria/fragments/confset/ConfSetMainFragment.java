/*
 * Builds the main conference settings panel. The settings module kit creates its item views in
 * onCreate. onCreateView then hosts the kit's video-quality and sync views in two layout
 * containers and wires four entries. Conference info and the member list each replace the right
 * sliding frame and push a back-stack entry, so their title taps pop back here. Exit and more
 * settings delegate to ConfWithDataActivity. A first-visit flag kept in the "IM_SETTINGS"
 * preferences makes the member-list entry launch a guide activity once. onDestroyView detaches the
 * kit's views so that a later onCreateView can add them again.
 */
package com.dorraria.fragments.confset;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tb.confmodulelibs.R;
import com.dorraria.activity.ConfWithDataActivity;
import com.dorraria.activity.UserlistGuideActivity;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;

/**
 * 会议设置的主页面. 包括"高清设置","同步按钮", "会议信息","参会人员","退出会议","更多设置" 6项
 */
public class ConfSetMainFragment extends Fragment {

	private View mViewLocalVideoQualityChange = null;
	private View mViewConfSync = null;

	private LinearLayout mllLocalVideo = null;
	private LinearLayout mllConfSync = null;

	private ITBUIConfSetMainModuleKit setMainModuleKit = null;

	/**
	 * Read from preferences in onCreate, defaulting to true so a fresh install shows the guide. It
	 * is cleared both in memory and in preferences when the guide is launched.
	 */
	private boolean mbIsUserListFirstIn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("IM_SETTINGS",
						getActivity().MODE_PRIVATE);
		mbIsUserListFirstIn = sharedPreferences.getBoolean(
				"im_userlist_first_in", true);
		// 获取模块
		setMainModuleKit = RENMELIO.getInstance().getConfSetMainModuleKit();
		// Items are created once per fragment instance, before onCreateView asks the kit for the
		// views it hosts.
		setMainModuleKit.createItems(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.tb_conf_set_main_fragment, container, false);

		// These views come from the kit, not from this layout. A view that still has a parent
		// cannot be added to another one, which is why onDestroyView removes them.
		mViewLocalVideoQualityChange = setMainModuleKit
				.getLocalVideoQualityChangeView();
		mViewConfSync = setMainModuleKit.getConfSyncChangeView();

		mllLocalVideo = (LinearLayout) rootView
				.findViewById(R.id.conf_set_local_video_quality);
		mllConfSync = (LinearLayout) rootView
				.findViewById(R.id.conf_set_conf_follow_conf);

		// 向具体显示的容器添加视图
		mllLocalVideo.addView(mViewLocalVideoQualityChange);
		mllConfSync.addView(mViewConfSync);

		// 设置会议信息点击事件
		rootView.findViewById(R.id.conf_set_conf_info_container)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManger = getActivity()
								.getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManger
								.beginTransaction();
						Fragment newFragment = new ConfSetConfInfoFragment();
						// Replacing the right frame swaps this panel out. The back-stack entry
						// lets the new fragment's title tap bring this panel back.
						fragmentTransaction.replace(R.id.conf_sliding_frame_right,
								newFragment);
						fragmentTransaction
								.addToBackStack("ConfSetConfInfoFragment");
						// commitAllowingStateLoss commits even after the activity has saved its
						// state. In that case the transaction can be lost on restore instead of
						// throwing.
						fragmentTransaction.commitAllowingStateLoss();
					}
				});

		// 设置参会人员列表点击事件
		rootView.findViewById(R.id.conf_set_conf_user_list_container)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentManager fragmentManger = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManger
								.beginTransaction();
						Fragment newFragment = new ConfSetConfUserListFragment();
						fragmentTransaction
								.replace(R.id.conf_sliding_frame_right,
										newFragment);
						fragmentTransaction
								.addToBackStack("ConfSetConfUserListFragment");
						fragmentTransaction.commitAllowingStateLoss();

						// 弹出指引
						if (mbIsUserListFirstIn) {
							mbIsUserListFirstIn = false;
							Intent intent = new Intent(getActivity(),
									UserlistGuideActivity.class);
							// Only the exact landscape constant passes landscape to the guide. Any
							// other requested orientation, such as unspecified or sensor, is sent
							// as portrait.
							if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
								intent.putExtra("Activity_Orientation",
										ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							else
								intent.putExtra("Activity_Orientation",
										ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							SharedPreferences sharedPreferences = getActivity()
									.getSharedPreferences("IM_SETTINGS",
											getActivity().MODE_PRIVATE);
							// commit() writes synchronously, so the flag is stored before the
							// guide starts.
							sharedPreferences.edit()
									.putBoolean("im_userlist_first_in", false)
									.commit();

							startActivity(intent);
							// Replaces the default activity transition with a fade for the guide.
							getActivity().overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}
				});

		// 设置退出会议视图的点击事件
		rootView.findViewById(R.id.conf_set_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((ConfWithDataActivity) getActivity())
								.showExitConfDlg();
					}
				});

		// 设置更多设置的点击事件
		rootView.findViewById(R.id.conf_set_more_set).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((ConfWithDataActivity) getActivity())
								.showSlideMenuContent();
					}
				});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching here lets the same kit views be added to a fresh layout the next time the view
		// is created.
		mllLocalVideo.removeView(mViewLocalVideoQualityChange);
		mllConfSync.removeView(mViewConfSync);

		mllLocalVideo = null;
		mllConfSync = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the reference is dropped here; the kit itself is not told to release anything.
		if (setMainModuleKit != null)
			setMainModuleKit = null;
	}
}
