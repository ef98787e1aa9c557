/*
 * Binds the mail detail screen's views and click handlers onto an MOAMailDetailActivity instance.
 * inject looks up each required view in source by resource id, casts it to the type of the
 * matching activity field and stores it there, and wires four views to the activity's click
 * methods through ButterKnife debouncing listeners. reset nulls the same view fields that inject
 * assigned. The quoted description strings name the field or method that needed the view, so a
 * missing id or a wrong view type is reported against that member.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

/**
 * The type parameter lets one binder serve any subclass of the activity, because it only touches
 * fields and methods declared on MOAMailDetailActivity.
 */
public class MOAMailDetailActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAMailDetailActivity>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.tvTitle = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_MailTitle,
						"field 'tvTitle'"), R.id.mail_detail_MailTitle,
				"field 'tvTitle'");
		target.tvSenderName = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_sendPersons,
						"field 'tvSenderName'"), R.id.mail_detail_sendPersons,
				"field 'tvSenderName'");
		target.tvReveiverName = finder.castView(finder.findRequiredView(source,
				R.id.mail_detail_receivePersons, "field 'tvReveiverName'"),
				R.id.mail_detail_receivePersons, "field 'tvReveiverName'");
		target.tvCcName = finder.castView(
				finder.findRequiredView(source,
						R.id.mail_detail_chaosongPersons, "field 'tvCcName'"),
				R.id.mail_detail_chaosongPersons, "field 'tvCcName'");
		target.tvScName = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_misongPersons,
						"field 'tvScName'"), R.id.mail_detail_misongPersons,
				"field 'tvScName'");
		target.llSC = finder.castView(
				finder.findRequiredView(source, R.id.mail_detaul_ll_misong,
						"field 'llSC'"), R.id.mail_detaul_ll_misong, "field 'llSC'");
		target.llCC = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_llCC,
						"field 'llCC'"), R.id.mail_detail_llCC, "field 'llCC'");
		target.tvTime = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_mailtime,
						"field 'tvTime'"), R.id.mail_detail_mailtime,
				"field 'tvTime'");
		// This view is both a field and a click target, so it is looked up once into a local, then
		// cast for the field and given the listener; the description names both uses.
		View hiddenInfoView = (View) finder.findRequiredView(source,
				R.id.mail_detail_btnHiddenInfo,
				"field 'btnHiddenInfo' and method 'onClickHiddenInfoBtn'");
		target.btnHiddenInfo = finder.castView(hiddenInfoView,
				R.id.mail_detail_btnHiddenInfo, "field 'btnHiddenInfo'");
		// The listener ignores the clicked view and calls the activity method directly, so the
		// toggle logic lives in onClickHiddenInfoBtn.
		hiddenInfoView
				.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
					@Override
					public void doClick(View view) {
						target.onClickHiddenInfoBtn();
					}
				});
		target.wvDetail = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_webview,
						"field 'wvDetail'"), R.id.mail_detail_webview,
				"field 'wvDetail'");
		target.tvAttachTips = finder.castView(
				finder.findRequiredView(source, R.id.tvTips,
						"field 'tvAttachTips'"), R.id.tvTips,
				"field 'tvAttachTips'");
		View collectView = (View) finder.findRequiredView(source,
				R.id.ivMiddle, "field 'ivCollect' and method 'onClickIvCollect'");
		target.ivCollect = finder.castView(collectView,
				R.id.ivMiddle, "field 'ivCollect'");
		collectView
				.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
					@Override
					public void doClick(View view) {
						target.onClickIvCollect();
					}
				});
		target.ivAttach = finder.castView(
				finder.findRequiredView(source, R.id.ivLeft, "field 'ivAttach'"),
				R.id.ivLeft, "field 'ivAttach'");
		target.llTopHidden = finder.castView(
				finder.findRequiredView(source, R.id.mail_detail_top_hidden,
						"field 'llTopHidden'"), R.id.mail_detail_top_hidden,
				"field 'llTopHidden'");
		((View) finder.findRequiredView(source, R.id.rlBlock,
				"method 'onClickAttachBtn'")).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			// rlBlock has no field in the activity; it is looked up only to attach this listener,
			// which is why reset has nothing to clear for it.
			@Override
			public void doClick(View view) {
				target.onClickAttachBtn();
			}
		});
		((View) finder.findRequiredView(source, R.id.ivRight, "method 'onClickMoreBtn'"))
				.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
					// ivRight, like rlBlock, is bound for its click only and is not kept on the
					// target.
					@Override
					public void doClick(View view) {
						target.onClickMoreBtn();
					}
				});
	}

	@Override
	public void reset(T target) {
		target.tvTitle = null;
		target.tvSenderName = null;
		target.tvReveiverName = null;
		target.tvCcName = null;
		target.tvScName = null;
		target.llSC = null;
		target.llCC = null;
		target.tvTime = null;
		target.btnHiddenInfo = null;
		target.wvDetail = null;
		target.tvAttachTips = null;
		target.ivCollect = null;
		target.ivAttach = null;
		target.llTopHidden = null;
	}
}
