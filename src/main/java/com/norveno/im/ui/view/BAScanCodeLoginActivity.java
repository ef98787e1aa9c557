/*
 * Confirms a scanned desktop login. The guid, the domain and the password, already encrypted by
 * the caller, arrive through the intent, and the login button passes them to the SDK's autoLogin.
 * The screen listens for the com.bellelin.im.autoLogin broadcast, registered in onCreate and
 * unregistered in onDestroy, and closes with a toast when it arrives. Cancel goes back.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norveno.im.R;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;

public class BAScanCodeLoginActivity extends BABaseActivity{

    private Button login;
    private Button cancle;

    String guid;
    String scName;
    String password;
    /**
     * Guards registration so the receiver is registered only once, and is unregistered only when
     * it was registered.
     */
    private boolean isRegister;

    /**
     * The screen closes only on the "com.bellelin.im.autoLogin" broadcast, not when the login button is
     * tapped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bellelin.im.autoLogin")) {
                //验证通过
                BAUtil.showToast(BAScanCodeLoginActivity.this,"验证通过");
                BAScanCodeLoginActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_scancodetest);

        guid = getIntent().getStringExtra("guid");
        scName = getIntent().getStringExtra("scname");
        password  = getIntent().getStringExtra("password");

        initTitleView(findViewById(R.id.view_scan_code_test));
        titleName.setText(R.string.im_scan_code_login);
        login = (Button)findViewById(R.id.bt_scan_code_test_login);
        cancle = (Button)findViewById(R.id.bt_scan_code_test_cancle);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The login result is not checked here; success is reported through the broadcast that
        // receiver handles.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证是否正确
                BAIM.getInstance().autoLogin(guid,scName,password);
            }
        });


        register();
    }

    private void register() {
        if (isRegister){
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.autoLogin");
        registerReceiver(receiver,filter);
        isRegister = true;
    }

    private void unRegister() {
        if (isRegister){
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
    }
}
