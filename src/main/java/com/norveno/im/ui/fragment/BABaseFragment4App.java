/*
 * Gives the same helpers as BABaseFragment to fragments built on the platform android.app.Fragment
 * instead of the support-library one, for hosts that use the framework fragment manager. It lazily
 * creates waiting and download dialogs tied to the host activity, binds the shared title bar and
 * search bar from a subclass's layout, and offers a back-press hook that returns false unless
 * overridden. Subclasses inflate their own view, then call initTitleView and initSearchBar; the
 * protected fields are only usable after those calls. Each dialog is created once, on the first
 * call made while an activity is attached.
 */
package com.norveno.im.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.ui.view.BASearchActivity;
import com.norveno.im.ui.widget.BADownloadDialog;
import com.norveno.im.ui.widget.BAWaitingDialog;

public class BABaseFragment4App extends Fragment {

    /**
     * Built on first request by the matching getter and reused afterwards.
     */
    private BAWaitingDialog waitingDialog;
    private BADownloadDialog downloadDialog;

    /**
     * Title bar views: null until initTitleView runs, and each stays null if the passed layout
     * lacks that ID.
     */
    protected TextView  titleName;
    protected TextView  titleSubName;
    protected TextView  titleBackBtn;
    protected TextView  titleLeftFun;
    protected TextView  titleRightFun1;
    protected TextView  titleRightFun2;

    /**
     * Set by initSearchBar; null before it runs or when it gets a null view.
     */
    protected LinearLayout searchView;
    protected TextView  searchName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework default returns no view, so any subclass with UI must override this and
        // inflate its own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 事件自消费需重写此函数并返回true
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Creates the dialog on first call only when an activity is attached; otherwise returns null,
     * and a later call tries again. The cached dialog stays bound to the activity it was first
     * built with.
     */
    protected BAWaitingDialog getWaitingDialog(){
        if (waitingDialog == null && getActivity() != null) {
            waitingDialog = new BAWaitingDialog(getActivity());
        }
        return waitingDialog;
    }

    /**
     * Same lazy, attach-dependent creation as getWaitingDialog.
     */
    protected BADownloadDialog getDownloadDialog() {
        if (downloadDialog == null && getActivity() != null) {
            downloadDialog = new BADownloadDialog(getActivity());
        }
        return downloadDialog;
    }

    protected View initTitleView(View mainView) {
        if (mainView == null) {
            // A null root leaves every title field untouched and returns null.
            return null;
        }

        titleName = (TextView) mainView.findViewById(R.id.tv_title_name);
        titleSubName = (TextView) mainView.findViewById(R.id.tv_title_sub_name);
        titleBackBtn = (TextView) mainView.findViewById(R.id.tv_title_back);
        titleLeftFun = (TextView) mainView.findViewById(R.id.tv_title_left_fun);
        titleRightFun1 = (TextView) mainView.findViewById(R.id.tv_title_right_fun1);
        titleRightFun2 = (TextView) mainView.findViewById(R.id.tv_title_right_fun2);

        // Runs after binding, on the whole root that was passed in, which is then returned
        // unchanged.
        BABusinessApi.setNBBackground(mainView);
        return mainView;
    }

    protected void initSearchBar(View view, final int type, final int mode){
        // With a null view, no search fields are set and no listener is attached.
        if (view == null) {
            return;
        }

        searchView = (LinearLayout) view.findViewById(R.id.rl_search_view);
        searchName = (TextView) view.findViewById(R.id.tv_search_name);
        // rl_search_view must exist, as the listener is set without a null check. type and mode
        // are fixed at this call, so every tap starts BASearchActivity with these same SEARCH_TYPE
        // and SEARCH_MODE extras.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BASearchActivity.class);
                intent.putExtra("SEARCH_TYPE", type);
                intent.putExtra("SEARCH_MODE", mode);
                startActivity(intent);
            }
        });
    }
}
