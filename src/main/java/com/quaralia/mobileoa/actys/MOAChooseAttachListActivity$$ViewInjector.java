/*
 * Binds the list activity's views by resource id. inject looks up each required view in the source
 * and casts it into the matching field of the target, and reset nulls the same thirteen fields.
 * The six tab layouts, the list view and the six indicator layouts all go through the same
 * find-then-cast pair, so a layout that lacks any of these ids fails inside inject rather than
 * later, when a field is first used.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAChooseAttachListActivity$$ViewInjector<T extends MOAChooseAttachListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused for every lookup; each value is cast and stored in its field before
    // the next findRequiredView overwrites the local.
    View view;
    // The quoted string names the field only for the error raised when the id is absent or the
    // view does not fit the field's type.
    view = finder.findRequiredView(source, R.id.moa_attach_manager_list_all, "field 'allLayout'");
    target.allLayout = finder.castView(view, R.id.moa_attach_manager_list_all, "field 'allLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_list_doc, "field 'docLayout'");
    target.docLayout = finder.castView(view, R.id.moa_attach_manager_list_doc, "field 'docLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_list_photo, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.moa_attach_manager_list_photo, "field 'photoLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_list_music, "field 'musicLayout'");
    target.musicLayout = finder.castView(view, R.id.moa_attach_manager_list_music, "field 'musicLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_list_video, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.moa_attach_manager_list_video, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_list_other, "field 'otherLayout'");
    target.otherLayout = finder.castView(view, R.id.moa_attach_manager_list_other, "field 'otherLayout'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.moa_attach_manager_listview, "field 'listView'");
    // The indicator that the activity animates is bound to the field named line from the "all"
    // indicator id; there is no field named allLine.
    view = finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_all, "field 'line'");
    target.line = finder.castView(view, R.id.moa_attach_manager_finish_line_all, "field 'line'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_doc, "field 'docLine'");
    target.docLine = finder.castView(view, R.id.moa_attach_manager_finish_line_doc, "field 'docLine'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'");
    target.photoLine = finder.castView(view, R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_music, "field 'musicLine'");
    target.musicLine = finder.castView(view, R.id.moa_attach_manager_finish_line_music, "field 'musicLine'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_video, "field 'videoLine'");
    target.videoLine = finder.castView(view, R.id.moa_attach_manager_finish_line_video, "field 'videoLine'");
    view = finder.findRequiredView(source, R.id.moa_attach_manager_finish_line_other, "field 'otherLine'");
    target.otherLine = finder.castView(view, R.id.moa_attach_manager_finish_line_other, "field 'otherLine'");
  }

  /**
   * Clears every field that inject set, in the same order, so the target keeps no view references
   * afterwards; checkMap, data and the other activity state are left as they are.
   */
  @Override public void reset(T target) {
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
