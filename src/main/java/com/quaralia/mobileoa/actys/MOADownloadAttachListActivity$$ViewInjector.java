/*
 * Binds the views of MOADownloadAttachListActivity to its fields through ButterKnife. inject looks
 * up each view id in the given source, casts the view to the field's type and stores it on the
 * target. reset clears the same thirteen fields. inject has to run before the activity touches any
 * of these fields, and any use of them after reset meets null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOADownloadAttachListActivity$$ViewInjector<T extends MOADownloadAttachListActivity> implements ButterKnife.Injector<T>{

    /**
     * Each lookup goes through findRequiredView, so a layout that lacks one of these ids makes
     * ButterKnife throw, with the quoted field description in the message. castView then fails the
     * same way if the view it finds is not the declared class.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source){
        target.allLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_list_all, "field 'allLayout'"), R.id.moa_attach_manager_list_all, "field 'allLayout'");
        target.docLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_list_doc, "field 'docLayout'"), R.id.moa_attach_manager_list_doc, "field 'docLayout'");
        target.photoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_list_photo, "field 'photoLayout'"), R.id.moa_attach_manager_list_photo, "field 'photoLayout'");
        target.musicLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_list_music, "field 'musicLayout'"), R.id.moa_attach_manager_list_music, "field 'musicLayout'");
        target.videoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_list_video, "field 'videoLayout'"), R.id.moa_attach_manager_list_video, "field 'videoLayout'");
        target.otherLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_list_other, "field 'otherLayout'"), R.id.moa_attach_manager_list_other, "field 'otherLayout'");
        // listView is the only field cast to ListView and every other field is a LinearLayout, so
        // the layout must declare these ids with matching view types.
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_listview, "field 'listView'"), R.id.moa_attach_manager_listview, "field 'listView'");
        // line is the indicator bar that the activity animates; the five line fields after it only
        // give the target positions for that animation.
        target.line = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_all, "field 'line'"), R.id.moa_attach_manager_finish_line_all, "field 'line'");
        target.docLine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_doc, "field 'docLine'"), R.id.moa_attach_manager_finish_line_doc, "field 'docLine'");
        target.photoLine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'"), R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'");
        target.musicLine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_music, "field 'musicLine'"), R.id.moa_attach_manager_finish_line_music, "field 'musicLine'");
        target.videoLine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_video, "field 'videoLine'"), R.id.moa_attach_manager_finish_line_video, "field 'videoLine'");
        target.otherLine = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_other, "field 'otherLine'"), R.id.moa_attach_manager_finish_line_other, "field 'otherLine'");
    }

    /**
     * Nulls every field that inject sets, in the same order, dropping the activity's references to
     * its views.
     */
    @Override
    public void reset(T target){
        target.allLayout = null;
        target.docLayout = null;
        target.photoLayout = null;
        target.musicLayout = null;
        target.videoLayout = null;
        target.otherLayout = null;
        target.listView = null;
        target.line = null;
        target.docLine = null;
        target.photoLine = null;
        target.musicLine = null;
        target.videoLine = null;
        target.otherLine = null;
    }
}
