/*
 * Builds either a meeting or a live session from a topic, a member list and an optional start
 * time. The choice comes from the "isMeeting" extra, which defaults to meeting. Members come from
 * chooseMultiPerson as id/name maps, or from BAMeetingMembersActivity as comma-separated ids, and
 * are kept both as users and as memberIDs. The create button checks video support, topic and
 * members. An immediate meeting goes through createConfBackground, an immediate live session opens
 * BALiveingActivity, and any scheduled start goes through createConfOnly. ConfExportListener
 * receives creation results; on success it sends the invitation through sendAVMeetingRequest and
 * finishes the activity.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.av.controller.BAConfControl;
import com.norveno.im.av.model.BAConfUtils;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.ui.widget.BATimeSelector;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.config.BASDKConfig;
import com.bellelin.basdk.data.BAUser;
import com.tb.conf.api.struct.CTBUserEx;
import com.dorraria.export.TBConfUISDK;
import com.dorraria.export.TBConfUISDKListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.listener.ITBUIConfModuleListener;

/**
 * 创建会议页面
 */
public class BACreateMeetingActivity extends BABaseActivity {

    /**
     * Extra key under which the topic is passed to BALiveingActivity.
     */
    public static final String LIVING_TOPIC = "livingTopic";
    /**
     * Despite the RESULT_ prefix, these are request codes, matched in onActivityResult.
     */
    public static final int RESULT_FOR_SELECT_MEMBERS = 1;
    public static final int RESULT_FOR_MANAGE_MEMBERS = 2;
    public static final String TAG = "BACreateMeetingActivity";

    /**
     * Starts true and is set false once a time is picked in selector; nothing here sets it back.
     * It decides between immediate and scheduled creation, and whether the success toast is shown.
     */
    private boolean isStartOnCreated = true;
    /**
     * Comma-joined ids with a trailing comma, such as "11,12,". While it is empty, creation is
     * blocked and the member manager does not open.
     */
    private String memberIDs = "";
    private boolean isMeeting = false;
    BAClearEditText etMeetingTopic;
    TextView tvMeetingTime, tvMeetingMembers, tvMeetingSelect;

    Button btnMeetingCreate;

