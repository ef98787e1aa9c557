/*
 * Hosts an auth view in an untitled dialog that the back key cannot close. The constructor
 * installs the given view and sizes the window to the screen. It also keeps the soft keyboard
 * visible and makes the window background transparent. getAuthView and setAuthEventListener both
 * work on that same view object.
 */
package com.garsadex.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.garsadex.activity.auth.AuthEventListener;
import com.garsadex.activity.auth.AuthView;
import com.garsadex.activity.view.BaseAuthDlgViewImpl;
import com.garsadex.activity.view.ViewUtils;

public class AuthDialog extends Dialog
{
    private BaseAuthDlgViewImpl view;

    public AuthDialog(Context context, BaseAuthDlgViewImpl view)
    {
        super(context);

        // The no-title feature must be requested before setContentView below, or the window
        // rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        this.view = view;
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        int screenWidth = ViewUtils.getScreenWidth();
        int screenHeight = ViewUtils.getScreenHeight();
        // Width is a share of the screen width and height follows the content. A 1920x1080
        // landscape screen gives 1152 pixels (60%), and a 1080-wide portrait screen gives 972
        // (90%).
        if (screenWidth > screenHeight)
        {
            // 横屏
            params.width = (int) (screenWidth * 0.60f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            // 竖屏
            params.width = (int) (screenWidth * 0.90f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        getWindow().setAttributes(params);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Transparent, so the window's default background does not show around the view's own
        // drawing.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public AuthView getAuthView()
    {
        return this.view;
    }

    public void setAuthEventListener(AuthEventListener authEventListener)
    {
        this.view.setAuthEventListener(authEventListener);
    }
}
