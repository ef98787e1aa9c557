package com.norveno.im.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.IMSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本：向 web 服务器查询本平台（11，Android）的最新版本，
 * 比当前版本新时提示用户，确认后用浏览器下载。
 */
public class BAUpgrade {

    private static final String UPDATE_PLATFORM = "11";

    private final Context context;

    public BAUpgrade(Context context) {
        this.context = context;
    }

    public void checkUpgrade() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                BALoginInfos infos = BALoginInfos.getInstance();
                String result = new IMSdk(infos.getSsid(), infos.getUserID(), infos.getUserName())
                        .requestData("common", "get_version", "platform=" + UPDATE_PLATFORM + "&");
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                try {
                    return new JSONObject(result);
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject info) {
                if (info == null) {
                    return;
                }
                String version = info.optString("version");
                final String url = info.optString("url");
                if (TextUtils.isEmpty(url) || compareVersion(version, currentVersion()) <= 0) {
                    return;
                }
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本 " + version)
                        .setMessage(info.optString("desc"))
                        .setNegativeButton(R.string.im_text_cancel, null)
                        .setPositiveButton(R.string.im_text_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        })
                        .show();
            }
        }.execute();
    }

    private String currentVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 按点分的数字逐段比较版本号，a 新于 b 时为正 */
    static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? toInt(pa[i]) : 0;
            int y = i < pb.length ? toInt(pb[i]) : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
