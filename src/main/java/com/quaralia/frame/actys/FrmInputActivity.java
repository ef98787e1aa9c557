/*
 * Feedback screen: the right navigation text sends the typed opinion through FrmFeedbackRequestor,
 * and the page closes with RESULT_OK once the request reports success.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.task.FrmFeedbackRequestor;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class FrmInputActivity extends MOABaseActivity {

    @InjectView(R.id.inputItem)
    EditText inputItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getNbBar().nbRightText.setText("发送");
        getNbBar().setNBTitle("提提意见");
        setLayout(R.layout.frm_input);
        inputItem.setHint("请输入您的宝贵意见");
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        // Empty text shows a toast and returns, so no request is sent.
        if (TextUtils.isEmpty(inputItem.getText())) {
            EpointToast.showShort(getContext(), "意见为空");
            return;
        }

        FrmFeedbackRequestor requestor = new FrmFeedbackRequestor();
        requestor.content = inputItem.getText().toString();
        requestor.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object object) {
                // The callback object is read as a Boolean. On false nothing happens and the user
                // stays on the page to try again.
                boolean flag = (Boolean) object;
                if (flag) {
                    EpointToast.showShort(getContext(), "感谢您的反馈");
                    // RESULT_OK tells the calling screen that feedback was sent before this one
                    // finishes.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        requestor.start();
    }
}
