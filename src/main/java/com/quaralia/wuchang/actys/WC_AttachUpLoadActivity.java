/*
 * Keeps a list of cloud-drive attachments for the mail editor. The list starts from the
 * selectedAttach extra. The user adds entries picked in a BaseWebLoader page, removes entries by
 * swiping, and taps an entry to open its path in a web view. Each change edits mData and then
 * calls notifyDataSetChanged, and AttachAdapter draws straight from mData. Leaving through either
 * back action returns the list under the same extra with RESULT_OK.
 */
package com.quaralia.wuchang.actys;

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
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 云盘附件
 */
public class WC_AttachUpLoadActivity extends MOABaseActivity {


    /**
     * These hold the most recently picked attachment from onActivityResult.
     */
    String YunPanUrl = "";
    String attachName = "";
    String attachSize = "";

    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    private AttachAdapter mAdapter;
    /**
     * Each map uses the keys "name", "path" and "length", which the adapter and onItemClick read.
     */
    private List<HashMap<String, Object>> mData;
    private MOANetDiskAction netDiskAction;
    private File attachFile;
    private final String CHOOSE_FILE_TAG_MAIL = "CHOOSE_FILE_TAG_MAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wc__attach_up_load);

        getNbBar().nbTitle.setText("云盘附件");
        getNbBar().nbRightText.setText("添加文件");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        netDiskAction = new MOANetDiskAction(this);
        initView();
    }

    private void initView() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 右侧删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // Background Color
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // Set Width
                deleteItem.setWidth(MOANetDiskAction.dp2px(90,
                        getContext()));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // Each row gets a single swipe item, a 90dp-wide delete button.
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // delete
                switch (index) {
                    // Index 0 is the only menu item, so this is the delete; the row at that
                    // position is removed from mData.
                    case 0:
                        mData.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });


        // The extra is expected to be the list that onNBBack sends back, so entries survive a
        // round trip with the mail editor.
        mData = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedAttach");
        // Without the extra, an empty list is used so the adapter and addAttachFile always have a
        // list.
        if (mData == null) {
            mData = new ArrayList<HashMap<String, Object>>();
        }
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(WC_AttachUpLoadActivity.this, BaseWebLoader.class);
        intent.putExtra("PAGE_TITLE", "云盘附件");
        intent.putExtra("showLoadProgress", false);
        // "path" holds the attachment URL returned by the picker page.
        intent.putExtra("PAGE_URL", mData.get(position).get("path").toString());

        startActivity(intent);
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        Intent intent = new Intent(getContext(),
                BaseWebLoader.class);
        intent.putExtra("PAGE_TITLE", "云盘附件选择");
        intent.putExtra("PAGE_URL", MOABaseInfo.getYunPanUrl());
        // The page is given a JavaScript bridge class so it can return the selection; request code
        // 100 is matched in onActivityResult.
        intent.putExtra("customAPIPath", "com.quaralia.webloader.jsbridge.CustomBridgeImpl");
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // resultData is JSON with attachUrl, attachName and attachSize, for example attachName
            // "a.pdf" and attachSize "2048".
            String stringExtra = data.getStringExtra("resultData");
            JsonParser parser = new JsonParser();
            JsonObject asJsonObject = parser.parse(stringExtra).getAsJsonObject();
            YunPanUrl = asJsonObject.get("attachUrl").getAsString();
            attachName = asJsonObject.get("attachName").getAsString();
            attachSize = asJsonObject.get("attachSize").getAsString();
            // Only a non-empty URL is added, although the fields above keep the values either way.
            if (!YunPanUrl.isEmpty()) {
                addAttachFile(YunPanUrl, attachName, attachSize);
            }
        }
    }

    private void addAttachFile(String attachPath, String attachName, String attachSize) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", attachName);
        map.put("path", attachPath);
        map.put("length", attachSize);
        mData.add(map);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNBBack() {
        Intent intent = new Intent(getActivity(), MOAMailEditActivity.class);
        // The list is sent back under the key that onCreate reads, so reopening this screen with
        // it restores the entries.
        intent.putExtra("selectedAttach", (Serializable) mData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back behaves like the bar's back button, so the list is always returned with
        // RESULT_OK and never cancelled.
        onNBBack();
    }

    class AttachAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids shift after a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and gets a fresh holder; a recycled row gets its holder back
            // from the view's tag.
            if (convertView == null) {
                convertView = View
                        .inflate(getActivity().getApplicationContext(),
                                R.layout.moa_email_addattach_adapter, null);
                holder = new ViewHolder(convertView);
            }
            if (holder == null) {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> item = getItem(position);
            // The icon is chosen by getImgByFileName from the stored name.
            holder.iv_icon.setImageBitmap(netDiskAction.getImgByFileName(item
                    .get("name").toString()));
            holder.tv_name.setText(item.get("name").toString());
            // The stored length string is formatted for display by IOHelp.getFileSize.
            holder.tv_length.setText(IOHelp.getFileSize(item.get("length")
                    .toString()));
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
                // Tagging the row with its holder lets getView find the holder again when the row
                // is recycled.
                view.setTag(this);
            }
        }
    }

}
