/*
 * Shows a captcha in a non-cancelable dialog and hands the typed code to a RandCodeCallback. The
 * constructor registers the dialog as the VPN controller's delegate and requests the first image.
 * onRandCodeReceived decodes each image into the view, and RandCodeDialogClickListener asks for
 * more. Cancelling only closes the dialog, while confirming closes it and then reports the code.
 */
package com.garsadex.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Window;

import com.garsadex.activity.view.RandCodeEventListener;
import com.garsadex.activity.view.RandCodeView;
import com.garsadex.activity.view.ViewUtils;
import com.garsadex.ssl.easyapp.NetworkHookManager;
import com.garsadex.ssl.vpn.VpnController;
import com.garsadex.ssl.vpn.VpnDelegate;

import java.io.ByteArrayInputStream;

public class RandCodeDialog extends Dialog implements RandCodeEventListener, VpnDelegate
{
    // SDK实例
    static VpnController vpnClient = NetworkHookManager.getVpnController();

    // 验证码回调
    private RandCodeCallback callback = null;

    // 验证码视图
    private RandCodeView randCodeView = null;

    public RandCodeDialog(Context context, RandCodeCallback callback)
    {
        super(context, ViewUtils.getDialogTheme(context));

        this.callback = callback;

        // Requested before setContentView, as the window requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 禁止关闭对话框
        setCancelable(false);

        // 创建验证码视图
        randCodeView = new RandCodeView(context);

        // 显示对话框
        setContentView(randCodeView);

        // 设置窗口属性
        ViewUtils.configureDialog(context, this);

        // 设置验证码事件监听器
        randCodeView.setRandCodeEventListener(this);

        // 设置获取验证码事件监听器
        randCodeView.setOnRandCodeClickListener(new RandCodeDialogClickListener(this));

        // Registered before the request so that the image reaches onRandCodeReceived.
        vpnClient.setDelegateExt(this);
        vpnClient.vpnGetRndCode();
    }

    // 取消验证码页面
    @Override
    public void onCancel()
    {
        // 隐藏键盘
        randCodeView.hideKeyboard();

        cancel();
    }

    // 输入验证码完成后
    @Override
    public void onConfirm(String randCode)
    {
        // 隐藏键盘
        randCodeView.hideKeyboard();

        // The dialog closes even when no callback was given.
        cancel();

        if (callback == null)
        {
            return;
        }

        callback.onRandCodeInput(randCode);
    }

    // 实现VpnDelegate接口,获取验证码回调
    @Override
    public void onRandCodeReceived(byte[] randCode)
    {
        // 显示验证码图片
        Drawable image = Drawable.createFromStream(new ByteArrayInputStream(randCode), "rand_code");
        randCodeView.setImgRandCode(image);
    }
}
