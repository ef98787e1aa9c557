/*
 * Collects a group name and picture, sends the user to a member picker, creates the group through
 * BAIM and then opens its chat once the group's info broadcast arrives. onClick checks the name
 * and starts chooseMultiPerson. onActivityResult turns the picked id/name maps into BAUser objects
 * and calls doCreateGroup, which may upload the picture first. A receiver registered in onCreate
 * and unregistered in onDestroy does two things: on OnCreateGroupOK it stores the new group id and
 * adds a recent entry, and on the matching OnFetchGroupInfo it closes the waiting dialog and
 * switches to the chat screen. picPath, isRes and isDefault say which picture is in use and where
 * it lives.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAR;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 创建群组页面
 */
public class BACreateGroupActivity extends BABaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and chooseMultiPerson, and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_FOR_ADD_MEMBERS = 1;
    public static final int REQUEST_FOR_SELECT_PIC = 2;

    ImageView ivGroupPic;
    EditText etGroupNameInput;
    Button btnNextStep;
    /**
     * Set from OnCreateGroupOK. While it is still null, every OnFetchGroupInfo broadcast is
     * ignored, because id.equals(null) is false.
     */
    private String groupID;
    /**
     * Holds a drawable resource name when isRes is true, otherwise a file path. After
     * doCreateGroup saves a resource bitmap, it holds the saved file's path.
     */
    private String picPath;
    /**
     * Last decoded picture. doCreateGroup reuses it to write a resource picture out to a file.
     */
    private Bitmap photoBmp;
    private boolean isRes;
    /**
     * True only until the user picks any picture. While true, the group is created with an empty
     * picture URL and nothing is uploaded.
     */
    private boolean isDefault;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the current picture and member state untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (REQUEST_FOR_ADD_MEMBERS == requestCode) {
            // This waiting dialog is dismissed by the OnFetchGroupInfo broadcast for the group
            // created here, or when the picture upload fails.
            getWaitingDialog().show();
            // Each entry is a map with "id" and "name" keys. Every member gets the logged-in
            // user's ssid.
            List<Map<String, String>> selectResult = (List<Map<String, String>>) data.getSerializableExtra("selectResult");
            List<BAUser> baUsers = new ArrayList<>();
            for (Map<String, String> result : selectResult) {
                BAUser baUserEx = new BAUser();
                baUserEx.setSsid(BALoginInfos.getInstance().getSsid());
                baUserEx.setID(result.get("id"));
                baUserEx.setName(result.get("name"));
                baUsers.add(baUserEx);
            }
            doCreateGroup(baUsers);

        } else if (REQUEST_FOR_SELECT_PIC == requestCode) {
            // Picking any picture, including a resource one, clears isDefault, so the picture is
            // saved and uploaded at creation time.
            isDefault = false;
            picPath = data.getStringExtra("selectResult");
            isRes = data.getBooleanExtra("isRes", false);
            updatePicView();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_create_group);
        initView();

        View title = findViewById(R.id.view_create_group_title);
        initTitleView(title);
        titleName.setText(R.string.im_edit_group_info);
        // Starts with the built-in group icon, treated as the default so that no upload happens.
        isRes = true;
        isDefault = true;
        picPath = "im_recent_group_icon";
        updatePicView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.OnCreateGroupOK");
        intentFilter.addAction("com.bellelin.im.OnFetchGroupInfo");
        // The receiver must stay registered until onDestroy, since creation results arrive as
        // broadcasts after the member picker has returned.
        registerReceiver(receiver, intentFilter);

        // Puts the cursor after any prefilled text.
        etGroupNameInput.setSelection(etGroupNameInput.getText().length());
        etGroupNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Done or Enter consumes the action, so the editor's default
                // handling does not run.
                return actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }

        });
    }

    private void initView() {
        ivGroupPic = (ImageView) findViewById(R.id.iv_group_pic);
        etGroupNameInput = (EditText) findViewById(R.id.et_group_name_input);
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        ivGroupPic.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
    }

    private void updatePicView() {
        if (isRes) {
            // BAR.getDrawableRes resolves the resource name to a drawable id. In either branch,
            // the decoded bitmap is shown with rounded corners.
            photoBmp = BitmapFactory.decodeResource(getResources(), BAR.getDrawableRes(this, picPath));
        } else {
            photoBmp = BitmapFactory.decodeFile(picPath);
        }
        ivGroupPic.setImageBitmap(BAImageUtil.makeRoundCorner(photoBmp));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_group_pic) { // 选头像
            Intent intent = new Intent(this, BASelectPicActivity.class);
            // Passes the current picture so the picker can start from it.
            intent.putExtra("isRes", isRes);
            intent.putExtra("selectResult", picPath);
            startActivityForResult(intent, REQUEST_FOR_SELECT_PIC);
        } else if (viewId == R.id.btn_next_step) { // 下一步
            String groupName = etGroupNameInput.getText().toString().trim();
            // The name is trimmed first. For example, "  Team A  " becomes "Team A" (6 chars) and
            // passes, while a blank name or a 21-char name shows the length toast and stops here.
            if (TextUtils.isEmpty(groupName) || (groupName.length() > 20)) {
                BAUtil.showToast(this, R.string.im_group_name_length_limited);
                return;
            }
            // Members are chosen only after the name passes. The name is read again from the field
            // when the group is created.
            BABusinessApi.chooseMultiPerson(this, null, REQUEST_FOR_ADD_MEMBERS);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.bellelin.im.OnCreateGroupOK".equals(action)) {
                // Records the new group id for the OnFetchGroupInfo check, stores a group-chat
                // recent entry stamped with the current time, and then announces
                // OnCreateGroupOKRecent.
                groupID = intent.getStringExtra("groupingID");
                BARecent recent = new BARecent();
                recent.setId(groupID);
                recent.setDate(System.currentTimeMillis());
                recent.setType(BARecent.TYPE_GROUP_CHAT);
                BADataHelper.updateRecent(context, recent);
                Intent intentRecent = new Intent("com.bellelin.im.OnCreateGroupOKRecent");
                BACreateGroupActivity.this.sendBroadcast(intentRecent);

            } else if ("com.bellelin.im.OnFetchGroupInfo".equals(action)) {
                String id = intent.getStringExtra("groupingID");
                if (TextUtils.isEmpty(id) || !id.equals(groupID)) {// 不是我创建的群则忽略
                    return;
                }
                // Closes the dialog shown in onActivityResult.
                getWaitingDialog().dismiss();
                // 跳转到群聊页面
                Intent intentToPreciselyChat = new Intent(BACreateGroupActivity.this, BAChatToGroupActivity.class);
                intentToPreciselyChat.putExtra("contactID", id);
                // CLEAR_TOP removes activities above an existing group chat screen in the task.
                intentToPreciselyChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentToPreciselyChat);
                // Finishing keeps Back from returning to this form after the group exists.
                finish();
            }
        }
    };

    /**
     * Has three paths. With the default picture, the group is created with an empty URL. With a
     * custom picture but no web server configured, it is also created with an empty URL. Otherwise
     * the picture is uploaded and the group is created with the returned URL. The group name is
     * read from the field at call time, inside the upload callback too.
     */
    private void doCreateGroup(final List<BAUser> arrIDs) {
        if (isDefault) {
            BAIM.getInstance().createGroupWithUsers(arrIDs, etGroupNameInput.getText().toString().trim(), "", "");
        } else {
            try {
                if (isRes) {
                    // A resource picture has no file, so the bitmap is saved and picPath switches
                    // to the saved path. If saving throws, the error is only printed and picPath
                    // keeps the resource name.
                    picPath = BAImageUtil.saveImage(photoBmp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(BALoginInfos.getInstance().getWebServer())) {
                BAIM.getInstance().createGroupWithUsers(arrIDs, etGroupNameInput.getText().toString().trim(), "", "");
            } else {
                BAImageUtil.uploadPic(picPath, new BAImageUtil.PicUploadListener() {
                    @Override
                    public void onPicUploadOK(String url) {
                        BAIM.getInstance().createGroupWithUsers(arrIDs, etGroupNameInput.getText().toString().trim(), "", url);
                    }

                    @Override
                    public void onPicUploadFailed() {
                        // On upload failure, the dialog is closed and a toast is shown. The
                        // activity stays open, so Next can be pressed again.
                        getWaitingDialog().dismiss();
                        BAUtil.showToast(BACreateGroupActivity.this, R.string.im_photo_upload_failed);
                    }
                });
            }
        }
    }
}
