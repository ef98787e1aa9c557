package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.google.gson.JsonObject;

/**
 * 网盘新建文件夹：输入名称，在"parentguid"下创建，成功后返回RESULT_OK
 */
public class MOANetDiskCreateFolderActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {

    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_setuserinfo_layout);
        getNbBar().setNBTitle("新建文件夹");
        getNbBar().nbRightText.setText("确定");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        etName = (EditText) findViewById(R.id.et_setuserinfo);
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        etName.setHint("请输入文件夹名称");
    }

    @Override
    public void onNBRight() {
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            EpointToast.showShort(getContext(), "文件夹名称不能为空!");
            return;
        }
        showProgress();
        new MOANetDiskAction(this).createFolder(getIntent().getStringExtra("parentguid"), name);
    }

    @Override
    public void refresh(int taskId, Object obj) {
        hideProgress();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                setResult(RESULT_OK);
                finish();
            }
        }, null, null, null).dealFlow();
    }
}
