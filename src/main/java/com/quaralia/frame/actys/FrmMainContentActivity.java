package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

/**
 * 框架登录后的主页面：底部标签栏
 */
public class FrmMainContentActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().hide();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(BaseLayoutUtil.getBaseContentId(), new FrmMainTabbarFragment()).commit();
        }
    }
}
