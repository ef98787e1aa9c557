/*
 * Base activity built on the named layout "frm_baselayout", resolved through FrmControlsUtil, with
 * an inner container for page content and a navigation bar whose back item finishes the activity.
 * Subclasses call setLayout after onCreate to add their views.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.EpointNavigationbar;
import com.quaralia.frame.core.controls.FrmControlsUtil;

public class EpointBaseActivity extends Activity {
    public View rootView;
    FrameLayout subContent;
    EpointNavigationbar epointNavigationbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(FrmControlsUtil.getLayout("frm_baselayout"), null);
        setContentView(rootView);
        subContent = (FrameLayout) rootView.findViewById(FrmControlsUtil.getId("subContent"));
        epointNavigationbar = new EpointNavigationbar(rootView);
        epointNavigationbar.setBackItemListener(new EpointNavigationbar.BackItemListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    public EpointNavigationbar getEpointNavigationbar() {
        return epointNavigationbar;
    }

    public void setLayout(int layoutId) {
        View subView = LayoutInflater.from(this).inflate(layoutId, null);
        // Each call appends another view to the container rather than replacing the previous one.
        subContent.addView(subView);
    }

}
