package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * 正文编辑：用WPS以编辑模式打开下载的正文，保存后由WPS发出保存广播
 */
public class MOAZWBJAction {

    private static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    private Context context;

    public MOAZWBJAction(Context context) {
        this.context = context;
    }

    /**
     * 打开正文的Intent；未安装WPS时startActivity会抛出ActivityNotFoundException
     */
    public Intent getOpenIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(WPS_PACKAGE);
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "Normal");
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putString("ThirdPackage", context.getPackageName());
        bundle.putString("SavePath", filePath);
        intent.putExtras(bundle);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/msword");
        return intent;
    }
}
