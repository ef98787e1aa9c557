/*
 * Detail screen for one attachment passed in the intent under "attach": it shows the attachment's
 * icon, name, size and local path, plus a single status button that either opens the local file or
 * starts a transfer. For regular attachments this activity registers as both download and upload
 * listener for the attachment's ID, and each callback updates the progress row through
 * runOnUiThread. An attachment whose ID is "ID_APP" skips those managers and downloads through
 * BAHttpFileDL with its own inline callbacks. Callbacks copy status and path into the shared
 * attach object, which onClick later checks to decide between opening and downloading. The status
 * field holds the button text so that stopping a transfer can restore it.
 */
package com.norveno.im.ui.view;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAHttpFileDL;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.filetransfer.download.BIFileDldListener;
import com.bellelin.basdk.filetransfer.upload.BAFileULManager;
import com.bellelin.basdk.filetransfer.upload.BIFileULDListener;

import java.io.File;

/**
 * 文件附件详细界面
 */
public class BAAttachDetailActivity extends BABaseActivity implements View.OnClickListener, BIFileDldListener,
        BIFileULDListener{
    public static final String INTENT_KEY_ATTACH_ID = "attachID";
    /**
     * Extra key for the BAAttach in the launching intent; onCreate reads its ID at once, so the
     * extra must be present.
     */
    public static final String INTENT_KEY_ATTACH = "attach";
    ImageView ivAttachTypeIcon;
    TextView tvAttachName;
    TextView tvAttachSize;
    TextView tvAttachDetailInfo;
    ImageView tvStopBtn;
    TextView tvProgressInfo;
    ProgressBar pbProgressBar;
    RelativeLayout llProgressInfo;
    TextView tvAttachStatus;
    private BAAttach attach;
    /**
     * Text last put on the status button; the stop handler restores it when the progress row is
     * hidden.
     */
    private String status;

    /**
     * True when the attachment ID is the literal "ID_APP"; it selects the BAHttpFileDL path in
     * onClick instead of the transfer managers.
     */
    private boolean isAppDownload;
    private String attachID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_attach_detail);
        initView();
        initTitleView(findViewById(R.id.view_attach_detail_title));
        attach = getIntent().getParcelableExtra(INTENT_KEY_ATTACH);
        attachID = attach.getId();
        isAppDownload = attachID.equals("ID_APP");
        if (!isAppDownload) {
            // Both managers are keyed by attachID, so this screen receives progress for either
            // direction of transfer of this attachment.
            BAFileDLManager.getInstance().addListener(attachID, this);
            BAFileULManager.getInstance().addListener(attachID, this);
        }
        initUI();
    }


    private void initView() {
        ivAttachTypeIcon = (ImageView) findViewById(R.id.iv_attach_type_icon);
        tvAttachName = (TextView) findViewById(R.id.tv_attach_name);
        tvAttachSize = (TextView) findViewById(R.id.tv_attach_size);
        tvAttachDetailInfo = (TextView) findViewById(R.id.tv_attach_detail_info);
        tvStopBtn = (ImageView) findViewById(R.id.tv_stop_btn);
        tvProgressInfo = (TextView) findViewById(R.id.tv_progress_info);
        pbProgressBar = (ProgressBar) findViewById(R.id.pb_progress_bar);
        llProgressInfo = (RelativeLayout) findViewById(R.id.ll_progress_info);
        tvAttachStatus = (TextView) findViewById(R.id.tv_attach_status);
    }

    private void initUI() {
        if (attach == null) {
            return;
        }
        titleName.setText(attach.getName());
        // Type 1 is shown as a folder; every other type gets an icon chosen from the file name.
        if (attach.getType() == 1) {//文件夹
            ivAttachTypeIcon.setImageResource(R.drawable.im_file_folder);
        } else {
            ivAttachTypeIcon.setImageResource(BAFileUtil.getFileIconByName(this, attach.getName()));
        }
        tvAttachName.setText(attach.getName());
        tvAttachSize.setText(BAFileUtil.changFileSizeToString(attach.getSize()));
        llProgressInfo.setVisibility(View.GONE);
        tvAttachStatus.setOnClickListener(this);
        tvStopBtn.setOnClickListener(this);
        boolean isFileExist = attach.isFileExist();
        status = "";
        // Status 0 or 2, or a missing local file, means the file must be fetched, so the path is
        // hidden and the button offers download; startDownLoad writes 2 on failure, so a failed
        // file lands here. Otherwise the path is shown and the button offers to open it.
        if (attach.getStatus() == 0 || attach.getStatus() == 2
                || !isFileExist) {
            tvAttachDetailInfo.setVisibility(View.GONE);
            status = getString(R.string.im_text_download);
        } else {
            tvAttachDetailInfo.setText(changPath(attach.getPath()));
            status = getString(R.string.im_open_file_with_other_app);
        }
        tvAttachStatus.setText(status);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_attach_status) {
            // App downloads open the file when it exists and otherwise fetch it through
            // startDownLoad, with no folder check.
            if (isAppDownload) {//App下载
                if (attach.isFileExist()) {
                    BAFileUtil.openFile(this, attach.getPath());
                } else {
                    startDownLoad();
                }
            } else {
                if (attach.isFileExist()) {
                    if (attach.getType() == 1) {
                        // Folders that exist locally cannot be opened, so only a toast is shown.
                        BAUtil.showToast(this, R.string.im_unsupported_open_folder);
                    } else {
                        BAFileUtil.openFile(this, attach.getPath());
                    }
                } else {
                    //附件下载
                    String attachPath = AppUtil.getStoragePath() + "/im/" + new File(attach.getName()).getName();
                    // The target is the storage path plus "/im/" and the last segment of the name;
                    // for example, the name "docs/a.pdf" gives "<storage>/im/a.pdf". It is set on
                    // attach before the manager receives it.
                    attach.setPath(attachPath);
                    // Download info built from the extra data and name is registered before the
                    // attach is queued, and this activity is passed as the listener.
                    BABusinessApi.setDownLoadInfo(this, attach.getExtraData(), attach.getName());
                    BAFileDLManager.getInstance().addDownloadFile(attach, BAAttachDetailActivity.this);
                }
            }
        } else if (id == R.id.tv_stop_btn) {//停止传输
            // The stop button serves both directions, so stop is sent to both managers, and the UI
            // resets to the saved status without waiting for a callback.
            BAFileDLManager.getInstance().stopDownload(attach);
            BAFileULManager.getInstance().stopUpload(attach);
            tvAttachStatus.setVisibility(View.VISIBLE);
            llProgressInfo.setVisibility(View.GONE);
            tvAttachStatus.setText(status);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onCreate, so the managers stop calling back into this
        // finished screen.
        BAFileDLManager.getInstance().removeListener(attachID, this);
        BAFileULManager.getInstance().removeListener(attachID, this);
    }

    @Override
    public void onDownloadFailed(BAAttach attach, int errorCode) {
        // Status and path are copied from the callback's attach into this.attach, because onClick
        // and changPath read this.attach.
        this.attach.setStatus(attach.getStatus());
        this.attach.setPath(attach.getPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttachStatus.setVisibility(View.VISIBLE);
                llProgressInfo.setVisibility(View.GONE);
                status = getString(R.string.im_text_download);
                tvAttachStatus.setText(status);
            }
        });
    }

    @Override
    public void onDownloading(BAAttach attach, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttachStatus.setVisibility(View.GONE);
                llProgressInfo.setVisibility(View.VISIBLE);
                // The same percent feeds both the label and the bar; for example, 42 gives the
                // localized label followed by "(42%)" and sets the bar to 42.
                String progress = getResources().getString(R.string.im_text_downloading_progress)
                        + "(" + percent + "%)";
                tvProgressInfo.setText(progress);
                pbProgressBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onDownloadOk(final BAAttach attach) {
        // Status and path are copied first, so a tap right after completion sees the file and
        // opens it instead of downloading again.
        this.attach.setStatus(attach.getStatus());
        this.attach.setPath(attach.getPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttachStatus.setVisibility(View.VISIBLE);
                llProgressInfo.setVisibility(View.GONE);
                status = getString(R.string.im_open_file_with_other_app);
                tvAttachStatus.setText(status);
                tvAttachDetailInfo.setVisibility(View.VISIBLE);
                // The path comes from the callback's attach, which was just copied into
                // this.attach, so both hold the same path.
                tvAttachDetailInfo.setText(changPath(attach.getPath()));
            }
        });
    }

    @Override
    public void onUploadFailed(BAAttach attach, final int errorCode) {
        this.attach.setStatus(attach.getStatus());
        this.attach.setPath(attach.getPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttachStatus.setVisibility(View.VISIBLE);
                llProgressInfo.setVisibility(View.GONE);
                // After an upload failure, the button is set to the open-file text rather than the
                // download text.
                status = getString(R.string.im_open_file_with_other_app);
                tvAttachStatus.setText(status);
            }
        });
    }

    @Override
    public void onUploading(BAAttach attach, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttachStatus.setVisibility(View.GONE);
                llProgressInfo.setVisibility(View.VISIBLE);
                String progress = getResources().getString(R.string.im_text_uploading_progress)
                        + "(" + percent + "%)";
                tvProgressInfo.setText(progress);
                pbProgressBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onUploadOk(final BAAttach attach) {
        this.attach.setStatus(attach.getStatus());
        // Copying status and path here keeps this.attach in step with the upload manager's result.
        this.attach.setPath(attach.getPath());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvAttachStatus.setVisibility(View.VISIBLE);
                llProgressInfo.setVisibility(View.GONE);
                status = getString(R.string.im_open_file_with_other_app);
                tvAttachStatus.setText(status);
                tvAttachDetailInfo.setVisibility(View.VISIBLE);
                tvAttachDetailInfo.setText(changPath(attach.getPath()));
            }
        });
    }

    private String changPath(String path) {
        // Every occurrence of the external storage root is replaced with "/SDCard" for display;
        // for example, "<root>/im/a.pdf" becomes "/SDCard/im/a.pdf", and paths outside that root
        // are returned unchanged.
        return path.replace(Environment.getExternalStorageDirectory().toString(), "/SDCard");
    }


    /**
     * 下载附件
     */

    private void startDownLoad() {
        // The source is the attach's extra data passed through BAUtil.replaceUrlParams, and the
        // destination is the attach's current path.
        BAHttpFileDL.downloadFile(BAUtil.replaceUrlParams(attach.getExtraData()),
                attach.getPath(), new BAHttpFileDL.onFileDownloadListener() {
                    @Override
                    public void onDownloading(final int percent) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvAttachStatus.setVisibility(View.GONE);
                                llProgressInfo.setVisibility(View.VISIBLE);
                                String progress = getResources().getString(R.string.im_text_downloading_progress)
                                        + "(" + percent + "%)";
                                tvProgressInfo.setText(progress);
                                pbProgressBar.setProgress(percent);
                            }
                        });
                    }

                    @Override
                    public void onDownloadOK(String path) {
                        // Status 1 is a code that initUI does not treat as needing a download, and
                        // the path is replaced with the one reported by the downloader.
                        attach.setStatus(1);
                        attach.setPath(path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvAttachStatus.setVisibility(View.VISIBLE);
                                llProgressInfo.setVisibility(View.GONE);
                                tvAttachStatus.setText(R.string.im_open_file_with_other_app);
                                tvAttachDetailInfo.setVisibility(View.VISIBLE);
                                tvAttachDetailInfo.setText(changPath(attach.getPath()));
                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed() {
                        // Status 2 is one of the codes initUI treats as not downloaded; the path
                        // is left unchanged.
                        attach.setStatus(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvAttachStatus.setVisibility(View.VISIBLE);
                                llProgressInfo.setVisibility(View.GONE);
                                tvAttachStatus.setText(R.string.im_text_download);
                            }
                        });
                    }
                });
    }
}
