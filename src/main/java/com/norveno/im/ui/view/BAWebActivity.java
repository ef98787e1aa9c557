/*
 * Shows either a web page in a BAWebFragment or, for a URL ending in pdf, a downloaded file opened
 * in BAPdfActivity. The URL comes from the "HomeUrl" extra, or else from the intent's data string.
 * A waiting dialog shown in onCreate is dismissed when the loadingPageOK broadcast arrives or a
 * download fails. A PDF already in the download folder opens at once. On finish, the fragment's
 * close parameters go back to the caller as the "CloseParams" extra.
 */
package com.norveno.im.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.fragment.BAWebFragment;
import com.norveno.im.ui.widget.BADownloadDialog;
import com.norveno.im.util.BAHttpFileDL;
import com.norveno.im.util.BAStaticPath;
import com.bellelin.basdk.utilites.BALog;

import java.io.File;

/**
 * 包含Web的Fragment的基类
 */
public class BAWebActivity extends BABaseActivity {

    /**
     * Created in commitFragment on both paths, but added to the layout only for non-PDF URLs.
     */
    protected BAWebFragment webFragment;
    protected String url, title;

    /**
     * Built lazily on its first use by getDownloadDialog.
     */
    private BADownloadDialog downloadDialog;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the waiting dialog that onCreate showed.
            if (intent.getAction().equals("com.bellelin.im.loadingPageOK")) {
                getWaitingDialog().dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the fragment exists, so any loadingPageOK broadcast sent while the
        // page loads reaches the receiver.
        regist();
        setContentView(R.layout.im_activity_webview);
        commitFragment();
        getWaitingDialog().show();

    }


    private void commitFragment() {
        webFragment = new BAWebFragment();

        url = getIntent().getStringExtra("HomeUrl");
        title = getIntent().getStringExtra("Title");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getDataString();
        }

        // The check trims the URL but matches only an all-lower or all-upper suffix, so a URL
        // ending in "Pdf" loads as a web page. The file name is everything after the last slash of
        // the untrimmed URL: ".../docs/a.pdf" gives "a.pdf". With no slash, lastIndexOf returns -1
        // and the whole URL becomes the name.
        if (url.trim().endsWith("pdf") || url.trim().endsWith("PDF")) {
            int index = url.lastIndexOf("/");

            final String fileName = url.substring(index + 1);
            String localPath = BAStaticPath.DOWNLOAD_FOLDER + fileName;

            try {
                File file = new File(localPath);
                // An existing local copy with that name is opened without downloading.
                if (file.exists()) {
                    toPdfActivity(localPath);
                } else {
                    BAHttpFileDL.downloadFile(url, localPath, new BAHttpFileDL.onFileDownloadListener() {
                        // The download reports from its worker thread; the dialog and the next screen are the UI thread's.
                        @Override
                        public void onDownloading(final int percent) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDownloadDialog().setPercent(percent);
                                }
                            });
                        }

                        @Override
                        public void onDownloadOK(final String localPath) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDownloadDialog().dismiss();
                                    BALog.d("onDownloadOK", "file download ok");
                                    // toPdfActivity also finishes this activity, so the web screen
                                    // does not stay behind the PDF viewer.
                                    toPdfActivity(localPath);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDownloadDialog().dismiss();
                                    getWaitingDialog().dismiss();
                                    // On failure, the code only logs and closes both dialogs; the
                                    // activity stays open with nothing added to its fragment area.
                                    Log.e("onDownloadFailed", "file download failed, userName = " + BALoginInfos.getInstance().getUserName() + "   fileName = " + fileName);
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webFragment.setHomePage(url);
            webFragment.hideBackBtn(false);
            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null.
            webFragment.setOriginalTitleName("" + title);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.ll_fragment, webFragment);
            ft.commit();
        }
    }

    @Override
    public void finish() {
        // Runs for back presses and for toPdfActivity alike, so a result is set on every close.
        // CloseParams is left out when webFragment is null.
        Intent data = new Intent();
        if (webFragment != null) {
            String closeParams = webFragment.getCloseParams();
            data.putExtra("CloseParams", closeParams);
        }
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        if (webFragment != null) {
            // The fragment gets the first chance to handle back, and the activity closes only when
            // the fragment returns false.
            boolean handleByWebView = webFragment.onBackPressed();

            if (handleByWebView) {
                return;
            }
        }
        super.onBackPressed();
    }

    protected BADownloadDialog getDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new BADownloadDialog(this);
        }

        return downloadDialog;
    }

    private void toPdfActivity(String filePath) {
        Intent intent = new Intent(BAWebActivity.this, BAPdfActivity.class);
        intent.putExtra("path", filePath);
        startActivity(intent);
        finish();
    }

    private void regist() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.loadingPageOK");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that regist added in onCreate.
        unregisterReceiver(receiver);
    }
}
