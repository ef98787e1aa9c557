/*
 * Runs the password change request off the main thread for PasswordPolicyActivity's loader. The
 * server's raw response text is the load result.
 */
package com.garsadex.activity;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;

import java.net.URLEncoder;

class ChangePasswordLoader extends AsyncTaskLoader {

    private String prePassword;
    private String newPassword;

    @Override
    public Object loadInBackground() {
        return requestChangePassword();
    }

    public ChangePasswordLoader(Context context, String prePassword, String newPassword) {
        super(context);
        this.prePassword = prePassword;
        this.newPassword = newPassword;
    }

    public String requestChangePassword() {
        // Both passwords are URL-encoded into the form body, so a new password of "a b" is sent as
        // newpsw=a+b. The response body is returned for parseResultCode to read.
        return SSLHttpRequest.request("/por/changepwd.csp?cknote=0&type=cs", null, 1, String.format("newpsw=%s&pripsw=%s",

                new Object[]{URLEncoder.encode(newPassword ), URLEncoder.encode(prePassword )

                }), -1).mResponse;
    }
}
