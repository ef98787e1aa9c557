/*
 * Shared base for this package's support-library fragments. It lazily creates waiting and download
 * dialogs bound to the host activity, binds a common title bar and search bar from a subclass's
 * layout, and offers a back-press hook that returns false unless overridden. Subclasses inflate
 * their own layout and pass the title and search sub-views to initTitleView and initSearchBar;
 * only after those calls are the protected title and search fields usable. Each dialog getter
 * caches one instance, so the first call must come while an activity is attached.
 */
package com.norveno.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class BABaseFragment extends Fragment {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Keeps the framework default, which yields no view, so a subclass that shows UI must
        // override this and inflate its own layout.
        return super.onCreateView(inflater, container, bundle);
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
     * Returns the cached dialog, creating it on first call only when an activity is attached;
     * before attachment it returns null and a later call tries again. Once built, the dialog stays
     * tied to the activity it was created with.
     */
    protected BAWaitingDialog getWaitingDialog(){
        if (waitingDialog == null && getActivity() != null) {
            waitingDialog = new BAWaitingDialog(getActivity());
        }
        return waitingDialog;
    }

    /**
     * Same lazy pattern as getWaitingDialog: null until called while attached, then one cached
     * instance.
     */
    protected BADownloadDialog getDownloadDialog() {
        if (downloadDialog == null && getActivity() != null) {
            downloadDialog = new BADownloadDialog(getActivity());
        }
        return downloadDialog;
    }

    protected View initTitleView(View mainView) {
        if (mainView == null) {
            // A null root leaves every title field as it was and returns null.
            return null;
        }

        titleName = (TextView) mainView.findViewById(R.id.tv_title_name);
        titleSubName = (TextView) mainView.findViewById(R.id.tv_title_sub_name);
        titleBackBtn = (TextView) mainView.findViewById(R.id.tv_title_back);
        titleLeftFun = (TextView) mainView.findViewById(R.id.tv_title_left_fun);
        titleRightFun1 = (TextView) mainView.findViewById(R.id.tv_title_right_fun1);
        titleRightFun2 = (TextView) mainView.findViewById(R.id.tv_title_right_fun2);

        // Runs after the lookups, on the root that was passed in, and the same root is returned
        // for chaining.
        BABusinessApi.setNBBackground(mainView);
        return mainView;
    }

    protected void initSearchBar(View view, final int type, final int mode){
        if (view == null) {
            // With a null view, the search fields stay unset and no listener is attached.
            return;
        }

        searchView = (LinearLayout) view.findViewById(R.id.rl_search_view);
        searchName = (TextView) view.findViewById(R.id.tv_search_name);
        // The layout must contain rl_search_view, because the listener is set without a null
        // check. type and mode are captured now, so every later tap opens BASearchActivity with
        // these two values under SEARCH_TYPE and SEARCH_MODE.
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
