/*
 * On submit, moves from the SSO verify-code screen to NormalLoginIdActivity after a short toast.
 */
package com.garsadex.activity;

import android.content.Intent;
import android.widget.Toast;

import com.garsadex.activity.view.VerifyCodeSubmitListener;
import com.garsadex.sso.test.NormalLoginIdActivity;

class SsoVerifyCodeSubmitListener implements VerifyCodeSubmitListener
{

    final SSOVerifyCodeActivity activity;

    SsoVerifyCodeSubmitListener(SSOVerifyCodeActivity ssoVerifyCodeActivity)
    {
        activity = ssoVerifyCodeActivity;
    }

    @Override
    public void onSubmit(String verifyCode)
    {
        // The code is not checked, so any submit shows the toast and moves on.
        Toast.makeText(activity, "test done", Toast.LENGTH_SHORT).show();

        // 跳转到下一页
        Intent nextIntent = new Intent(activity, NormalLoginIdActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(nextIntent);
        // Finishing removes the verify-code screen, whose back key is disabled, so back from the
        // next screen does not return to it.
        activity.finish();
    }

}
