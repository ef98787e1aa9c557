/*
 * Shows an official-account article in the inherited web view and adds a share menu that opens
 * when the web fragment reports a menu tap with the page URL. From the menu the user can forward
 * the article to a chosen contact, copy the URL, reload the page or cancel. Forwarding opens the
 * contact picker for a result. When it returns a receiver ID, onActivityResult shows the waiting
 * dialog and shareStart posts the article title, description, icon and URL with the login
 * credentials to the web server in the background, then dismisses the dialog and toasts the
 * outcome. shareUrl is set by the menu listener and read by the copy and send actions.
 */
package com.norveno.im.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAOfficialArticleShare;
import com.norveno.im.ui.fragment.BAWebFragment;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAOfficialUtil;
import com.norveno.im.util.BAUtil;
import com.google.gson.Gson;
import com.bellelin.basdk.BAIM;

import java.util.HashMap;
import java.util.Map;

/**
 * 公众号web
 */

public class BAOfficialWebActivity extends BAWebActivity {

    private Context context;
    /**
     * Extra key sent to the contact picker with a fixed marker value; the URL itself stays in
     * shareUrl and is never put on the intent.
     */
    public static final String KEY_OFFICIAL_WEB = "officialWeb";
    /**
     * Page URL from the last menu tap, null until the fragment's menu listener fires; it is both
     * copied to the clipboard and posted as the share target.
     */
    private String shareUrl;
    /**
     * Article metadata read from the launching intent in initData; each one is null when its extra
     * is absent.
     */
    private String articleTitle;
    private String articleDesc;
    private String articleIcon;
    /**
     * Request code used both to start the picker and to match its result, so the two sides stay in
     * step; nothing in this class assigns it.
     */
    public static int KEY_OFFICIAL_RESULT;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the listeners and the async task, which need this activity rather than their
        // own anonymous instances.
        context = this;
        initData();
        setLisenter();
    }

    private void initData() {
        articleTitle = getIntent().getStringExtra("articleTitle");
        articleDesc = getIntent().getStringExtra("articleDesc");
        articleIcon = getIntent().getStringExtra("articleIcon");
    }

    private void setLisenter() {
        // The fragment hands over the current page URL on each menu tap; storing it before opening
        // the dialog lets the copy and send actions use it later.
        webFragment.setMenuClickListener(new BAWebFragment.OnArticleMenuClickListener() {
            @Override
            public void onMenuClick(String webUrl) {
                shareUrl = webUrl;
                shareDialog();
            }
        });
    }

    /**
     * Builds a bottom popup from the share layout and wires its send, copy, refresh and cancel
     * items; each item dismisses the popup.
     */
    private void shareDialog() {
        final BABottomPushPopupWindow detailPopup = new BABottomPushPopupWindow(context);

        View popupView = detailPopup.initView(R.layout.im_popup_menu_share_select_item);
        TextView officialSend = (TextView) popupView.findViewById(R.id.official_web_right_send);
        TextView officialCopy = (TextView) popupView.findViewById(R.id.official_web_right_copy);
        TextView officialRefresh = (TextView) popupView.findViewById(R.id.official_web_right_refresh);
        TextView itemCancel = (TextView) popupView.findViewById(R.id.tv_cancel_item);
        // The cancel item is restyled in code: 18sp text, the cancel string and the confirm
        // colour.
        itemCancel.setTextSize(18);
        itemCancel.setText(R.string.im_text_cancel);
        itemCancel.setTextColor(context.getResources().getColor(R.color.colorPopupItemConfirm));
        officialSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker for a result; the chosen receiver arrives in
                // onActivityResult, which performs the actual send.
                Intent intent = new Intent(context,BAContactOrgListActivity.class);
                intent.putExtra(KEY_OFFICIAL_WEB,"shareWebUrl");
                startActivityForResult(intent,KEY_OFFICIAL_RESULT);
                detailPopup.dismiss();
            }
        });
        officialCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPopup.dismiss();
                // Places the URL from the last menu tap on the system clipboard as plain text with
                // an empty label, then confirms with a toast.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("", shareUrl);
                cm.setPrimaryClip(mClipData);
                BAUtil.showToast(context, R.string.im_toast_msg_copyremind);
            }
        });
        officialRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler already runs on the UI thread, so runOnUiThread executes the
                // reload at once, before the popup is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webFragment.getWebView().reload();
                    }
                });
                detailPopup.dismiss();
            }
        });
        itemCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPopup.dismiss();
            }
        });
        detailPopup.show(this);
    }

    /**
     * Sends the article to recverID through the server's send_url endpoint off the main thread;
     * the caller must already have shown the waiting dialog, which onPostExecute dismisses.
     */
    private void shareStart(final String recverID) {
        // The [webserver] token is replaced with the configured server address, e.g. server S
        // yields S/api/message/send_url.html.
        String postUrl = "[webserver]/api/message/send_url.html".replace("[webserver]", BALoginInfos.getInstance().getWebServer());

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> param = new HashMap<>();
                param.put("sender", BALoginInfos.getInstance().getUserID());
                param.put("recver", recverID);
                param.put("title", articleTitle);
                // The description is decoded before posting, and the icon path's [webserver] token
                // is expanded the same way as the endpoint, so the server receives a full icon
                // address; target_type is sent as "1".
                param.put("desc",  BAUtil.decodeString(articleDesc));
                param.put("icon",  articleIcon.replace("[webserver]", BALoginInfos.getInstance().getWebServer()));
                param.put("target", shareUrl);
                param.put("target_type", "1");
                // Login credentials are merged into the same map, so the form carries both the
                // article fields and the session identity.
                Map<String, String> uploadParam = initUploadParam(param);
                return BAOfficialUtil.formUpload(postUrl, uploadParam);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog is dismissed first, so it closes whatever the response.
                getWaitingDialog().dismiss();

                // An empty response gets the official-share toast; otherwise the JSON status
                // decides, and only "1" counts as success.
                if (TextUtils.isEmpty(result)) {
                    BAUtil.showToast(context, R.string.im_official_toast);
                } else {
                    Gson gson = new Gson();
                    BAOfficialArticleShare share = gson.fromJson(result, BAOfficialArticleShare.class);
                    if ("1".equals(share.getStatus())) {
                        BAUtil.showToast(context, R.string.im_text_send_success);
                    } else {
                        BAUtil.showToast(context, R.string.im_text_sent_failed);
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker results are ignored before the request code is even checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == KEY_OFFICIAL_RESULT) {
            // The picker returns the receiver ID in selectResult; an empty value skips the send
            // and shows no dialog.
            String selectResult = data.getStringExtra("selectResult");
            if (!TextUtils.isEmpty(selectResult)) {
                getWaitingDialog().setTip(getString(R.string.im_text_sending));
                getWaitingDialog().show();
                shareStart(selectResult);
            }
        }
    }

    /**
     * 初始化分享参数
     */
    private static Map<String, String> initUploadParam(Map<String, String> param) {
        // Reads the session values from the SDK login info and adds them to the given map,
        // mutating and returning that same instance.
        String ssid = BAIM.getInstance().getLoginInfo().getSSID();
        String uid = BAIM.getInstance().getLoginInfo().getUserID();
        String uname = BAIM.getInstance().getLoginInfo().getUserName();
        String appid = BAIM.getInstance().getLoginInfo().getConfig("appid");
        String authen = BAIM.getInstance().getLoginInfo().getAuthen();
        param.put("ssid", ssid);
        param.put("uid", uid);
        param.put("uname", uname);
        param.put("app_id", appid);
        param.put("authen", authen);
        return param;
    }

}
