package com.garsadex.activity;

import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Tells the user that the login needs a certificate, which has to be imported first.
 */
public class ImportCertActivity extends BaseAuthActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        new AlertDialog.Builder(this)
                .setTitle("导入证书")
                .setMessage("登录需要用户证书，请先在系统设置中导入证书后再登录。")
                .setCancelable(false)
                .setPositiveButton("确定", new ImportCertClickListener(this))
                .show();
    }

    void handleDialogClick() {
        finish();
    }
}
