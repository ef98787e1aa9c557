/*
 * Lets the user create a new schedule entry, or edit one passed in the intent, then saves it
 * through a background task. initData fills a MOAScheduleModel and the form. The click and toggle
 * handlers keep importance and reminder state on that model, while the text fields hold everything
 * else. onNBRight reads the form back, validates it and copies it onto the model before
 * addOrUpdateScheduleTask starts the save. Times move between the stored yyyy-MM-dd HH:mm form and
 * the displayed yyyy年MM月dd日 HH:mm form. refresh receives the task's reply and hands a
 * close-with-RESULT_OK step to FrmTaskDealFlow.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOAScheduleAction;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.task.MOAScheduleAddOrUpdateTask;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.Calendar;
import java.util.Date;

/**
 * 日程编辑页
 */
public class MOAScheduleEditActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack,
		View.OnClickListener {

	/**
	 * Task id given to MOAScheduleAddOrUpdateTask and matched in refresh; the save task is the
	 * only task this screen starts.
	 */
	private final int ScheduleAddTask_ID = 0;

	@InjectView(R.id.etSubject)
	EditText etSubject;

	@InjectView(R.id.etLocation)
	EditText etLocation;

	@InjectView(R.id.tvStartTime)
	TextView tvStartTime;

	@InjectView(R.id.tvEndTime)
	TextView tvEndTime;

	@InjectView(R.id.tvNoticeTime)
	TextView tvNoticeTime;

	@InjectView(R.id.etContent)
	EditText etContent;

	@InjectView(R.id.tvImportance_low)
	TextView tvImportance_low;

	@InjectView(R.id.tvImportance_middle)
	TextView tvImportance_middle;

	@InjectView(R.id.tvImportance_high)
	TextView tvImportance_high;

	@InjectView(R.id.tbNotice)
	ToggleButton tbNotice;

	@InjectView(R.id.ivLine1)
	ImageView ivLine1;

	@InjectView(R.id.tvNoticeText)
	TextView tvNoticeText;

	@InjectView(R.id.tvNoticeMobileText)
	TextView tvNoticeMobileText;

	@InjectView(R.id.ivLine2)
	ImageView ivLine2;

	@InjectView(R.id.etNoticeMobile)
	EditText etNoticeMobile;

	/**
	 * initData sets this in onCreate, before any input can arrive. After that, the toggle and
	 * importance handlers write straight into it.
	 */
	private MOAScheduleModel scheduleModel;// 临时保存日程内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_schedule_edit_layout);

		initViews();
		initData();
	}

	private void initViews() {
		// The right-hand bar text acts as the save button; its taps arrive in onNBRight.
		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);

		// Keeps IFNotice in step with the switch. "1" shows the notice time, the notice number and
		// their labels and divider lines; "0" hides all six of those views.
		tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {// 提醒开
					scheduleModel.IFNotice = "1";
					tvNoticeTime.setVisibility(View.VISIBLE);
					ivLine1.setVisibility(View.VISIBLE);
					tvNoticeText.setVisibility(View.VISIBLE);
					tvNoticeMobileText.setVisibility(View.VISIBLE);
					ivLine2.setVisibility(View.VISIBLE);
					etNoticeMobile.setVisibility(View.VISIBLE);
				} else {// 提醒关
					scheduleModel.IFNotice = "0";
					tvNoticeTime.setVisibility(View.GONE);
					ivLine1.setVisibility(View.GONE);
					tvNoticeText.setVisibility(View.GONE);
					tvNoticeMobileText.setVisibility(View.GONE);
					ivLine2.setVisibility(View.GONE);
					etNoticeMobile.setVisibility(View.GONE);
				}
			}
		});

		// A single listener, onClick, serves the three time fields and the three importance
		// choices, telling them apart by view id.
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvImportance_low.setOnClickListener(this);
		tvImportance_middle.setOnClickListener(this);
		tvImportance_high.setOnClickListener(this);
		tvNoticeTime.setOnClickListener(this);
	}

	private void initData() {
		// A model in the intent extra means edit mode. With none, a fresh model is built for a new
		// entry.
		scheduleModel = (MOAScheduleModel) getIntent().getSerializableExtra("scheduleModel");

		if (scheduleModel != null) {// 编辑日程
			getNbBar().setNBTitle("编辑日程");
			etSubject.setText(scheduleModel.Subject);
			etLocation.setText(scheduleModel.Location);
			// Stored times read yyyy-MM-dd HH:mm. Replacing the first two dashes with 年 and 月, and
			// the first space with 日 plus a space, gives yyyy年MM月dd日 HH:mm, the pattern onClick
			// parses back.
			tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年")
					.replaceFirst("-", "月").replaceFirst(" ", "日 "));
			tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			etContent.setText(scheduleModel.ActivityDescription);

			if ("1".equals(scheduleModel.IFNotice)) {
				tbNotice.setToggleOn();
				tvNoticeTime.setVisibility(View.VISIBLE);
				ivLine1.setVisibility(View.VISIBLE);
				tvNoticeText.setVisibility(View.VISIBLE);
				tvNoticeMobileText.setVisibility(View.VISIBLE);
				ivLine2.setVisibility(View.VISIBLE);
				etNoticeMobile.setVisibility(View.VISIBLE);
			} else {
				// With the reminder off, an empty send time falls back to the start time and an
				// empty number falls back to the current user's mobile. This way the hidden
				// reminder fields already hold defaults if the switch is turned on.
				if (TextUtils.isEmpty(scheduleModel.SendTime)) {
					scheduleModel.SendTime = scheduleModel.FromDateTime;
				}
				if (TextUtils.isEmpty(scheduleModel.TXMobile)) {
					scheduleModel.TXMobile = MOAScheduleAction.getMobileByUserGuid(FrmDBService
							.getConfigValue("MOA_KEY_UserGuid"));
				}
			}
			// The number is formatted whether or not the reminder is on, before it is shown.
			scheduleModel.TXMobile = MOAScheduleAction.formatMobile(scheduleModel.TXMobile);
			tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年")
					.replaceFirst("-", "月").replaceFirst(" ", "日 "));
			etNoticeMobile.setText(scheduleModel.TXMobile);

			// Paints the three importance choices to match the stored code.
			updateImportanceBg();
		} else {// 添加日程
			getNbBar().setNBTitle("添加日程");
			scheduleModel = new MOAScheduleModel();
			scheduleModel.Importance = "1";// 默认重要程度 低
			scheduleModel.IFNotice = "0";// 默认提醒否
			scheduleModel.TXMobile = MOAScheduleAction.getMobileByUserGuid(FrmDBService
					.getConfigValue("MOA_KEY_UserGuid"));
			scheduleModel.TXMobile = MOAScheduleAction.formatMobile(scheduleModel.TXMobile);

			// 传入的日期
			String date = getIntent().getStringExtra("date");
			// The optional "date" extra must use yyyy-MM-dd HH:mm; without it the new entry starts
			// at the current time.
			Calendar calendar = Calendar.getInstance();
			if (TextUtils.isEmpty(date)) {
				calendar.setTime(new Date());
			} else {
				calendar.setTime(DateUtil.convertString2Date(date, "yyyy-MM-dd HH:mm"));
			}
			scheduleModel.FromDateTime = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
			scheduleModel.SendTime = scheduleModel.FromDateTime;// 默认提醒时间
			// The end defaults to one hour after the start. Calendar carries over into the next
			// day, so a 23:30 start ends at 00:30 the following day.
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			scheduleModel.ToDateTime = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd HH:mm");

			tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月")
					.replaceFirst(" ", "日 "));
			etNoticeMobile.setText(scheduleModel.TXMobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvStartTime:
				// The label is parsed with the display pattern initData wrote. The start picker is
				// given both the start and the notice fields, while the end and notice pickers get
				// only their own field.
				Date startTime = DateUtil.convertString2Date(tvStartTime.getText().toString(),
						"yyyy年MM月dd日 HH:mm");
				DialogUtil.chooseDateAndTime(getContext(), new View[] { tvStartTime, tvNoticeTime },
						startTime);
				break;

			case R.id.tvEndTime:
				Date endTime = DateUtil.convertString2Date(tvEndTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
				DialogUtil.chooseDateAndTime(getContext(), new View[] { tvEndTime }, endTime);
				break;

			case R.id.tvNoticeTime:
				Date sendTime = DateUtil.convertString2Date(tvNoticeTime.getText().toString(),
						"yyyy年MM月dd日 HH:mm");
				DialogUtil.chooseDateAndTime(getContext(), new View[] { tvNoticeTime }, sendTime);
				break;
			case R.id.tvImportance_low:
				scheduleModel.Importance = "1";
				updateImportanceBg();
				break;
			case R.id.tvImportance_middle:
				// Middle is code "0", low is "1" and high is "2", so the codes are not in rank
				// order; updateImportanceBg maps each code to its colour.
				scheduleModel.Importance = "0";
				updateImportanceBg();
				break;
			case R.id.tvImportance_high:
				scheduleModel.Importance = "2";
				updateImportanceBg();
				break;
		}
	}

	@Override
	public void onNBRight() {
		super.onNBRight();

		String subject = etSubject.getText().toString().trim();
		String location = etLocation.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		// Each field is read back in stored form. The one-argument formatDateTime turns a
		// displayed label back into yyyy-MM-dd HH:mm, and formatMobile normalises the number,
		// yielding an empty string when it does not accept it.
		String noticeMobile = MOAScheduleAction.formatMobile(etNoticeMobile.getText().toString());
		String startTime = MOAScheduleAction.formatDateTime(tvStartTime.getText().toString());
		String endTime = MOAScheduleAction.formatDateTime(tvEndTime.getText().toString());
		String noticeTime = MOAScheduleAction.formatDateTime(tvNoticeTime.getText().toString());

		// The two-argument formatDateTime compares two stored times, and a positive result means
		// the first is later. A start equal to the end therefore passes.
		int compareResult1 = MOAScheduleAction.formatDateTime(startTime, endTime);// 开始时间与结束时间比较
		int compareResult2 = MOAScheduleAction.formatDateTime(noticeTime, startTime);// 提醒时间与开始时间比较

		// Checks run in this order and only the first failure is shown: subject, location, start
		// after end. Then, only with the reminder on, come a missing or rejected number and a
		// reminder later than the start.
		if ("".equals(subject)) {
			EpointToast.showShort(getContext(), "请输入主题!");
		} else if ("".equals(location)) {
			EpointToast.showShort(getContext(), "请输入地点!");
		} else if (compareResult1 > 0) {
			EpointToast.showShort(getContext(), "开始时间不能晚于结束时间!");
		} else if ("1".equals(scheduleModel.IFNotice) && "".equals(noticeMobile)) {
			// An empty formatted number can come from an empty field or from one formatMobile
			// rejects; the raw text decides which message fits.
			if (TextUtils.isEmpty(etNoticeMobile.getText().toString().trim())) {
				EpointToast.showShort(getContext(), "请输入号码!");
			} else {
				EpointToast.showShort(getContext(), "号码格式不正确!");
			}
		} else if ("1".equals(scheduleModel.IFNotice) && !"".equals(noticeMobile)
				&& compareResult2 > 0) {
			EpointToast.showShort(getContext(), "提醒时间不能晚于开始时间!");
		} else {
			// The model is written only after every check passes, so a rejected save leaves it as
			// it was loaded. Importance and IFNotice are already on it from the handlers.
			scheduleModel.FromDateTime = startTime;
			scheduleModel.ToDateTime = endTime;
			scheduleModel.SendTime = noticeTime;
			scheduleModel.Subject = subject;
			scheduleModel.Location = location;
			scheduleModel.ActivityDescription = content;
			scheduleModel.TXMobile = noticeMobile;

			addOrUpdateScheduleTask();
		}
	}

	@Override
	public void refresh(final int taskId, Object obj) {
		// Ends the loading state that addOrUpdateScheduleTask showed before starting the task.
		hideLoading();

		// The task's reply is expected to be a JsonObject. The deal step is handed to
		// FrmTaskDealFlow, which decides when it runs.
		JsonObject jo = (JsonObject) obj;
		FrmTaskDealFlow flow = new FrmTaskDealFlow(this, jo, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				switch (taskId) {
					case ScheduleAddTask_ID:// 添加或更新日程
						// RESULT_OK tells the calling screen the entry was saved, before this
						// screen closes.
						setResult(RESULT_OK);
						finish();
						break;
				}
			}
		}, null, null, null);
		flow.dealFlow();
	}

	/**
	 * 新增或修改日程
	 */
	private void addOrUpdateScheduleTask() {
		showLoading();

		MOAScheduleAddOrUpdateTask task = new MOAScheduleAddOrUpdateTask(ScheduleAddTask_ID, this);
		// The task receives the model object itself, already filled in by onNBRight.
		task.scheduleModel = scheduleModel;
		task.start();
	}

	/**
	 * 更新日程重要程度背景
	 */
	private void updateImportanceBg() {
		if ("1".equals(scheduleModel.Importance)) {// 重要程度 低
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_green);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
		} else if ("0".equals(scheduleModel.Importance)) {// 重要程度 中
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_blue);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
		} else if ("2".equals(scheduleModel.Importance)) {// 重要程度 高
			tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
			tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_red);
		}
	}

}
