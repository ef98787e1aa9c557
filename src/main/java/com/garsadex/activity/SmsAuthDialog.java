/*
 * Wraps an SmsAuthViewImpl in AuthDialog and exposes it under its SMS type. getAuthView and
 * getSmsAuthView both return that same view.
 */
package com.garsadex.activity;

import android.content.Context;

import com.garsadex.activity.auth.AuthView;
import com.garsadex.activity.auth.SmsAuthEventListener;
import com.garsadex.activity.auth.SmsAuthView;
import com.garsadex.activity.view.SmsAuthViewImpl;

public class SmsAuthDialog extends AuthDialog
{
    private SmsAuthViewImpl smsView = null;

    public SmsAuthDialog(Context context, int authType)
    {
        super(context, new SmsAuthViewImpl(context, authType));
        // super.getAuthView is needed here, because this class's override returns smsView, which
        // stays null until this assignment.
        this.smsView = (SmsAuthViewImpl) super.getAuthView();
    }

    @Override
    public AuthView getAuthView()
    {
        return getSmsAuthView();
    }

    public SmsAuthView getSmsAuthView()
    {
        return smsView;
    }

    public void setEventListener(SmsAuthEventListener authEventListener)
    {
        smsView.setSmsAuthEventListener(authEventListener);
    }

    @Override
    protected void onStop()
    {
        // Passes 0 to setRegetTimeout each time the dialog stops, before the base onStop runs.
        smsView.setRegetTimeout(0);

        super.onStop();
    }
}
