package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonObject;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件附件
 */
public class MOAAttachListActivity extends MOABaseActivity implements
        BaseTask.BaseTaskCallBack {
    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    private AttachAdapter mAdapter;
    /**
     * Each map describes one attachment, keyed by the constants below; rows are removed from it
     * after a successful delete.
     */
    private List<HashMap<String, String>> mData;
    private MOANetDiskAction netDiskAction; // 网络硬盘类 用于获取附件图标
    /**
     * Map keys shared with whoever builds the attachList extra. AttachGuid identifies the
     * attachment for deletion, and AttachDownLoadUrl is either a full http(s) URL or a relative
     * path.
     */
    public static final String AttachFileName = "AttachFileName";
    public static final String AttachFileSize = "AttachFileSize";
    public static final String AttachGuid = "attachguid";
    public static final String AttachDownLoadUrl = "AttachDownLoadUrl";
    public static final String isYPFile = "isYPFile";// 是否是云盘附件
    public static final String IsBigFile = "IsBigFile";
    /**
     * Set from the type extra in onCreate, so it can be null when that extra is absent; it is
     * passed through to every download.
     */
    private String Type = "";

    private String TodoMessageItemGuid = "";
    private String attachtype = "";
    MOATodoAction moaTodoAction;
    /**
     * Row whose delete request is pending; -1 means none, and refresh checks it against mData's
     * size before removing anything.
     */
    private int delindex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);
        moaTodoAction = new MOATodoAction(this);
        Type = getIntent().getStringExtra("type");
        if (getIntent().hasExtra("messageitemguid")) {
            TodoMessageItemGuid = getIntent().getStringExtra("messageitemguid");
            attachtype = getIntent().getStringExtra("attachtype");
            // Callers that pass messageitemguid must also pass attachtype, since it is
            // dereferenced here; only types 40 and 30 get the delete menu.
            if(attachtype.equals("40") || attachtype.equals("30")) {
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
                                .getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(
                                0xC9, 0xC9, 0xCE)));
                        deleteItem.setWidth(MOANetDiskAction.dp2px(90, getActivity()));
                        deleteItem.setTitle("删除");
                        deleteItem.setTitleSize(18);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);
                    }
                };
                lv.setMenuCreator(creator);
                lv.setOnMenuItemClickListener(new com.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Index 0 is the only menu item, the delete button. The position is saved
                        // first so refresh can remove that row once deletion is confirmed.
                        if (index == 0) {
                            delindex = position;
                            HashMap<String, String> map = mData.get(position);
                            moaTodoAction
                                    .delTodoAttach(TodoMessageItemGuid,
                                            map.get(AttachGuid));
                        }

                    }
                });
            }
        }
        getNbBar().setNBTitle("附件");
        netDiskAction = new MOANetDiskAction(this);
        // netDiskAction is assigned before initView so it exists when the adapter draws row icons.
        initView();
    }

    private void initView() {
        // A missing extra yields null, which is replaced below by an empty list so the adapter and
        // the click handler always have a list.
        mData = (List) getIntent().getSerializableExtra("attachList");

        if (mData == null) {
            mData = new ArrayList<HashMap<String, String>>();
        }
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MOADownLoadAction moaDownLoadAction = new MOADownLoadAction(
                MOAAttachListActivity.this);

        // Rows whose isYPFile value is 1 are cloud-disk files and open as a page at the stored URL
        // without a load progress indicator; any other value or a missing flag leads to a
        // download.
        if (mData.get(position).get(isYPFile) != null && mData.get(position).get(isYPFile).equals("1")) {
            Intent intent = new Intent(this,
                    BaseWebLoader.class);
            intent.putExtra("PAGE_TITLE", "云盘附件");
            intent.putExtra("showLoadProgress", false);
            intent.putExtra("PAGE_URL",
                    mData.get(position).get(AttachDownLoadUrl));
            startActivity(intent);
        } else {
            String url = mData.get(position).get(AttachDownLoadUrl);

            // Absolute http or https URLs are downloaded as given. Any other non-null value is
            // treated as relative, so files/a.doc becomes the Mobile OA base URL, a separator,
            // then files/a.doc. A null URL does nothing.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                moaDownLoadAction.download(
                        url,
                        mData.get(position)
                                .get(AttachFileName), Type, true);
            } else if (url != null) {
                moaDownLoadAction.download(
                        MOACommonAction.getMobileOARequestUrl("") + File.separator + url,
                        mData.get(position)
                                .get(AttachFileName), Type, true);
            }
        }

    }

    /**
     * 文件名列表绑定适配器
     */
    class AttachAdapter extends BaseAdapter {

        /**
         * The count follows mData directly, so rows removed in refresh disappear once
         * notifyDataSetChanged is called.
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and given a ViewHolder, which stores itself as the view's tag;
            // recycled rows fetch that tag below without another findViewById.
            if (convertView == null) {
                convertView = View.inflate(
                        getActivity().getApplicationContext(),
                        R.layout.moa_email_addattach_adapter, null);
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            HashMap<String, String> item = getItem(position);
            holder.iv_icon.setImageBitmap(netDiskAction
                    .getImgByFileName(item.get(AttachFileName)));
            holder.tv_name.setText(item.get(AttachFileName));

            String fileSize = item.get(AttachFileSize);
            holder.tv_length.setText(IOHelp.getFileSize(fileSize));
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View view) {
                iv_icon = (ImageView) view.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) view.findViewById(R.id.tvFileName);
                tv_length = (TextView) view.findViewById(R.id.tvFileLength);
                view.setTag(this);
            }
        }
    }

    @Override
    public void refresh(final int taskId, Object obj) {
        // The JSON result goes to FrmTaskDealFlow, and the per-task handling lives in the
        // anonymous deal method.
        FrmTaskDealFlow dealFlow = new FrmTaskDealFlow(
                this, (JsonObject) obj,
                new FrmTaskDealFlow.BusinessOperation() {

                    @Override
                    public void deal() {
                        if (taskId == 0) {

                        } else if (taskId == MOATodoAction.DeleteTaskId) {
                            EpointToast.showShort(MOAAttachListActivity.this, "删除成功");
                            // Guards against an unset or stale delindex, for example -1 when no
                            // swipe delete has started.
                            if(delindex>-1&&delindex<mData.size()){
                                mData.remove(delindex);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }, null, null, null);
        dealFlow.dealFlow();

    }

}
