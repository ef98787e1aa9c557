/*
 * Re-enables the captcha refresh control once the delay posted by RandCodeDialogClickListener has
 * passed; postDelayed runs it on the view's UI thread.
 */
package com.garsadex.activity;

import android.view.View;

class ReenableDialogViewTask implements Runnable
{

    final View view;

    final RandCodeDialogClickListener clickListener;

    ReenableDialogViewTask(RandCodeDialogClickListener randCodeDialogClickListener, View view)
    {
        clickListener = randCodeDialogClickListener;
        this.view = view;
    }

    public void run()
    {
        view.setEnabled(true);
    }
}
