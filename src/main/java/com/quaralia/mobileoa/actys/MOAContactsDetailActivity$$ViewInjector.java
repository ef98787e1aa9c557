/*
 * Wires the contact detail screen's header, detail text fields and action rows from the inflated
 * layout into the activity's fields, and nulls them all on reset. Each binding follows the same
 * two steps, so adding a view means adding one pair in inject and one null in reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOAContactsDetailActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAContactsDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails with the quoted field description when the id is absent from source,
     * and castView fails with it when the view is not of the declared type, so a layout missing
     * any of these seventeen ids stops injection at that view.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The single view variable is reused for every lookup, and each value is held only until
        // it is cast and stored.
        View view;
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_backbtn, "field 'backBtn'");
        target.backBtn = (ImageButton) finder.castView(view, R.id.moa_contact_detail_header_backbtn, "field 'backBtn'");
        // headIv is cast to RoundedImageView, so the layout must declare that image class for this
        // id, not a plain ImageView.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_headImageView, "field 'headIv'");
        target.headIv = (RoundedImageView) finder.castView(view, R.id.moa_contact_detail_header_headImageView, "field 'headIv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_name, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.moa_contact_detail_header_name, "field 'nameTv'");
        // The three header rows are LinearLayouts that the activity uses as click targets, not as
        // text holders.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_collection, "field 'collectionView'");
        target.collectionView = (LinearLayout) finder.castView(view, R.id.moa_contact_detail_header_collection, "field 'collectionView'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'");
        target.microMessageView = (LinearLayout) finder.castView(view, R.id.moa_contact_detail_header_micro_message, "field 'microMessageView'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'");
        target.oaMailView = (LinearLayout) finder.castView(view, R.id.moa_contact_detail_header_oa_mail, "field 'oaMailView'");
        // These text fields only display values; the dial and mail rows below are separate
        // RelativeLayouts whose clicks read what these fields show.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_deptname, "field 'deptTv'");
        target.deptTv = (TextView) finder.castView(view, R.id.moa_contact_detail_deptname, "field 'deptTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_title, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.moa_contact_detail_title, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_sex, "field 'sexTv'");
        target.sexTv = (TextView) finder.castView(view, R.id.moa_contact_detail_sex, "field 'sexTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_moible, "field 'moibleTv'");
        target.moibleTv = (TextView) finder.castView(view, R.id.moa_contact_detail_moible, "field 'moibleTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'");
        target.officeShortNoTv = (TextView) finder.castView(view, R.id.moa_contact_detail_office_shortNo, "field 'officeShortNoTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'");
        target.homePhoneTv = (TextView) finder.castView(view, R.id.moa_contact_detail_home_phone, "field 'homePhoneTv'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_mail, "field 'mailTv'");
        target.mailTv = (TextView) finder.castView(view, R.id.moa_contact_detail_mail, "field 'mailTv'");
        // Although each call row's field name ends in Btn, the bound view is a RelativeLayout, so
        // the cast has to stay RelativeLayout to match the layout.
        view = finder.findRequiredView(source, R.id.moa_contact_detail_moible_call, "field 'moibleCallBtn'");
        target.moibleCallBtn = (RelativeLayout) finder.castView(view, R.id.moa_contact_detail_moible_call, "field 'moibleCallBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_work_call, "field 'officeCallBtn'");
        target.officeCallBtn = (RelativeLayout) finder.castView(view, R.id.moa_contact_detail_work_call, "field 'officeCallBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'");
        target.homePhoneCallBtn = (RelativeLayout) finder.castView(view, R.id.moa_contact_detail_homephone_call, "field 'homePhoneCallBtn'");
        view = finder.findRequiredView(source, R.id.moa_contact_detail_mail_call, "field 'mailBtn'");
        target.mailBtn = (RelativeLayout) finder.castView(view, R.id.moa_contact_detail_mail_call, "field 'mailBtn'");
    }

    /**
     * Every field set in inject is cleared here in the same order, and a new binding needs a
     * matching null so that reset leaves no view reference behind.
     */
    @Override public void reset(T target) {
        target.backBtn = null;
        target.headIv = null;
        target.nameTv = null;
        target.collectionView = null;
        target.microMessageView = null;
        target.oaMailView = null;
        target.deptTv = null;
        target.titleTv = null;
        target.sexTv = null;
        target.moibleTv = null;
        target.officeShortNoTv = null;
        target.homePhoneTv = null;
        target.mailTv = null;
        target.moibleCallBtn = null;
        target.officeCallBtn = null;
        target.homePhoneCallBtn = null;
        target.mailBtn = null;
    }
}
