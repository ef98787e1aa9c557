/*
 * Screen where the user builds a list of attachment files. The list starts from the selectedAttach
 * intent extra and is handed back under the same key when leaving. The navigation bar's right
 * button opens an action sheet with four sources: camera, photo album, an attachment library
 * screen and a local file chooser. Each source ends in addAttachFile, reached either from
 * onActivityResult or from checkedCallBack. addAttachFile checks that the file exists and is
 * within an 8 MB cap, then appends a name/path/length map to mData. mData is the list shared by
 * the adapter, the swipe-to-delete handler and the tap-to-open handler.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.filechoose.FileChooseActivity;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 附件项显示列表
 */
public class MOAAttachUploadActivity extends MOABaseActivity
        implements ActionSheet.MenuItemClickListener, MOAChooseAttachListActivity.CheckFileCallBack {

    /**
     * Must be injected before initView runs, since initView configures it straight away.
     */
    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    private AttachAdapter mAdapter;
    private PhotoSelector photoSelector;// 打开相册类
    private MOANetDiskAction netDiskAction;
    /**
     * Each entry holds "name" (file name), "path" (the path it was added from) and "length" (a
     * formatted size string). Positions in this list are the adapter positions used by delete and
     * open.
     */
    private List<HashMap<String, Object>> mData;// 展示的List集合数据
    /**
     * Set to the camera's target file before the camera launches and read when request code 0
     * returns.
     */
    private File attachFile;
    /**
     * 区分文件来源的唯一tag
     */
    private final String CHOOSE_FILE_TAG_MAIL = "CHOOSE_FILE_TAG_MAIL";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_email_addattach_layout);
        getNbBar().nbRightText.setText("添加文件");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        netDiskAction = new MOANetDiskAction(this);
        photoSelector = new PhotoSelector();
        // Album and camera files share the upload folder under the app storage path; the camera
        // branch builds its file name in the same folder.
        photoSelector.setDirPath(AppUtil.getStoragePath() + "/upload/");
        // Restores the camera target path saved in onSaveInstanceState, so a camera result that
        // arrives after the activity was recreated still points at the file.
        if (savedInstanceState != null && savedInstanceState.getString("attachFile") != null) {
            attachFile = new File(savedInstanceState.getString("attachFile"));
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when set; onCreate treats a missing key as no pending camera file.
        if (attachFile != null) {
            outState.putString("attachFile", attachFile.getPath());
        }
    }

    private void initView() {
        // Every row gets exactly one swipe item, a red 90dp delete button, which is why the click
        // handler acts only on index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 侧滑可以删除item
                SwipeMenuItem item = new SwipeMenuItem(getActivity().getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));// 占位图的背景颜色
                item.setWidth(MOANetDiskAction.dp2px(90, getContext()));// 占位图的宽度
                item.setIcon(R.drawable.ic_delete);// 图标
                menu.addMenuItem(item);
            }
        };
        // set creator
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Removing from mData and then notifying keeps the adapter in step. The
                        // removed entry is also absent from the list returned in onNBBack.
                        mData.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // This is the same key onNBBack writes, so a caller can pass a previous selection back in.
        // A missing extra starts an empty list.
        mData = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("selectedAttach");
        if (mData == null)
            mData = new ArrayList<HashMap<String, Object>>();
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    /**
     * 附件适配器类
     */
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
            // Positions double as ids because entries carry no stable identifier.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The ViewHolder constructor stores itself as the view's tag, so the getTag call below
            // works for new and recycled views alike.
            if (convertView == null) {
                convertView = View.inflate(getActivity().getApplicationContext(), R.layout.moa_email_addattach_adapter,
                        null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            // 赋值
            HashMap<String, Object> hm = getItem(position);
            // The icon is derived from the file name alone, not from the file's contents.
            holder.iv_icon.setImageBitmap(netDiskAction.getImgByFileName(hm.get("name").toString()));
            holder.tv_name.setText(hm.get("name").toString());
            holder.tv_length.setText(hm.get("length").toString());
            return convertView;
        }

        // ViewHolder类
        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_length;

            public ViewHolder(View convertView) {
                iv_icon = (ImageView) convertView.findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) convertView.findViewById(R.id.tvFileName);
                tv_length = (TextView) convertView.findViewById(R.id.tvFileLength);
                convertView.setTag(this);
            }
        }
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the stored path is used to open the file; the entry's name and size play no part
        // here.
        FileOpenUtil.doOpenFile(getContext(), (mData.get(position).get("path")).toString());
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        ActionSheet actionSheet = new ActionSheet(getActivity());
        actionSheet.setCancelButtonTitle("取消");
        // The order here fixes the positions switched on in onItemClick(int): 0 camera, 1 album, 2
        // library, 3 local file.
        actionSheet.addItems("拍照", "相册", "附件库", "本地文件");
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    public void onItemClick(int itemPosition) {
        switch (itemPosition) {
            // The file is named by the current time to the second in yyyyMMddHHmmss form with a
            // .jpg suffix.
            case 0:
                // 创建存放相机图片的文件
                attachFile = new File(AppUtil.getStoragePath() + "/upload",
                        DateUtil.convertDate(new Date(), "yyyyMMddHHmmss") + ".jpg");
                // 调用系统相机
                MOAAttachUploadAction.openCamera(getActivity(), attachFile);
                break;
            case 1:
                // 打开本地相册
                MOAAttachUploadAction.openPic(getActivity());
                break;
            case 2:
                Intent intent = new Intent(MOAAttachUploadActivity.this, MOAChooseAttachManagerActivity.class);
                // Both statics are set before the screen starts. The library reports back through
                // checkFileCallBack, and the tag lets checkedCallBack recognise this caller.
                MOAChooseAttachListActivity.checkFileCallBack = this;
                MOAChooseAttachListActivity.tag = CHOOSE_FILE_TAG_MAIL;
                startActivity(intent);
                break;
            case 3:
                // 自定义选择框
                FileChooseActivity.goFileChooseActivity(getActivity(), 2,
                        ThemeConfig.getCurrentSelectedTheme().topbarImage,
                        ThemeConfig.getCurrentSelectedTheme().topbarFilterColor);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 follow the camera and album launches in onItemClick(int); code 2 follows
        // the local file chooser.
        switch (requestCode) {
            case 0: // 调用相机后返回
                if (resultCode == RESULT_OK) {
                    // attachFile was set when the camera launched, or restored in onCreate after
                    // recreation.
                    addAttachFile(attachFile.getAbsolutePath());
                }
                break;
            case 1: // 调用相册后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // 得到文件的绝对路径
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        HashMap<String, String> picRecord = new HashMap<>();
                        for (int j = 0; j < cursor.getColumnCount(); j++) {
                            picRecord.put(cursor.getColumnName(j), cursor.getString(j));
                        }
                        cursor.close();
                        String path = picRecord.get(MediaStore.Images.Media.DATA);
                        // A null path from the cursor is treated as a missing image.
                        File temp = path != null ? new File(path) : null;
                        if (temp != null && temp.exists()) {
                            addAttachFile(path);
                        } else {
                            EpointToast.showShort(getContext(), "您选择的图片不存在");
                        }
                    }
                }
                break;
            // 调用自定义文件选择
            case 2:
                // data is checked here because the chooser delivers the path as an extra on it.
                if (resultCode == RESULT_OK && data != null) {
                    addAttachFile(data.getStringExtra("path"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将选取的文件加入附件列表
     *
     * @param path 文件路径
     */
    private void addAttachFile(String path) {
        attachFile = new File(path);
        if (attachFile.exists()) {
            long length = MOAAttachUploadAction.getFileSize(attachFile);
            // 限制8M以内
            if (length <= (8 * 1024 * 1024)) {
                HashMap<String, Object> hm = new HashMap<>();
                hm.put("name", attachFile.getName());
                hm.put("path", path);
                // Stored as a display string, so the numeric size is not kept in the entry.
                hm.put("length", MOANetDiskAction.FormetFileSize(length));
                mData.add(hm);
                mAdapter.notifyDataSetChanged();
            } else {
                EpointToast.showShort(getContext(), "请选择小于8M的文件!");
            }
        } else {
            EpointToast.showShort(getContext(), "您选择的文件不存在!");
        }
        attachFile = new File("");
    }

    @Override
    public void onNBBack() {
        Intent intent = new Intent(getActivity(), MOAMailEditActivity.class);
        intent.putExtra("selectedAttach", (Serializable) mData);
        // The result is RESULT_OK with the current list every time, including when the list is
        // empty or unchanged.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the bar's back button, so the edited list is
        // returned rather than discarded.
        onNBBack();
    }

    @Override
    public void checkedCallBack(String tag, ArrayList<FrmDownLoadModel> checkedList, HashMap<Integer, FrmDownLoadModel> checkedMap) {
        if (CHOOSE_FILE_TAG_MAIL.equals(tag)) {
            // 获取选中文件的路径
            for (FrmDownLoadModel fl : checkedList) {
                // Each checked file goes through the same existence and size checks. A file that
                // fails shows a toast, and the remaining files are still added.
                addAttachFile(fl.LocalPath);
            }
        }
    }
}
