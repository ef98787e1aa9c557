/*
 * Shows the members of a group or discussion group and opens a member's contact details on tap.
 * initData reads the type and groupId extras, fills memberList from the local database and
 * attaches the inner adapter, so cached rows appear at once. It then starts a background task.
 * When refresh gets that task's result, it reloads the rows from the database into the same list
 * object. The adapter reads the activity's memberList directly, so that list must keep its
 * identity for notifyDataSetChanged to show the new rows.
 */
package com.quaralia.mobileim.actys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.task.GetGroupMembersTask;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;

import java.util.HashMap;
import java.util.List;

public class IMGroupsMemberActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {
    @InjectView(R.id.im_lv)
    ListView lv;

    private String groupId;
    private String type;
    private MyAdapter adapter;
    private List<IMGroupMemberModel> memberList;

    public final int GetGroupMembers_TaskId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.im_currentfriends_activity);
        initData();
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        groupId = getIntent().getStringExtra("groupId");
        memberList = ImDBFrameUtil.getGroupMembersById(groupId, type);
        adapter = new MyAdapter(IMGroupsMemberActivity.this);
        // lv must already be bound here, because initData runs right after setLayout and uses it
        // at once.
        lv.setAdapter(adapter);
        // Type "1" gets the group title and "2" the discussion-group title. Any other value leaves
        // the title untouched.
        if ("1".equals(type)) {
            getNbBar().setNBTitle("群成员");
        } else if ("2".equals(type)) {
            getNbBar().setNBTitle("讨论组成员");
        }
        getGroupMembers();
    }

    private void getGroupMembers() {
        // The task id is what refresh checks to recognise this task's result. This activity is
        // passed as the callback that receives it.
        GetGroupMembersTask task = new GetGroupMembersTask(GetGroupMembers_TaskId, IMGroupsMemberActivity.this);
        task.groupId = groupId;
        task.type = type;
        task.start();
    }

    @OnItemClick(R.id.im_lv)
    public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
        // position indexes memberList directly. The member's memberid is mapped to a guid through
        // the database, and that guid is used to load the contact details. An empty map means the
        // local contact data has no such person, so a toast asks the user to sync instead of
        // opening the detail screen.
        String person_guid = ImDBFrameUtil.getGuidBySequenceId(memberList.get(position).memberid);
        MOAContactAction action = new MOAContactAction(this);
        HashMap<String, Object> userMap = action.getUserDetailByGuid(person_guid);
        if (!userMap.isEmpty()) {
            Intent intent = new Intent(getActivity(), MOAContactsDetailActivity.class);
            intent.putExtra("userMap", userMap);
            startActivity(intent);
        } else {
            EpointToast.showShort(getContext(), "个人信息异常,请先同步数据!");
        }
    }

    /**
     * 控件容器类
     */
    public final class ViewHolder {
        public ImageView img;

        public TextView title;

    }

    public class MyAdapter extends BaseAdapter {

        /**
         * One holder field is shared by all getView calls. Each call reassigns it before use, so
         * no row keeps a previous row's views.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell members apart.
            return 0;
        }

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.im_groups_item_view, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every member gets the same person icon; only the text varies.
            holder.img.setBackgroundResource(R.drawable.img_im_person);
            String name = memberList.get(position).name;
            // A member whose ismanager is "1" gets an admin suffix, so name "A" is shown as
            // "A(管理员)". Any other value, including null, leaves the name as is.
            if ("1".equals(memberList.get(position).ismanager)) {
                name += "(管理员)";
            }
            holder.title.setText(name);

            return convertView;
        }

    }

    @Override
    public void refresh(int taskId, Object result) {
        if (taskId == GetGroupMembers_TaskId) {
            boolean isSuccess = (Boolean) result;
            if (isSuccess) {
                // The list is cleared and refilled rather than replaced, because the adapter holds
                // no copy and reads this same memberList.
                memberList.clear();
                List<IMGroupMemberModel> list = ImDBFrameUtil.getGroupMembersById(groupId, type);
                memberList.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                EpointToast.showShort(getContext(), "成员信息刷新失败!");
            }
        }
    }
}
