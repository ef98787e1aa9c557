/*
 * Hosts the SDK's conference member list inside a settings panel. When the view is created, it
 * gets the user-list module kit from the RENMELIO singleton and hands it the container to fill.
 * Tapping the title pops the back stack. On destroy, the kit's resources are released through its
 * implementation class and the reference is dropped.
 */
package com.dorraria.fragments.confset;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tb.confmodulelibs.R;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.confset.TBUIConfUserListModuleKitImpl;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;

/**
 * 会议设置中的会议人员列表的页面
 */
public class ConfSetConfUserListFragment extends Fragment {

	/**
	 * Set in onCreateView and cleared in onDestroy. onDestroy therefore needs the view to have
	 * been created, or this is still null.
	 */
	private ITBUIConfUserListModuleKit moduleKit = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.tb_conf_set_user_list_fragment, container, false);

		// 初始化成员的容器
		moduleKit = RENMELIO.getInstance().getConfUserListModuleKit();
		// The kit renders its member rows into this container rather than into a layout owned by
		// the fragment.
		moduleKit.setConfUserListParentView((ViewGroup) rootView
				.findViewById(R.id.conf_user_list_container));

		// 设置成员关闭点击事件
		rootView.findViewById(R.id.title_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getFragmentManager().popBackStack();
					}
				});
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((TBUIConfUserListModuleKitImpl) moduleKit).destroyRes(false);
		moduleKit = null;
	}
}
