package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.adapter.MOATitleListAdapter;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.wuchang.task.WC_MOAWebInfoGetViewTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 某一资讯分类下的信息列表，点击查看详情
 */
public class MOAWebInfoListActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack,
        AdapterView.OnItemClickListener {

    private static final int GetListTask_ID = 1;

    private ListView lv;
    private final MOATitleListAdapter<MOAWebInfoModel> adapter = new MOATitleListAdapter<MOAWebInfoModel>(
            new ArrayList<MOAWebInfoModel>(), this) {
        @Override
        protected String[] getTexts(MOAWebInfoModel model) {
            return new String[] { model.txtTitle, model.PostUserName, model.PostDate };
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfocategory_layout);
        lv = (ListView) findViewById(R.id.lv);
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
                adapter.setList(MOACommonAction.getListDataFromJson(obj, MOAWebInfoModel.class));
            }
        }, null, null, null).dealFlow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), MOAWebInfoDetailActivity.class);
        intent.putExtra("InfoGuid", adapter.getItem(position).InfoGuid);
        startActivity(intent);
    }
}
