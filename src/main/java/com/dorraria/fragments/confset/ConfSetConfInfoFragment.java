/*
 * Shows the current conference's topic, id, start date, start time and, when enabled, its password
 * in a settings panel, reading all of them from the ConfInfo held by the hosting
 * ConfWithDataActivity. The start time is a string of seconds since the epoch that is turned into
 * milliseconds and formatted twice, once as a date and once as a clock time. Tapping the title
 * closes the panel by popping the fragment back stack.
 */
package com.dorraria.fragments.confset;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tb.confmodulelibs.R;
import com.dorraria.activity.ConfWithDataActivity;
import com.dorraria.base.TBConfOptionConfig;
import com.dorraria.model.ConfInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会议设置中的会议信息的页面
 */
public class ConfSetConfInfoFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment manager attaches the returned view itself, so the inflated layout must not
		// be added to the container here.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.tb_conf_set_conf_info_fragment, container, false);

		// 初始化会议信息
		ConfInfo confInfo = ((ConfWithDataActivity) getActivity())
				.getConfInfo();
		((TextView) rootView.findViewById(R.id.info_tv_meeting_topic))
				.setText(confInfo.meetingTopic);
		((TextView) rootView.findViewById(R.id.info_tv_meeting_id))
				.setText(confInfo.meetingId);

		// 使用格式化的显示方法
		String timeStamp = confInfo.meetingStartTime;
		// 如果有空的情况，防止崩溃
		if (TextUtils.isEmpty(timeStamp))
			timeStamp = "0";

		// A missing start time becomes "0", which formats as the epoch in the default time zone.
		// For example "86400" becomes 86400000 ms, which is 1970-01-02 in UTC.
		String strStartDateFormat = "yyyy-MM-dd";
		String strStartDate = new SimpleDateFormat(strStartDateFormat,
				Locale.getDefault()).format(new Date(Long.valueOf(timeStamp)
				* 1000L));
		((TextView) rootView.findViewById(R.id.info_tv_start_date))
				.setText(strStartDate);
				
		// The same instant is formatted again as a 24-hour clock time, such as 09:30.
		strStartDateFormat = "HH:mm";
		String strStartTime = new SimpleDateFormat(strStartDateFormat,
				Locale.getDefault()).format(new Date(Long.valueOf(timeStamp)
				* 1000L));
		((TextView) rootView.findViewById(R.id.info_tv_start_time))
				.setText(strStartTime);
		
		// 设置关闭的点击事件
		rootView.findViewById(R.id.conf_info_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This returns to whichever fragment was below on the back stack.
						getFragmentManager().popBackStack();
					}
				});

		// The divider and password row are made visible only when the invite-view option is on.
		// Otherwise they keep the visibility the layout gives them.
		if (TBConfOptionConfig.getInstance().mbShowInviteView) {
			rootView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.container_pwd)
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.info_tv_pwd))
					.setText(confInfo.meetingPwd);
		}

		return rootView;
	}
}
