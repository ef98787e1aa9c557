package com.bellelin.basdk.interfaces;

import com.bellelin.basdk.cmd.request.BARequestGSR;
import com.bellelin.basdk.cmd.request.BARequestSMR;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseAORF;
import com.bellelin.basdk.cmd.response.BAResponseAUR;
import com.bellelin.basdk.cmd.response.BAResponseCGR;
import com.bellelin.basdk.cmd.response.BAResponseDF;
import com.bellelin.basdk.cmd.response.BAResponseDLG;
import com.bellelin.basdk.cmd.response.BAResponseFUN;
import com.bellelin.basdk.cmd.response.BAResponseGCT;
import com.bellelin.basdk.cmd.response.BAResponseGDT;
import com.bellelin.basdk.cmd.response.BAResponseGET;
import com.bellelin.basdk.cmd.response.BAResponseGGI;
import com.bellelin.basdk.cmd.response.BAResponseGGMF;
import com.bellelin.basdk.cmd.response.BAResponseGGN;
import com.bellelin.basdk.cmd.response.BAResponseGIU;
import com.bellelin.basdk.cmd.response.BAResponseGLT;
import com.bellelin.basdk.cmd.response.BAResponseGLU;
import com.bellelin.basdk.cmd.response.BAResponseGMF;
import com.bellelin.basdk.cmd.response.BAResponseGMSG;
import com.bellelin.basdk.cmd.response.BAResponseGOI;
import com.bellelin.basdk.cmd.response.BAResponseGOM;
import com.bellelin.basdk.cmd.response.BAResponseGRM;
import com.bellelin.basdk.cmd.response.BAResponseGRU;
import com.bellelin.basdk.cmd.response.BAResponseGSM;
import com.bellelin.basdk.cmd.response.BAResponseGSMN;
import com.bellelin.basdk.cmd.response.BAResponseGSMNI;
import com.bellelin.basdk.cmd.response.BAResponseGSN;
import com.bellelin.basdk.cmd.response.BAResponseGSR;
import com.bellelin.basdk.cmd.response.BAResponseGUI;
import com.bellelin.basdk.cmd.response.BAResponseGUL;
import com.bellelin.basdk.cmd.response.BAResponseGUO;
import com.bellelin.basdk.cmd.response.BAResponseGetApp;
import com.bellelin.basdk.cmd.response.BAResponseIF;
import com.bellelin.basdk.cmd.response.BAResponseLGN;
import com.bellelin.basdk.cmd.response.BAResponseMSG;
import com.bellelin.basdk.cmd.response.BAResponseMVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_NEG;
import com.bellelin.basdk.cmd.response.BAResponseNF_NIVR;
import com.bellelin.basdk.cmd.response.BAResponseNF_NIVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_NREM;
import com.bellelin.basdk.cmd.response.BAResponseNF_PIVR;
import com.bellelin.basdk.cmd.response.BAResponseNF_PIVU;
import com.bellelin.basdk.cmd.response.BAResponseNF_REG;
import com.bellelin.basdk.cmd.response.BAResponseNF_REM;
import com.bellelin.basdk.cmd.response.BAResponseNF_RIG;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_MEETING;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_SREQ;
import com.bellelin.basdk.cmd.response.BAResponseNTE_AV_SRET;
import com.bellelin.basdk.cmd.response.BAResponseNTE_FUN;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GAO;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GOUI;
import com.bellelin.basdk.cmd.response.BAResponseNTE_OPM;
import com.bellelin.basdk.cmd.response.BAResponsePWD;
import com.bellelin.basdk.cmd.response.BAResponseRCM;
import com.bellelin.basdk.cmd.response.BAResponseRMU;
import com.bellelin.basdk.cmd.response.BAResponseRNG;
import com.bellelin.basdk.cmd.response.BAResponseSMR;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BARelation;
import com.bellelin.basdk.data.BAUserStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the IM client reports to the service: connection and login, messages, the organisation,
 * groups, friends, calls, collections and notices. The managers call it from the client thread.
 */
public interface BIServiceListener {

    void onLostConnection();

    void onConnect(boolean isSuccess);

    void onLoginOK(BAResponseLGN lgn);

    void onLoginFailed(int errCode, String errMsg);

    void onLoginOut(boolean isOtherLogined);

    void onReceived(BAResponseRCM msg);

    void onMsgRead(String msgID);

    void onSendOK(BAResponseMSG msg);

    void onSendFailed(String msgID);

    void onSendAcked(BAResponseNTE_OPM msg);

    void onGetEntireOrg(BAResponseNTE_GAO gao);

    void onGetAllFriends(BAResponseGUL gulh);

