/*
 * Copies six views out of the activity's inflated layout into its fields, and clears them again.
 * inject looks each one up by resource id with findRequiredView, then casts it with castView to
 * the field's declared type. The quoted field description is the text used in the error when a
 * required view is absent. reset sets the same six fields back to null, so the activity keeps no
 * views after unbinding.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOADownloadAttachManagerActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity>
        implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        // One View local is reused for all six lookups, and each lookup is followed at once by its
        // cast and assignment.
        View view;
        view = (View)finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
        target.llTop = finder.castView(view, R.id.ll_top, "field 'llTop'");
        view = (View)finder.findRequiredView(source,
                R.id.moa_attach_manager_finish_tab, "field 'finishTab'");
        target.finishTab = finder.castView(view,
                R.id.moa_attach_manager_finish_tab, "field 'finishTab'");
        view = (View)finder.findRequiredView(source,
                R.id.moa_attach_manager_download_tab, "field 'downloadTab'");
        target.downloadTab = finder.castView(view,
                R.id.moa_attach_manager_download_tab, "field 'downloadTab'");
        view = (View)finder.findRequiredView(source,
                R.id.moa_attach_manager_listview, "field 'listView'");
        target.listView = finder.castView(view,
                R.id.moa_attach_manager_listview, "field 'listView'");
        view = (View)finder.findRequiredView(source,
                R.id.moa_attach_manager_finish_line, "field 'finishLine'");
        target.finishLine = finder.castView(view,
                R.id.moa_attach_manager_finish_line, "field 'finishLine'");
        view = (View)finder.findRequiredView(source,
                R.id.moa_attach_manager_finish_line1, "field 'finishLine1'");
        target.finishLine1 = finder.castView(view,
                R.id.moa_attach_manager_finish_line1, "field 'finishLine1'");
    }

    @Override
    public void reset(T target)
    {
        target.llTop = null;
        target.finishTab = null;
        target.downloadTab = null;
        target.listView = null;
        target.finishLine = null;
        target.finishLine1 = null;
    }
}
