/*
 * Uploads a list of local files as attachments, with one HTTP request per file, to the
 * UpdateAttachFile_V6 endpoint. The type field picks the query layout. The caller fills attches,
 * clientGuid, messageItemGuid and type before execution. Each reply is parsed as JSON, and both
 * ReturnInfo.Code and BusinessInfo.Code must equal "1"; the first failure stops the loop. execute
 * returns true when every file in the chosen branch succeeds, and also when attches is empty or
 * type matches no branch.
 */
package com.quaralia.mobileoa.task;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOABaseAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 附件上传
 */
public class MOAAttachUploadTask extends BaseTask {
    /**
     * Each map needs "path" and "name" entries, whose toString values give the local file and the
     * upload name. "attachGuid" is optional; the DBMail and NetHardDisk branches put it in the
     * AttachGuid parameter.
     */
    public List<HashMap<String, Object>> attches;
    /**
     * Fills the ClientGuid or clientguid parameter in every branch except ZWWord, where it fills
     * MessageItemGuid instead.
     */
    public String clientGuid;
    /**
     * Read by the WorkFlow branch alone, as its messageitemguid parameter.
     */
    public String messageItemGuid;

    /**
     * Selects the branch: "DBMail", "PDF", "ZWWord", "NetHardDisk" or "WorkFlow". Matching is
     * case-sensitive. Any other value uploads nothing and makes execute return true.
     */
    public String type = "";

    public MOAAttachUploadTask(int mRequestCode, BaseTaskCallBack mCallback) {
        super(mRequestCode, mCallback);
        // Starting empty means a caller that never sets clientGuid sends an empty parameter,
        // rather than the text "null" that String.format writes for a null argument.
        clientGuid = "";
    }