    void onGetAllOrgUsers(BAResponseNTE_GOUI gouih);

    void onGetAllGroups(BAResponseGLT glth);

    void onReceived(BAResponseGRM msg);

    void onGMsgRead(String groupID, String msgID);

    void onGMsgSendOK(BAResponseGMSG msg);

    void onGMsgSendFailed(String msgID);

    void onCreateGroup(BAResponseGCT msg);

    void onGetGroupNotice(BAResponseGGN msg);

    void onGetGroupInfo(BAResponseGGI msg);

    void onExitGroup(BAResponseGET msg);

    void onRenameGroup(BAResponseGMF msg);

    void onDeleteGroup(BAResponseGDT msg);

    void onChangeOwner(BAResponseGUO msg);

    void onGetGroupMembers(BAResponseGLU msg);

    void onAddUsersToGroup(BAResponseGIU msg);

    void onRemoveUsersFromGroup(BAResponseGRU msg);

    void onGetOrgByID(BAResponseGOI msg);

    void onGetChildren(BAResponseGOM msg);

    void onUserInfosChangedListener(String id, Map<String, String> infos);

    void onFetchUserInfos(BAResponseGUI msg);

    void onGetAppList(BAResponseGetApp msg);

    void onNoteChangedListener(String id);

    void onPasswordChangedListener(BAResponsePWD pwdh);

    void onUpdatedGroupInfos(String groupID);

    void onUserStatusChanged(BAUserStatus status);

    void onAddMembers(String groupID, List<String> userIDList, List<String> nameList);

    void onChangeManagers(String groupID, List<String> userList, boolean isAddManager);

    void onChangeOwner(String groupID, String userID, String msg);

    void onJoinGroup(BAGroup group);

    void onExitGroup(String groupID);

    void onReceiveGroupNotice(BARelation relation);

    void onRemoveMembers(String groupID, List<String> userList);

    void onUpdateGroup(BAGroup group);

    void onAddFriendToGrouping(BAResponseAUR msg);

    void onDeleteFriendFromGrouping(BAResponseRMU msg);

    void onCreateFriendGrouping(BAResponseCGR msg);

    void onDeleteFriendGrouping(BAResponseDLG msg);

    void onDeleteFriendGroupingRIG(BAResponseNF_RIG msg);

    void onMoveFriendToOtherGrouping(BAResponseMVU msg);

    void onInviteFriend(BAResponseIF msg);

    void onDeleteFriend(BAResponseDF msg);

    void onInviteFriendNotice(BAResponseNF_NIVU msg);

    void onAllowOrRefuseInvite(BAResponseAORF msg);

    void onInviteFriendMDNotice(BAResponseNF_PIVU msg);

    void onInviteFriendNIVR(BAResponseNF_NIVR msg);

    void onInViteFriendNREM(BAResponseNF_NREM msg);

    void onInviteFriendREM(BAResponseNF_REM msg);

    void onInviteFriendPIVR(BAResponseNF_PIVR msg);

    void onNTFFriendGrouping(BAResponseNF_NEG msg);

    void onNTFRenameFriendGrouping(BAResponseNF_REG msg);

    void onRenameFriendGrouping(BAResponseRNG msg);

    void onAVCallReceived(BAResponseNTE_AV_SREQ resp);

    void onAVCallReplied(BAResponseNTE_AV_SRET resp);

    void onAVMeetingReceived(BAResponseNTE_AV_MEETING resp);

    void onCollectOK(String messageCreatedate, long createdate);

    void onCollectFailed();

    void onGetCollectOK(ArrayList<BACollect> list);

    void onGetCollectFailed();

    void onDeleteCollectOK(int code);

    void onGetMessageCodeOK(String msgID, String from, String messageCode);

    void onGetMessageCodeFailed();

    void onSetGroupManager(BAResponseGSM msg);

    void onSetGroupNickname(BAResponseGSMN msg);

    void onSetGroupNickname(BAResponseGSMNI msg);

    void onGetShield(BAResponseGGMF msg);

    void onRevokeMsg(BAResponseNTE_FUN msg);

    void onRevokeMsgOk(BAResponseFUN msg);

    void onSendCustomCMDOK(BAResponse resp);

    void onActiveLoginOut();

    void onAutoLoginOK();

    void onForceOut(boolean tag);

    void onSetGroupNotice(BAResponseGSN msg);

    void onReceiveAcked(BAResponseGSR msg);

    void onReceiveAcked(BAResponseSMR msg);

    void onReceiveAckFailed(BARequestGSR msg);

    void onReceiveAckFailed(BARequestSMR msg);
}
