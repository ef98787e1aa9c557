/*
 * Composes and sends an office mail, which is new, a reply or a forward depending on the intent
 * extras viewtitle and detailInfo. initData prefills the subject and either the receiver or the
 * attachment lists from the original message. The person chooser and the two attachment pickers
 * report back through checkedCallBack and onActivityResult, which rewrite receiverObject,
 * ccObject, addNewAttchList and Yun_AttchList. Pressing the send text validates the input, uploads
 * ordinary attachments first when there are any, and runs the send task only after refresh sees
 * the upload succeed. After a successful send each cloud-drive attachment is submitted under the
 * same OutboxGuid, and the screen closes once that many task-88 results have arrived, or at once
 * when there are none.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOAEmailSendTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.wuchang.action.WCAction;
import com.quaralia.wuchang.actys.WC_AttachUpLoadActivity;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 发件箱编辑（回复、转发、创建）页面
 */

public class MOAMailEditActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack,
        MOAChoosePersonActivity.CheckCallBack, EpointEditTextView.EpointEditTextCallBack {

    /**
     * Tag handed to the chooser and compared in checkedCallBack so that a receiver result is not
     * applied to the CC field.
     */
    private static final String ReceiverTag = "ReceiverTag";
    @InjectView(R.id.etReceiver)
    EpointEditTextView etReceiver;
    @InjectView(R.id.etCC)
    EpointEditTextView etCC;
    @InjectView(R.id.etSubject)
    EditText etSubject;
    @InjectView(R.id.tvAddAttachTips)
    TextView tvAddAttachTips;
    @InjectView(R.id.tvAddAttachTips1)
    TextView tvAddAttachTips1;
    @InjectView(R.id.etContent)
    EditText etContent;
    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;
    @InjectView(R.id.yunpan)
    ImageButton yunpan;

    /**
     * refresh uses these ids to tell the upload result, a boolean, from the send result, a
     * JsonObject.
     */
    private static final int SendEmailTask_ID = 1;
    private static final int UploadAttchTask_ID = 2;
    private static final String CCTag = "CCTag";
    WCAction action;
    String YunPanUrl = "";
    String attachName = "";
    String attachSize = "";
    /**
     * Cloud-drive attachments as maps with name, path and length keys; the cloud picker receives
     * and returns this list, and after sending each entry is submitted separately.
     */
    List<HashMap<String, Object>> Yun_AttchList = new ArrayList<>();
    /**
     * Incremented once per task-88 result and compared with Yun_AttchList's size to decide when to
     * close.
     */
    int yunUploadDoneCount = 0;
    private boolean isNotice = false;// 是否紧急
    /**
     * Server attachments kept from a forwarded mail; here only its emptiness matters, in
     * onNBRight.
     */
    private List<MOAEmailAttachModel> attachList;
    /**
     * Ordinary attachments as maps; this list is what the upload task receives and what the
     * attachment picker edits.
     */
    private List<HashMap<String, Object>> addNewAttchList = new ArrayList<>();
    /**
     * Generated once per screen and used as the upload clientGuid, the send outboxGuid and the key
     * for each cloud upload, which ties all of them to one outgoing mail.
     */
    private String OutboxGuid = "";
    /**
     * Chooser selection keyed by user guid, handed to the chooser so it can start from the current
     * picks.
     */
    private HashMap<String, Object> receiverObject = new HashMap<>();
    private HashMap<String, Object> ccObject = new HashMap<>();

    /**
     * The layout is set first because initViews and initData both read views from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_emailedit_layout);
        initViews();
        initData();
    }

    private void initViews() {
        // The right nav text acts as the send button, and onNBRight handles its press.
        getNbBar().nbRightText.setText("发送");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        // isNotice mirrors the toggle, and sendMailTask turns it into "1" or "0".
        tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOpen) {
                isNotice = isOpen;
            }
        });
        etReceiver.setVisible(false);
        etCC.setVisible(false);
    }

    private void initData() {

        // A fresh random guid on each creation, so a recreated activity starts a different
        // outgoing mail.
        OutboxGuid = UUID.randomUUID().toString();
        action = new WCAction(this);
        String EmailTitle = getIntent().getStringExtra("viewtitle");
        MOAEmailDetailModel detailModel = (MOAEmailDetailModel) getIntent().getSerializableExtra("detailInfo");
        if (detailModel != null) {
            String subject = detailModel.Subject;
            // For example, viewtitle 回复 with subject Plan gives 回复:Plan, while an empty original
            // subject leaves the field empty rather than showing only the prefix.
            String showSubject = TextUtils.isEmpty(subject) ? "" : EmailTitle + ":" + detailModel.Subject;
            etSubject.setText(showSubject);
            // With a detailModel present, any viewtitle other than 转发 is handled as a reply.
            if ("转发".equals(EmailTitle)) {// 转发

                // 得到云盘附件
                if (detailModel.attachList != null && detailModel.attachList.size() > 0) {

                    // Attachments flagged isYPFile "1" are copied into the cloud list, with the
                    // download URL as their path.
                    for (int i = 0; i < detailModel.attachList.size(); i++) {
                        if (detailModel.attachList.get(i).isYPFile.equals("1")) {
                            HashMap<String, Object> item = new HashMap<>();
                            item.put("name", detailModel.attachList.get(i).ATTACHFILENAME);
                            item.put("path", detailModel.attachList.get(i).DownLoadUrl);
                            item.put("length", detailModel.attachList.get(i).AttachLength);
                            Yun_AttchList.add(item);
                        }
                    }

                    // 从服务器来的附件去掉云盘附件
                    if (Yun_AttchList.size() > 0) {
                        // Server entries whose DownLoadUrl matches a collected cloud path are
                        // removed, so what is left is treated as ordinary attachments.
                        for (int i = 0; i < Yun_AttchList.size(); i++) {
                            for (int j = 0; j < detailModel.attachList.size(); j++) {
                                if (Yun_AttchList.get(i).get("path").equals(detailModel.attachList.get(j).DownLoadUrl)) {
                                    detailModel.attachList.remove(j);
                                }
                            }
                        }
                    }

                    // 得到普通附件
                    if (detailModel.attachList != null) {
                        for (MOAEmailAttachModel attach : detailModel.attachList) {
                            HashMap<String, Object> item = new HashMap<>();
                            item.put("name", attach.ATTACHFILENAME);
                            item.put("attachGuid", attach.AttachGuid);
                            item.put("length", attach.AttachLength);
                            // Forwarded ordinary attachments are referenced by attachGuid and
                            // carry an empty path.
                            item.put("path", "");
                            addNewAttchList.add(item);
                        }
                    }

                    // 更新云盘数量
                    if (Yun_AttchList.size() > 0) {
                        tvAddAttachTips1.setText(Yun_AttchList.size() + "");
                        tvAddAttachTips1.setVisibility(View.VISIBLE);
                    }

                    // 更新接收文件数量
                    if (detailModel.attachList.size() > 0) {
                        // Keeping the remaining server list makes a non-empty attachList, which
                        // sends onNBRight down the upload route.
                        attachList = detailModel.attachList;
                        tvAddAttachTips.setText(attachList.size() + "");
                        tvAddAttachTips.setVisibility(View.VISIBLE);
                    }
                }
            } else {// 回复
                // A reply prefills exactly one receiver, the original sender, with an empty third
                // entry.
                ArrayList<String> names = new ArrayList<>();
                names.add(detailModel.FROMDISPNAME);// 显示名
                ArrayList<String> guids = new ArrayList<>();
                guids.add(detailModel.FromUserGuid);// 发件人guid作为该收件人guid
                ArrayList<String> dps = new ArrayList<>();
                dps.add("");
                etReceiver.setUsers(names, guids, dps);

                // 收件人需要一个ou
                MOAContactAction contactAction = new MOAContactAction(this);
                // The sender's user details are stored under the sender's guid so that later
                // chooser calls receive the sender as part of the current selection.
                HashMap<String, Object> userMap = contactAction.getUserDetailByGuid(detailModel.FromUserGuid);
                receiverObject.put(detailModel.FromUserGuid, userMap);

            }
        }

    }

    @OnClick(R.id.ibReceiver)
    public void onClickChooseReceiver() {
        // The stored selection is refreshed against etReceiver before the chooser opens; the
        // keyboard is hidden after the chooser is started.
        receiverObject = MOAEmailAction.refreshChooseObject(etReceiver, receiverObject);
        MOAEmailAction.goChoosePersonActivity(getActivity(), ReceiverTag, receiverObject, this);
        MOAEmailAction.hideKeyBoard(getActivity(), etReceiver);
    }

    @OnClick(R.id.ibCC)
    public void onClickChooseCC() {
        // Same flow as the receiver chooser, but using the CC map, the CC field and CCTag.
        ccObject = MOAEmailAction.refreshChooseObject(etCC, ccObject);
        MOAEmailAction.goChoosePersonActivity(getActivity(), CCTag, ccObject, this);
        MOAEmailAction.hideKeyBoard(getActivity(), etCC);
    }

    @OnClick(R.id.rlAttach )
    public void onClickAddAttach() {
        // The picker starts from the current ordinary list; request code 0 is handled in
        // onActivityResult.
        Intent intent = new Intent(getContext(), MOAAttachUploadActivity.class);
        intent.putExtra("viewtitle", "附件");
        intent.putExtra("selectedAttach", (Serializable) addNewAttchList);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.yunpan)
    public void onClickAddYun() {
        // Request code 100 marks the cloud picker's result in onActivityResult.
        Intent intent = new Intent(this, WC_AttachUpLoadActivity.class);
        intent.putExtra("selectedAttach", (Serializable) Yun_AttchList);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onNBRight() {
        // Checks run in order: receivers first, then a subject that is not blank after trimming;
        // CC and body are optional.
        if (etReceiver.getGuidList()==null || etReceiver.getGuidList().size() == 0) {
            EpointToast.showShort(getContext(), "请选择收件人!");
        } else if (etSubject.getText().toString().trim().isEmpty()) {
            EpointToast.showShort(getContext(), "主题不能为空!");
        } else {
            showLoading();
            // Only ordinary attachments, new or forwarded, trigger the upload; cloud attachments
            // alone go straight to sending.
            if (addNewAttchList.size() != 0 || (attachList != null && attachList.size() != 0)) {
                uploadAttchTask();
            } else {
                sendMailTask();
            }

        }
    }

    private void sendMailTask() {
        MOAEmailSendTask sendTask = new MOAEmailSendTask(SendEmailTask_ID, this);
        sendTask.ifNotice = isNotice?"1":"0";
        // Guids are joined with a trailing semicolon, for example users a and b give "a;b;", and
        // no CC gives an empty string.
        String chaosongUserGuids = "";
        if(etCC.getGuidList()!=null){
            for (String guid : etCC.getGuidList()) {
                chaosongUserGuids += guid + ";";
            }
        }

        String toUserGuids = "";
        if(etReceiver.getGuidList()!=null){
            for (String guid : etReceiver.getGuidList()) {
                toUserGuids += guid + ";";
            }
        }

        String contentStr = etContent.getText().toString();
        MOAEmailDetailModel detailModel = (MOAEmailDetailModel) getIntent().getSerializableExtra("detailInfo");
        // 回复或转发
        if (detailModel != null) {
            // For a reply or forward, the original is quoted as HTML after the user's text and a
            // horizontal rule; other titles leave the body unchanged.
            if ("转发".equals(getIntent().getStringExtra("viewtitle")) || "回复".equals(getIntent().getStringExtra("viewtitle"))) {
                String emailContent = "";
                emailContent += "<b>原始邮件:</b><br><br>";
                emailContent += "<b>发件人：</b>" + detailModel.FROMDISPNAME + "<br><br>";
                emailContent += "<b>发件时间：</b>" + detailModel.SENDTIME + "<br><br>";
                emailContent += "<b>主题：</b>" + detailModel.Subject + "<br><br>";
                contentStr = contentStr + "<br><br><hr><br>" + emailContent + detailModel.MailContent;
            }
        }
        sendTask.mailContent = contentStr;
        sendTask.chaoSongUserGuidList = chaosongUserGuids;
        sendTask.toUserGuidList = toUserGuids;
        sendTask.subject = etSubject.getText().toString();
        // This is the same OutboxGuid the upload task used as its clientGuid.
        sendTask.outboxGuid = OutboxGuid;

        sendTask.start();
    }

    public void uploadAttchTask(){
        // The task gets a new list holding the same maps, so a later clear of addNewAttchList in
        // onActivityResult does not empty the task's list.
        List<HashMap<String, Object>> list = new ArrayList<>();
        list.addAll(addNewAttchList);
        MOAAttachUploadTask uploadTask = new MOAAttachUploadTask(UploadAttchTask_ID, this);
        uploadTask.attches = list;
        uploadTask.clientGuid = OutboxGuid;
        uploadTask.type = "DBMail";
        uploadTask.start();
    }

    @Override
    public void refresh(final int taskId, Object object) {
        // On upload success the flow goes on to sending; on failure loading is hidden and the
        // screen stays open, so the user can press send again.
        if (UploadAttchTask_ID == taskId) {
            boolean isUploadSuccess = (boolean) object;
            if (isUploadSuccess) {
                sendMailTask();
            } else {
                hideLoading();
                EpointToast.showShort(getContext(), "附件上传失败!");
            }
        } else {
        	// Every other task id delivers a JsonObject, and FrmTaskDealFlow runs the deal
        	// callback with the follow-up for that result.
        	hideLoading();
            new FrmTaskDealFlow(this,
                    (JsonObject) object,
                    new FrmTaskDealFlow.BusinessOperation() {

                        @Override
                        public void deal() {
                        	if(taskId!=SendEmailTask_ID){
	                            // 云盘附件逐个上传完成后才结束
	                            if (taskId == 88) {
	                                yunUploadDoneCount++;
	                                if (yunUploadDoneCount == Yun_AttchList.size()) {
	                                    setResult(RESULT_OK);
	                                    EpointToast.showShort(getContext(), "邮件发送成功!");
	                                    finish();
	                                }
	                            }
                        	}else {
                                // After the mail is sent, each cloud attachment is submitted with
                                // the shared OutboxGuid, and closing waits for the counter; with
                                // no cloud attachments the screen closes at once.
                                if (Yun_AttchList.size() > 0) {

                                    for (int i = 0; i < Yun_AttchList.size(); i++) {
                                        action.Mail_UploadYPFile(Yun_AttchList.get(i).get("name").toString(), Yun_AttchList.get(i).get("path").toString(), Yun_AttchList.get(i).get("length").toString(), OutboxGuid);
                                    }
                                } else {
                                    setResult(RESULT_OK);
                                    EpointToast.showShort(getContext(), "邮件发送成功!");
                                    finish();
                                }
							}
                        }
                    }, null, null, null).dealFlow();
        }
    }

    @Override
    public void checkedCallBack(String tag, ArrayList<MOAUserModel> selectedObjects, HashMap<String, Object> chooseObject) {

        // Three parallel lists are built in the chooser's order, one entry per selected user.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> guids = new ArrayList<>();
        ArrayList<String> dps = new ArrayList<>();
        for (MOAUserModel user : selectedObjects) {
            guids.add(user.UserGuid);
            names.add(user.DisplayName);
            dps.add(user.OUGuid);// 文本内容唯一即可
        }

        // The map is cleared and refilled rather than replaced, so the same instance stays in use;
        // a tag matching neither constant is ignored.
        if (ReceiverTag.equals(tag)) {
            receiverObject.clear();
            receiverObject.putAll(chooseObject);
            etReceiver.setUsers(names, guids, dps);
        } else if (CCTag.equals(tag)) {
            ccObject.clear();
            ccObject.putAll(chooseObject);
            etCC.setUsers(names, guids, dps);
        }
    }

    /**
     * Runs after a user is deleted from a field: the matching selection map is refreshed against
     * that field, and the field is then redrawn from its own lists.
     */
    @Override
    public void removeUser(EpointEditTextView editTextView) {
        // 为了保留chooseObject，没有选择的联系人需要被保留，而删除了的联系人被删除
        if (editTextView == etReceiver) {
            receiverObject.clear();
            receiverObject.putAll(MOAEmailAction.refreshChooseObject(editTextView, receiverObject));
        } else {
            ccObject.clear();
            ccObject.putAll(MOAEmailAction.refreshChooseObject(editTextView, ccObject));
        }
        editTextView.setUsers(editTextView.getNameList(), editTextView.getGuidList(), editTextView.getDpList());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the ordinary list; the badge shows the new count, or is
        // hidden when the list is empty.
        if (requestCode == 0 && resultCode == RESULT_OK) {// 附件选择
            addNewAttchList.clear();
            addNewAttchList.addAll((List<HashMap<String, Object>>) data.getSerializableExtra("selectedAttach"));
            int size = addNewAttchList.size();
            if (size > 0) {
                tvAddAttachTips.setText(size + "");
                tvAddAttachTips.setVisibility(View.VISIBLE);
            } else {
                tvAddAttachTips.setVisibility(View.GONE);
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Yun_AttchList.clear();
                Yun_AttchList.addAll((List<HashMap<String, Object>>) data.getSerializableExtra("selectedAttach"));
                if (Yun_AttchList.size() == 0) {
                    tvAddAttachTips1.setVisibility(View.GONE);
                } else {
                    tvAddAttachTips1.setText(Yun_AttchList.size() + "");
                    tvAddAttachTips1.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
