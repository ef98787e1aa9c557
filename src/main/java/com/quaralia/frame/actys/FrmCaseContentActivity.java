package com.quaralia.frame.actys;

import android.app.Fragment;
import android.os.Bundle;

import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * UI示例内容页：按类名（extra "fragment"）显示对应的Fragment
 */
public class FrmCaseContentActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentName = getIntent().getStringExtra("fragment");
        try {
            Fragment fragment = (Fragment) Class.forName(fragmentName).newInstance();
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(BaseLayoutUtil.getBaseContentId(), fragment).commit();
            }
        } catch (Exception e) {
            showStatus(0, "示例不存在");
        }
    }
}
