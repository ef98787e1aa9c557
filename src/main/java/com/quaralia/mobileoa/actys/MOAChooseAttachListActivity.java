/*
 * Lets the user pick downloaded attachments of one source type and hands them to a static
 * callback. onCreate reads the type from the intent, empties the shared checkFile map and loads
 * the list through MOADownLoadAction in reversed order; AttacthDownloadAdapter draws data and
 * reads checkMap to choose each row's checked icon. Item clicks toggle entries in checkMap and
 * checkFile under the same row position, and tab clicks reload data and clear both maps. The
 * confirm button passes the chosen models to checkFileCallBack and finishes with result 1000.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.DensityUtil;
import com.quaralia.mobileoa.action.MOADownLoadAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MOAChooseAttachListActivity extends MOABaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so its contents outlive any one activity instance. It is keyed by row position in
     * the current data list, holds the model of each checked row, and is cleared in onCreate and
     * on every reload.
     */
    public static HashMap<Integer, FrmDownLoadModel> checkFile;

    @InjectView(R.id.moa_attach_manager_list_all)
    LinearLayout allLayout;
    @InjectView(R.id.moa_attach_manager_list_doc)
    LinearLayout docLayout;
    @InjectView(R.id.moa_attach_manager_list_photo)
    LinearLayout photoLayout;
    @InjectView(R.id.moa_attach_manager_list_music)
    LinearLayout musicLayout;
    @InjectView(R.id.moa_attach_manager_list_video)
    LinearLayout videoLayout;
    @InjectView(R.id.moa_attach_manager_list_other)
    LinearLayout otherLayout;

    @InjectView(R.id.moa_attach_manager_listview)
    ListView listView;

    /**
     * This is the only indicator that is ever animated; the other five indicator layouts serve
     * only as target x positions for it.
     */
    @InjectView(R.id.moa_attach_manager_finish_line_all)
    LinearLayout line;
    @InjectView(R.id.moa_attach_manager_finish_line_doc)
    LinearLayout docLine;
    @InjectView(R.id.moa_attach_manager_finish_line_photo)
    LinearLayout photoLine;
    @InjectView(R.id.moa_attach_manager_finish_line_music)
    LinearLayout musicLine;
    @InjectView(R.id.moa_attach_manager_finish_line_video)
    LinearLayout videoLine;
    @InjectView(R.id.moa_attach_manager_finish_line_other)
    LinearLayout otherLine;

    /**
     * Source type taken from the "type" extra; together with currentFileType it selects what the
     * download action returns.
     */
    String currentType;
    String currentFileType;
    /**
     * Read when the user confirms and passed unchanged to the callback; nothing in this class
     * assigns it.
     */
    public static String tag;// 传值参数

    MOADownLoadAction downLoadAction;
    AttacthDownloadAdapter adapter;
    ArrayList<FrmDownLoadModel> data;

    /**
     * Maps a row position to its checked flag. A missing key counts as unchecked, and onItemClick
     * keeps this map in step with checkFile.
     */
    HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
    /**
     * Static and read only when the user confirms; if it is null, confirming with a selection does
     * nothing and the activity stays open.
     */
    public static CheckFileCallBack checkFileCallBack;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected layout fields are used directly below, so they must already be bound when
        // setLayout returns.
        setLayout(R.layout.moa_attach_manager_list);
        setTheme(R.style.ActionSheetStyleIOS7);
        allLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        currentType = getIntent().getStringExtra("type");
        currentFileType = "";

        downLoadAction = new MOADownLoadAction(MOAChooseAttachListActivity.this);
        // The map is created on first use and emptied on every create, so a selection from an
        // earlier screen never carries over and initViews shows a count of 0.
        if (checkFile == null) {
            checkFile = new HashMap<Integer, FrmDownLoadModel>();
        }
        checkFile.clear();
        // initViews reads checkFile.size(), so the map has to exist before this call.
        initViews();
        initData();
    }

    void initViews() {
        getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getNbBar().nbRightText.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }

    void initData() {
        adapter = new AttacthDownloadAdapter();
        data = downLoadAction.getDownloadListByType(currentType);
        // The list is reversed in place, so rows appear in the opposite order to the one the
        // download action returned; every reload below repeats this step.
        Collections.reverse(data);

        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // "All" reloads with no file-type filter and returns early, so it clears checkMap and
        // checkFile itself instead of reaching the end of this method.
        if (v == allLayout) {
            currentFileType = "";
            data = downLoadAction.getDownloadListByType(currentType);
            Collections.reverse(data);
            checkMap.clear();
            checkFile.clear();
            getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
            adapter.notifyDataSetChanged();
            startAnimToLayout(line);
            return;
        } else if (v == docLayout) {
            currentFileType = "FILE_TYPE_OFFICE";
            startAnimToLayout(docLine);
        } else if (v == photoLayout) {
            currentFileType = "FILE_TYPE_PHOTO";
            startAnimToLayout(photoLine);
        } else if (v == musicLayout) {
            currentFileType = "FILE_TYPE_MUSIC";
            startAnimToLayout(musicLine);
        } else if (v == videoLayout) {
            currentFileType = "FILE_TYPE_VIDEO";
            startAnimToLayout(videoLine);
        } else if (v == otherLayout) {
            currentFileType = "FILE_TYPE_OTHER";
            startAnimToLayout(otherLine);
        } else if (getNbBar().nbRightText == v) {
            // With nothing checked, confirming acts as a cancel, but it still returns result 1000,
            // which the manager activity treats as a reason to close as well.
            if (checkFile.size() == 0) {
                setResult(1000);
                finish();
                return;
            }

            ArrayList<FrmDownLoadModel> list = new ArrayList<FrmDownLoadModel>();

            // The list is built from checkFile's keys, and each key is looked up in checkFile.
            for (Integer key : checkFile.keySet()) {
                list.add(checkFile.get(key));
            }
            // The list and the map are passed to the callback before finish, and result 1000 is
            // set only when a callback exists.
            if (checkFileCallBack != null) {
                checkFileCallBack.checkedCallBack(tag, list, checkFile);
                setResult(1000);
                finish();// 处理完选择后退出
            }
            return;
        }
        // Reloads for the chosen file type. checkMap and checkFile are cleared because their
        // positions referred to the list that was just replaced.
        data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
        Collections.reverse(data);
        checkMap.clear();
        checkFile.clear();
        getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves only line, animating its translationX over 200 ms from its current x (its left edge
     * plus its current translation) to 0 for the "all" tab, or to the target layout's x otherwise.
     * For example, with line's left edge at 0, line resting at 0 and docLine at x 180, tapping the
     * doc tab slides line from 0 to 180.
     */
    void startAnimToLayout(LinearLayout v) {
        if (line == v) {
            ObjectAnimator linex = ObjectAnimator.ofFloat(line, "translationX", line.getX(), 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(linex);
            animatorSet.start();
        } else {
            ObjectAnimator linex = ObjectAnimator.ofFloat(line, "translationX", line.getX(), v.getX());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.playTogether(linex);
            animatorSet.start();
        }
    }

    /**
     * Rows are read from data by position, so data must be replaced before notifyDataSetChanged is
     * called, as onClick does.
     */
    public class AttacthDownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the model; the rest of the class calls
            // data.get(position) instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadViewHodler hodler = null;
            if (convertView == null) {
                // The holder's views are looked up once for each inflated row and stored in its
                // tag, so recycled rows reuse them.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
                hodler = new DownloadViewHodler();
                hodler.fileTypeIcon = (ImageView) convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
                hodler.titleTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_filename);
                hodler.sizeTv = (TextView) convertView.findViewById(R.id.moa_download_adapter_size);
                hodler.opBtn = (ImageView) convertView.findViewById(R.id.moa_download_adapter_status_icon);
                hodler.opBtn.setColorFilter(null);// 清除下载后显示的颜色
                // Forces the status icon to a 35 dp square, converted to pixels for the current
                // screen.
                hodler.opBtn.getLayoutParams().width = DensityUtil.dip2px(getActivity(), 35);
                hodler.opBtn.getLayoutParams().height = DensityUtil.dip2px(getActivity(), 35);
                convertView.setTag(hodler);
            } else {
                hodler = (DownloadViewHodler) convertView.getTag();
            }
            FrmDownLoadModel model = data.get(position);
            hodler.titleTv.setText(model.Name);
            hodler.sizeTv.setText(IOHelp.getFileSize(model.FileSize));

            // A null entry means the row was never toggled, so only an explicit true shows the
            // checked image. The image is set on every bind because a recycled row keeps its
            // previous one.
            if (checkMap.get(position) != null && checkMap.get(position)) {
                hodler.opBtn.setImageResource(R.drawable.moa_checked_btn);
            } else {
                hodler.opBtn.setImageResource(R.drawable.moa_unchecked_btn);
            }

            String extension = model.Name.substring(model.Name.lastIndexOf(".") + 1);
            try {
                InputStream is = getResources().getAssets()
                        .open("imgRes/attachicon/ico_" + extension + "_large@2x.png");
                try {
                    Bitmap resultB = BitmapFactory.decodeStream(is);
                    hodler.fileTypeIcon.setImageBitmap(resultB);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                hodler.fileTypeIcon.setImageBitmap(null);
            }
            return convertView;
        }

        class DownloadViewHodler {
            ImageView fileTypeIcon;
            TextView titleTv;
            TextView sizeTv;
            ImageView opBtn;
        }

    }

    /**
     * 点击附件列表以后的操作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // checkMap and checkFile use the row position as their shared key, so a second click on
        // the same row removes it from both.
        FrmDownLoadModel model = data.get(position);
        boolean isCheck = true;
        if (checkMap.get(position) != null && checkMap.get(position)) {
            isCheck = false;
            checkFile.remove(position);
        } else {
            isCheck = true;
            checkFile.put(position, model);
        }
        // Example: tapping row 2 twice stores true and then false under key 2, while checkFile
        // first holds row 2's model and then no longer does.
        checkMap.put(position, isCheck);

        adapter.notifyDataSetChanged();

        // Keeps the confirm label in step with the selection, for example 确定(3) after three rows
        // are checked.
        getNbBar().nbRightText.setText("确定(" + checkFile.size() + ")");
    }

    /**
     * Receives the caller's tag, the models collected from checkFile's keys, and the shared
     * position-keyed map.
     */
    public interface CheckFileCallBack {
        void checkedCallBack(String tag,
                             ArrayList<FrmDownLoadModel> list, HashMap<Integer, FrmDownLoadModel> checkFile);
    }
}
