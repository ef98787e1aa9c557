package com.quaralia.mobileim.action;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.adapter.IMGroupsAdapter;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.task.GetGroupInfoTask;
import com.quaralia.mobileim.task.GetGroupMembersTask;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOACommonAction;

import java.util.List;

/**
 * IM群组列表：下拉刷新从服务器同步群组与讨论组，再从本地库重新读出
 */
public class IMGroupAction implements SwipeRefreshLayout.OnRefreshListener {

    private Fragment fragment;
    private SwipeRefreshLayout swipeLayout;
    private List<IMGroupInfoModel> groupList;
    private IMGroupsAdapter adapter;

    public IMGroupAction(Fragment fragment, SwipeRefreshLayout swipeLayout, List<IMGroupInfoModel> groupList,
            IMGroupsAdapter adapter) {
        this.fragment = fragment;
        this.swipeLayout = swipeLayout;
        this.groupList = groupList;
        this.adapter = adapter;
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onRefresh() {
        GetGroupInfoTask task = new GetGroupInfoTask();
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                swipeLayout.setRefreshing(false);
                if (fragment.getActivity() == null) {
                    return;
                }
                if (MOACommonAction.checkReturn(obj, true, fragment.getActivity())) {
                    groupList.clear();
                    groupList.addAll(ImDBFrameUtil.getImGroupData("1"));
                    groupList.addAll(ImDBFrameUtil.getImGroupData("2"));
                    adapter.notifyDataSetChanged();
                }
            }
        };
        task.start();
    }

    /**
     * 同步所有群组与讨论组，再同步每个群的成员
     */
    public static void getAllGroupsList(Activity activity) {
        GetGroupInfoTask task = new GetGroupInfoTask();
        task.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (!MOACommonAction.checkReturn(obj, false, null)) {
                    return;
                }
                syncMembers(ImDBFrameUtil.getImGroupData("1"), "1");
                syncMembers(ImDBFrameUtil.getImGroupData("2"), "2");
            }
        };
        task.start();
    }

    private static void syncMembers(List<IMGroupInfoModel> groups, String type) {
        for (IMGroupInfoModel group : groups) {
            GetGroupMembersTask membersTask = new GetGroupMembersTask(0, new BaseTask.BaseTaskCallBack() {
                @Override
                public void refresh(int taskId, Object result) {
                }
            });
            membersTask.groupId = group.groupid;
            membersTask.type = type;
            membersTask.start();
        }
    }
}
