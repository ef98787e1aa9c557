package com.quaralia.mobileoa.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息设置：获取个人信息(1)、修改个人信息(2)、修改密码(3)、修改头像(4)。
 * 结果交给activity（须实现BaseTask.BaseTaskCallBack）的refresh。
 */
public class MOAUserSetAction {

    private static final int GetUserInfoTaskId = 1;
    private static final int ChangeUserInfoTaskId = 2;
    private static final int ChangePwdTaskId = 3;
    private static final int UploadPhotoTaskId = 4;

    /** 系统裁剪的requestCode，与页面的onActivityResult一致 */
    private static final int REQUEST_ZOOM = 11;

    private MOABaseActivity activity;
    private BaseTask.BaseTaskCallBack callBack;

    public MOAUserSetAction(MOABaseActivity activity) {
        this.activity = activity;
        this.callBack = (BaseTask.BaseTaskCallBack) activity;
    }

    /**
     * 获取个人信息：UserArea.Mobile、Email、TelephoneHome、TelephoneOffice、PhotoUrl
     */
    public void getUserInfo() {
        new BaseTask(GetUserInfoTaskId, callBack) {
            @Override
            public Object execute() {
                JsonObject json = new JsonObject();
                json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
                return MOACommonAction.request(json, "User_GetUserInfo_V6");
            }
        }.start();
    }

    /**
     * 修改个人信息
     *
     * @param type  mobile、office、home、email
     * @param value 新的值
     */
    public void changeUserInfo(final String type, final String value) {
        new BaseTask(ChangeUserInfoTaskId, callBack) {
            @Override
            public Object execute() {
                JsonObject json = new JsonObject();
                json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
                json.addProperty("Type", type);
                json.addProperty("Value", value);
                return MOACommonAction.request(json, "User_ChangeUserInfo_V6");
            }
        }.start();
    }

    /**
     * 修改密码；两者都按登录时的方式加密后发送
     */
    public void changPwd(final String newPwd, final String oldPwd) {
        new BaseTask(ChangePwdTaskId, callBack) {
            @Override
            public Object execute() {
                JsonObject json = new JsonObject();
                json.addProperty("UserGuid", MOABaseInfo.getUserGuid());
                json.addProperty("OldPassword", MDUtil.authPassword(oldPwd));
                json.addProperty("NewPassword", MDUtil.authPassword(newPwd));
                return MOACommonAction.request(json, "User_ChangePassword_V6");
            }
        }.start();
    }

    /**
     * 调用系统裁剪，裁剪结果在onActivityResult(11)中交给setPicToView
     */
    public void startPicZoom(String path) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_ZOOM);
    }

    /**
     * 保存裁剪后的头像并上传
     */
    public void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }
        Bitmap photo = extras.getParcelable("data");
        if (photo == null) {
            return;
        }
        final File file = new File(AppUtil.getStoragePath(), "userphoto.jpg");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        activity.showLoading();
        new BaseTask(UploadPhotoTaskId, callBack) {
            @Override
            public Object execute() {
                try {
                    String url = MOACommonAction.getMobileFrameRequestUrl("User_UploadPhoto_V6")
                            + "?UserGuid=" + URLEncoder.encode(MOABaseInfo.getUserGuid(), "UTF-8")
                            + "&ValidateData=" + URLEncoder.encode(MOACommonAction.getMobileOARequestToken(), "UTF-8");
                    List<File> files = new ArrayList<File>();
                    files.add(file);
                    String response = HttpUtil.post(url, new HashMap<String, String>(), files);
                    return new JsonParser().parse(response).getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.start();
    }
}
