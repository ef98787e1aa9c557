/*
 * Shows a captcha screen and returns the typed code to its caller as an activity result. onCreate
 * builds the view, registers itself as the controller's delegate and asks for the first image.
 * onRandCodeReceived shows each image, and the refresh listener can request more. Confirming sets
 * RESULT_OK with the code in the randcode extra, and cancelling sets RESULT_CANCELED. Both paths
 * hide the keyboard and finish.
 */
package com.garsadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;

import com.garsadex.activity.view.RandCodeEventListener;
import com.garsadex.activity.view.RandCodeView;
import com.garsadex.activity.view.ViewUtils;
import com.garsadex.ssl.easyapp.NetworkHookManager;
import com.garsadex.ssl.vpn.VpnController;
import com.garsadex.ssl.vpn.VpnDelegate;

import java.io.ByteArrayInputStream;

public class RandCodeActivity extends BaseAuthActivity implements RandCodeEventListener, VpnDelegate
{
    // SDK实例
    static VpnController vpnClient = NetworkHookManager.getVpnController();

    // 验证码对象
    private RandCodeView randCodeView = null;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initActivity();

        ViewUtils.configureActivity(this);

        // 不显示标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        randCodeView = new RandCodeView(this);

        // 设置验证码事件监听器
        randCodeView.setRandCodeEventListener(this);

        // 设置获取验证码事件监听器
        randCodeView.setOnRandCodeClickListener(new RandCodeClickListener(this));

        // 显示验证码界面
        setContentView(randCodeView);

        // Registered before the request so that the image arrives in onRandCodeReceived below.
        vpnClient.setDelegateExt(this);
        vpnClient.vpnGetRndCode();
    }

    /** {@inheritDoc} */
    @Override
    public void onRandCodeReceived(byte[] randCode)
    {
        // 显示验证码图片
        Drawable image = Drawable.createFromStream(new ByteArrayInputStream(randCode), "rand_code");
        randCodeView.setImgRandCode(image);
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel()
    {
        // 验证码取消回调
        setResult(Activity.RESULT_CANCELED);

        // 隐藏键盘
        randCodeView.hideKeyboard();

        finish();
    }

    /** {@inheritDoc} */
    @Override
    public void onConfirm(String sRandCode)
    {
        // 验证码确认回调
        Intent result = new Intent();
        Bundle resultData = new Bundle();

        // The caller reads the typed code from this randcode extra.
        resultData.putString("randcode", sRandCode);
        result.putExtras(resultData);

        setResult(Activity.RESULT_OK, result);

        // 隐藏键盘
        randCodeView.hideKeyboard();

        finish();
    }
}
