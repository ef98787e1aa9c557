/*
 * Lists the attachments of the to-do item held in MOATodoAction.Detail_materialList, and downloads
 * and opens one when it is tapped. onActivityCreated copies those materials into the static
 * attachs list as string maps, registers this fragment as the download manager's listener and
 * builds AttachAdapter over that list. A row click builds a full URL and starts a background
 * download through MOADownLoadAction. The manager's callbacks then show progress, report an error
 * or open the finished file, each on the UI thread, until onDestroy removes the listener.
 */
package com.quaralia.wuchang.frgs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.model.MOAMaterialInfoModel;
import com.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WC_FuJianFragment extends MOABaseFragment implements
        FrmDownLoadListener {

    /**
     * These are the keys of each attachment map; onItemClick and getView also read some of them
     * through literal strings, which must stay equal to the values here.
     */
    public final static String AttachFileName = "AttachFileName";// 附件名
    public final static String AttachDownLoadUrl = "AttachDownLoadUrl";// 下载地址
    public final static String IsBigFile = "IsBigFile";// 是否是大文件
    public final static String AttachFileSize = "AttachFileSize";// 文件大小
    public final static String AttachGuid = "attachguid";
    /**
     * This list is static, so it is shared by every instance of this fragment. onActivityCreated
     * clears it before appending to it.
     */
    public static List<HashMap<String, String>> attachs = new ArrayList<HashMap<String, String>>();
    @InjectView(R.id.lv)
    SwipeMenuListView lv;
    MOATodoAction moaTodoAction;
    private List<HashMap<String, String>> mData;
    private AttachAdapter mAdapter;
    private String Type = "";
    private MOANetDiskAction netDiskAction;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_fujian_layout);
        getNbBar().hide();
        // Clearing first keeps a later creation of the fragment from appending the same materials
        // a second time.
        attachs.clear();
        // Each material becomes one map of five strings under the key constants above.
        for (MOAMaterialInfoModel picModel : MOATodoAction.Detail_materialList) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(AttachFileName, picModel.MaterialInstanceName);
            map.put(AttachDownLoadUrl, picModel.DownLoadUrl);
            map.put(IsBigFile, picModel.isBigFile);
            map.put(AttachFileSize, picModel.AttachLength);
            map.put(AttachGuid, picModel.MaterialInstanceGuid);
            attachs.add(map);
        }
        // Registers for download callbacks; onDestroy removes this same registration.
        FrmDownLoadManager.getInstance(getActivity()).setDwonLoadListener(this);
        moaTodoAction = new MOATodoAction((MOABaseActivity) getActivity());
        Type = "TODO";
        getNbBar().setNBTitle("附件");
        netDiskAction = new MOANetDiskAction((MOABaseActivity) getActivity());
        // initView points mData at the same list object as attachs, so the adapter shows what was
        // just filled in.
        initView();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FrmDownLoadManager.getInstance(getActivity()).removeDwonLoadListener(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        mAdapter.notifyDataSetChanged();
        ToastUtil.toastShort(getContext(), "1111");
    }

    private void initView() {
        mData = attachs;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mAdapter = new AttachAdapter();
        lv.setAdapter(mAdapter);
    }

    @OnItemClick(R.id.lv)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MOADownLoadAction downAction = new MOADownLoadAction(getActivity());
        // Absolute http or https URLs are downloaded as given; any other non-null value is joined
        // to the mobile OA base URL with File.separator, for example "att/a.doc" becomes the base
        // URL plus "/att/a.doc"; a null URL does nothing.
        String url = mData.get(position).get("AttachDownLoadUrl");
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            downAction.downloadInBackground(url, mData.get(position).get("AttachFileName"), Type, true);
        } else if (url != null) {
            downAction.downloadInBackground(MOACommonAction.getMobileOARequestUrl("") + File.separator + url, mData.get(position).get("AttachFileName"), Type, true);
        }
    }

    @Override
    public void onStart(long id, int fileLength) {
        // Each callback posts its UI work with runOnUiThread so views are only touched on the main
        // thread.
        this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showProgress();
            }
        });

    }

    @Override
    public void onError(long id, final String erro) {
        this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoading();
                ToastUtil.toastShort(getContext(), erro);
            }
        });
    }

    @Override
    public void onFinish(long id, final String filePath) {

        this.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoading();
                Log.d("filePath", filePath);
                // The downloaded file at filePath is handed to FileOpenUtil with the host
                // activity.
                FileOpenUtil.openFile(getActivity(), new File(filePath));

            }
        });

    }

    /**
     * Byte-level progress is ignored; only the indicator shown in onStart appears.
     */
    @Override
    public void onPercent(long id, int lastReadByteSize, int totalReadByteSize) {

    }

    @Override
    public void onPanse(long id) {

    }

    /**
     * Adapter over mData, which is the shared attachs list; item ids are row positions.
     */
    class AttachAdapter extends BaseAdapter {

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

        @SuppressWarnings("unused")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttachAdapter.ViewHolder holder;
            // Rows are inflated only when no view is offered for reuse; the ViewHolder constructor
            // stores itself as the view's tag, so the getTag read below works for both new and
            // reused rows.
            if (convertView == null) {
                convertView = View
                        .inflate(WC_FuJianFragment.this.getActivity().getApplicationContext(),
                                R.layout.moa_email_addattach_adapter, null);
                holder = new AttachAdapter.ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();

            HashMap<String, String> item = getItem(position);
            // The icon comes from netDiskAction by file name, and the raw size string is formatted
            // by IOHelp.getFileSize.
            holder.iv_icon.setImageBitmap(netDiskAction.getImgByFileName(item.get(AttachFileName)));
            holder.tv_name.setText(item.get(AttachFileName));
            String length = item.get("AttachFileSize");
            holder.tv_length.setText(IOHelp.getFileSize(length));


            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_length;
            ImageView iv_icon;


            public ViewHolder(View convertView) {

                iv_icon = (ImageView) convertView
                        .findViewById(R.id.ivAttachIcon);
                tv_name = (TextView) convertView.findViewById(R.id.tvFileName);
                tv_length = (TextView) convertView
                        .findViewById(R.id.tvFileLength);
                convertView.setTag(this);
            }
        }

    }

}
