/*
 * Shows the details of one meeting or live session passed as a parcelable BAAVCmd, marks it read
 * through BADataHelper, and offers join and delete buttons. onCreate must read avCmd and isMeeting
 * before initUI, because every init method reads them; isMeeting, true when the extra is absent,
 * only switches labels between meeting and live wording. The body string is split on semicolons:
 * its first piece is shown as the ID and used as the join address, and its second is the
 * conference number. Joining checks the online state, then initialises the conference UI SDK,
 * recreates its module, sets an option and joins.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.av.controller.BAConfControl;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.util.BADateUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.utilites.BAUtil;
import com.dorraria.export.TBConfUISDK;
import com.dorraria.joinconf.TBConfManager;

public class BAMeetingDetailActivity extends BABaseActivity implements View.OnClickListener {
    public static final String INTENT_EXTRA_KEY_MEETING_INFO = "MeetingID";

    /**
     * Read from the intent in onCreate; every display method and the join and delete actions read
     * it, so it must be set before initUI.
     */
    private BAAVCmd avCmd;
    private boolean isMeeting = false;
    private String meetingID;
    Button btnMeetingJoin;
    Button btnMeetingDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_meeting_detail);
        btnMeetingJoin = (Button) findViewById(R.id.btn_meeting_join);
        btnMeetingDelete = (Button) findViewById(R.id.btn_meeting_delete);
        btnMeetingDelete.setOnClickListener(this);
        btnMeetingJoin.setOnClickListener(this);
        initTitleView(findViewById(R.id.view_meeting_detail_title));
        titleName.setText(R.string.im_meeting_info);
        avCmd = getIntent().getParcelableExtra(INTENT_EXTRA_KEY_MEETING_INFO);
        isMeeting = getIntent().getBooleanExtra("isMeeting", true);
        BADataHelper.setMeetingRead(this, avCmd.getGuid());
        initUI();
    }

    private void initUI() {
        initMeetingTopic();
        initMeetingID();
        initMeetingTime();
        initMeetingCreator();
        initMeetingMember();
    }

    private void initMeetingTopic() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_meeting_topic));
        if (isMeeting) {
            holder.itemName.setText(R.string.im_meeting_topic);
            holder.itemInfo.setText(avCmd.getSubject());
        } else {
            holder.itemName.setText(R.string.im_live_topic);
            holder.itemInfo.setText(avCmd.getSubject());
        }

    }

    private void initMeetingID() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_meeting_id));
        if (isMeeting) {
            holder.itemName.setText(R.string.im_meeting_id);
        } else {
            holder.itemName.setText(R.string.im_living_id);
        }
        // Only the first semicolon piece is shown, so a body "x;123" shows "x". If the split
        // throws, the error is printed and meetingID keeps its previous value, which is null on
        // the first run.
        String bodyInfo = avCmd.getBody();
        try {
            meetingID = bodyInfo.split(";")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemInfo.setText(meetingID);
    }

    private void initMeetingTime() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_meeting_time));
        if (isMeeting) {
            holder.itemName.setText(R.string.im_meeting_time);
        } else {
            holder.itemName.setText(R.string.im_living_time);
        }
        holder.itemInfo.setText(BADateUtil.showLongTimeToString(avCmd.getDate() / 1000));
    }

    private void initMeetingCreator() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_meeting_creator));
        holder.itemName.setText(R.string.im_meeting_creator);
        holder.itemInfo.setText(avCmd.getSendName());
    }

    private void initMeetingMember() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_meeting_member));
        holder.itemName.setText(R.string.im_meeting_members);
        // Ids with no matching user are skipped and each found name is followed by the split-point
        // string. The final character is then cut off, so with a one-character separator, names A
        // and B build "A,B," and the info shows "A,B"; if no user is found, the info text is left
        // as it was.
        String[] userNames = avCmd.getReceiverID().split(",");
        String member = "";
        for (String userName : userNames) {
            BAUser BAUser = BABusinessApi.getBAUserBySequenceId(userName);

            if (BAUser != null) {
                member += BAUser.getName() + getString(R.string.im_text_split_point);
            }
        }
        if (member.length() > 0) {
            holder.itemInfo.setText(member.substring(0, member.length() - 1));
        }

        holder.itemIcon.setVisibility(View.VISIBLE);
        // The raw comma-separated receiver string is passed on under "memberIDs", not the joined
        // names.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BAMeetingDetailActivity.this, BAMeetingMembersActivity.class);
                intent.putExtra("memberIDs", avCmd.getReceiverID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Delete removes the stored meeting by its guid and then closes the screen; join is
        // handled by joinMeeting.
        if (v.getId() == R.id.btn_meeting_join) {                                 //加入会议；
            joinMeeting();
        } else if (v.getId() == R.id.btn_meeting_delete) {                         //会议删除被点击
            BADataHelper.deleteMeeting(this, avCmd.getGuid());
            finish();
        }
    }

    private void joinMeeting() {
        // Returns with a toast before any SDK call when the user is not online.
        if (!BAIM.getInstance().isOnline()) {
            BAUtil.showToast(this, R.string.im_user_not_login);
            return;
        }
        // strs[0] is used as the ip and strs[1] as the conference number, so the body needs at
        // least two semicolon-separated pieces here.
        String[] strs = avCmd.getBody().split(";");
        String key = BAIM.getInstance().getLoginInfo().getConfig("video_tq_key");
        String ip = strs[0];
        String number = strs[1];
        String userName = BALoginInfos.getInstance().getUserName();
        // The password for the join command is the user id and the ssid joined by "@".
        String pass = BALoginInfos.getInstance().getUserID() + "@" + BALoginInfos.getInstance().getSsid();
        String initModuleJson = BAConfControl.toJsonForCreateModuleCmdLine(key);
        String jsonJoin = BAConfControl.toJsonForJoinConfCmdLine(ip, number, userName, pass);
        String InitSDKJson = TBConfManager.toJsonForInitSDK(key, "YOUR_TB_SDK_SECRET");
        // The calls run in this order: initialise the SDK, destroy any previous module, create a
        // new one from the key, set the option, and join last, so each join starts from a module
        // created for the current key.
        TBConfUISDK.getInstance().initTBUISDK(this, InitSDKJson);
        TBConfUISDK.getInstance().destroyModule();
        TBConfUISDK.getInstance().createModule(initModuleJson);
        String setOption = BAConfControl.toJsonForOption(true);
        TBConfUISDK.getInstance().setOption(setOption);
        TBConfUISDK.getInstance().joinConf(this, jsonJoin);
    }
}
