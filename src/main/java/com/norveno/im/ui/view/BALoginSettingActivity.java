/*
 * Network settings screen that shows the stored domain, server address and port from BALoginInfos
 * and lets the user edit them. On save it checks all three, writes them back and finishes. Save is
 * reached from the title bar's right button or the keyboard's done action on the port field. When
 * the private-cloud boolean resource is true, the address and port rows are hidden, but save still
 * requires both to be non-empty and valid.
 */
package com.norveno.im.ui.view;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.widget.BAClearTextView;
import com.norveno.im.util.BAUtil;

public class BALoginSettingActivity extends AppCompatActivity {

    BAClearTextView actSsid;
    BAClearTextView actAddress;

    protected TextView titleName;
    protected TextView titleSubName;
    protected TextView titleBackBtn;
    protected TextView titleLeftFun;
    protected TextView titleRightFun1;
    protected TextView titleRightFun2;

    BAClearTextView actPort;

    RelativeLayout llAddress;

    RelativeLayout llPort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Above API 21 the status bar is tinted with colorPrimary.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and
        // clearing translucency keeps content from drawing under the bar.
        if (Build.VERSION.SDK_INT > 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor( getResources().getColor(R.color.colorPrimary) );
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.im_activity_login_setting);
        actSsid = (BAClearTextView) findViewById(R.id.act_ssid);
        actAddress = (BAClearTextView) findViewById(R.id.act_address);
        llAddress = (RelativeLayout) findViewById(R.id.ll_address);
        actPort = (BAClearTextView) findViewById(R.id.act_port);
        llPort = (RelativeLayout) findViewById(R.id.ll_port);

        // Must run before titleName and titleRightFun1 are used; if the title bar view is absent,
        // it returns early and leaves those fields null.
        initTitleView(findViewById(R.id.view_title_bar));
        titleName.setText(R.string.im_btn_network_settings);

        if (getResources().getBoolean(R.bool.im_running_on_private_cloud)) {
            llAddress.setVisibility(View.GONE);
            llPort.setVisibility(View.GONE);
        }

        titleRightFun1.setText(R.string.im_text_save);
        titleRightFun1.setVisibility(View.VISIBLE);

        actSsid.setText(BALoginInfos.getInstance().getDomain());
        actAddress.setText(BALoginInfos.getInstance().getAddress());
        actSsid.setSelection(actSsid.getText().length());
        actAddress.setSelection(actAddress.getText().length());

        // A stored port of 0 means unset and is shown as an empty field, which save rejects until
        // a port is typed.
        int port = BALoginInfos.getInstance().getPort();

        if (port == 0) {
            actPort.setText("");
        } else {
            actPort.setText(String.valueOf(port));
        }

        actPort.setSelection(actPort.getText().length());

        // The IME next actions chain domain to address to port, and done on the port field calls
        // save.
        actSsid.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    actAddress.requestFocus();
                    actAddress.setSelection(actAddress.getText().toString().length());
                }

                return false;
            }
        });

        actAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    actPort.requestFocus();
                    actPort.setSelection(actPort.getText().toString().length());
                }

                return false;
            }
        });

        actPort.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save();
                }

                return false;
            }
        });

        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * Looks up the six title bar text views inside v. Only the back button is configured here: it
     * gets its label, a left arrow and a click that calls onBackPressed.
     */
    protected void initTitleView(View v) {
        if (v == null) {
            return;
        }

        titleName = (TextView) v.findViewById(R.id.tv_title_name);
        titleSubName = (TextView) v.findViewById(R.id.tv_title_sub_name);
        titleBackBtn = (TextView) v.findViewById(R.id.tv_title_back);
        titleLeftFun = (TextView) v.findViewById(R.id.tv_title_left_fun);
        titleRightFun1 = (TextView) v.findViewById(R.id.tv_title_right_fun1);
        titleRightFun2 = (TextView) v.findViewById(R.id.tv_title_right_fun2);

        titleBackBtn.setText(R.string.im_titlebar_left_back);
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setCompoundDrawables(BAUtil.getBoundedDrawable(this, R.drawable.im_arrow_left), null, null, null);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks run in the order domain, address, port, and the first failure shows its toast and
     * returns without saving. Domain, address and port are compared untrimmed, so a single space
     * counts as non-empty.
     */
    private void save() {
        String ssid = actSsid.getText().toString();
        String address = actAddress.getText().toString();
        String port = actPort.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            BAUtil.showToast(BALoginSettingActivity.this, R.string.im_domain_name_not_empty);
            return;
        }

        if (TextUtils.isEmpty(address)) {
            BAUtil.showToast(BALoginSettingActivity.this, R.string.im_server_address_not_empty);
            return;
        }

        if (TextUtils.isEmpty(port)) {
            BAUtil.showToast(BALoginSettingActivity.this, R.string.im_server_port_not_empty);
            return;
        }

        int portResult = 0;
        // Integer.valueOf throws NumberFormatException for input such as "abc" or a value beyond
        // int range, and that path shows the illegal-port toast.
        try {
            if (!TextUtils.isEmpty(port)) {
                portResult = Integer.valueOf(port);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            BAUtil.showToast(BALoginSettingActivity.this, R.string.im_Illegal_port_number);
            return;
        }

        // Only 1 to 65535 is accepted, e.g. "8080" passes, while "0" and "70000" are rejected
        // here.
        if (portResult <= 0 || portResult > 65535) {
            BAUtil.showToast(BALoginSettingActivity.this, R.string.im_Illegal_port_number);
            return;
        }

        // All three values are set before a single save call persists them, and then the screen
        // closes.
        BALoginInfos.getInstance().setDomain(ssid);
        BALoginInfos.getInstance().setAddress(address);
        BALoginInfos.getInstance().setPort(portResult);

        BALoginInfos.getInstance().save();
        finish();
    }
}
