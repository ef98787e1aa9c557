package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.adapter.MOATitleListAdapter;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.task.MOAScheduleGetListTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日程：一天的日程列表（前一天/后一天换日，默认当天），点击修改，右上角新增到所示的那天
 */
public class MOAScheduleActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack,
        AdapterView.OnItemClickListener {

    private static final int GetListTask_ID = 1;
    private static final int EditRequestCode = 1;

    private final MOATitleListAdapter<MOAScheduleModel> adapter = new MOATitleListAdapter<MOAScheduleModel>(
            new ArrayList<MOAScheduleModel>(), this) {
        @Override
        protected String[] getTexts(MOAScheduleModel model) {
            return new String[] { model.Subject, model.Location, model.FromDateTime + " - " + model.ToDateTime };
        }
    };
    private String date;
    private TextView tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_schedule_layout);
        getNbBar().setNBTitle("日程");
        getNbBar().nbRightText.setText("新增");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        findViewById(R.id.tvPrevDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDay(-1);
            }
        });
        findViewById(R.id.tvNextDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDay(1);
            }
        });
        getList();
    }

    /** Shows the day days away from the one shown. */
    private void moveDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.convertString2Date(date, "yyyy-MM-dd"));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        date = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd");
        getList();
    }

    private void getList() {
        tvDate.setText(date);
        showProgress();
        MOAScheduleGetListTask task = new MOAScheduleGetListTask(GetListTask_ID, this);
        task.date = date;
        task.start();
    }

    @Override
    public void onNBRight() {
        // a new entry starts now when today is shown, else at nine on the day shown
        Intent intent = new Intent(getContext(), MOAScheduleEditActivity.class);
        if (!date.equals(DateUtil.convertDate(new Date(), "yyyy-MM-dd"))) {
            intent.putExtra("date", date + " 09:00");
        }
        startActivityForResult(intent, EditRequestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), MOAScheduleEditActivity.class);
        intent.putExtra("scheduleModel", adapter.getItem(position));
        startActivityForResult(intent, EditRequestCode);
    }

    @Override
    public void refresh(int taskId, final Object obj) {
        hideProgress();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                List<MOAScheduleModel> schedules = new ArrayList<MOAScheduleModel>();
                JsonElement list = ((JsonObject) obj).getAsJsonObject("UserArea").get("ScheduleList");
                if (list != null && list.isJsonArray()) {
                    schedules = JsonUtil.DocumentJson(list.getAsJsonArray(), MOAScheduleModel.class, "ScheduleInfo");
                }
                adapter.setList(schedules);
            }
        }, null, null, null).dealFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditRequestCode && resultCode == RESULT_OK) {
            getList();
        }
    }
}
