/*
 * Gives AuthDialog a BaseAuthDlgViewImpl titled with the shared auth dialog title text.
 */
package com.garsadex.activity;

import android.content.Context;

import com.garsadex.activity.view.BaseAuthDlgViewImpl;
import com.garsadex.ssl.vpn.common.lang.Texts;

public class BaseAuthDialog extends AuthDialog
{
    public BaseAuthDialog(Context context)
    {
        super(context, new BaseAuthDlgViewImpl(context, Texts.authDialogTitle));
    }
}
