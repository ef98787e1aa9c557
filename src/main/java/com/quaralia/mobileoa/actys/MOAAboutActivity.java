/*
 * Shows an about screen with the app name and installed version, plus two links: one opens the
 * intro pages through MOAIntroAction, the other starts the function-introduction activity.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOAIntroAction;
import com.quaralia.wuchang.actys.WC_FunctionIntrActivity;

public class MOAAboutActivity extends MOABaseActivity {

    @InjectView(R.id.tv_appname)
    TextView tvAppname;
    @InjectView(R.id.tv_function)
    TextView tv_function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("关于我们");
        setLayout(R.layout.moa_about_layout);
        // For a version name of 1.2, the label reads the app name followed by " V1.2".
        tvAppname.setText(getString(tb.audio.R.string.app_name) + " V" + PhoneUtil.getVersionName(this));
    }

    @OnClick(R.id.tv_initpage)
    public void onClickInitpage(View v)
    {
        MOAIntroAction.openIntroPage(getActivity());
    }

    @OnClick(R.id.tv_function)
    public void onClickfunction(View v)
    {
        Intent intent = new Intent(this, WC_FunctionIntrActivity.class);
        startActivity(intent);
    }
}
