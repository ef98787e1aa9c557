/*
 * Re-enables the refresh control after the delay posted by RandCodeClickListener, running on the
 * view's UI thread.
 */
package com.garsadex.activity;

import android.view.View;

class ReenableViewTask implements Runnable
{

    final RandCodeClickListener listener;

    final View view;

    ReenableViewTask(RandCodeClickListener randCodeClickListener, View view)
    {
        listener = randCodeClickListener;
        this.view = view;
    }

    public void run()
    {
        view.setEnabled(true);
    }
}