    @Override
    public Object execute() {
        // The user guid and token are read once and reused for every file. The PDF branch instead
        // fetches a token for each file.
        String userGuid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
        String token = MOACommonAction.getMobileOARequestToken();
        String response;
        String url;
        // Switches to "false" at the first failed file and is compared at the end to produce the
        // Boolean result.
        String success = "success";
        if ("DBMail".equals(type)) {
            // The six %s slots, in order, are AttachGuid, the encoded name, ClientGuid, the token
            // as ValidateData, type, and userguid.
            url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6") + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
            Log.d("url", url);
            for (HashMap<String, Object> attach : attches) {
                String attachGuid = "";
                // A missing attachGuid becomes an empty string, which then selects the multipart
                // file upload below instead of the URL-only post.
                if (attach.get("attachGuid") != null) {
                    attachGuid = attach.get("attachGuid").toString();
                }
                String filePath = attach.get("path").toString();
                response = null;
                // Only the name is URL-encoded, so spaces or & in a file name do not break the
                // query. The other values are inserted as they are.
                String urlString = String.format(url, attachGuid, URLEncoder.encode(attach.get("name").toString()), clientGuid, token, type, userGuid);

                MOABaseAction.writeLogThread("seamurl地址－>", urlString);
                List<File> files = new ArrayList<>();
                File file = new File(filePath);
                files.add(file);
                // With no guid, the file itself is posted as multipart. With a guid, only the URL
                // is posted through MOAAttachUploadAction, and the local file list goes unused.
                if (TextUtils.isEmpty(attachGuid)) {
                    try {
                        response = HttpUtil.post(urlString, new HashMap<>(), files);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        response = MOAAttachUploadAction.PostAttachToService(urlString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Either post failing with an IOException leaves response null. That marks failure
                // and ends the loop, so later files are not attempted.
                if (response == null) {
                    success = "false";
                    break;
                }
                // A reply that is not valid JSON, or that lacks ReturnInfo or BusinessInfo, makes
                // these calls throw out of execute instead of setting success.
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                // Both codes must be the string "1". For example, ReturnInfo.Code "1" with
                // BusinessInfo.Code "0" still counts as a failure.
                if (!object.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") ||
                        !object.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = "false";
                    break;
                }
            }
        } else if ("PDF".equals(type)) {
            url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6") + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
            for (HashMap<String, Object> attach : attches) {
                response = "";
                String filePath = attach.get("path").toString();
                String filename = attach.get("name").toString();
                // Each PDF gets a new random AttachGuid and is sent with type "Aip", not "PDF".
                // The name is URL-encoded here.
                String urlString = String.format(url, UUID.randomUUID().toString(), URLEncoder.encode(filename), clientGuid, MOACommonAction.getMobileOARequestToken(), "Aip", userGuid);
                MOABaseAction.writeLogThread("seamurl地址－>", urlString);
                List<File> files = new ArrayList<>();
                File file = new File(filePath);
                files.add(file);
                // Here an IOException marks failure and stops at once, so the empty response is
                // never parsed.
                try {
                    response = HttpUtil.post(urlString, new HashMap<>(), files);
                    MOABaseAction.writeLogThread("seamurl地址bs－>", response);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = "false";
                    break;
                }
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                if (!object.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") ||
                        !object.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = "false";
                    break;
                }
            }
        } else if ("ZWWord".equals(type)) {
            // The parameter order differs here: MessageItemGuid, type, userguid, AttachGuid,
            // ClientGuid, ValidateData. AttachName is fixed to zwbj.doc, so the file's own name is
            // not sent.
            url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6") + "?MessageItemGuid=%s&type=%s&userguid=%s&AttachGuid=%s&ClientGuid=%s&ValidateData=%s&AttachName=zwbj.doc";
            for (HashMap<String, Object> attach : attches) {
                response = "";
                String filePath = attach.get("path").toString();
                attach.get("name").toString();
                // MessageItemGuid is filled from clientGuid and ClientGuid from
                // MOATodoAction.Detail_PVIGuid, with a fresh random AttachGuid for each file.
                String urlString = String.format(url, clientGuid, type, userGuid, UUID.randomUUID().toString(),
                        MOATodoAction.Detail_PVIGuid, token);
                List<File> files = new ArrayList<>();
                File file = new File(filePath);
                files.add(file);
                try {
                    response = HttpUtil.post(urlString, new HashMap<>(), files);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = "false";
                    break;
                }
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                if (!object.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") ||
                        !object.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = "false";
                    break;
                }
            }
        } else if ("NetHardDisk".equals(type)) {
            // Same query layout as DBMail, but every file is posted as multipart whether or not an
            // attachGuid is given. An absent guid is sent as an empty AttachGuid.
            url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6") + "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
            for (HashMap<String, Object> attach : attches) {
                String attachGuid = "";
                if (attach.get("attachGuid") != null) {
                    attachGuid = attach.get("attachGuid").toString();
                }
                response = "";
                String filename = attach.get("name").toString();
                String filePath = attach.get("path").toString();
                String urlString = String.format(url, attachGuid, URLEncoder.encode(filename), clientGuid, token, type, userGuid);
                List<File> files = new ArrayList<>();
                File file = new File(filePath);
                files.add(file);
                try {
                    response = HttpUtil.post(urlString, new HashMap<>(), files);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = "false";
                    break;
                }
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                if (!object.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") ||
                        !object.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = "false";
                    break;
                }
            }
        } else if ("WorkFlow".equals(type)) {
            // Lower-case parameter names, in the order userguid, attachguid, attachname,
            // clientguid, ValidateData, type, messageitemguid.
            url = MOACommonAction.getMobileOARequestUrl("UpdateAttachFile_V6") + "?userguid=%s&attachguid=%s&attachname=%s&clientguid=%s&ValidateData=%s&type=%s&messageitemguid=%s";
            for (HashMap<String, Object> attach : attches) {
                String attachGuid = "";
                if (attach.get("attachGuid") != null) {
                    attachGuid = attach.get("attachGuid").toString();
                } else {
                    attachGuid = UUID.randomUUID().toString();
                }
                response = null;
                String filename = attach.get("name").toString();
                String filePath = attach.get("path").toString();
                // The attachguid sent is always a new random UUID. type is the literal "WorkFlow",
                // and messageitemguid comes from the field.
                String urlString = String.format(url, userGuid, UUID.randomUUID().toString(),
                        URLEncoder.encode(filename), clientGuid,
                        token, "WorkFlow", messageItemGuid);
                List<File> files = new ArrayList<>();
                File file = new File(filePath);
                files.add(file);
                try {
                    response = HttpUtil.post(urlString, new HashMap<>(), files);
                } catch (IOException e) {
                    e.printStackTrace();
                    success = "false";
                    break;
                }
                JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                if (!object.get("ReturnInfo").getAsJsonObject().get("Code").getAsString().equals("1") ||
                        !object.getAsJsonObject("BusinessInfo").getAsJsonObject().get("Code").getAsString().equals("1")) {
                    success = "false";
                    break;
                }
            }
        }
        return success.equals("success");//成功返回true,否则false
    }

}
