/*
 * Handles taps on the captcha refresh control. The control is disabled and a new image is
 * requested, then a ReenableViewTask turns the control back on after 5000 ms. Taps can therefore
 * trigger at most one request every five seconds.
 */
package com.garsadex.activity;

import android.view.View;

// 获取验证码事件监听
class RandCodeClickListener implements View.OnClickListener
{

    final RandCodeActivity activity;

    RandCodeClickListener(RandCodeActivity randCodeActivity)
    {
        activity = randCodeActivity;
    }

    // 点击验证码事件
    public void onClick(View view)
    {
        // 禁止获取验证码事件,5s之后才生效
        view.setEnabled(false);

        view.postDelayed(new ReenableViewTask(this, view), 5000L);

        RandCodeActivity.vpnClient.vpnGetRndCode();

    }
}
