package com.quaralia.mobileoa.actys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.adapter.MOATitleListAdapter;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.task.MOACollectAddTask;
import com.quaralia.mobileoa.task.MOACollectDeleteTask;
import com.quaralia.mobileoa.task.MOACollectGetListTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏。
 * 带"fileinfo"（MOAFavMoedl）及flag为"2"打开时，把该项加入收藏，成功后返回RESULT_OK；
 * 否则显示收藏列表：点击打开（邮件），长按取消收藏。
 */
public class MOACollectionActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final int AddTask_ID = 1;
    private static final int GetListTask_ID = 2;
    private static final int DeleteTask_ID = 3;
    /** 收藏类型：邮件 */
    private static final String FavType_Mail = "1";

    private ListView lv;
    private final MOATitleListAdapter<MOAFavMoedl> adapter = new MOATitleListAdapter<MOAFavMoedl>(
            new ArrayList<MOAFavMoedl>(), this) {
        @Override
        protected String[] getTexts(MOAFavMoedl model) {
            return new String[] { model.FavName, FavType_Mail.equals(model.FavType) ? "邮件" : "", model.AddDate };
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfocategory_layout);
        getNbBar().setNBTitle("我的收藏");
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);

        MOAFavMoedl fileInfo = (MOAFavMoedl) getIntent().getSerializableExtra("fileinfo");
        showProgress();
        if ("2".equals(getIntent().getStringExtra("flag")) && fileInfo != null) {
            MOACollectAddTask task = new MOACollectAddTask(AddTask_ID, this);
            task.favModel = fileInfo;
            task.start();
        } else {
            getList();
        }
    }

    private void getList() {
        new MOACollectGetListTask(GetListTask_ID, this).start();
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        hideProgress();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                if (taskId == AddTask_ID) {
                    EpointToast.showShort(getContext(), "收藏成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (taskId == GetListTask_ID) {
                    List<MOAFavMoedl> favs = new ArrayList<MOAFavMoedl>();
                    JsonElement list = ((JsonObject) obj).getAsJsonObject("UserArea").get("FavList");
                    if (list != null && list.isJsonArray()) {
                        favs = JsonUtil.DocumentJson(list.getAsJsonArray(), MOAFavMoedl.class, "FavInfo");
                    }
                    adapter.setList(favs);
                } else if (taskId == DeleteTask_ID) {
                    EpointToast.showShort(getContext(), "已取消收藏");
                    showProgress();
                    getList();
                }
            }
        }, null, null, null).dealFlow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MOAFavMoedl model = adapter.getItem(position);
        if (FavType_Mail.equals(model.FavType)) {
            Intent intent = new Intent(getContext(), MOAMailDetailActivity.class);
            intent.putExtra("MAILGUID", model.RelationGuid);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MOAFavMoedl model = adapter.getItem(position);
        DialogUtil.showDialog(getContext(), "取消收藏", "确定取消收藏?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                MOACollectDeleteTask task = new MOACollectDeleteTask(DeleteTask_ID, MOACollectionActivity.this);
                task.relationGuid = model.RelationGuid;
                task.start();
            }
        }, null);
        return true;
    }
}
