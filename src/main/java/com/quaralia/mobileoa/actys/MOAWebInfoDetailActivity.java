package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.model.MOAWebInfoModel;
import com.quaralia.mobileoa.task.MOAWebInfoGetDetailTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 信息（通知公告）详情：标题、发布人及时间、正文，可反馈
 */
public class MOAWebInfoDetailActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {

    private static final int GetDetailTask_ID = 1;
    private static final int FeedBackRequestCode = 2;

    private TextView tvTitle;
    private TextView tvInfo;
    private WebView wvContent;
    private String infoGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_webinfo_detail_layout);
        getNbBar().setNBTitle("信息详情");
        getNbBar().nbRightText.setText("反馈");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        wvContent = (WebView) findViewById(R.id.wvContent);
        infoGuid = getIntent().getStringExtra("InfoGuid");
        getDetail();
    }

    private void getDetail() {
        showProgress();
        MOAWebInfoGetDetailTask task = new MOAWebInfoGetDetailTask(GetDetailTask_ID, this);
        task.infoGuid = infoGuid;
        task.start();
    }

    @Override
    public void onNBRight() {
        Intent intent = new Intent(getContext(), MOAFeedBackActivity.class);
        intent.putExtra("guid", infoGuid);
        intent.putExtra("fromClassName", MOAWebInfoDetailActivity.class.getName());
        startActivityForResult(intent, FeedBackRequestCode);
    }

    @Override
    public void refresh(int taskId, final Object obj) {
        hideProgress();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                MOAWebInfoModel model = new Gson().fromJson(((JsonObject) obj).getAsJsonObject("UserArea"),
                        MOAWebInfoModel.class);
                tvTitle.setText(model.txtTitle);
                tvInfo.setText((model.PostUserName == null ? "" : model.PostUserName) + "  "
                        + (model.PostDate == null ? "" : model.PostDate));
                wvContent.loadDataWithBaseURL(null, model.Content == null ? "" : model.Content,
                        "text/html", "utf-8", null);
            }
        }, null, null, null).dealFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sent feedback may change the page, so it is loaded again.
        if (requestCode == FeedBackRequestCode && resultCode == RESULT_OK) {
            getDetail();
        }
    }
}
