/*
 * Collects free-text feedback and sends it to one of two background tasks, chosen by the caller
 * class name passed in the intent along with a guid. onCreate reads the extras and shows or hides
 * the notice toggle. The navigation bar's right button runs onNBRight, which checks the text,
 * starts the matching task and disables itself. refresh is the task callback: it re-enables the
 * button and hands the JSON result to FrmTaskDealFlow, whose deal step returns RESULT_OK and
 * closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.task.MOAEmailAddFeedBackTask;
import com.quaralia.mobileoa.task.MOAWebInfoAddFeedBackTask;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

/**
 * 反馈
 */
public class MOAFeedBackActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {
    @InjectView(R.id.etFeedback)
    EditText etFeedBack;
    @InjectView(R.id.rlBottomBar)
    RelativeLayout rlBottomBar;
    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;

    // task
    private final int AddFeedBackTask_ID = 1;
    // 要传递过来
    private String guid, fromClassName;
    /**
     * showNotice's true here is overwritten in onCreate by the intent extra, which defaults to
     * false. isNotice stays true unless the toggle is switched off.
     */
    private boolean showNotice = true, isNotice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_emailfeedback_layout);
        getNbBar().setNBTitle("反馈");
        getNbBar().nbRightText.setText("确定");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);

        guid = getIntent().getStringExtra("guid");
        fromClassName = getIntent().getStringExtra("fromClassName");
        showNotice = getIntent().getBooleanExtra("showNotice", false);

        if (!showNotice) {
            rlBottomBar.setVisibility(View.GONE);
        } else {
            // The toggle starts on to match isNotice's initial true, so an untouched toggle sends
            // notice flag "1".
            tbNotice.setToggleOn();
            tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean b) {
                    isNotice = b;
                }
            });
        }
    }

    @Override
    public void onNBRight() {
        String feedBack = etFeedBack.getText().toString();
        // The trim makes input of only spaces count as empty: "   " is rejected, while " a " is
        // sent untrimmed.
        if (TextUtils.isEmpty(feedBack.trim())) {
            EpointToast.showShort(getContext(), "反馈信息不能为空");
            return;
        }

        // If fromClassName is null or matches neither activity, nothing is sent and the button
        // stays enabled.
        if (MOAMailDetailActivity.class.getName().equals(fromClassName)) {
            MOAEmailAddFeedBackTask task = new MOAEmailAddFeedBackTask(AddFeedBackTask_ID, this);
            task.feedBackContent = feedBack;
            task.mailGuid = guid;
            // Only the mail task receives the notice flag; the web info branch has no such field
            // set.
            task.notcieOtherUser = isNotice ? "1" : "0";
            task.start();
            // The button stays disabled until refresh, so a second tap cannot start another task
            // while one is running.
            getNbBar().nbRightText.setEnabled(false);
        } else if (MOAWebInfoDetailActivity.class.getName().equals(fromClassName)) {
            MOAWebInfoAddFeedBackTask task = new MOAWebInfoAddFeedBackTask(AddFeedBackTask_ID, this);
            task.infoGuid = guid;
            task.feedBackContent = feedBack;
            task.start();
            getNbBar().nbRightText.setEnabled(false);
        }
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // The cast assumes the task delivers a JsonObject. taskId is not checked because only one
        // task id is used.
        getNbBar().nbRightText.setEnabled(true);
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                setResult(RESULT_OK);
                finish();
            }
        }, null, null, null).dealFlow();
    }
}
