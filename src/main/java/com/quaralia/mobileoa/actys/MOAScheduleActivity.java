package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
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

    private final List<MOAScheduleModel> mDatas = new ArrayList<MOAScheduleModel>();
    private ScheduleAdapter adapter;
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
        adapter = new ScheduleAdapter();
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
        intent.putExtra("scheduleModel", mDatas.get(position));
        startActivityForResult(intent, EditRequestCode);
    }

    @Override
    public void refresh(int taskId, final Object obj) {
        hideProgress();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                mDatas.clear();
                JsonElement list = ((JsonObject) obj).getAsJsonObject("UserArea").get("ScheduleList");
                if (list != null && list.isJsonArray()) {
                    mDatas.addAll(JsonUtil.DocumentJson(list.getAsJsonArray(), MOAScheduleModel.class, "ScheduleInfo"));
                }
                adapter.notifyDataSetChanged();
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

    class ScheduleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_todo_list_adapter, null);
            }
            MOAScheduleModel model = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.Subject);
            ((TextView) convertView.findViewById(R.id.tvFrom)).setText(model.Location);
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(model.FromDateTime + " - " + model.ToDateTime);
            return convertView;
        }
    }
}
