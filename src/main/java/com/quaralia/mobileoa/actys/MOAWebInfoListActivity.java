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
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.wuchang.task.WC_MOAWebInfoGetViewTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一资讯分类下的信息列表，点击查看详情
 */
public class MOAWebInfoListActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack,
        AdapterView.OnItemClickListener {

    private static final int GetListTask_ID = 1;

    private ListView lv;
    private final List<MOAWebInfoModel> mDatas = new ArrayList<MOAWebInfoModel>();
    private InfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfocategory_layout);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new InfoAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        showProgress();
        WC_MOAWebInfoGetViewTask task = new WC_MOAWebInfoGetViewTask(GetListTask_ID, this);
        task.categoryGuid = getIntent().getStringExtra("CategoryGuid");
        task.keyWord = "";
        task.currentPageIndex = "1";
        task.start();
    }

    @Override
    public void refresh(int taskId, final Object obj) {
        hideProgress();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                mDatas.clear();
                mDatas.addAll(MOACommonAction.getListDataFromJson(obj, MOAWebInfoModel.class));
                adapter.notifyDataSetChanged();
            }
        }, null, null, null).dealFlow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), MOAWebInfoDetailActivity.class);
        intent.putExtra("InfoGuid", mDatas.get(position).InfoGuid);
        startActivity(intent);
    }

    class InfoAdapter extends BaseAdapter {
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
            MOAWebInfoModel model = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(model.txtTitle);
            ((TextView) convertView.findViewById(R.id.tvFrom)).setText(model.PostUserName);
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(model.PostDate);
            return convertView;
        }
    }
}
