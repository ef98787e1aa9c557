package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.adapter.MOATitleListAdapter;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.task.MOAScheduleGetListTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日程：当天的日程列表，点击修改，右上角新增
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfocategory_layout);
        getNbBar().setNBTitle("日程");
        getNbBar().nbRightText.setText("新增");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        getList();
    }

    private void getList() {
        showProgress();
        MOAScheduleGetListTask task = new MOAScheduleGetListTask(GetListTask_ID, this);
        task.date = date;
        task.start();
    }

    @Override
    public void onNBRight() {
        startActivityForResult(new Intent(getContext(), MOAScheduleEditActivity.class), EditRequestCode);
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
