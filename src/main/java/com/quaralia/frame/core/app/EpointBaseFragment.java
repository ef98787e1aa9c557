/*
 * Fragment version of the base layout. onCreateView inflates "frm_baselayout" without attaching
 * it, finds the content container and builds the navigation bar. setLayout relies on the
 * container, so it works only after onCreateView.
 */
package com.quaralia.frame.core.app;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.EpointNavigationbar;
import com.quaralia.frame.core.controls.FrmControlsUtil;

public class EpointBaseFragment extends Fragment {
    FrameLayout subContent;
    EpointNavigationbar epointNavigationbar;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView = inflater.inflate(FrmControlsUtil.getLayout("frm_baselayout"), container, false);
        subContent = (FrameLayout) rootView.findViewById(FrmControlsUtil.getId("subContent"));
        epointNavigationbar = new EpointNavigationbar(rootView);
        // The back listener is empty, so the bar's back item does nothing inside a fragment unless
        // it is replaced.
        epointNavigationbar.setBackItemListener(new EpointNavigationbar.BackItemListener() {
            @Override
            public void onClick() {
            }
        });
        return rootView;
    }

    public EpointNavigationbar getEpointNavigationbar() {
        return epointNavigationbar;
    }

    public void setLayout(int layoutId) {
        // Uses the hosting activity for inflation, so the fragment must already be attached.
        View subView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        subContent.addView(subView);
    }
}