    /**
     * Time string in the selector's DATE_TIME format; null until a time is chosen.
     */
    private String meetingTime;
    private BATimeSelector selector;
    TextView tvMeetText;
    TextView tvMeetingMemberText;
    /**
     * Null until the first member selection. Later it is passed back to the chooser as the
     * preselection.
     */
    private List<BAUser> users;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_FOR_SELECT_MEMBERS:
                // Each selected map supplies "id" and "name". Every member gets the logged-in
                // user's ssid.
                List<Map<String, String>> selectResult = (List<Map<String, String>>) data.getSerializableExtra("selectResult");
                users = new ArrayList<>();
                for (Map<String, String> result : selectResult) {

                    BAUser baUserEx = new BAUser();
                    baUserEx.setSsid(BALoginInfos.getInstance().getSsid());
                    baUserEx.setID(result.get("id"));
                    baUserEx.setName(result.get("name"));
                    users.add(baUserEx);
                }
                // Both strings are rebuilt from scratch. For example, users A (id 11) and B (id
                // 12) give memberIDs "11,12," and names joined by im_text_split_point.
                String memberNames = "";
                memberIDs = "";
                for (BAUser user : users) {
                    if (user != null) {
                        memberNames += user.getName() + getString(R.string.im_text_split_point);
                    }
                    memberIDs += user.getID() + ",";
                }
                tvMeetingMembers.setText(memberNames);
                break;
            case RESULT_FOR_MANAGE_MEMBERS:
                // The manager returns the same comma-separated form. String.split drops the
                // trailing empty entry, so "11,12," yields "11" and "12". Ids that
                // getBAUserBySequenceId cannot resolve are left out of users and the names but
                // stay in memberIDs.
                memberIDs = data.getStringExtra("selectResult");
                // users is non-null here: the manager only opens once memberIDs is non-empty, and
                // that only happens after a selection has built users.
                users.clear();
                String[] ids = memberIDs.split(",");
                String memberName = "";
                for (String id : ids) {
                    BAUser user = BABusinessApi.getBAUserBySequenceId(id);
                    if (user != null) {
                        memberName += user.getName() + getString(R.string.im_text_split_point);
                        users.add(user);
                    }
                }
                tvMeetingMembers.setText(memberName);
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_create_meeting);

        etMeetingTopic = (BAClearEditText) findViewById(R.id.et_meeting_topic);
        tvMeetingTime = (TextView) findViewById(R.id.tv_meeting_time);
        tvMeetingMembers = (TextView) findViewById(R.id.tv_meeting_members);
        tvMeetingSelect = (TextView) findViewById(R.id.tv_meeting_select);
        btnMeetingCreate = (Button) findViewById(R.id.btn_meeting_create);
        tvMeetText = (TextView) findViewById(R.id.tv_im_meet_or_live);
        tvMeetingMemberText = (TextView) findViewById(R.id.tv_meeting_member_text);

        View title = findViewById(R.id.view_create_meeting_title);
        initTitleView(title);
        // With no extra, the screen defaults to meeting mode.
        isMeeting = getIntent().getBooleanExtra("isMeeting", true);
        if (isMeeting) {
            titleName.setText(R.string.im_create_meeting);
            tvMeetingSelect.setText(R.string.im_meeting_select_members);
            btnMeetingCreate.setText(R.string.im_create_meeting);
            tvMeetText.setText(R.string.im_meeting_topic);
            tvMeetingMemberText.setText(R.string.im_meeting_members);
        } else {
            titleName.setText(R.string.im_create_live);
            tvMeetingSelect.setText(R.string.im_live_select_members);
            btnMeetingCreate.setText(R.string.im_create_live);
            tvMeetText.setText(R.string.im_live_topic);
            tvMeetingMemberText.setText(R.string.im_live_members);
        }

        // Matches the initial isStartOnCreated = true.
        tvMeetingTime.setText(R.string.im_meeting_start_immediately);

        tvMeetingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.show();
            }
        });

        tvMeetingSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current users are passed in as the preselection.
                BABusinessApi.chooseMultiPerson(BACreateMeetingActivity.this, users, null, RESULT_FOR_SELECT_MEMBERS);
            }
        });

        tvMeetingMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to manage before any members are chosen.
                if (TextUtils.isEmpty(memberIDs)) {
                    return;
                }
                Intent intent = new Intent(BACreateMeetingActivity.this, BAMeetingMembersActivity.class);
                intent.putExtra("memberIDs", memberIDs);
                intent.putExtra("isManager", true);
                startActivityForResult(intent, RESULT_FOR_MANAGE_MEMBERS);
            }
        });

        // Allowed times run from now to 2099-12-31 23:59. Choosing a time stores it and switches
        // creation to the scheduled path.
        selector = new BATimeSelector(this, BATimeSelector.FORMAT.DATE_TIME, new BATimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tvMeetingTime.setText(time);
                meetingTime = time;
                isStartOnCreated = false;
            }
        }, new Date(), BATimeSelector.StringToDate("2099-12-31 23:59", BATimeSelector.FORMAT.DATE_TIME.value));

        btnMeetingCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When video is not enabled for this login, every mode stops at the unsupported
                // toast.
                if (BALoginInfos.getInstance().isVideoUse()) {//判断是否支持音视频
                    if (isMeeting) {
                        //进行会议状态的判断与操作
                        // 判断输入框是否为空
                        if (TextUtils.isEmpty(etMeetingTopic.getText())) {
                            BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_meeting_topic_empty);
                            return;
                        }
                        // 判断会议成员是否为空
                        if (TextUtils.isEmpty(memberIDs)) {
                            BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_meeting_member_empty);
                            return;
                        }
                        //判断立即创建还是限时创建
                        if (isStartOnCreated) {
                            //创建并后台立即开启
                            createConfBackground();
                        } else {
                            //只会创建
                            createConfOnly();
                        }
                    } else {
                        //进行直播状态的判断与操作
                        if (TextUtils.isEmpty(etMeetingTopic.getText())) {
                            BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_live_topic_empty);
                            return;
                        } else if (TextUtils.isEmpty(memberIDs)) {
                            BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_living_member_empty);
                            return;
                        }

                        //开始直播
                        if (isStartOnCreated) {
                            // An immediate live session creates no conference here. It hands
                            // memberIDs as contactID, plus the topic, to BALiveingActivity as an
                            // outgoing video call.
                            Intent intent = new Intent(BACreateMeetingActivity.this, BALiveingActivity.class);
                            intent.putExtra("contactID", memberIDs);
                            intent.putExtra(LIVING_TOPIC, etMeetingTopic.getText().toString());
                            intent.putExtra("isOutCall", true);
                            intent.putExtra("isAudioOnly", false);
                            startActivity(intent);
                            finish();
                        } else {
                            createConfOnly();
                        }
                    }
                } else {
                    BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_meeting_unsupported);
                }
            }
        });
    }

    /**
     * Runs the same TBConfUISDK sequence as createConfBackground, without the isMeetingOK check.
     * Any failure is only printed.
     */
    private void createLive() {
        try {
            String address = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
            // A random id from 0 to 999999; for example, Math.random() = 0.4237 gives "423700".
            String meetingID = String.valueOf((int) (Math.random() * 1000000));
            String userName = BALoginInfos.getInstance().getUserName();
            String userID = BALoginInfos.getInstance().getUserID() + "@" + BALoginInfos.getInstance().getSsid();
            String topic = etMeetingTopic.getText().toString();
            String json_module_cmd = BAConfControl.toJsonForCreateModuleCmdLine(address);
            String json_conf_cmd = BAConfControl.toJsonForCreateConfCmdLine(meetingID, userName, userID, topic);

            TBConfUISDK.getInstance().setConfUISDKListener(new ConfExportListener());
            // Order matters: set the listener, destroy any earlier module, create the module from
            // the address, create the conference, then apply options.
            TBConfUISDK.getInstance().destroyModule();// 销毁上一个module对象
            TBConfUISDK.getInstance().createModule(json_module_cmd);// 创建module对象
            TBConfUISDK.getInstance().createConf(this, json_conf_cmd);// 创建会议
            String json_option_cmd = BAConfControl.toJsonForOption(true);
            TBConfUISDK.getInstance().setOption(json_option_cmd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows the waiting dialog, initialises the RENMELIO module with the seconds until the chosen
     * start, and then creates the conference through BAConfUtils. The result arrives in
     * TbConfNotification_OnMeetingCreated, which closes the dialog.
     */
    private void createConfOnly() {
        getWaitingDialog().show();

        String address = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
        String meetingID = String.valueOf((int) (Math.random() * 1000000));
        String userName = BALoginInfos.getInstance().getUserName();
        String userID = BALoginInfos.getInstance().getUserID() + "@" + BALoginInfos.getInstance().getSsid();
        String from = "videoTestForAndroid";

        // Stays 0 when no time was chosen. Otherwise it is the seconds from now to the chosen
        // start: for 10:30 chosen at 10:00, (ms / 1000) - now seconds = 1800.
        long beginTime = 0;
        if (!TextUtils.isEmpty(meetingTime)) {
            long meetingTime1970 = BADateUtil.strDateToLong(this.meetingTime, BATimeSelector.FORMAT.DATE_TIME.value);
            //当前的时间（距离1970年的秒数）
            long curTime = System.currentTimeMillis() / 1000;
            // 距离开始的秒数
            beginTime = meetingTime1970 / 1000 - curTime;
        }

        // The topic argument is null here, and from is a fixed tag.
        String json_module_cmd = BAConfUtils.toJsonForCreateConfCmdLine(meetingID, userName, userID, null, from);
        int InitInterface = RENMELIO.getInstance().getConfUIModuleKit().initModule(
            BAConfUtils.toJsonForConfCmdLineInit(address, false, 147, beginTime));
        // Only 0 and 1 count as a successful init. Any other code shows the failure toast and
        // closes the dialog before a conference is created.
        if (InitInterface != 1 && InitInterface != 0) {
            BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_meeting_create_failed);
            getWaitingDialog().dismiss();
            return;
        } else {
            BAConfUtils.createConf(new ConfExportListener(), json_module_cmd);// 创建会议
        }

    }

    private void createConfBackground() {
        try {
            // A false isMeetingOK flag jumps straight to the catch. Any exception from the SDK
            // calls also clears the flag, so later attempts go straight to the toast while it
            // stays false.
            if (!BASDKConfig.getInstance().isMeetingOK()) {
                throw new Exception();
            }
            String address = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
            String meetingID = String.valueOf((int) (Math.random() * 1000000));
            String userName = BALoginInfos.getInstance().getUserName();
            String userID = BALoginInfos.getInstance().getUserID() + "@" + BALoginInfos.getInstance().getSsid();
            String topic = etMeetingTopic.getText().toString();
            String json_module_cmd = BAConfControl.toJsonForCreateModuleCmdLine(address);
            String json_conf_cmd = BAConfControl.toJsonForCreateConfCmdLine(meetingID, userName, userID, topic);

            TBConfUISDK.getInstance().setConfUISDKListener(new ConfExportListener());
            TBConfUISDK.getInstance().destroyModule();// 销毁上一个module对象
            TBConfUISDK.getInstance().createModule(json_module_cmd);// 创建module对象
            TBConfUISDK.getInstance().createConf(this, json_conf_cmd);// 创建会议
            String json_option_cmd = BAConfControl.toJsonForOption(true);
            TBConfUISDK.getInstance().setOption(json_option_cmd);
        } catch (Exception ex) {
            BASDKConfig.getInstance().setMeetingOK(false);
            // Shows a fixed message that the server has no audio/video configured.
            Toast.makeText(this, "服务器未配置音视频", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Implements both listener interfaces so that one object serves the TBConfUISDK path and the
     * BAConfUtils/RENMELIO path. Most callbacks only log or do nothing, and all of them return
     * false.
     */
    public class ConfExportListener implements TBConfUISDKListener, ITBUIConfModuleListener {

        @Override
        public boolean TbConfKit_OnMeetingCreated(Context context, long meetingID, String topic, String error) {
            // The meeting id is logged in hex.
            Log.i(TAG, "TbConfKit_OnMeetingCreated, " + Long.toHexString(meetingID) + ", " + topic + ", " + error);
            // Forwards into the notification handler, so both creation paths end in the same
            // invitation and finish logic.
            TbConfNotification_OnMeetingCreated(meetingID, topic, error);
            return false;
        }

        @Override
        public boolean TbConfKit_OnMeetingJoined(Context context, long meetingID, String userInfo, boolean success) {
            Log.i(TAG, "TbConfKit_OnMeetingJoined, " + Long.toHexString(meetingID) + ", " + userInfo + ", " + success);
            return false;
        }

        @Override
        public boolean TbConfKit_OnMeetingLeft(Context context, long meetingID, String userInfo, boolean success) {
            Log.i(TAG, "TbConfKit_OnMeetingLeft, " + Long.toHexString(meetingID) + ", " + userInfo + ", " + success);
            return false;
        }

        @Override
        public boolean TbConfKit_OnUserJoined(Context context, CTBUserEx userJoin) {
            Log.i(TAG, "TbConfKit_OnUserJoin, " + userJoin.toString());
            return false;
        }

        @Override
        public boolean TbConfKit_OnUserUpdate(Context context, CTBUserEx userUpdate) {
            Log.i(TAG, "TbConfKit_OnUserUpdate, " + userUpdate.toString());
            return false;
        }

        @Override
        public boolean TbConfKit_OnUserLeft(Context context, CTBUserEx userLeft) {
            Log.i(TAG, "TbConfKit_OnUserLeft, " + userLeft.toString());
            return false;
        }

        @Override
        public boolean TbConfKit_On3rdInvitedViewShowed() {

            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingInfo(String meetInfo) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingCreated(long error, String topic, String meetInfo) {
            // A non-zero error shows the failure toast, closes the dialog and keeps the form open
            // for another try.
            if (0 != error) {
                BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_meeting_create_failed);
                getWaitingDialog().dismiss();
                return false;
            }
            String meetingID = "";
            String meetingPWD = "";
            try {
                // meetInfo is JSON with "meetingId" and "meetingPassword". If parsing fails, both
                // stay empty and the invitation carries just ";".
                JSONObject jsonObject = new JSONObject(meetInfo);
                meetingID = jsonObject.getString("meetingId");
                meetingPWD = jsonObject.getString("meetingPassword");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long realTime;
            // Uses the current time when no start was chosen, otherwise the chosen start parsed
            // from the selector format.
            if (TextUtils.isEmpty(meetingTime)) {
                realTime = System.currentTimeMillis();
            } else {
                realTime = BADateUtil.strDateToLong(meetingTime, BATimeSelector.FORMAT.DATE_TIME.value);
            }
            // The invitation carries the users, the topic, the start time and "id;password", e.g.
            // "12345;abc". Meetings use the tag "MeetReq" with 6, and live sessions use
            // "LiveMeetReq" with 8.
            if (isMeeting) {
                //当是会议的时候
                BAIM.getInstance().sendAVMeetingRequest(users, etMeetingTopic.getText().toString(), realTime * 1000,
                        meetingID + ";" + meetingPWD, "MeetReq", 6);
            } else {
                //当是直播的时候
                BAIM.getInstance().sendAVMeetingRequest(users, etMeetingTopic.getText().toString(), realTime * 1000,
                        meetingID + ";" + meetingPWD, "LiveMeetReq", 8);
            }
            // Only the scheduled path showed the waiting dialog, so only that path gets the
            // success toast and the dismiss.
            if (!isStartOnCreated) {
                BAUtil.showToast(BACreateMeetingActivity.this, R.string.im_meeting_create_ok);
                getWaitingDialog().dismiss();
            }
            // Both successful paths close the form.
            finish();
            return false;
        }

        /**
         * The remaining notification callbacks take no action and return false.
         */
        @Override
        public boolean TbConfNotification_OnMeetingJoined(long meetingID, String userInfo, boolean success) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingLeft(long meetingID, String userInfo, boolean success) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserJoin(CTBUserEx userJoin) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserUpdate(CTBUserEx userUpdate) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserLeft(CTBUserEx userLeft) {
            return false;
        }
    }
}
