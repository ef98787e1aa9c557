/*
 * Shows a two-tab screen of attachments that share one ListView, whose adapter is swapped on each
 * tab change. One tab lists fixed attachment categories and the other lists the live download
 * queue. The isFinish flag records which tab is showing and steers item clicks, long clicks and
 * the underline animation. The activity is the shared download manager's listener: each callback
 * reloads the queue from MOADownLoadAction, stores progress text in two maps keyed by download id,
 * and posts to handler, which refreshes or switches the list. Picking a category opens
 * MOADownloadAttachListActivity, and its OK result is passed back to this screen's caller.
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.download.FrmDownLoadListener;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MOADownloadAttachManagerActivity extends MOABaseActivity
        implements
            FrmDownLoadListener,
            OnClickListener,
            OnItemClickListener,
            OnItemLongClickListener
{
    /**
     * These six fields are assigned directly by MOADownloadAttachManagerActivity$$ViewInjector, so
     * they must not be private.
     */
    @InjectView(R.id.ll_top)
    LinearLayout llTop;// 顶栏
    @InjectView(R.id.moa_attach_manager_finish_tab)
    LinearLayout finishTab;
    @InjectView(R.id.moa_attach_manager_download_tab)
    LinearLayout downloadTab;
    @InjectView(R.id.moa_attach_manager_listview)
    ListView listView;
    /**
     * finishLine is the underline that slides between tabs; finishLine1 only supplies the x
     * position it slides to.
     */
    @InjectView(R.id.moa_attach_manager_finish_line)
    LinearLayout finishLine;
    @InjectView(R.id.moa_attach_manager_finish_line1)
    LinearLayout finishLine1;

    /**
     * titles and iconRes are parallel arrays that AttacthAdapter reads at the same position.
     * onItemClick maps positions 0 to 4 to category types in this order, so reordering an array
     * means reordering that switch too.
     */
    private String[] titles = {"待办", "邮件", "分类信息", "微消息", "云盘文件"};
    private int[] iconRes = {R.drawable.moa_attacth_icon_todo,
            R.drawable.moa_attacth_icon_mail, R.drawable.img_flxx_,
            R.drawable.img_wxx_, R.drawable.img_ypwj_};

    /**
     * True while the category list is shown and false while the download queue is shown. The
     * animation methods read it before it is updated, so it must still name the old tab when they
     * run.
     */
    private boolean isFinish;

    private AttacthAdapter adapter;
    private AttacthDownloadAdapter downloadAdapter;

    private MOADownLoadAction downLoadAction;
    /**
     * The queue drawn by AttacthDownloadAdapter. Listener callbacks replace this reference with a
     * freshly loaded list instead of changing it in place.
     */
    private ArrayList<FrmDownLoadModel> downLoadModels;
    /**
     * Keyed by DownLoadId, this map holds the percent text and the next one holds the done/total
     * size text. Both are seeded in initData from the bytes already on disk and overwritten in
     * onPercent.
     */
    private HashMap<Long, String> idKeyAndPercentValue = new HashMap<Long, String>();
    private HashMap<Long, String> idKeyAndPercentSizeValue = new HashMap<Long, String>();

    /**
     * Fallback file-type icon, decoded once in initData. It stays null if that asset cannot be
     * opened.
     */
    private android.graphics.Bitmap defaultBtimap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_attach_manager);

        getNbBar().setNBTitle("附件管理");
        finishTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Makes this activity the target of the manager's state and progress callbacks.
        FrmDownLoadManager.getInstance(this).setDwonLoadListener(this);

        // Any non-empty "from" extra hides the top bar. The same extra is forwarded to the
        // category list in onItemClick.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from")))
        {
            llTop.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The shared download manager outlives this screen, so it drops this listener here unless
        // a later screen has set its own.
        FrmDownLoadManager.getInstance(this).removeDwonLoadListener(this);
    }

    void initData()
    {
        // When this returns 0 the category list is cut to its first three entries. getCount reads
        // titles.length, so positions 3 and 4 are no longer shown.
        if (MOABaseInfo.isWxxEnable() == 0)
        {
            titles = new String[]{"待办", "邮件", "分类信息"};
            iconRes = new int[]{R.drawable.moa_attacth_icon_todo,
                    R.drawable.moa_attacth_icon_mail,
                    R.drawable.moa_attacth_icon_classify,
                    R.drawable.moa_attacth_icon_netdisk};
        }

        try
        {
            defaultBtimap = BitmapFactory.decodeStream(getResources()
                    .getAssets().open(
                            "imgRes/attachicon/ico_article_large@2x.png"));
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

        // isFinish is already true when the delayed tab message arrives. As a result
        // AMIN_DOWNLOAD_FINISH only sets the adapter, while AMIN_DOWNLOADING also slides the
        // underline across.
        isFinish = true;
        adapter = new AttacthAdapter();
        downLoadAction = new MOADownLoadAction(this);
        downLoadModels = downLoadAction.getDownloadList();
        downloadAdapter = new AttacthDownloadAdapter();
        // The "Download" extra picks the opening tab. The switch is posted through handler to run
        // 500 ms later instead of running here.
        if (getIntent().getBooleanExtra("Download", false))
        {
            handler.sendEmptyMessageDelayed(AMIN_DOWNLOADING, 500);
        }
        else
        {
            handler.sendEmptyMessageDelayed(AMIN_DOWNLOAD_FINISH, 500);
        }
        // Seeds both progress maps for each queued item from its local file's length. Example: a
        // 512-byte partial file with FileSize "2048" gets size text from IOHelp.getFileSize for
        // 512 and 2048, and percent text from getPercent(512, 2048).
        for (FrmDownLoadModel frmDownLoadModel : downLoadModels)
        {
            File file = new File(frmDownLoadModel.LocalPath);
            // 当下载模型时获取不到文件总时，即文件总大小为0
            if ("".equals(frmDownLoadModel.FileSize))
            {
                // Replacing the empty string lets Integer.parseInt below read it as 0 instead of
                // throwing NumberFormatException.
                frmDownLoadModel.FileSize = "0";
            }
            String percentSize = IOHelp.getFileSize(file.length() + "") + "/"
                    + IOHelp.getFileSize(frmDownLoadModel.FileSize);
            idKeyAndPercentSizeValue.put(frmDownLoadModel.DownLoadId,
                    percentSize);
            idKeyAndPercentValue.put(frmDownLoadModel.DownLoadId,
                    downLoadAction.getPercent((int)file.length(),
                            Integer.parseInt(frmDownLoadModel.FileSize)));
        }
    }

    @Override
    public void onClick(View v)
    {
        // The tab views are matched first. Any other ImageView is treated as a row's status
        // button, whose tag holds its DownLoadId as a Long set in AttacthDownloadAdapter.getView.
        if (v == finishTab)
        {
            listView.setAdapter(adapter);
            // The animation runs before isFinish changes, because each animation method returns
            // early when isFinish already names the target tab. Tapping the current tab therefore
            // does not animate.
            startDownloadToFinishAnim();
            isFinish = true;
        }
        else if (v == downloadTab)
        {
            listView.setAdapter(downloadAdapter);
            startFinishToDownloadAnim();
            isFinish = false;
        }
        else if (v instanceof ImageView)
        {
            long downloadId = (Long)v.getTag();
            FrmDownLoadModel m = downLoadAction.getDownloadModelById(downloadId);
            // Status 0 is treated as running, so a tap pauses it, and any other status resumes it.
            // onItemClick applies the same rule.
            if (m.Status == 0)
            {
                downLoadAction.pauseDownload(m.DownLoadId);
            }
            else
            {
                downLoadAction.contineDownload(downloadId);
            }
        }
    }

    /**
     * Slides finishLine's translationX from 0 to finishLine1's x over 300 ms. It does nothing when
     * the download tab is already active.
     */
    void startFinishToDownloadAnim()
    {
        if (isFinish == false)
        {
            return;
        }
        ObjectAnimator a = ObjectAnimator.ofFloat(finishLine, "translationX",
                0, finishLine1.getX());
        AnimatorSet as = new AnimatorSet();
        as.setDuration(300);
        as.playTogether(a);
        as.start();
    }

    /**
     * Slides finishLine's translationX from its current x back to 0 over 300 ms. It is skipped
     * when the category tab is already active.
     */
    void startDownloadToFinishAnim()
    {

        if (isFinish == true)
        {
            return;
        }
        ObjectAnimator a = ObjectAnimator.ofFloat(finishLine, "translationX",
                finishLine.getX(), 0);
        AnimatorSet as = new AnimatorSet();
        as.setDuration(300);
        as.playTogether(a);
        as.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        if (isFinish)
        {
            Intent i = new Intent(this, MOADownloadAttachListActivity.class);
            // Each position becomes a title extra and a type extra for the list screen. A position
            // outside 0 to 4 sets neither.
            switch (position)
            {
                case 0:
                    i.putExtra("viewtitle", "待办");
                    i.putExtra("type", "TODO");
                    break;

                case 1:
                    i.putExtra("viewtitle", "邮件");
                    i.putExtra("type", "MAIL");
                    break;

                case 2:
                    i.putExtra("viewtitle", "分类信息");
                    i.putExtra("type", "CLASSITFY");
                    break;

                case 3:
                    i.putExtra("viewtitle", "微消息");
                    i.putExtra("type", "IM");
                    break;
                case 4:
                    // 云盘文件
                    i.putExtra("viewtitle", "云盘文件");
                    i.putExtra("type", "云盘文件");
                    break;
                default:
                    break;
            }
            i.putExtra("from", getIntent().getStringExtra("from"));
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(i, 0);
        }
        else
        {
            // 暂停|开始下载
            FrmDownLoadModel m = downLoadModels.get(position);
            if (m.Status == 0)
            {
                downLoadAction.pauseDownload(m.DownLoadId);
            }
            else
            {
                downLoadAction.contineDownload(m.DownLoadId);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {

        // A long press acts only on the download tab. It deletes the local file and the stored
        // record, pauses the transfer, then drops the row. Returning true in every case consumes
        // the press, so onItemClick does not also fire.
        if (isFinish == false)
        {
            FrmDownLoadModel m = downLoadModels.get(position);
            new File(m.LocalPath).delete();
            downLoadAction.delete(m.DownLoadId);
            downLoadAction.pauseDownload(m.DownLoadId);
            downLoadModels.remove(m);
            downloadAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the category list opened in onItemClick is handled. Its localPath
        // is passed to this screen's caller in the result Intent, then the screen closes.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            String localPath = data.getStringExtra("localPath");
            Intent i = new Intent(this, IMChattingActivity.class);
            i.putExtra("path", localPath);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Message codes for handler. LIST_REFRESH is 0, which is why the callbacks that send message 0
     * trigger a list refresh.
     */
    final int LIST_REFRESH = 0;
    final int AMIN_DOWNLOADING = 1;
    final int AMIN_DOWNLOAD_FINISH = 2;
    final int DOWNLOAD_ERROR_TOAST = 3;
    final int OPEN_FILE = 4;
    /**
     * Created without a Looper argument, this handler is bound to the thread that builds the
     * activity. Callbacks post to it so that list and view changes run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == LIST_REFRESH)
            {

                downloadAdapter.notifyDataSetChanged();
            }
            else if (msg.what == AMIN_DOWNLOADING)
            {
                listView.setAdapter(downloadAdapter);
                startFinishToDownloadAnim();
                isFinish = false;
            }
            else if (msg.what == AMIN_DOWNLOAD_FINISH)
            {
                listView.setAdapter(adapter);
                startDownloadToFinishAnim();
                isFinish = true;
            }
            else if (msg.what == DOWNLOAD_ERROR_TOAST)
            {
                String message = (String)msg.obj;
                ToastUtil.toastShort(getContext(), message);
            }
            else if (msg.what == OPEN_FILE)
            {
                FrmDownLoadModel model = (FrmDownLoadModel)msg.obj;
                // Opens the finished file at its LocalPath. onFinish posts this 500 ms after
                // starting the list screen.
                FileOpenUtil.doOpenFile(getActivity(), model.LocalPath);
            }
        }

    };

    /**
     * Runs when a download completes. It reloads the queue, refreshes the list after 300 ms and
     * switches to the category tab after 500 ms. It then opens the matching category list and, 500
     * ms later, the downloaded file.
     */
    @Override
    public void onFinish(long DownLoadId, String path)
    {
        downLoadModels = downLoadAction.getDownloadList();
        handler.sendEmptyMessageDelayed(0, 300);
        handler.sendEmptyMessageDelayed(AMIN_DOWNLOAD_FINISH, 500);

        FrmDownLoadModel frmDownLoadModel = downLoadAction.getDownloadModelById(DownLoadId);
        Intent intent = new Intent(this, MOADownloadAttachListActivity.class);
        String type = "";
        if ("TODO".equals(frmDownLoadModel.Type))
        {
            type = "待办";
        }
        else if ("MAIL".equals(frmDownLoadModel.Type))
        {
            type = "邮件";
        }
        else if ("CLASSITFY".equals(frmDownLoadModel.Type))
        {
            type = "分类信息";
        }
        else if ("NETDISK".equals(frmDownLoadModel.Type))
        {
            type = "网络硬盘";
        }
        intent.putExtra("viewtitle", type);
        intent.putExtra("type", frmDownLoadModel.Type);
        startActivity(intent);

        Message msg = new Message();
        msg.obj = frmDownLoadModel;
        msg.what = OPEN_FILE;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * onStart and onPanse only reload the queue and request an immediate refresh; the stored
     * progress text is left as it was.
     */
    @Override
    public void onStart(long DownLoadId, int FileSize)
    {
        downLoadModels = downLoadAction.getDownloadList();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPanse(long DownLoadId)
    {
        downLoadModels = downLoadAction.getDownloadList();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(long DownLoadId, String message)
    {
        // The error text is shown as a toast through handler, and the queue is then reloaded and
        // refreshed.
        Message msg = new Message();
        msg.obj = message;
        msg.what = DOWNLOAD_ERROR_TOAST;
        handler.sendMessage(msg);
        downLoadModels = downLoadAction.getDownloadList();
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onPercent(long DownLoadId, int DownLoadSize, int fileSize)
    {
        // Both byte counts are formatted by IOHelp.getFileSize and joined with a slash. getPercent
        // supplies the percent text, which getView suffixes with %.
        String percentSize = IOHelp.getFileSize(DownLoadSize + "") + "/"
                + IOHelp.getFileSize(fileSize + "");
        idKeyAndPercentSizeValue.put(DownLoadId, percentSize);
        idKeyAndPercentValue.put(DownLoadId,
                downLoadAction.getPercent(DownLoadSize, fileSize));
        handler.sendEmptyMessage(0);
    }

    public class AttacthDownloadAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Reads the current downLoadModels reference, which a callback may swap between
            // getCount and getView.
            return downLoadModels.size();
        }

        @Override
        public Object getItem(int position)
        {
            // getItem and getItemId just return the position; the click handlers index
            // downLoadModels directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DownloadViewHodler hodler = null;
            // A new row inflates moa_download_adapter and keeps its five views in a
            // DownloadViewHodler stored as the row's tag. A recycled row reuses that tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.moa_download_adapter, null);
                hodler = new DownloadViewHodler();
                hodler.fileTypeIcon = (ImageView)convertView
                        .findViewById(R.id.moa_download_adapter_filetype_icon);
                hodler.titleTv = (TextView)convertView
                        .findViewById(R.id.moa_download_adapter_filename);
                hodler.sizeTv = (TextView)convertView
                        .findViewById(R.id.moa_download_adapter_size);
                hodler.percentTv = (TextView)convertView
                        .findViewById(R.id.moa_download_adapter_percent);
                hodler.statusBtn = (ImageView)convertView
                        .findViewById(R.id.moa_download_adapter_status_icon);
                convertView.setTag(hodler);
            }
            else
            {
                hodler = (DownloadViewHodler)convertView.getTag();
            }
            // Guards against a position past the current list, which can happen when
            // downLoadModels is swapped for a shorter one. The row is then returned without being
            // rebound.
            if (position >= downLoadModels.size())
            {
                return convertView;
            }
            FrmDownLoadModel m = downLoadModels.get(position);
            // 数据
            hodler.statusBtn.setTag(m.DownLoadId);
            // The activity handles this click in the ImageView branch of onClick, reading the id
            // from the tag set above.
            hodler.statusBtn.setOnClickListener(MOADownloadAttachManagerActivity.this);
            // Status 0 shows the start drawable, 3 shows the wait drawable, and any other value
            // shows the stop drawable.
            if (m.Status == 0)
            {
                hodler.statusBtn.setImageResource(R.drawable.moa_download_start);
            }
            else if (m.Status == 3)
            {
                hodler.statusBtn.setImageResource(R.drawable.moa_download_wait);
            }
            else
            {
                hodler.statusBtn.setImageResource(R.drawable.moa_download_stop);
            }
            hodler.titleTv.setText(m.Name);
            String percentSize = idKeyAndPercentSizeValue.get(m.DownLoadId);
            hodler.sizeTv.setText(percentSize == null ? "" : percentSize);
            String percentStr = idKeyAndPercentValue.get(m.DownLoadId);
            hodler.percentTv.setText((percentStr == null ? "" : percentStr)
                    + "%");
            String fileType = m.Name.substring(m.Name.lastIndexOf(".") + 1);
            try
            {
                // A missing asset makes open throw, which falls to the catch and shows the
                // default icon. Only an undecodable asset reaches the null check.
                InputStream in = getResources()
                        .getAssets().open(
                                "imgRes/attachicon/ico_" + fileType
                                        + "_large@2x.png");
                Bitmap bitmap;
                try
                {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                finally
                {
                    in.close();
                }
                // 无对应图标时使用默认图标
                if (bitmap == null)
                {
                    bitmap = defaultBtimap;
                }
                hodler.fileTypeIcon.setImageBitmap(bitmap);
            }
            catch (IOException e)
            {
                hodler.fileTypeIcon.setImageBitmap(defaultBtimap);
                e.printStackTrace();
            }

            return convertView;
        }

        public class DownloadViewHodler
        {
            ImageView fileTypeIcon;
            TextView titleTv;
            TextView sizeTv;
            TextView percentTv;
            ImageView statusBtn;
        }
    }

    /**
     * Draws the category tab: each row shows titles[position] and iconRes[position] in the
     * moa_netdisk_rootfolder_adapter layout.
     */
    public class AttacthAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHodler hodler = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.moa_netdisk_rootfolder_adapter, null);
                hodler = new ViewHodler();
                hodler.iv = (ImageView)convertView.findViewById(R.id.iv);
                hodler.tv = (TextView)convertView.findViewById(R.id.tvName);

                convertView.setTag(hodler);
            }
            else
            {
                hodler = (ViewHodler)convertView.getTag();
            }

            String t = titles[position];

            hodler.tv.setText(t);
            hodler.iv.setImageResource(iconRes[position]);

            return convertView;
        }

        class ViewHodler
        {
            ImageView iv;
            TextView tv;
        }
    }

}
