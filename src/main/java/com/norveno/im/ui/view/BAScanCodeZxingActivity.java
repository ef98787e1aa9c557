/*
 * Starts the ZXing scanner for QR codes as soon as it opens and handles the scanned text when the
 * scanner returns. The text is parsed as <qrcode> XML and its app, ssid, userid and guid values
 * are picked out. The screen then opens the add-friend user details, opens the desktop login
 * confirmation with the guid plus the local domain and encrypted password, or shows an error. A
 * cancelled scan closes the screen.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.utilites.encrypt.BAAES256;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 扫一扫界面
 */

public class BAScanCodeZxingActivity extends BABaseActivity {

    /**
     * Values of the <app> element: 1 opens the user's details and 2 starts desktop login.
     */
    private static final int TYPE_ADD_FRIEND = 1;
    private static final int TYPE_PC_LOGIN = 2;

    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_scan_code_zxing);

        frameLayout = (FrameLayout)findViewById(R.id.view_scan_fragment);

        initTitleView(findViewById(R.id.view_scan_code_title));
        titleName.setText("扫码");
        // Scanning starts right away and is limited to QR formats; the result comes back through
        // onActivityResult.
        new IntentIntegrator(this).initiateScan(IntentIntegrator.QR_CODE_TYPES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for a request that did not come from the scanner, and
        // that result is ignored; null contents means the scan was cancelled, so the screen
        // closes.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            return;
        }
        if (result.getContents() == null) {
            finish();
            return;
        }
        // A 200 ms vibration confirms a successful read before the content is parsed.
        vibrate();
        parseXml(result.getContents());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 解析二维码数据
     *
     * @param content 二维码数据
     *
     *                      <qrcode>
     *                      <app>2</app>
     *                      <ssid></ssid>
     *                      <userid></userid>
     *                      <guid></guid>
     *                      </qrcode>
     *                      <p>
     *                      app 表示上层业务
     *                      1 表示添加好友
     *                      2 表示pc端登录
     */
    private void parseXml(String content) {

        // Type 0 and empty strings stand for absent elements, so a missing tag leads into the
        // error branches.
        int appType = 0;
        String ssid = "";
        String userid = "";
        String guid = "";

        try {
            // The scanned string is turned into bytes with the platform charset and then read as
            // UTF-8 XML.
            ByteArrayInputStream inStream = new ByteArrayInputStream(content.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inStream, "UTF8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags are handled. nextText consumes the text of each known element,
                // unknown tags are passed over, and a repeated tag keeps its last value.
                String nodeName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (nodeName.equals("app")) {
                            // A non-numeric <app> value leaves the type at 0, which matches no
                            // known type.
                            try {
                                appType = Integer.valueOf(parser.nextText());
                            } catch (NumberFormatException e) {
                                appType = 0;
                            }
                        } else if (nodeName.equals("ssid")) {
                            ssid = parser.nextText();
                        } else if (nodeName.equals("userid")) {
                            userid = parser.nextText();
                        } else if (nodeName.equals("guid")) {
                            guid = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }

            // With both userid and ssid present, only type 1 acts; any other type shows an
            // error and closes.
            if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(ssid)) {
                if (appType == TYPE_ADD_FRIEND) {
                    // Opens the scanned user's details by ID; the ssid is only checked for
                    // presence.
                    Intent intent = new Intent(BAScanCodeZxingActivity.this, BAUserDetailActivity.class);
                    intent.putExtra("contactID", userid);
                    startActivity(intent);
                    finish();
                } else {
                    BAUtil.showToast(this, "扫码出错");
                    finish();
                }
            } else {
                // Without userid or ssid, only type 2 proceeds: the guid from the code is paired
                // with this device's domain and stored password, which BAAES256.encryptPwd
                // encrypts before it is passed on.
                if (appType == TYPE_PC_LOGIN) {

                    String scName = BALoginInfos.getInstance().getDomain();
                    String password = BALoginInfos.getInstance().getPassword();
                    password = BAAES256.encryptPwd(password);

                    Intent intent = new Intent(this, BAScanCodeLoginActivity.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("scname", scName);
                    intent.putExtra("password", password);

                    startActivity(intent);
                    finish();
                } else {
                    BAUtil.showToast(this, "扫码出错");
                    finish();

                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML shows the raw scanned text as a toast and closes the screen; an IO
            // error only logs and leaves the screen open.
            e.printStackTrace();
            BAUtil.showToast(this, content);
            finish();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
