/*
 * Invisible entry step for shares and forwards. It zeroes its window's alpha, checks both login
 * flags, and works out one payload: text, a forward message, or a local file path from a VIEW or
 * SEND intent. It then starts WC_FXActivity with that payload and finishes on every logged-in
 * path. When not logged in, it resolves the file path and passes it with the intent to
 * WCSendToAction.reLogin. getSendFileUrl turns the incoming Uri into a path and drops paths inside
 * the app's own data directory.
 */
package com.quaralia.wuchang.actys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.action.WCSendToAction;
import com.quaralia.wuchang.utils.ContentUriUtil;
import com.bellelin.basdk.data.BAMessage;

import java.io.File;
import java.io.IOException;

public class WC_FXCheckActivity extends MOABaseActivity
{

    private BAMessage msg;

    /**
     * Set by getSendFileUrl and empty when the intent carries no usable file.
     */
    private String sendFileUrl = "";    //分享的地址

    String dataString = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the root view and the window alpha are zeroed, so nothing shows while the activity
        // redirects.
        getRootView().setAlpha(0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0;
        getWindow().setAttributes(params);
        Intent intent = getIntent();

        if (MOACommonAction.isLogin() && MOABaseInfo.getAntLogInState()) {
            if (intent.hasExtra("data")) {
                dataString = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(dataString)) {
                    goFXActivity(dataString, null, null);
                } else {
                    finish();
                }
            } else if (intent.hasExtra("forwardMsg")) {
                this.msg = getIntent().getParcelableExtra("forwardMsg");
                if (msg != null) {
                    goFXActivity(null, msg, null);
                } else {
                    finish();
                }
            } else {

                // The intent is treated as an outside share only when it has neither a data nor a
                // forwardMsg extra.
                sendFileUrl = getSendFileUrl(intent);
                if (sendFileUrl != null && !TextUtils.isEmpty(sendFileUrl)) {
                    goFXActivity(null, null, sendFileUrl);
                    return;
                } else {
                    String mimeType = intent.getType();

                    // Without a file only plain text is accepted, read from EXTRA_TEXT. Other
                    // types show a toast and close.
                    if ("text/plain".equals(mimeType)) {
                        dataString = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (!TextUtils.isEmpty(dataString)) {
                            goFXActivity(dataString, null, null);
                        } else {
                            finish();
                        }
                    } else {

                        ToastUtil.toastShort(getContext(), "该类型不支持分享");
                        finish();
                    }
                }

            }
        } else {
            // sendFileUrl may be empty here, for example for a text share.
            sendFileUrl = getSendFileUrl(intent);
            WCSendToAction.reLogin(WC_FXCheckActivity.this, intent, sendFileUrl);
        }

    }


    /**
     * Only non-null arguments become extras. Each caller passes exactly one, matching the order
     * WC_FXActivity checks them.
     */
    private void goFXActivity(String data, BAMessage forwardMessgae, String filePath) {
        Intent intent = new Intent(WC_FXCheckActivity.this, WC_FXActivity.class);
        if (data != null) {
            intent.putExtra("data", data);
        }
        if (forwardMessgae != null) {
            intent.putExtra("forwardMsg", forwardMessgae);
        }

        if (filePath != null) {
            intent.putExtra(WCSendToAction.Extra_Key_SendTo, filePath);
        }
        startActivity(intent);
        finish();
    }


    /**
     * A VIEW intent carries the Uri as its data and a SEND intent as EXTRA_STREAM. A SEND without
     * a stream, or any other action, returns empty. An exception while resolving the Uri,
     * including a SEND with no extras bundle, leaves path empty.
     */
    private String getSendFileUrl(Intent intent) {
        String action = intent.getAction();
        String path = "";
        Bundle bundle = intent.getExtras();
        try {
            if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                path = ContentUriUtil.getPath(this.getContext(), uri);
            } else if (TextUtils.equals(action, Intent.ACTION_SEND) && bundle.containsKey(Intent.EXTRA_STREAM)) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // SDK 19 is KitKat, so the Uri goes to the helper that matches the platform
                // version.
                if (Build.VERSION.SDK_INT >= 19) {
                    path = ContentUriUtil.handleImageOnKitKat(this.getContext(), uri);
                } else {
                    path = ContentUriUtil.handleImageBeforeKitKat(this.getContext(), uri);
                }
            }
            // Paths inside the app's data directory are blanked, so callers treat them as no file.
            if (!TextUtils.isEmpty(path) && isInAppDataDir(path)) {
                path = "";
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the compare. Matching base plus
     * separator means that with base /d/app, /d/app/x counts but /d/app2 does not. If either path
     * cannot be resolved the method returns true, so getSendFileUrl drops the path.
     */
    private boolean isInAppDataDir(String path) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }



}
